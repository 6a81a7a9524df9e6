/*
 * Sends protobuf-framed requests to a server and hands each reply to a SocketListener.
 * takeDataMainNew first checks connectivity. If OhPlayNetClient reports a verified session, it
 * delegates to OhPlayNetUtil.sendRequest; otherwise it packs the message head and body into a
 * one-entry map for takeDataMain. takeDataMain opens a fresh TCP socket on a single worker thread,
 * writes the bytes, reads the reply head, derives the full reply length from its body length, and
 * reads until that many bytes have arrived before posting the trimmed reply or a failure to the
 * main-thread handler. initContext must run first, because it sets the context for the
 * connectivity check and the handler that replies are posted through.
 */
package com.melnetor.radio.magichttplibrary.network;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radio.netty.entity.MsgData;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.player.Magic;

/**
 * SOCKET链接
 */
public class MagicNet {
    /**
     * Lazy singleton; mInstance is volatile, so the double-checked locking only publishes a fully
     * constructed instance.
     */
    private static volatile MagicNet mInstance;
    /**
     * Used only by takeDataMainOld, which stores its socket here, and by releaseSocket, which
     * closes it.
     */
    private Socket mSocket;
    private Timer timer = null;
    private NetChangeReceiver mNetChangeReceiver;
    /**
     * One worker thread, so takeDataMain requests run strictly one after another in submission
     * order; closeSocket swaps in a new pool.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private DataInputStream bufferInputStream = null;
    /**
     * Default host and port; MagicUrl.socketHost and socketPort replace them when the
     * radio.backend.session system property holds a host:port value.
     */
    private String ip = "app.api.radio.example";
    private int port = 8181;
    private int sep = 1;
    /**
     * In milliseconds (8000); passed only to connect, so it bounds connection setup and not the
     * reads that follow.
     */
    private int timeOut = 8 * 1000;
    private int waitTime = 180;
    /**
     * Cleared by closeSocket, releaseSocket and resetVerify; isVerify and takeDataMainNew consult
     * OhPlayNetClient instead of this field.
     */
    private boolean isVerifySuccess = false;
    private int upTokenCount = 0;
    private Handler mHandler;//用于回调到主线程的handler
    private TimerTask task;
    private Context mContext;
    private Context unregisterContext;

    public static MagicNet getInstance() {
        if (mInstance == null) {
            synchronized (MagicNet.class) {
                if (mInstance == null) {
                    mInstance = new MagicNet();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets mContext for the connectivity checks and mHandler for posting replies; takeDataMain and
     * takeDataMainOld post through mHandler, so this must be called before any request.
     */
    public void initContext(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The registering context is kept in unregisterContext so that unregisterNet can later
     * unregister from that same context.
     */
    public void setNetReceiver(Context context) {
        //设置网络变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetChangeReceiver = new NetChangeReceiver();
        context.registerReceiver(mNetChangeReceiver, intentFilter);
        unregisterContext = context;
    }

    /**
     * Both fields are nulled after unregistering, so a second call does nothing.
     */
    public void unregisterNet() {
        if (mNetChangeReceiver != null && unregisterContext != null) {
            unregisterContext.unregisterReceiver(mNetChangeReceiver);
            mNetChangeReceiver = null;
            unregisterContext = null;
        }
    }

    /**
     * shutdownNow cannot be undone, so a fresh executor replaces the stopped one for later
     * takeDataMain calls on this instance.
     */
    public void closeSocket(Context context) {
        // shutdownNow interrupts a running takeDataMain task and discards queued ones, and the
        // listeners of those discarded tasks are never called.
        isVerifySuccess = false;
        mExecutorService.shutdownNow();
        mExecutorService = Executors.newFixedThreadPool(1);
        OhPlayNetClient.getInstance().closeAll();
    }

    public boolean isVerify() {
        return OhPlayNetClient.getInstance().isVerifySuccess();
    }

    /**
     * 请求回调在主线程
     */
    public void callDataMain(MsgData msgData, final SocketListener listener) {
        OhPlayNetUtil.sendRequest(msgData, listener, true, mHandler);
    }

    public void callDataMain(long timeOut, MsgData msgData, final SocketListener listener) {
        OhPlayNetUtil.sendRequest(msgData, listener, true, timeOut, mHandler);
    }

    /**
     * 请求回调在子线程
     */
    public void callDataThread(MsgData msgData, final SocketListener listener) {
        OhPlayNetUtil.sendRequest(msgData, listener, false, mHandler);
    }

    public void callDataThread(long timeOut, MsgData msgData, final SocketListener listener) {
        OhPlayNetUtil.sendRequest(msgData, listener, false, timeOut, mHandler);
    }

    /**
     * 传入MsgData发送数据
     */
    public void takeDataMainNew(MsgData msgData, final SocketListener listener) {
        // isConnected returning 0 means no network. In that case onFailed runs synchronously on
        // the calling thread, whereas later failures are posted to the main thread.
        if (MagicUtil.isConnected(mContext) == 0) {//无网络
            MagicLog.e("-------takeDataMain 无网络");
            listener.onFailed("网络连接失败");
            return;
        }
        // A verified OhPlayNetClient session carries the request; otherwise it goes over the
        // one-shot socket that is built below.
        if (OhPlayNetClient.getInstance().isVerifySuccess()) {//鉴权成功
            callDataMain(msgData, listener);
        } else {
            Map<Integer, byte[]> paramsMap = new HashMap<>();

            Magic.MsgBody msgBody;
            // A null body still yields a MsgBody, just with no extend bytes set.
            if (msgData.getBody() != null) {
                msgBody = Magic.MsgBody.newBuilder()
                        .setExtend(ByteString.copyFrom(msgData.getBody()))
                        .build();
            } else {
                msgBody = Magic.MsgBody.newBuilder().build();
            }
            Magic.MsgHead msgHead = msgData.getHead();
            // The map key becomes the head length that takeDataMain uses to cut the reply head. It
            // is the head's own length when the body has bytes, and that length plus 5 when the
            // body serializes to nothing. Example: a 20-byte head gives key 20 with a non-empty
            // body and key 25 with an empty one.
            if (msgBody.toByteArray().length == 0) {
                paramsMap.put(msgHead.toByteArray().length + 5,
                        MagicUtil.addBytes(msgHead.toByteArray(), msgBody.toByteArray()));
            } else {
                paramsMap.put(msgHead.toByteArray().length,
                        MagicUtil.addBytes(msgHead.toByteArray(), msgBody.toByteArray()));
            }
            // The map holds exactly one entry, which is all that takeDataMain reads.
            takeDataMain(paramsMap, listener);
        }

    }

    /**
     * @param paramsMap Map<包头长度, 包头+包体合成的byte[]>
     */
    public void takeDataMain(final Map<Integer, byte[]> paramsMap, final SocketListener listener) {
        if (MagicUtil.isConnected(mContext) == 0) {//无网络
            MagicLog.e("-------takeDataMain 无网络");
            listener.onFailed("网络连接失败");
            return;
        }
        // Everything below runs on the worker thread; the caller returns at once.
        this.mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Integer headLen = 0;
                byte[] sendData = null;
                // Only the first entry is used. An empty map leaves sendData null, so the write
                // throws and the listener receives onFailed.
                Iterator iter = paramsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // This key is used below as the byte length of the reply's head.
                    headLen = (Integer) entry.getKey();//包头字节长度
                    sendData = (byte[]) entry.getValue();
                    break;
                }
                Socket socket = null;
                OutputStream output = null;
                InputStream input = null;
                try {
                    // A new socket is opened for each request and closed in the finally block
                    // whatever the outcome.
                    socket = new Socket();
                    socket.setTcpNoDelay(true);
                    socket.connect(new InetSocketAddress(MagicUrl.socketHost(ip), MagicUrl.socketPort(port)), timeOut);
                    output = socket.getOutputStream();
                    output.write(sendData);
                    output.flush();
                    input = socket.getInputStream();
                    DataInputStream dataInput = new DataInputStream(input);
                    // The first read may return fewer than headLen bytes, or -1, so the rest of the
                    // head is read in full before it is parsed.
                    byte[] bytes = new byte[1024];
                    int len = dataInput.read(bytes);
                    if (len < headLen) {
                        int got = Math.max(len, 0);
                        // Example: headLen 20 and a first read of 6 bytes reads the other 14 into
                        // bytes[6..20). readFully throws EOFException if the stream ends first,
                        // and IndexOutOfBoundsException when headLen exceeds 1024; both end in
                        // onFailed.
                        dataInput.readFully(bytes, got, headLen - got);
                        len = headLen;
                    }

                    //取出包头，获取包体长度
                    Magic.MsgHead msgHead = Magic.MsgHead.parseFrom(MagicUtil.subByte(bytes, 0, headLen));
                    MagicLog.d(msgHead.toString());
                    // The total reply length is head plus body; for example, headLen 20 and
                    // bodyLen 100 give 120. A negative or overflowing value becomes an IOException
                    // and therefore onFailed.
                    final int resultLen = checkedResultLen(msgHead.getBodyLen(), headLen);

                    byte[] buffer = new byte[1024];
                    byte[] merged = bytes;

                    boolean isEnd = false;
                    int tempLen = 0;
                    // Reads more chunks until len reaches resultLen. Example: resultLen 2020 and a
                    // first read of 1024; the next read of 1024 brings len to 2048, the loop ends,
                    // and merged holds 2048 bytes.
                    if (len < resultLen) {
                        while (!isEnd) {
                            if (len < resultLen && len > 0) {
                                int buLen = dataInput.read(buffer);
                                MagicLog.d("-------callData tempReadLen:" + buLen);
                                len += buLen;
                                MagicLog.d("-------callData readLen:" + len);
                                // On the first pass the source is the 1024-byte array, whose tail
                                // past the bytes read so far is unused, so it is first cut to len
                                // - buLen. Later passes extend merged, which already holds exactly
                                // that many bytes.
                                if (tempLen == 0) {
                                    // Only the bytes actually read are appended, so the merged
                                    // data holds exactly len valid bytes.
                                    merged = MagicUtil.addBytes(MagicUtil.subByte(bytes, 0, len - buLen),
                                            MagicUtil.subByte(buffer, 0, buLen));
                                } else {
                                    merged = MagicUtil.addBytes(merged, MagicUtil.subByte(buffer, 0, buLen));
                                }
                                tempLen++;
                            } else {
                                isEnd = true;
                            }
                        }
                        bytes = merged;
                    }
                    // The loop also stops when len is not positive, so this check turns a reply
                    // that fell short into onFailed rather than a truncated result.
                    if (len < resultLen || bytes.length < resultLen) {
                        throw new IOException("incomplete response");
                    }

                    // Bytes beyond head plus body are dropped, such as the last 28 of the 2048 in
                    // the example above.
                    final byte[] result = MagicUtil.subByte(bytes, 0, resultLen);

                    // onSuccess runs on the main thread through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed("请求失败");
                        }
                    });
                } finally {
                    // Closes only this request's own streams and socket; none of the shared fields
                    // are touched, unlike in takeDataMainOld.
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 已停用
     */
    @Deprecated
    public void takeDataMainOld(final Map<Integer, byte[]> paramsMap, final SocketListener listener) {
        if (MagicUtil.isConnected(mContext) == 0) {//无网络
            MagicLog.e("-------takeDataMain 无网络");
            listener.onFailed("网络连接失败");
            return;
        }
        // Follows the same flow as takeDataMain, except that the socket and streams go into the
        // shared fields that releaseSocket closes, and the head is parsed after a single read with
        // no top-up.
        this.mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Integer headLen = 0;
                byte[] sendData = null;
                Iterator iter = paramsMap.entrySet().iterator();
                if (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    headLen = (Integer) entry.getKey();
                    sendData = (byte[]) entry.getValue();
                }
                try {
                    // Storing the socket in mSocket lets releaseSocket close it from another
                    // thread; a later call overwrites the reference.
                    mSocket = new Socket();
                    mSocket.setTcpNoDelay(true);
                    mSocket.connect(new InetSocketAddress(MagicUrl.socketHost(ip), MagicUrl.socketPort(port)), timeOut);
                    outputStream = mSocket.getOutputStream();
                    outputStream.write(sendData);
                    outputStream.flush();
                    inputStream = mSocket.getInputStream();
                    bufferInputStream = new DataInputStream(inputStream);
                    byte[] bytes = new byte[1024];
                    // The parsing below assumes this single read returned at least headLen bytes.
                    int len = bufferInputStream.read(bytes);

                    //取出包头，获取包体长度
                    Magic.MsgHead msgHead = Magic.MsgHead.parseFrom(MagicUtil.subByte(bytes, 0, headLen));
                    MagicLog.d(msgHead.toString());
                    final int resultLen = checkedResultLen(msgHead.getBodyLen(), headLen);

                    byte[] buffer = new byte[1024];
                    byte[] merged = bytes;

                    boolean isEnd = false;
                    int tempLen = 0;
                    if (len < resultLen) {
                        while (!isEnd) {
                            if (len < resultLen && len > 0) {
                                int buLen = bufferInputStream.read(buffer);
                                MagicLog.d("-------callData tempReadLen:" + buLen);
                                len += buLen;
                                MagicLog.d("-------callData readLen:" + len);
                                if (tempLen == 0) {
                                    merged = MagicUtil.addBytes(bytes, buffer);
                                } else {
                                    merged = MagicUtil.addBytes(merged, buffer);
                                }
                                tempLen++;
                            } else {
                                isEnd = true;
                            }
                        }
                        bytes = merged;
                    }
                    if (len < resultLen || bytes.length < resultLen) {
                        throw new IOException("incomplete response");
                    }

                    final byte[] result = MagicUtil.subByte(bytes, 0, resultLen);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed("请求失败");
                        }
                    });

                } finally {
                    try {
                        // Closing the socket also closes its input and output streams.
                        if (mSocket != null) {
                            mSocket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Cancels the task and timer, then closes the socket and streams that takeDataMainOld stored.
     * An IOException from a close skips the rest of the try block, but isVerifySuccess is still
     * cleared after it.
     */
    public void releaseSocket() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
            mSocket = null;
            if (inputStream != null) {
                inputStream.close();
            }
            inputStream = null;
            if (outputStream != null) {
                outputStream.close();
            }
            outputStream = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        isVerifySuccess = false;
    }

    public void resetVerify() {
        isVerifySuccess = false;
    }

    private static int checkedResultLen(int bodyLen, int headLen) throws IOException {
        long total = (long) bodyLen + headLen;
        // The sum is computed as a long so a large bodyLen cannot wrap: bodyLen Integer.MAX_VALUE
        // with headLen 20 gives 2147483667, which is above the int limit and throws. A bodyLen of
        // -1 throws as well.
        if (bodyLen < 0 || headLen < 0 || total > Integer.MAX_VALUE) {
            throw new IOException("invalid body length: " + bodyLen);
        }
        return (int) total;
    }

    public void verifySocket() {

    }


}
