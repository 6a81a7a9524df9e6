/*
 * Keeps one TCP link to the socket server open from a background loop and reconnects after it
 * drops. `startClient` hands `run` to a one-thread executor. `run` calls the blocking `connect`
 * every 3 seconds while the stop flag is clear and a network is present. `connect` builds a Netty
 * pipeline, waits first for the connect and then for the channel to close, and then clears the
 * cached requests and pending responses. State changes go to the registered listeners. `sendMsg`
 * writes through the current channel. `closeAll` sets the stop flag and closes the channel, so the
 * blocked `connect` returns and the loop ends.
 */
package com.melnetor.radio.netty;

import android.util.Pair;

import com.melnetor.radio.magichttplibrary.network.MagicUrl;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.netty.entity.MsgData;
import com.melnetor.radio.netty.handler.HeartBeatHandler;
import com.melnetor.radio.netty.handler.OhPlayProtocolDecoder;
import com.melnetor.radio.netty.handler.ReceiverMsgHandler;
import com.melnetor.radio.netty.handler.TokenAuthHandler;
import com.melnetor.radio.netty.listener.OhPlayNetListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OhPlayNetClient implements Runnable {

    /**
     * One worker thread; `run` holds it until the stop flag is set, so a second submitted task
     * would only queue behind it.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * `startClient` reads this to avoid submitting a second loop; it is cleared only when `run`
     * leaves its loop.
     */
    private volatile boolean isConnectRuning = false;

    EventLoopGroup group ;

    /**
     * Set by `closeAll`, cleared by `startClient`; read by the loop in `run` and again just after
     * a connect succeeds.
     */
    private volatile boolean isStopConntect = false;

    /**
     * Written by the connect thread and by callers such as handlers, and read from request
     * threads, hence volatile.
     */
    private volatile NetState netState = NetState.CLOSED_SOCKET;

    /**
     * A `Vector` is used so adds and removes from other threads don't corrupt the list while
     * `setNetState` walks it by index.
     */
    private List<OhPlayNetListener> netListeners = new Vector<>();

    /**
     * Channel of the latest connect attempt; it stays set after the link closes, so `sendMsg` also
     * checks `netState`.
     */
    private Channel channel;

    public static long startTime;

    /**
     * Holder class: the single instance is created on the first `getInstance` call, and class
     * initialisation makes that thread-safe.
     */
    private static class SingieInner {
        private static OhPlayNetClient ohPlayclient = new OhPlayNetClient();
    }

    private OhPlayNetClient() {
    }

    public static OhPlayNetClient getInstance() {
        return SingieInner.ohPlayclient;
    }

    /**
     * Returns 0 after a normal close, or the negative code from `OhPlayNetUtil.getErrorCode` when
     * connecting or waiting throws. A new event loop group is made per attempt and shut down at
     * the end.
     */
    private int connect(String host, int port) {

        int errorCode = 0;
        startTime = System.currentTimeMillis();
        setNetState(NetState.CONNECTING);
        try {
            try {
                // 配置客户端NIO线程池
                group = new NioEventLoopGroup();
                Bootstrap bootstrap = new Bootstrap();
                bootstrap.group(group).channel(NioSocketChannel.class);
                // Created outside `initChannel` so the cleanup after close can reach the same
                // decoder and heartbeat instances.
                OhPlayProtocolDecoder ohPlayProtocolDecoder = new OhPlayProtocolDecoder(1024 * 256);
                HeartBeatHandler beatReqHandler = new HeartBeatHandler();
                bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();
                        // Closes the channel if nothing is read for 85 seconds; that ends the
                        // close wait below and lets `run` reconnect.
                        pipeline.addLast(new ReadTimeoutHandler(85, TimeUnit.SECONDS));
                        pipeline.addLast("encoder", new ByteArrayEncoder());
                        pipeline.addLast("decoder", ohPlayProtocolDecoder);
                        pipeline.addLast("TokenAuthHandler", new TokenAuthHandler(getInstance()));
                        pipeline.addLast("HeartBeatHandler", beatReqHandler);
                        pipeline.addLast("ReceiverMsgHandler", new ReceiverMsgHandler());
                    }
                });
                // The 8000 ms connect timeout surfaces as `ConnectTimeoutException`, which
                // `getErrorCode` maps to -9017.
                bootstrap.option(ChannelOption.TCP_NODELAY, true);
                bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 8000);

                // 发起异步连接操作
                MagicLog.w("connect("+host+","+port+").sync() start");
                ChannelFuture future = bootstrap.connect(host, port);
                // Stored before `sync` so `closeConnect` can close a connect still in progress.
                channel  = future.channel();
                future.sync();
                MagicLog.w("connect("+host+","+port+").sync() end");
                // `closeAll` may have run during the connect; closing here makes the close wait
                // return at once.
                if (isStopConntect)
                    channel.close();

                // 当代客户端链路关闭
                MagicLog.w("channel closeFuture().sync()");
                // Blocks this worker thread for the whole life of the connection.
                channel.closeFuture().sync();
                MagicLog.w("channel closed");
                beatReqHandler.cancelHeartBeat();
                ohPlayProtocolDecoder.cleanBuf();
                setNetState(NetState.CLOSED_SOCKET);
            } catch (Exception e) {
                Pair<Integer,String> pair = OhPlayNetUtil.getErrorCode(e, -9000);
                errorCode = pair.first;
                MagicLog.e("服务器连接异常 errorCode = "+errorCode+" , errorMsg = "+pair.second + ", connect Exception, ", e);
                // Listeners receive the mapped code and message only with this failed state.
                setNetState(NetState.CONNECT_FAILED,errorCode,pair.second);
            }
        } catch (Throwable t) {
        }
        // Runs after both a normal close and a failure: queued requests are dropped and
        // `ResponseManager` is told the link closed.
        RequestCacheHelper.getInstance().cleanCache();
        ResponseManager.getInstance().onConnectClosed();
        group.shutdownGracefully();

        return errorCode;
    }

    /**
     * Null and already-registered listeners are ignored.
     */
    public void addNetChangedListener(OhPlayNetListener netListener) {
        if (netListener == null) {
            return;
        }
        if (!netListeners.contains(netListener)) {
            netListeners.add(netListener);
        }
    }

    public void removeChangedListener(OhPlayNetListener netListener) {
        if (netListener == null) {
            return;
        }
        netListeners.remove(netListener);
    }

    public void setNetState(NetState state) {
        setNetState(state, 0, null);
    }

    /**
     * Listeners are called only when the state really changes, so for example the `CLOSED_SOCKET`
     * set at the end of `run` after a close produces no second callback.
     */
    public void setNetState(NetState state, int errorCode, String errorMsg) {
        if (netState != state) {
            netState = state;
            for (int i = 0; i < netListeners.size(); i++) {
                netListeners.get(i).onNetworkChanged(netState,errorCode,errorMsg);
            }
        }
    }

    public NetState getNetState() {
        return netState;
    }

    public boolean isVerifySuccess() {
        return channel != null && netState == NetState.TOKEN_SUCCESS;
    }

    /**
     * @param msgData must header and body is not null.
     */
    public void sendMsg(MsgData msgData) {
        // `CONNECTING` and `CONNECTED` still reach the write; only a missing channel or
        // `CLOSED_SOCKET` fails at once with -9015.
        if (channel == null || netState == NetState.CLOSED_SOCKET) {
            ResponseManager.getInstance().onResponseFailed(msgData.getHead(), -9015,"数据发送失败");
            return;
        }

        byte[] newData = msgData.getPkgBytes();
        channel.writeAndFlush(newData).addListener(new WriteChannelFutureListener(msgData));
    }

    /**
     * Synchronized so two callers can't both submit the loop; the flag is cleared first so a loop
     * that is still running keeps going.
     */
    public synchronized void startClient() {
        isStopConntect = false;
        if (isConnectRuning) {
            return;
        }
        executor.execute(this);
        isConnectRuning = true;
    }

    @Override
    public void run() {
        isConnectRuning = true;
        // Each pass makes one blocking connect attempt if a network is present, then sleeps 3
        // seconds either way.
        while (!isStopConntect) {

            if (OhPlayNetUtil.hasNetwork()){
                MagicLog.w("连接服务器!");
                int errorCode = connect(MagicUrl.socketHost("api.host.example"), MagicUrl.socketPort(8181));
                MagicLog.w("服务器通道关闭! errorCode =" + errorCode);
            }

            try {
                TimeUnit.SECONDS.sleep(3);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop goes on.
                e.printStackTrace();
            }
        }
        setNetState(NetState.CLOSED_SOCKET);
        isConnectRuning = false;
    }

    public boolean isConnectRuning() {
        return isConnectRuning;
    }

    /**
     * Closing ends the close wait in `connect`; `run` then reconnects unless the stop flag is set.
     */
    public void closeConnect() {
        if (channel != null) {
            channel.close();
        }
    }

    public void closeAll() {
        //关闭client 连接
        isStopConntect = true;
        closeConnect();
    }


    /**
     * One listener per write; a failed write is reported to `ResponseManager` with -9015 for that
     * message's head.
     */
    class WriteChannelFutureListener implements ChannelFutureListener {

        MsgData msgData;

        public WriteChannelFutureListener(MsgData msgData) {
            this.msgData = msgData;
        }

        @Override
        public void operationComplete(ChannelFuture future) {
            if (future.isSuccess()) {
                MagicLog.i("数据发送成功！servent ：" + msgData.getHead().getServant()+", seq = " + msgData.getHead().getSeq());
            } else {
                MagicLog.w("数据发送失败！servent ：" + msgData.getHead().getServant());
                ResponseManager.getInstance().onResponseFailed(msgData.getHead(), -9015,"数据发送失败");
            }
        }
    }
}
