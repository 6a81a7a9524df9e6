/*
 * Runs a firmware update of a Bluetooth device over an SPP link, as a process-wide singleton
 * driven by device replies. startOta checks its inputs and connects, and the connect callback
 * sends an opening command. onReceive turns each reply into an EventID fired through
 * PropertyObservable, and mEventCallback answers it with the next step: file info or a break-point
 * check, then the config packet, then the split image. The image lives in mOtaData. otaNext walks
 * it using mOtaPacketCount and mOtaPacketItemCount, paced by CMD_OTA_NEXT messages on mHandler and
 * watched by a 10-second MSG_OTA_TIME_OUT. stopOta drops the handler, the listeners and the
 * singleton, so a later run starts from a new getInstance.
 */
package cn.meldator.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.meldator.BlePreferenceUtil;
import cn.meldator.LogCat;
import cn.meldator.bean.CmdBean;
import cn.meldator.callback.ConnectCallback;
import cn.meldator.callback.EventCallback;
import cn.meldator.callback.OtaCallback;
import cn.meldator.constant.EventID;
import cn.meldator.spp.SppConnector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.UUID;

public class SppOtaManager {
    private static final String TAG = "SppOtaManager";

    /**
     * Created lazily by getInstance and set back to null by stopOta.
     */
    private static SppOtaManager mSppOtaManager;
    private SppConnector mSppConnector;
    private Context mContext;
    private String mDeviceAddress;
    private String mFileName;
    private OtaCallback mOtaCallback;
    /**
     * Set from the device's config reply; while it is 0, getMtu falls back to DEFAULT_MTU.
     */
    private int mMtu;
    /**
     * Only STATE_OTA_ING lets otaNext send packets and lets sendData schedule the next step;
     * loadFileForNewProfile sets it once the image is split.
     */
    private volatile int mState = STATE_IDLE;
    /**
     * OTA 已经加载的文件数量
     */
    private int mOtaPacketCount = 0;
    /**
     * 单个文件下，已发送数据包数量
     * 一个OTA镜像会被分拆为多个单文件数据包
     */
    private int mOtaPacketItemCount = 0;
    /**
     * Becomes true when loadFileForNewProfile runs; while false, otaNext does not advance the
     * packet index in the last section.
     */
    private boolean mSupportNewOtaProfile = false;
    /**
     * 发送失败，重发次数计数
     */
    private int mResendDCount = 0;
    /**
     * 新版本号
     */
    private int mNewVersionCode;

    /**
     * Indexed as [section][packet][bytes]. Each section ends with a 0x82 CRC packet, and the extra
     * last section holds only the single 0x88 packet.
     */
    private byte[][][] mOtaData;

    /**
     * Guards the state check in otaNext and sendData, so a packet send and the scheduling of the
     * next one see the same mState.
     */
    private Object mOtaLock = new Object();

    /**
     * Handler message code; each delivery calls otaNext once.
     */
    private final static int CMD_OTA_NEXT = 0x84;
    /**
     * Handler message code for the 10-second no-reply watchdog.
     */
    private final static int MSG_OTA_TIME_OUT = 0x02;

    private static final int STATE_IDLE = 0x00;
    private static final int STATE_OTA_ING = 0x05;

    private static final int DEFAULT_MTU = 512;

    /**
     * Result codes passed to OtaCallback.otaLoadState.
     */
    public static final int OTA_VERSION_IS_EXISTS = 2;// 版本已存在
    public static final int OTA_FILE_NOT_EXISTS = 3;// 文件不存在
    public static final int OTA_BT_NOT_CONNECT = 4;// 蓝牙未连接
    public static final int OTA_FILE_LOAD_FAILED = 6;// 文件加载失败
    public static final int OTA_FILE_SEND_FAILED = 7;// 文件发送失败
    public static final int OTA_FILE_SEND_SUCCESS = 8;// 文件加载成功

    /**
     * Reacts to events fired by onReceive, so each step of the protocol runs only after the device
     * answers the previous one.
     */
    private EventCallback mEventCallback = new EventCallback() {

        @Override
        public void updateView(EventID eventID, CmdBean cmdBean, Collection<? extends CmdBean> collection, Object... objects) {
            LOG(TAG, "----updateView------" + eventID);
            switch (eventID) {
                case OTA_PASS_RESPONSE:
                    // onReceive passes 1 when the device accepted the section and 0 when it asks
                    // for it again. Only 1 moves to the next section; 0 replays the current
                    // section from its first packet. Progress example: 5 of 21 sections gives
                    // 5*100/21 = 23.
                    int code = (int) objects[0];
                    removeTimeout();
                    mOtaPacketItemCount = 0;
                    mResendDCount = 0;

                    if (code == 0x01) {
                        mOtaPacketCount++;
                    }

                    if (mOtaCallback != null) {
                        mOtaCallback.otaLoadProgress(mOtaPacketCount * 100 / mOtaData.length);
                    }
                    otaNext();
                    break;
                case OTA_RESEND_RESPONSE:
                    // Replays the current section from packet 0 without changing the section index
                    // or the retry counter.
                    removeTimeout();
                    mOtaPacketItemCount = 0;
                    otaNext();
                    break;
                case OTA_FILE_LOAD_INFO:
                    int ret = (int) objects[0];

                    // The device's reported value is divided into 4096-byte units to give the
                    // section to resume from; for example 12288 gives 3. A result of 0 means a
                    // fresh start, so the returned key is stored and file info is sent.
                    mOtaPacketCount = ret / (4096);

                    if (mOtaPacketCount > 0) {
                        loadFileForNewProfile();
                    } else {
                        String result = (String) objects[1];
                        BlePreferenceUtil.setOtaKey(mContext, result);// 存储密钥
                        sendFileInfo();
                    }
                    break;
                case OTA_FILE_LOAD_CONFIG:
                    mMtu = (int) objects[0];
                    // Version check runs only for a positive mNewVersionCode (the -1 passed by the
                    // plain startOta skips it). For example, 203 requested against 203 on the
                    // device reports OTA_VERSION_IS_EXISTS and stops.
                    int versionNumber = (int) objects[1];
                    long crc = (long) objects[2];
                    LOG(TAG, versionNumber + "---OTA_FILE_LOAD_CONFIG--" + crc);
                    if (mNewVersionCode > 0) {// 版本控制
                        if (mNewVersionCode <= versionNumber) {
                            if (mOtaCallback != null) {
                                mOtaCallback.otaLoadState(OTA_VERSION_IS_EXISTS);
                            }
                            mOtaPacketItemCount = 0;
                            stopOta();
                            break;
                        }
                    }
                    LOG(TAG, versionNumber + "---loadOtaConfig----" + mMtu);
                    loadOtaConfig();
                    break;
                case OTA_PROFILE_LOAD_CONFIG:
                    removeTimeout();
                    loadFileForNewProfile();
                    break;
                case OTA_FILE_LOAD_OVER:
                    removeTimeout();
                    mOtaPacketItemCount = 0;
                    if (mOtaCallback != null) {
                        mOtaCallback.otaLoadState(OTA_FILE_SEND_SUCCESS);
                    }
                    stopOta();
                    break;
                case OTA_FILE_LOAD_FAILED:
                    // Unlike stopOta, this keeps the connection, listeners and handler; only the
                    // idle state stops further sends.
                    removeTimeout();
                    mState = STATE_IDLE;
                    if (mOtaCallback != null) {
                        mOtaCallback.otaLoadState(OTA_FILE_SEND_FAILED);
                    }
                    mOtaPacketItemCount = 0;
                    break;
                case OTA_FILE_BREAK_POINT_CHECK:
                    sendBreakPointCheckReq();
                    break;
                case OTA_HRAD_VERSION_CHECK:
                    // The decoded version is read but not used; the reply is a fixed two-byte 0x90
                    // command.
                    String version = (String) objects[0];
                    sendData(new byte[]{(byte) 0x90, (byte) 0x00,});
                    break;
                default:
                    break;
            }
        }
    };

    private void initEventListener() {
        PropertyObservable.getInstance().addListener(mEventCallback,
                EventID.OTA_PASS_RESPONSE,
                EventID.OTA_RESEND_RESPONSE,
                EventID.OTA_FILE_LOAD_INFO,
                EventID.OTA_FILE_LOAD_CONFIG,
                EventID.OTA_PROFILE_LOAD_CONFIG,
                EventID.OTA_FILE_LOAD_OVER,
                EventID.OTA_FILE_LOAD_FAILED,
                EventID.OTA_HRAD_VERSION_CHECK,
                EventID.OTA_FILE_BREAK_POINT_CHECK
        );
    }

    /**
     * Removing pending messages first leaves at most one pending message per code, so each call
     * restarts that timer; a delay of 0 posts at once.
     */
    private void sendCmdDelayed(int msg, long delayTime) {
        mHandler.removeMessages(msg);
        if (delayTime == 0) {
            mHandler.sendEmptyMessage(msg);
        } else {
            mHandler.sendEmptyMessageDelayed(msg, delayTime);
        }
    }

    /**
     * After stopOta nulls the instance, the next call builds a new one whose Handler binds to the
     * calling thread's looper.
     */
    public static synchronized SppOtaManager getInstance() {
        if (mSppOtaManager == null) {
            mSppOtaManager = new SppOtaManager();
        }
        return mSppOtaManager;
    }

    /**
     * Clearing the stored key makes sendBreakPointCheckReq generate and store a new one. A null
     * context is reported as OTA_FILE_NOT_EXISTS.
     */
    public void startOtaNotBreakPoint(Context c, String deviceAddress, String fileName, OtaCallback otaCallback) {
        if (c == null) {
            if (otaCallback != null) {
                otaCallback.otaLoadState(OTA_FILE_NOT_EXISTS);
            }
            return;
        }
        BlePreferenceUtil.setOtaKey(c, null);
        startInit(c, deviceAddress, -1, fileName, otaCallback);
    }

    /**
     * Cancels pending steps, rewinds both counters, arms the timeout and resends the same 0x8e
     * opening command used on connect. It relies on mSppConnector from an earlier startOta and
     * returns the write result.
     */
    public boolean resumeBreakPoint() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_OTA_TIME_OUT);
            mHandler.removeMessages(CMD_OTA_NEXT);
        }
        mOtaPacketCount = 0;
        mOtaPacketItemCount = 0;
        mState = STATE_IDLE;
        sendCmdDelayed(MSG_OTA_TIME_OUT, 10000);
        return sendData(new byte[]{(byte) 0x8e, (byte) 0x42, (byte) 0x45, (byte) 0x53, (byte) 0x54});
    }

    public void startOta(Context c, String deviceAddress, String fileName, OtaCallback otaCallback) {
        // -1 turns off the version check in the config handler.
        startInit(c, deviceAddress, -1, fileName, otaCallback);
    }

    public void startOta(Context c, String deviceAddress, int newVersionCode, String fileName, OtaCallback otaCallback) {
        startInit(c, deviceAddress, newVersionCode, fileName, otaCallback);
    }

    /**
     * Checks run in order, and each failure reports one code and returns: file name and context,
     * file existence, then an address of at least 12 characters (a colon-separated address has
     * 17). The timeout is armed before connecting.
     */
    private void startInit(Context c, String deviceAddress, int newVersionCode, String fileName, OtaCallback otaCallback) {
        LOG(TAG, "----startOta----1--" + fileName);
        if (fileName == null || c == null) {
            if (otaCallback != null) {
                otaCallback.otaLoadState(OTA_FILE_NOT_EXISTS);
            }
            return;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            if (otaCallback != null) {
                otaCallback.otaLoadState(OTA_FILE_NOT_EXISTS);
            }
            return;
        }
        if (deviceAddress == null || deviceAddress.length() < 12) {
            if (otaCallback != null) {
                otaCallback.otaLoadState(OTA_BT_NOT_CONNECT);
            }
            return;
        }
        mSppConnector = SppConnector.getConnector();
        mSppConnector.addConnectCallback(mConnectCallback);
        initEventListener();
        sendCmdDelayed(MSG_OTA_TIME_OUT, 10000);
        mDeviceAddress = deviceAddress;
        mSppConnector.connect(deviceAddress);
        mNewVersionCode = newVersionCode;
        mFileName = fileName;
        mContext = c.getApplicationContext();
        LOG(TAG, "----startOta----2--");
        mOtaCallback = otaCallback;
    }

    /**
     * Nulls mHandler and the singleton, so this instance cannot run another update; later callers
     * must use getInstance again.
     */
    public void stopOta() {
        LOG(TAG, "----stopOta----2--");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_OTA_TIME_OUT);
            mHandler.removeMessages(CMD_OTA_NEXT);
        }
        mHandler = null;
        if (mSppConnector != null) {
            mSppConnector.clearSppConnect();
        }
        mOtaPacketCount = 0;
        mOtaPacketItemCount = 0;
        mState = STATE_IDLE;
        mFileName = null;
        PropertyObservable.getInstance().removeListener(mEventCallback);
        mOtaCallback = null;
        mSppOtaManager = null;
    }

    /**
     * Each call sends at most one packet. A successful sendData schedules the next call 70 ms
     * later, so a section streams packet by packet. When the item index reaches the end of the
     * section, nothing is sent, and the device's pass response moves to the next section.
     */
    private void otaNext() {
        synchronized (mOtaLock) {
            if (mState != STATE_OTA_ING) {
                return;
            }
            // Stops once the index passes the last section (the 0x88 end packet) or when no image
            // is loaded.
            if (mOtaData == null || mOtaPacketCount == mOtaData.length) {
                return;
            }
            removeTimeout();
            // Re-armed per packet, so the watchdog fires only after 10 seconds with no progress.
            sendCmdDelayed(MSG_OTA_TIME_OUT, 10000);
            LOG(TAG, mOtaData[mOtaPacketCount].length + "----otaNext----1--" + mOtaPacketItemCount);
            if (mOtaPacketItemCount < mOtaData[mOtaPacketCount].length) {
                final boolean isOk = sendData(mOtaData[mOtaPacketCount][mOtaPacketItemCount]);
                if (isOk) {
                    // In that mode, on the last section the index stays put and the retry counter
                    // is not cleared.
                    if (!mSupportNewOtaProfile) {
                        if (mOtaPacketCount == mOtaData.length - 1) {
                            return;
                        }
                    }
                    mResendDCount = 0;
                    mOtaPacketItemCount++;
                } else {
                    LOG(TAG, "----otaNext----4--");
                    // A failed write does not advance the index, so the retry resends the same
                    // packet.
                    sendResend();
                }
            } else {
                LOG(TAG, "----otaNext----5--");
            }
        }
    }

    /**
     * Allows up to 3 retries, 40 ms apart. The fourth failure in a row sets the state to idle and
     * reports OTA_FILE_SEND_FAILED. The counter is cleared by a successful write or a pass
     * response.
     */
    private void sendResend() {
        LOG(TAG, "----sendResend------");
        if (mResendDCount < 3) {
            mResendDCount++;
            LOG(TAG, "otaNext write failed , try to resend");
            sendCmdDelayed(CMD_OTA_NEXT, 40);
        } else {
            mState = STATE_IDLE;
            if (mOtaCallback != null) {
                mOtaCallback.otaLoadState(OTA_FILE_SEND_FAILED);
            }
        }
    }

    private void removeTimeout() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_OTA_TIME_OUT);
        }
    }

    /**
     * During handshake commands the state is not OTA_ING, so only a write is done. During the
     * transfer a successful write replaces any pending CMD_OTA_NEXT with one 70 ms out.
     */
    private boolean sendData(byte[] bytes) {
        LOG(TAG, "----sendData----1--");
        boolean write = mSppConnector.write(bytes);
        if (write) {
            LOG(TAG, "----sendData----2--");
            synchronized (mOtaLock) {
                if (mState == STATE_OTA_ING) {
                    sendCmdDelayed(CMD_OTA_NEXT, 70);
                }
            }
        }
        return write;
    }

    /**
     * Sends the 0x80 file-info command with the payload length and its CRC32, both little-endian.
     * The trailing 4 bytes of the file are left out. Example: a file of 100004 bytes gives len
     * 100000 = 0x000186A0, sent as A0 86 01 00.
     */
    private void sendFileInfo() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mFileName);
            int availableSize = fis.available();
            final int len = availableSize - 4;
            final byte[] data = new byte[len];
            fis.read(data, 0, len);
            final long crc = ArrayUtil.crc32(data, 0, len);
            final int transSize = len;
            final byte l = (byte) (transSize >> 0);
            final byte m = (byte) (transSize >> 8);
            final byte h = (byte) (transSize >> 16);
            final byte t = (byte) (transSize >> 24);

            LOG(TAG, transSize + "----sendFileInfo--1---" + (transSize >> 8) + "---" + (transSize >> 16) + "---" + (transSize >> 24));

            LOG(TAG, (crc) + "----sendFileInfo---2--" + (crc >> 8) + "---" + (crc >> 16) + "---" + (crc >> 24));
            final byte[] bytes = new byte[]{
                    (byte) 0x80, 'B', 'E', 'S', 'T',
                    l, m, h, t,
                    (byte) (crc >> 0), (byte) (crc >> 8), (byte) (crc >> 16), (byte) (crc >> 24)
            };
            // 第一包
            sendData(bytes);
        } catch (Exception e) {
            LOG(TAG, "----sendFileInfo----2--" + e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *  发送DFU数据包
     */
    private void loadOtaConfig() {
        // Builds a 92-byte config block: a 4-byte little-endian length of 0x58 (88), three bytes
        // from the file's 4-byte trailer, fixed bytes, zeros up to index 87, and the CRC32 of the
        // first 88 bytes in the last 4.
        LOG(TAG, "----loadOtaConfig----1--");
        FileInputStream fis = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(mFileName);
            int availableSize = fis.available();
            final byte[] data = new byte[availableSize];
            fis.read(data, 0, availableSize);
            byte[] packet = new byte[88 + 4];
            packet[0] = (byte) 0x58;// DFU数据包长度
            packet[1] = (byte) 0x00;
            packet[2] = (byte) 0x00;
            packet[3] = (byte) 0x00;// DFU数据包长度
            packet[4] = data[data.length - 4];
            packet[5] = data[data.length - 3];
            packet[6] = data[data.length - 2];
            packet[7] = (byte) 0x00;
            packet[8] = (byte) 0x01;
            packet[9] = (byte) 0x00;
            packet[10] = (byte) 0x00;
            packet[11] = (byte) 0x00;
            LOG(TAG, "----sendFileInfo--3---");
            long crc = ArrayUtil.crc32(packet, 0, packet.length - 4);
            packet[88] = (byte) crc;
            packet[89] = (byte) (crc >> 8);
            packet[90] = (byte) (crc >> 16);
            packet[91] = (byte) (crc >> 24);
            final int mtu = getMtu();
            LOG(TAG, "----getMtu----" + mtu);
            // The block is prefixed with 0x86 and cut to mtu - 1 bytes. With mtu 512, all 92 bytes
            // go out as 93; with mtu 50, only 49 bytes of the block are sent.
            int otaLength = Math.min(mtu - 1, packet.length);
            // 第一包
            bytes = new byte[otaLength + 1];
            bytes[0] = (byte) 0x86;
            System.arraycopy(packet, 0, bytes, 1, otaLength);
            LOG(TAG, bytes.length + "----loadOtaConfig----33--" + ArrayUtil.toHex(bytes));
        } catch (Exception e) {
            e.printStackTrace();
            LOG(TAG, "----loadOtaConfig----3--" + e);
            bytes = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LOG(TAG, "----loadOtaConfig----4--");
        // Any exception while reading leaves bytes null, which is reported here as
        // OTA_FILE_LOAD_FAILED.
        if (bytes == null || bytes.length == 0) {
            mState = STATE_IDLE;
            if (mOtaCallback != null) {
                mOtaCallback.otaLoadState(OTA_FILE_LOAD_FAILED);
            }
            return;
        }
        sendData(bytes);
        LOG(TAG, "----loadOtaConfig----5--");
    }

    /**
     * Splits the payload into sections of onePercentBytes, and each section into packets of
     * singlePacketLength. Example: with a fileLength of 10000 and section and packet sizes of 1000
     * and 300, this gives 10 sections of 4 packets each (300, 300, 300, 100). Each packet is 0x85
     * plus its data.
     */
    private void loadFileForNewProfile() {
        mSupportNewOtaProfile = true;
        LOG(TAG, "----loadFileForNewProfile----1--");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mFileName);
            final int fileLength = fis.available() - 4;
            final int singlePacketLength = ProfileUtils.calculateBLESinglePacketLen(fileLength, getMtu(), false);
            final int onePercentBytes = ProfileUtils.calculateBLEOnePercentBytes(fileLength);
            // Ceiling division; the extra slot in the allocation below holds the 0x88 end section.
            final int x = (fileLength + onePercentBytes - 1) / onePercentBytes;
            mOtaData = new byte[x + 1][][];
            // 原始文件
            final byte[] baseFileBytes = new byte[fileLength];
            fis.read(baseFileBytes, 0, fileLength);
            int offset = 0;
            for (int i = 0; i < x; i++) {
                int y = (onePercentBytes + singlePacketLength - 1) / singlePacketLength;
                int size = onePercentBytes;
                if (i == x - 1) {// 最后一节发完
                    // The last section takes whatever bytes remain, which may be fewer than
                    // onePercentBytes.
                    size = fileLength - offset;
                    y = (size + singlePacketLength - 1) / singlePacketLength;
                }
                mOtaData[i] = new byte[y + 1][];
                for (int j = 0; j < y; j++) {
                    int len = (j == y - 1 && (size % singlePacketLength) != 0)
                            ? size % singlePacketLength : singlePacketLength;
                    mOtaData[i][j] = new byte[len + 1];
                    System.arraycopy(baseFileBytes, offset, mOtaData[i][j], 1, len);
                    mOtaData[i][j][0] = (byte) 0x85;
                    offset += len;
                }
                // offset is now at the section's end, so offset - size is its start; the CRC
                // covers just this section.
                final long crc = ArrayUtil.crc32(baseFileBytes, offset - size, size);
                mOtaData[i][y] = new byte[]{
                        (byte) 0x82, 'B', 'E', 'S', 'T',
                        (byte) crc, (byte) (crc >> 8), (byte) (crc >> 16), (byte) (crc >> 24)
                };
            }
            mOtaData[x] = new byte[1][];
            mOtaData[x][0] = new byte[]{(byte) 0x88};
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mOtaData = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LOG(TAG, "----loadFileForNewProfile----2--");
        // On success, sending starts at mOtaPacketCount, which is above 0 when resuming from a
        // break point.
        if (mOtaData == null) {
            mState = STATE_IDLE;
            if (mOtaCallback != null) {
                mOtaCallback.otaLoadState(OTA_FILE_LOAD_FAILED);
            }
        } else {
            LOG(TAG, "----loadFileForNewProfile----3--");
            mState = STATE_OTA_ING;
            otaNext();
        }
    }

    /**
     * Bound to the looper of the thread that constructed the instance, so otaNext and timeout
     * handling run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_OTA_NEXT:
                    otaNext();
                    break;
                case MSG_OTA_TIME_OUT:
                    // The timeout only reports a code: disconnected gives OTA_BT_NOT_CONNECT,
                    // anything else gives OTA_FILE_LOAD_FAILED. mState and pending steps are left
                    // as they are.
                    if (mSppConnector != null && !mSppConnector.isConnected()) {
                        if (mOtaCallback != null) {
                            mOtaCallback.otaLoadState(OTA_BT_NOT_CONNECT);
                        }
                    } else {
                        if (mOtaCallback != null) {
                            mOtaCallback.otaLoadState(OTA_FILE_LOAD_FAILED);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ConnectCallback mConnectCallback = new ConnectCallback() {
        @Override
        public void onConnectionStateChanged(boolean connected) {
            // On connect, sends the opening command; the device's 0x8d reply starts the protocol.
            if (connected) {
                sendData(new byte[]{(byte) 0x8e, (byte) 0x42, (byte) 0x45, (byte) 0x53, (byte) 0x54});
                return;
            }
            if (mOtaCallback != null) {
                mOtaCallback.otaLoadState(OTA_BT_NOT_CONNECT);
            }
        }

        @Override
        public void onReceive(UUID uuid, byte[] data) {
            LogCat.e(TAG, "--onReceive--" + ArrayUtil.toHex(data));
            if (data == null || data.length == 0) {
                return;
            }
            // Whole-message matches are tested first, then the config prefix, then the first byte
            // as the command.
            if (ArrayUtil.isEqual(BtActionManager.OTA_PASS_RESPONSE, data)) {
                PropertyObservable.getInstance().fireEvent(EventID.OTA_PASS_RESPONSE, null, null, 1);
                return;
            }
            if (ArrayUtil.isEqual(BtActionManager.OTA_RESEND_RESPONSE, data)) {
                PropertyObservable.getInstance().fireEvent(EventID.OTA_RESEND_RESPONSE, null, null);
                return;
            }
            if (ArrayUtil.startsWith(data, BtActionManager.OTA_FILE_LOAD_CONFIG)) {
                // Needs at least 11 bytes. The MTU is little-endian in bytes 9 and 10, so 00 02
                // gives 512. With data[6]=2 and data[5]=3, the version is 203.
                if (data.length < 11) {
                    return;
                }
                int mtu = data[9] & 0xff | (data[10] & 0xff) << 8;
                // version bytes are unsigned numbers: byte 6 the major, byte 5 the minor
                int version = (data[6] & 0xff) * 100
                        + (data[5] & 0xff);
                long crc;
                // Only a 15-byte reply carries the 16-bit CRC, with byte 13 high and byte 14 low;
                // other lengths give 0.
                if (data.length == 15) {
                    crc = (data[13] & 0xff) << 8 | (data[14] & 0xff);
                } else {
                    crc = 0L;
                }
                PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_CONFIG, null, null, mtu, version, crc);
                return;
            }
            final int cmd = data[0] & 0xff;
            if (data.length < 2) {
                return;
            }
            // A 4-byte 0x83 reply with 0x84 at index 2 is the final result. Otherwise byte 1 is
            // the section verdict: 1 passes and 0 replays. Other values are ignored.
            if (cmd == 0x83) {
                if (data.length == 4 && (data[2] & 0xff) == 0x84) {
                    if ((data[3] & 0xff) == 0x01) {
                        PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_OVER, null, null);
                    } else if ((data[3] & 0xff) == 0x00) {
                        PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_FAILED, null, null);
                    }
                } else {
                    if ((data[1] & 0xff) == 0x01) {
                        PropertyObservable.getInstance().fireEvent(EventID.OTA_PASS_RESPONSE, null, null, 1);
                    } else if ((data[1] & 0xff) == 0x00) {
                        PropertyObservable.getInstance().fireEvent(EventID.OTA_PASS_RESPONSE, null, null, 0);
                    }
                }
            } else if (cmd == 0x84) {
                if ((data[1] & 0xff) == 0x01) {
                    PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_OVER, null, null);
                } else if ((data[1] & 0xff) == 0x00) {
                    PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_FAILED, null, null);
                }
            } else if (cmd == 0x87) {
                if ((data[1] & 0xff) == 0x01) {
                    PropertyObservable.getInstance().fireEvent(EventID.OTA_PROFILE_LOAD_CONFIG, null, null);
                } else {
                    PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_FAILED, null, null);
                }
            } else if (cmd == 0x8d) {
                // Bytes 1 to 4 hold a little-endian value. When it is 0, the reply must also carry
                // a 32-byte key at index 5, sent on as hex; otherwise the key is null.
                if (data.length < 5) {
                    return;
                }
                byte[] lengthBytes = new byte[4];
                System.arraycopy(data, 1, lengthBytes, 0, 4);
                int value = ArrayUtil.bytesToIntLittle(lengthBytes);
                String key;
                if (value == 0) {
                    if (data.length < 5 + 32) {
                        return;
                    }
                    byte[] keyBytes = new byte[32];
                    System.arraycopy(data, 5, keyBytes, 0, 32);
                    key = ArrayUtil.toHex(keyBytes);
                } else {
                    key = null;
                }
                PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_INFO, null, null, value, key);
            } else if (cmd == 0x8f) {
                // The four version bytes sit at index 6 to 9, so a reply needs at least 10 bytes.
                if (data.length < 10) {
                    return;
                }
                Object[] args = new Object[1];
                byte[] versionBytes = new byte[4];
                System.arraycopy(data, 6, versionBytes, 0, 4);
                args[0] = ArrayUtil.bytesToVersion(versionBytes);
                PropertyObservable.getInstance().fireEvent(EventID.OTA_HRAD_VERSION_CHECK, null, null, args);
            } else if (cmd == 0x91 && (data[1] & 0xff) == 0x01) {
                PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_BREAK_POINT_CHECK, null, null);
            }
        }
    };

    private int getMtu() {
        if (mMtu > 0) {
            return mMtu;
        }
        return DEFAULT_MTU;
    }

    private void LOG(String tag, String msg) {
        LogCat.e("" + tag, "-------" + msg);
    }

    /**
     * Builds a 45-byte 0x8c request. Bytes 5 to 36 hold a 32-byte key, bytes 37 to 40 are fixed at
     * 01 02 03 04, and bytes 41 to 44 hold the little-endian CRC32 of bytes 5 to 40. With no
     * stored key, each key byte is set to 1 and that key is saved as hex.
     */
    protected void sendBreakPointCheckReq() {
        final String TAG = "OtaActivity";
        LOG(TAG, "sendBreakPointCheckReq");
        final byte[] randomCode = new byte[32];
        try {
            String rx;
            byte[] randomData = new byte[13 + randomCode.length];
            // command header: 0x8c followed by "BEST"
            randomData[0] = (byte) 0x8c;
            randomData[1] = 0x42;
            randomData[2] = 0x45;
            randomData[3] = 0x53;
            randomData[4] = 0x54;
            final String rkey = BlePreferenceUtil.getOtaKey(mContext);
            if (rkey != null) {
                if (rkey != "") {
                    Log.e("randomCodestr", rkey);
                    rx = rkey;
                    byte[] bytes = ArrayUtil.toBytes(rx);
                    for (int i = 0; i < bytes.length; i++) {
                        randomData[i + 5] = bytes[i];
                    }
                } else {
                    for (int i = 0; i < randomCode.length; i++) {
                        randomCode[i] = (byte) (1);
                        randomData[i + 5] = (byte) (1);
                    }
                    BlePreferenceUtil.setOtaKey(mContext, ArrayUtil.toHex(randomCode));
                }
            } else {
                for (int i = 0; i < randomCode.length; i++) {
                    randomCode[i] = (byte) (1);
                    randomData[i + 5] = (byte) (1);
                }
                BlePreferenceUtil.setOtaKey(mContext, ArrayUtil.toHex(randomCode));
            }

            randomData[randomCode.length + 5] = (byte) 0x01;
            randomData[randomCode.length + 6] = (byte) 0x02;
            randomData[randomCode.length + 7] = (byte) 0x03;
            randomData[randomCode.length + 8] = (byte) 0x04;

            // The CRC covers the key and the four fixed bytes, 36 bytes in all, but not the
            // header.
            byte[] crc = new byte[randomCode.length + 4];
            for (int i = 0; i < crc.length; i++) {
                crc[i] = randomData[i + 5];
            }
            long crc32 = ArrayUtil.crc32(crc, 0, crc.length);
            randomData[randomCode.length + 9] = (byte) crc32;
            randomData[randomCode.length + 10] = (byte) (crc32 >> 8);
            randomData[randomCode.length + 11] = (byte) (crc32 >> 16);
            randomData[randomCode.length + 12] = (byte) (crc32 >> 24);
            // Any exception while building the request is logged and nothing is sent.
            sendData(randomData);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage().toString());
            return;
        }
    }
}
