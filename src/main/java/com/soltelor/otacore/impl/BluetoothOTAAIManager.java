/*
 * Runs a firmware upgrade and a speech-audio relay over a Bluetooth link, on top of the profile
 * handling it inherits. Connection events from the base class pass through an optional
 * challenge/response authentication and, for BLE, an MTU negotiation before they reach
 * notifyConnectionStatus and onConnection. An upgrade reads the firmware file on a worker thread
 * and hashes it. It then chains asynchronous commands: device info (rebooting and waiting for
 * reconnection while the device reports mode 1), breakpoint query and set, file info, 256-byte
 * blocks, block end, and reboot. Upgrade state lives in the static isOTA flag, the static
 * callbacks and the size counters, and listener callbacks are posted to the main handler. Incoming
 * command packets with ids 35, 36 and 37 start or stop speech capture, or carry Speex frames that
 * are decoded and streamed to the AI audio callback.
 */
package com.soltelor.otacore.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.gauss.speex.encode.Speex;
import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.base.BasePacket;
import com.soltelor.otacore.base.CommandBase;
import com.soltelor.otacore.base.DataInfo;
import com.soltelor.otacore.interfaces.CommandCallback;
import com.soltelor.otacore.interfaces.IActionCallback;
import com.soltelor.otacore.interfaces.IAiAudioCallback;
import com.soltelor.otacore.interfaces.IUpgradeCallback;
import com.soltelor.otacore.model.BluetoothOTAConfigure;
import com.soltelor.otacore.model.command.ComRespondcmd;
import com.soltelor.otacore.model.command.FirmwareUpdateBlockCmd;
import com.soltelor.otacore.model.command.FirmwareUpdateBlockEndCmd;
import com.soltelor.otacore.model.command.GetAiAudiocodeinfoCmd;
import com.soltelor.otacore.model.command.GetBreakPoitInfoCmd;
import com.soltelor.otacore.model.command.GetUpgradeDeviceInfoCmd;
import com.soltelor.otacore.model.command.RebootCmd;
import com.soltelor.otacore.model.command.SetBreakPoitInfoCmd;
import com.soltelor.otacore.model.command.UpgradeFileInfoCmd;
import com.soltelor.otacore.model.command.requestAiAudioCmd;
import com.soltelor.otacore.model.parameter.BreakPoitParam;
import com.soltelor.otacore.model.parameter.ComStatePara;
import com.soltelor.otacore.model.parameter.FirmwareUpdateBlockParam;
import com.soltelor.otacore.model.parameter.RebootParam;
import com.soltelor.otacore.model.parameter.UpgradeFileInfoParam;
import com.soltelor.otacore.model.response.TargetInfoResponse;
import com.soltelor.otacore.model.response.UpgradeBreakPoitRespone;
import com.soltelor.otacore.model.response.UpgradeDeviceInfoResponse;
import com.soltelor.otacore.thread.ReadFileThread;
import com.soltelor.otacore.thread.testAiThread;
import com.soltelor.otacore.tool.CommandHelper;
import com.soltelor.otacore.tool.DataHandler;
import com.soltelor.otacore.tool.DeviceReConnectManager;
import com.soltelor.otacore.tool.DeviceStatusManager;
import com.soltelor.otacore.tool.ParseHelper;
import com.soltelor.otacore.util.BluetoothUtil;
import com.soltelor.otacore.util.CHexConver;
import com.soltelor.otacore.util.CommonUtil;
import com.soltelor.otacore.util.JL_Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Several fields are static volatile: the image buffer, the callbacks, the pending tasks and
 * isOTA. They are shared by every instance of this class, while the counters, flags and handlers
 * are kept per instance.
 */
public abstract class BluetoothOTAAIManager extends BluetoothBreProfiles {

    private static final long OTA_CONNECT_TIMEOUT = 30 * 1000;
    /**
     * Interval between authentication attempts in AuthBtDeviceTask, which makes at most three
     * attempts before failing.
     */
    private static final long DELAY_AUTH_WAITING_TIME = 2 * 1000;
    /**
     * Delay before the reconnect task is first posted for a BLE device in startUpgradeReConnect.
     */
    private static final long DELAY_WAITING_TIME = 5 * 1000;
    /**
     * Delay before the first authentication attempt, and before the reconnect task that
     * checkNeedReConnect schedules.
     */
    private static final long DEFAULT_DELAY_TIME = 500;
    /**
     * The only message code mHandler acts on. Posting it delayed arms a receive timeout, and
     * removing it disarms that timeout.
     */
    private static final int MSG_START_RECEIVE_CMD_TIMEOUT = 0x1234;
    /**
     * Delay used by startReceiveCmdTimeout. A value of zero or less means the timeout is never
     * armed.
     */
    private long timeout_ms = 20000;

    /**
     * mTotalTime is only recomputed while mStartTime is positive. The stop, cancel and error paths
     * also reset mStartTime to 0, so later calls do not add to the elapsed time.
     */
    private long mStartTime = 0;
    private long mTotalTime = 0;

    /**
     * A single decoder is shared by handleVoiceData and test_write. It is initialised once, when
     * the class loads, before any instance exists.
     */
    private static Speex speex = new Speex();

    static {
        speex.init();
    }

    /**
     * Holds the whole firmware image in memory. It is set by mReadFileCallback and read by the
     * block steps through readBlockData.
     */
    private static volatile byte[] mUpgradeDataBuf;

    private static volatile IUpgradeCallback mUpgradeCallback;

    private static volatile AuthBtDeviceTask mAuthBtDeviceTask;
    private static volatile OTAReConnectTimeout mOTAReConnectTimeout;
    private static volatile WaitDeviceReConnect mWaitDeviceReConnect;

    /**
     * Set from the image length in upgradeStep03 and used as the divisor in getCurrentProgress.
     */
    private int mtotalFileSize = 0; // 升级文件总大小
    private int mUpdateContentSize = 0; // 已升级完成的大小
    private int mCurrentSumFileSize = 0; // 当前升级文件包总大小
    private int mCurrentFileNo = 0; // 当前升级序列号
    private int mTotalFileNo = 0; // 文件总包数量

    /**
     * True while a requestMtu call is outstanding. onBleDataBlockChanged and the timeout stage of
     * ChangeMtuRunnable both clear it.
     */
    private boolean isChangeMtu = false;
    /**
     * Set once a block-size change has been reported. ChangeMtuRunnable then continues at once
     * instead of waiting for its timeout.
     */
    private boolean isMtuNotify = false;

    private static volatile ChangeMtuRunnable mChangeMtuRunnable;

    /**
     * Payload bytes per BLE write. It starts at 20, which is the default 23-byte ATT MTU minus the
     * 3-byte header, and becomes mtu - 3 after a successful negotiation.
     */
    protected int WRITE_DATA_BLOCK_SIZE = 20;
    /**
     * Counts attempts made by the current AuthBtDeviceTask. The task constructor and
     * startAuthBtDevice both reset it.
     */
    private int mAuthCount;
    /**
     * The reply expected from the device: the challenge in randomData encrypted natively. Both are
     * kept until stopAuthBtDevice or onAuthDeviceFailed clears randomData, so every retry resends
     * the same challenge.
     */
    private byte[] authData;
    private byte[] randomData;

    private DeviceReConnectManager mDeviceReConnectManager;

    private DeviceStatusManager mDeviceStatusManager;
    /**
     * Records the device that was connected when upgradeStep01 began. startUpgradeReConnect clears
     * it.
     */
    private BluetoothDevice mReConnectDevice;
    private Handler mHandler;
    /**
     * Attempts made by reconnectTask in first-reconnect mode. A successful reconnection or a new
     * wait resets it to 0.
     */
    private int retryCount;

    /**
     * Returns true for every message, so nothing falls through to a default handler. The timeout
     * code reports error 12295 through callbackError, which also clears the upgrade state.
     */
    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.what == MSG_START_RECEIVE_CMD_TIMEOUT) {
                callbackError(new BaseError(12295, "receive cmd timeout."));
            }

            return true;
        }
    };

    /**
     * Receives the file read by ReadFileThread. A success sets up the block count and the
     * counters, then starts the command chain. A failure ends the upgrade through callbackError.
     */
    private IActionCallback<byte[]> mReadFileCallback = new IActionCallback<byte[]>() {

        @Override
        public void onSuccess(byte[] buf) {
            mUpgradeDataBuf = buf;

            // 获取包数
            mTotalFileNo = (mUpgradeDataBuf.length / 256);
            if ((mUpgradeDataBuf.length % 256) != 0) {
                mTotalFileNo += 1;
            }

            // 每次升级，升级文件都需要进行复位操作
            mUpdateContentSize = 0;
            mCurrentFileNo = 0;

            // The digest is compared with the device's stored MD5 when deciding whether to resume,
            // and it is then sent back in SetBreakPoitInfoCmd.
            fileMD5 = checkMd5byArray(mUpgradeDataBuf);

            upgradeStep01();
        }

        @Override
        public void onError(BaseError error) {
            callbackError(error);
        }
    };

    /**
     * Normally a 16-byte MD5 digest. If MD5 is unavailable, checkMd5byArray returns the image
     * itself instead.
     */
    private byte[] fileMD5;

    public BluetoothOTAAIManager(Context context) {
        super(context);
        loadLibrariesOnce(null);
        initTools();
        // Bound to the main looper, so the receive-timeout error is raised on the main thread.
        mHandler = new Handler(context.getMainLooper(), mHandlerCallback);

    }

    private void initTools() {
        mDeviceStatusManager = DeviceStatusManager.getInstance();
        mDeviceReConnectManager = DeviceReConnectManager.getInstance(this);
    }

    /**
     * Every upgrade step checks this flag before sending, so clearing it stops the command chain
     * at the next acknowledgement.
     */
    protected static volatile boolean isOTA;

    public boolean isOTA() {
        return isOTA;
    }

    public void setIsOTA(boolean isOTA) {
        BluetoothOTAAIManager.isOTA = isOTA;
    }

    @Override
    public void configure(BluetoothOTAConfigure parameter) {
        super.configure(parameter);
    }

    @Override
    public void onAdapterStatus(boolean bEnabled, boolean bHasBleDevice) {
        super.onAdapterStatus(bEnabled, bHasBleDevice);

        if (!bEnabled) {
            stopReConnectManagerOp();
            callbackError(new BaseError(4099, "bluetooth function is closed."));
            if (getConnectedDevice() != null) {
                notifyConnectionStatus(getConnectedDevice(), 0);
            }
        }
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int state) {
        super.onA2dpStatus(device, state);
        if (state == 0) {
            if (mDeviceReConnectManager.checkIsReconnectDevice(device)) {
                checkNeedReConnect(device, state);
            }
        }
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int state) {
        super.onHfpStatus(device, state);

        if (state == 0) {
            if (mDeviceReConnectManager.checkIsReconnectDevice(device)) {
                checkNeedReConnect(device, state);
            }
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            WRITE_DATA_BLOCK_SIZE = mtu - 3;
        }

        JL_Log.e(TAG, "--onMtuChanged-- WRITE_DATA_BLOCK_SIZE : " + WRITE_DATA_BLOCK_SIZE);

        onBleDataBlockChanged(gatt.getDevice(), WRITE_DATA_BLOCK_SIZE, status);
    }

    @Override
    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        super.onBleDataBlockChanged(device, block, status);
        if (!isMtuNotify) {
            isMtuNotify = true;
        }

        if (isChangeMtu) {
            isChangeMtu = false;
            stopChangeMtu();
            JL_Log.i(TAG, "-onBleDataBlockChanged- handlerBleConnectedEvent");
            handlerBleConnectedEvent(device);
        }
    }

    @Override
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        super.onBtDeviceConnection(device, status);
        if (status != 3) {
            isChangeMtu = false;
            isMtuNotify = false;
        }

        if (status == 1) {
            stopAuthBtDevice();
            stopReConnectManagerOp();

            boolean isNeedAuth = getBluetoothOption().isUseAuthDevice();
            if (isNeedAuth) {
                // 需要认证的SDK，发送认证数据操作，认证通过后才发起协商参数
                startAuthBtDevice(device);
            } else {
                // 不需要认证的SDK
                if (BluetoothUtil.isBleDevice(device, mBluetoothOption)) {
                    // ble 连接上之后，发起协商参数
                    startChangeMtu(device);
                } else {
                    // edr 连接上之后，直接回调连接成功
                    handlerSppConnected(device);
                }
            }
        } else {
            notifyConnectionStatus(device, status);
        }
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        super.onConnection(device, status);
        switch (status) {
            case 1:
                boolean isWaitingForUpdate = mDeviceReConnectManager.isWaitingForUpdate();
                boolean isReConnectDevice = mDeviceReConnectManager.checkIsReconnectDevice(device);
                JL_Log.w(TAG, "-onBtDeviceConnection- ok , isWaitingForUpdate : " + isWaitingForUpdate + " , isReConnectDevice : " + isReConnectDevice);
                if (isWaitingForUpdate) {
                    retryCount = 0;
                    JL_Log.e(TAG, "-wait for update- continue...");
                    mDeviceReConnectManager.setWaitingForUpdate(false);
                    if (mWaitDeviceReConnect != null) {
                        mWaitDeviceReConnect.wakeUp();
                    }
                }
                break;
            case 2:
            case 0:
                if (mDeviceReConnectManager.isWaitingForUpdate()) {
                    checkNeedReConnect(device, 0);
                    return;
                }

                if (mDeviceReConnectManager.isEnterUpdateMode()) {
                    mDeviceReConnectManager.setEnterUpdateMode(false);
                }

                if (isOTA) {
                    callbackError(new BaseError(16385, "bluetooth device not connect."));
                }
                break;
        }
    }

    @Override
    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        if (data == null) {
            return;
        }
        // 只有使用了授权码，并且是没有认证的设备，才需要开始认证设备操作
        boolean isChangeToSppRet = getBluetoothOption().isUseAuthDevice();
        if (isChangeToSppRet && !mDeviceStatusManager.isAuthBtDevice(device)) {
            handleAuthData(device, data);
            return;
        }
        DataInfo dataInfo = new DataInfo();
        dataInfo.setType(1);
        dataInfo.setRecvData(data);
        DataHandler.getInstance(this).addRecvData(dataInfo);
    }

    private void handleAuthData(BluetoothDevice device, byte[] data) {
        // Cancels the retry task before checking the reply. The reply is accepted in three cases.
        // First, it echoes the expected encrypted challenge, and the pass token is sent. Second,
        // after a successful step, a 17-byte challenge starting with 0x00 is encrypted and
        // answered. Third, after a successful step, the pass token itself arrives, the device is
        // marked authenticated and the connection continues. Any other reply, or a failed send,
        // fails the connection.
        stopAuthBtDevice();
        byte[] passRet = {0x02, 0x70, 0x61, 0x73, 0x73};
        boolean isAuthPass = false;
        if (authData != null) {
            JL_Log.d(TAG, "-handleAuthData- authData : " + CHexConver.byte2HexStr(authData, authData.length) + "\n" +
                    "data : " + CHexConver.byte2HexStr(data, data.length));
            if (Arrays.equals(authData, data)) {
                isAuthPass = sendDataToDevice(device, passRet);
            } else if (mDeviceStatusManager.isAuthProgressResult(device) && data.length == 17 && data[0] == 0x00) {
                // 获取到加密数据
                byte[] encryptionData = getEncryptedAuthData(data);
                isAuthPass = sendDataToDevice(device, encryptionData);
            } else if (mDeviceStatusManager.isAuthProgressResult(device) && Arrays.equals(passRet, data)) {
                isAuthPass = true;
                mDeviceStatusManager.updateDeviceIsAuth(device, true);

                if (BluetoothUtil.isBleDevice(device, mBluetoothOption)) {
                    // ble 连接上之后，发起协商参数
                    startChangeMtu(device);
                } else {
                    // edr 连接上之后，直接回调连接成功
                    handlerSppConnected(device);
                }
            }
        }
        // Recording the result means the challenge and pass-token branches only accept data that
        // follows a successful earlier step.
        mDeviceStatusManager.updateAuthProgressResult(device, isAuthPass);

        if (!isAuthPass) {
            callbackConnectFailedAndReason(device, new BaseError(5, 20481, "auth device failed."));
        }
    }

    @Override
    public void receiveDataFromDevice(BluetoothDevice device, byte[] data) {
        ArrayList<BasePacket> packetArrayList = ParseHelper.findPacketData(data);
        if (packetArrayList == null || packetArrayList.size() <= 0) {
            JL_Log.e(TAG, "receiveDataFromDevice :: not find RCSP data.");
            return;
        }

        for (BasePacket basePacket : packetArrayList) {
            if (basePacket == null) {
                break;
            }
            // 根据基本包，解析出命令包的数据结构
            CommandBase targetCmd = ParseHelper.convert2Command(basePacket);
            // 进行合法性检查
            if (targetCmd == null) {
                JL_Log.e(TAG, "receiveDataFromDevice :: command is null");
                return;
            }
            int id = targetCmd.getId();
            // For type 1 packets, the full received buffer is handed to onReceiveData. Other
            // packets are dispatched by command id.
            if (basePacket.getType() == 1) {
                onReceiveData(device, data);
            } else {
                // 按命令号分发
                switch (id) {
                    // Speech start: the AI callback's state is sent back as the response. The
                    // audio codec info is then requested, and its response starts testAiThread,
                    // whose success sends requestAiAudioCmd.
                    case 35:
                        if (mAiAudioCallback == null) {
                            break;
                        }
                        byte start_state = BluetoothOTAAIManager.mAiAudioCallback.onSpeexState(1);
                        ComStatePara start_state_para = new ComStatePara();
                        start_state_para.setState(start_state);
                        sendCommandResponse(new ComRespondcmd(id, start_state_para));

                        sendCommandAsync(new GetAiAudiocodeinfoCmd(), 2000, new CommandCallback() {
                            @Override
                            public void onCommandResponse(CommandBase cmd) {
                                JL_Log.i(TAG, "-testAi- "+ cmd);
                                startTestAiThread();
                            }

                            @Override
                            public void onErrCode(BaseError error) {
                                JL_Log.w(TAG, "-testAi- =onErrCode= " + error);
                            }
                        });
                        break;
                    // Speech stop: the state returned by the AI callback is sent back as the
                    // command response.
                    case 36:
                        if (mAiAudioCallback == null) {
                            break;
                        }
                        byte stop_state = mAiAudioCallback.onSpeexState(0);
                        ComStatePara stop_state_para = new ComStatePara();
                        stop_state_para.setState(stop_state);

                        sendCommandResponse(new ComRespondcmd(id, stop_state_para));
                        break;
                    // An audio frame carries a 63-byte Speex payload. If the parameter data is 71
                    // bytes, the payload starts at offset 8; if it is 65 bytes, it starts at
                    // offset 2. For example, 71 - 2 = 69 selects the offset-8 copy. Other sizes
                    // are logged and dropped.
                    case 37:
                        basePacket.getType();
                        byte[] frame =  basePacket.getParamData();
                        byte[] tmp = new byte[63];
                        if ((frame.length-2) == 69){
                            System.arraycopy(frame, 8, tmp, 0, tmp.length);
                            handleVoiceData(tmp);
                        }else if ((frame.length-2) == 63){
                            System.arraycopy(frame, 2, tmp, 0, tmp.length);
                            handleVoiceData(tmp);
                        }else {
                            JL_Log.e(TAG, "error receive wrong audio data %d"+frame.length);
                        }
                        break;

                }

            }
        }
    }

    /**
     * Returns the 16-byte MD5 digest of the data. If the algorithm is unavailable, it returns the
     * input array itself.
     */
    public byte[] checkMd5byArray(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            hash = md.digest();
        } catch (NoSuchAlgorithmException ae) {
            ae.printStackTrace();
            hash = data;
        }

        return hash;
    }

    /**
     * Decodes one 63-byte frame into at most 1280 samples. Each sample goes through
     * CHexConver.swapeByte and is then written with putShort, which is big-endian by default. For
     * example, 160 decoded samples produce 320 bytes. Nothing is delivered when decoding yields no
     * samples.
     */
    public void handleVoiceData(byte[] framedata ) {
        int decCount;

        short[] buf = new short[1280];
        decCount = speex.decode(framedata, buf, 63);
        ByteBuffer bb = ByteBuffer.allocate(decCount*2);
        for (int i = 0; i < decCount; i++) {
            short data = CHexConver.swapeByte(buf[i]);
            bb.putShort(data);
        }
        if (decCount > 0)
            mAiAudioCallback.onStream(bb.array());
    }

    /**
     * Appends the bytes to mTestFlile, which testAi sets. Returns false when external storage is
     * not mounted or the write throws.
     */
    public boolean test_write_opus_raw(byte[] data) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            try {
                FileOutputStream fop = new FileOutputStream(mTestFlile, true);
                fop.write(data);
                fop.flush();
                fop.close();

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Appends the raw frame to mTestFlile and its decoded samples to mTestFileDecode. The decoding
     * uses the same swap and big-endian packing as handleVoiceData, with a 320-sample buffer.
     */
    public boolean test_write(byte[] data) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            try {
                FileOutputStream fop = new FileOutputStream(mTestFlile,true);
                FileOutputStream fdecode = new FileOutputStream(mTestFileDecode,true);
                fop.write(data);
                BufferedOutputStream bos = new BufferedOutputStream(fdecode);
                DataOutputStream dos = new DataOutputStream(bos);
                short[] buf = new short[320];
                int decCount;

                decCount = speex.decode(data, buf, 63);
                ByteBuffer bb = ByteBuffer.allocate(decCount*2);
                for (int j = 0; j < decCount; j++) {
                    short f = CHexConver.swapeByte(buf[j]);
                    bb.putShort(f);
                }
                dos.write(bb.array());
                fop.flush();
                dos.flush();
                fop.close();
                dos.close();

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        return false;
    }

    public void queryMandatoryUpdate(final IActionCallback<TargetInfoResponse> callback) {
        // Reports error 4114 on the main thread when no device is connected.
        if (getConnectedDevice() == null) {
            // 设备断开连接
            callbackErrorEvent(callback, new BaseError(4114, "device not connect"));
        }
    }

    /**
     * Posts to the main thread and ignores a null callback. callbackErrorEvent does the same for
     * errors.
     */
    private void callbackSuccessEvent(final IActionCallback<TargetInfoResponse> callback, final TargetInfoResponse response) {
        if (callback != null) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }

    private void callbackErrorEvent(final IActionCallback<TargetInfoResponse> callback, final BaseError error) {
        if (callback != null) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * An EDR link needs no MTU negotiation, so it is reported as connected (status 1) as soon as
     * authentication is done or skipped.
     */
    private void handlerSppConnected(BluetoothDevice device) {
        if (device == null) {
            JL_Log.e(TAG, "-handlerSppConnected- device is null.");
            return;
        }
        JL_Log.i(TAG, "-handlerSppConnected- device : " + BluetoothUtil.printBtDeviceInfo(device));
        notifyConnectionStatus(device, 1);
    }

    /**
     * Creates the challenge and its expected encrypted reply only when none is cached, so retries
     * within one session reuse them. Returns 0 after a successful send, or 12294 if the send
     * fails.
     */
    public int startCertifying(BluetoothDevice device) {
        int ret = 0;
        if (randomData == null) {
            // 获取随机数
            randomData = getRandomAuthData();
            // 获取加密数据
            authData = getEncryptedAuthData(randomData);
        }
        JL_Log.w(TAG, "-startCertifying- authData : " + CHexConver.byte2HexStr(randomData, randomData.length));
        boolean isSend = sendDataToDevice(device, randomData);
        if (!isSend) {
            ret = 12294;
        }
        JL_Log.w(TAG, "-startCertifying- ret : " + ret);
        return ret;
    }

    /**
     * True unless authentication is enabled and this device has not passed it. sendCommandResponse
     * refuses to send while this is false.
     */
    public boolean checkDeviceIsCertify(BluetoothDevice device) {
        boolean isChangeToSppRet = true;

        if (getBluetoothOption().isUseAuthDevice() == true && mDeviceStatusManager.isAuthBtDevice(device) == false) {
            isChangeToSppRet = false;
        }
        return isChangeToSppRet;
    }

    // 开始认证设备操作
    private void startAuthBtDevice(BluetoothDevice device) {
        JL_Log.w(TAG, "-startAuthBtDevice- device : " + BluetoothUtil.printBtDeviceInfo(device));
        mDeviceStatusManager.updateDeviceIsAuth(device, false);
        mAuthCount = 0;
        mAuthBtDeviceTask = new AuthBtDeviceTask(device);
        CommonUtil.getMainHandler().removeCallbacks(mAuthBtDeviceTask);
        CommonUtil.getMainHandler().postDelayed(mAuthBtDeviceTask, DEFAULT_DELAY_TIME);
    }

    // 停止认证设备任务
    private void stopAuthBtDevice() {
        if (mAuthBtDeviceTask != null) {
            JL_Log.i(TAG, "-stopAuthBtDevice- 》》》》");
            CommonUtil.getMainHandler().removeCallbacks(mAuthBtDeviceTask);
            randomData = null;
            mAuthBtDeviceTask = null;
        }
    }

    private void startTestAiThread() {
        new testAiThread(mtestAiCallback);
    }

    /**
     * Success sends the request for AI audio. Failure goes through callbackError, which also
     * clears any upgrade state.
     */
    private IActionCallback<byte[]> mtestAiCallback = new IActionCallback<byte[]>() {

        @Override
        public void onSuccess(byte[] buf) {
            requestAicmd();
        }

        @Override
        public void onError(BaseError error) {
            callbackError(error);
        }
    };

    /**
     * Any command error ends the reconnection wait through failedToUpdate.
     */
    private CommandCallback mCommandCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(CommandBase cmd) {
            cmd.getId();
        }

        @Override
        public void onErrCode(BaseError error) {
            JL_Log.w(TAG, "mCommandCallback -onErrCode- " + error);
            failedToUpdate();
        }
    };

    /**
     * The response needs no handling. Errors go through callbackError.
     */
    private void requestAicmd() {
            sendCommandAsync(new requestAiAudioCmd(), 2000, new CommandCallback() {
                @Override
                public void onErrCode(BaseError error) {
                    callbackError(error);
                }

                @Override
                public void onCommandResponse(CommandBase cmd) {

                }
            });
    }

    File mTestFlile;
    File mTestFileDecode;

    /**
     * Puts both test files at the root of external storage. If resolving the path throws, the
     * previous file fields are kept.
     */
    private void testAi() {
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            mTestFlile = new File(sdcard.getCanonicalPath() + "/test_audio.wav");
            mTestFileDecode = new File(sdcard.getCanonicalPath() + "/test_decode.raw");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * A null command is reported only to the given callback. A conversion failure is reported
     * through callbackError to the upgrade listener instead. Otherwise the command gets sequence
     * number 0, is registered with CommandHelper so its response can be matched, and is queued as
     * send data (type 0) with its timeout and callback.
     */
    public void sendCommandAsync(CommandBase cmd, int timeout_ms, CommandCallback callback) {
        // 进行合法性检查
        if (cmd == null) {
            if (callback != null) {
                BaseError error = new BaseError(3, 12290, "send command failed.");
                if (cmd != null) {
                    error.setOpCode(cmd.getId());
                }
                callback.onErrCode(error);
            }
            return;
        }

        cmd.setOpCodeSn(0);

        // 将某个命令存入到缓存，进行分发
        CommandHelper.getInstance().putCommandBase(cmd);
        // 解析命令包，方便发送
        BasePacket basePacket = ParseHelper.convert2BasePacket(cmd, 1);
        if (basePacket == null) {
            JL_Log.e(TAG, "-sendCommandAsync- basePacket is null...");
            BaseError error = new BaseError(3, 4097, "parameter error..");
            error.setOpCode(cmd.getId());
            callbackError(error);
            return;
        }

        DataInfo dataInfo = new DataInfo();
        dataInfo.setType(0);
        dataInfo.setBasePacket(basePacket);
        dataInfo.setTimeoutMs(timeout_ms);
        dataInfo.setCallback(callback);
        DataHandler.getInstance(this).addSendData(dataInfo);
    }

    /**
     * Needs a connected, authenticated device. The packet is built with flag 0 and queued without
     * a timeout or callback, so no reply is awaited.
     */
    public void sendCommandResponse(CommandBase cmd) {
        BluetoothDevice targetDevice = getConnectedDevice();
        if (cmd == null || targetDevice == null || !checkDeviceIsCertify(targetDevice)) {
            // 进行合法性检查
            BaseError error = new BaseError(3, 12290, "send command failed.");
            if (cmd != null) {
                error.setOpCode(cmd.getId());
            }
            callbackError(error);
            return;
        }

        BasePacket basePacket = ParseHelper.convert2BasePacket(cmd, 0);
        if (basePacket == null) {
            JL_Log.i(TAG, "-sendCommandResponse- basePacket is null");
            BaseError error = new BaseError(3, 12293, "command format is error..");
            error.setOpCode(cmd.getId());
            callbackError(error);
            return;
        }

        DataInfo dataInfo = new DataInfo();
        dataInfo.setBasePacket(basePacket);
        DataHandler.getInstance(this).addSendData(dataInfo);
    }

    public long getTimeout_ms() {
        return timeout_ms;
    }

    public void setTimeout_ms(long timeout_ms) {
        this.timeout_ms = timeout_ms;
    }

    public void resetTotalTime() {
        mTotalTime = 0;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    /**
     * Progress stays at 0 until the first block has been acknowledged.
     */
    private boolean isStartSumProgress() {
        return mUpdateContentSize > 0;
    }

    /**
     * Percentage of the image sent, capped at 99.9 so that 100 is only reported by
     * rebootDevice(0). For example, 512 of 1000 bytes gives 51.2.
     */
    private float getCurrentProgress(int currentProgress) {
        if (!isStartSumProgress()) {
            return 0f;
        } else {
            float current_progress = ((currentProgress * 100f) / mtotalFileSize);
            if (current_progress >= 100f) {
                current_progress = 99.9f;
            }
            return current_progress;
        }
    }

    @Override
    public void startOTA(IUpgradeCallback callback) {
        BluetoothDevice currentDevice = getConnectedDevice();
        if (currentDevice != null) {
            if (getBluetoothOption().isUseAuthDevice()) {
                mDeviceStatusManager.updateDeviceIsAuth(currentDevice, true);
            }

            if (!isOTA) {
                setIsOTA(true);
                mUpgradeCallback = callback;

                /* ----------------- 获取升级文件 --------------- */
                startReadFileThread(getBluetoothOption().getFirmwareFilePath());
            } else {
                callbackError(callback, new BaseError(16392, "OTA is continuing,please stop it" + " at first."));
            }
        } else {
            BaseError error = new BaseError(4114, "bluetooth device not connect.");
            callbackError(error);
            callbackError(callback, error);
        }
    }

    private static volatile IAiAudioCallback mAiAudioCallback;
    /**
     * Stores the callback in the shared static field and sets up the test file paths. Nothing
     * happens when no device is connected.
     */
    public void startAi(IAiAudioCallback callback) {
        BluetoothDevice currentDevice = getConnectedDevice();
        if (currentDevice != null) {
            if (getBluetoothOption().isUseAuthDevice()) {
                mDeviceStatusManager.updateDeviceIsAuth(currentDevice, true);
            }
            mAiAudioCallback = callback;
            testAi();
        }
    }

    @Override
    public void cancelOTA() {

        exitUpdateMode();
        isOTA = false;
    }

    @Override
    public void release() {

        cancelOTA();
        stopAuthBtDevice();
        stopReConnectManagerOp();
        stopReceiveCmdTimeout();
        stopOTAReConnectTimeout();
        if (mWaitDeviceReConnect != null) {
            mWaitDeviceReConnect.wakeUp();
            mWaitDeviceReConnect = null;
        }
        mUpdateContentSize = 0;
        mCurrentSumFileSize = 0;
        setIsOTA(false);
        mUpgradeCallback = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        CommonUtil.getMainHandler().removeCallbacksAndMessages(null);
        DataHandler.getInstance(this).release();
        JL_Log.e(TAG, "release..........>>>>>>>>>>>>>>>>>");
    }

    private void startReadFileThread(String filePath) {
        // The listener gets onStartOTA and 0% progress before the file is read. The file contents
        // arrive later in mReadFileCallback.
        callbackStartOTA();
        callbackProgress(0f);
        // 开启读文件线程
        new ReadFileThread(filePath, mReadFileCallback).start();
    }

    /**
     * Any armed timeout is removed first, so the delay restarts from this call.
     */
    private void startReceiveCmdTimeout() {
        if (timeout_ms > 0) {
            stopReceiveCmdTimeout();
            mHandler.sendEmptyMessageDelayed(MSG_START_RECEIVE_CMD_TIMEOUT, timeout_ms);
        }
    }

    private void stopReceiveCmdTimeout() {
        mHandler.removeMessages(MSG_START_RECEIVE_CMD_TIMEOUT);
    }

    /**
     * Each posted runnable checks mUpgradeCallback again on the main thread, because release may
     * clear it between posting and running. The other listener callbacks below do the same.
     */
    private void callbackStartOTA() {
        resetTotalTime();
        if (mUpgradeCallback != null) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mUpgradeCallback != null) {
                        mUpgradeCallback.onStartOTA();
                    }
                }
            });
        }
    }

    private void callbackProgress(final float progress) {
        if (mStartTime > 0) {
            mTotalTime = (new Date().getTime() - mStartTime);
        }

        if (mUpgradeCallback != null) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mUpgradeCallback != null) {
                        mUpgradeCallback.onProgress(progress);
                    }
                }
            });
        }
    }

    /**
     * Clears the upgrade state before notifying the listener, so a listener that calls startOTA
     * from onStopOTA is not rejected.
     */
    private void callbackStopOTA() {
        if (mStartTime > 0) {
            mTotalTime = (new Date().getTime() - mStartTime);
            mStartTime = 0;
        }

        stopReceiveCmdTimeout();

        setIsOTA(false);
        mCurrentSumFileSize = 0;
        mUpdateContentSize = 0;
        if (mUpgradeCallback != null) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mUpgradeCallback != null) {
                        mUpgradeCallback.onStopOTA();
                    }
                }
            });
        }
    }

    private void callbackCancelOTA() {

        stopReceiveCmdTimeout();
        setIsOTA(false);
        mCurrentSumFileSize = 0;
        mUpdateContentSize = 0;
        if (mStartTime > 0) {
            mTotalTime = (new Date().getTime() - mStartTime);
            mStartTime = 0;
        }
        if (mUpgradeCallback != null) {
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mUpgradeCallback != null) {
                        mUpgradeCallback.onCancelOTA();
                    }
                }
            });
        }
    }

    /**
     * Always reports to the stored upgrade listener, which may be null. In that case only the
     * state reset happens.
     */
    private void callbackError(BaseError error) {
        callbackError(mUpgradeCallback, error);
    }

    /**
     * A null error is ignored. An error with sub-code 16392 is passed on without clearing isOTA or
     * the counters. Any other sub-code ends the upgrade state before it is reported.
     */
    private void callbackError(final IUpgradeCallback callback, final BaseError error) {
        if (error != null) {
            if (16392 != error.getSubCode()) {
                stopReceiveCmdTimeout();
                setIsOTA(false);
                mCurrentSumFileSize = 0;
                mUpdateContentSize = 0;
                if (mStartTime > 0) {
                    mTotalTime = (new Date().getTime() - mStartTime);
                    mStartTime = 0;
                }
            }

            if (callback != null) {
                CommonUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        }
    }

    /******************************** OTA升级流程 ********************************/

    private void upgradeStep01() {
        // Step 1: while the device reports upgrade mode 1, it is rebooted with status 1 and the
        // device info is requested again after reconnection. The inner callback passes itself
        // back, so it repeats until another mode is reported. Then resume handling begins.
        if (isOTA) {
            mReConnectDevice = getConnectedDevice();
            // step 1 获取升级设备信息
            sendCommandAsync(new GetUpgradeDeviceInfoCmd(), 2000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase cmd) {
                    GetUpgradeDeviceInfoCmd infoCmd = (GetUpgradeDeviceInfoCmd) cmd;
                    UpgradeDeviceInfoResponse response = infoCmd.getResponse();
                    if (response != null) {
                        JL_Log.i(TAG, "Step01.获取升级设备信息, mode : " + response.getUpgradeModel());
                        // The reboot is sent as a response with no acknowledgement, so the wait
                        // for reconnection starts right away.
                        if (response.getUpgradeModel() == 1) {
                            rebootDevice(1);

                            waitReconectandsendCmd(new GetUpgradeDeviceInfoCmd(), 2000,
                                    new CommandCallback() {
                                        @Override
                                        public void onCommandResponse(CommandBase cmd) {
                                            GetUpgradeDeviceInfoCmd ifcmd = (GetUpgradeDeviceInfoCmd) cmd;
                                            JL_Log.i(TAG, "Step01.重启后获取升" +
                                                    "级设备信息, \n" + ifcmd);
                                            UpgradeDeviceInfoResponse response = ifcmd.getResponse();
                                            if (response != null) {
                                                if (response.getUpgradeModel() == 1) {
                                                    // 再次重启设备
                                                    rebootDevice(1);
                                                    waitReconectandsendCmd(new GetUpgradeDeviceInfoCmd(), 2000, this);
                                                } else {
                                                    // 进行断点处理
                                                    UpgradeHandleBreakPoit();
                                                }
                                            } else {
                                                callbackError(new BaseError(12293, "response is null."));
                                            }
                                        }

                                        @Override
                                        public void onErrCode(BaseError error) {
                                            callbackError(error);
                                        }
                                    });
                        } else {
                            // 进行断点处理
                            UpgradeHandleBreakPoit();
                        }
                    } else {
                        callbackError(new BaseError(12293, "response is null."));
                    }
                }

                @Override
                public void onErrCode(BaseError error) {
                    callbackError(error);
                }
            });
        }
    }

    /**
     * Sets both update flags, then starts the waiting thread and its reconnect timeout of 500000
     * ms. If a waiting thread already exists, only the flags are set and the new command is not
     * sent.
     */
    private void waitReconectandsendCmd(CommandBase cmd, int timeout, CommandCallback callback) {
        mDeviceReConnectManager.setEnterUpdateMode(true);
        mDeviceReConnectManager.setWaitingForUpdate(true);

        retryCount = 0;
        if (mWaitDeviceReConnect == null) {
            startOTAReConnectTimeout(callback, 500000L);
            mWaitDeviceReConnect = new WaitDeviceReConnect(cmd, timeout, callback);
            mWaitDeviceReConnect.start();
        }
    }

    private void UpgradeHandleBreakPoit() {
        // Step 2 查询断点状态
        sendCommandAsync(new GetBreakPoitInfoCmd(), 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                JL_Log.i(TAG, "Step0x.查询断点续传状态, \n" + cmd);
                GetBreakPoitInfoCmd infoCmd = (GetBreakPoitInfoCmd) cmd;
                UpgradeBreakPoitRespone response = infoCmd.getResponse();
                boolean isMD5Equals = true;

                if (response != null) {
                    byte isBreak = response.getIsBreakPoit(); // 是否需要断点续传
                    // 判断MD5是否一致
                    if (fileMD5 != null && response.getMd5() != null && fileMD5.length == response.getMd5().length) {
                        for (int i = 0; i < fileMD5.length; i++) {
                            if (fileMD5[i] != response.getMd5()[i]) {
                                isMD5Equals = false;
                                break;
                            }
                        }
                    } else {
                        isMD5Equals = false;
                    }
                    mUpdateContentSize = 0;
                    mCurrentFileNo = 0;

                    if (isBreak == 90 && isMD5Equals) {
                        if (response.getOffset() > 0 && response.getOffset() < mUpgradeDataBuf.length) {
                            // 设置升级大小和选中的包下标
                            mUpdateContentSize = response.getOffset();
                            mCurrentFileNo = (mUpdateContentSize / 256);
                            JL_Log.i(TAG, "Step0x.进入断点状态, \n" + mUpdateContentSize);
                        }
                    }

                    // 设置进入断点状态
                    BreakPoitParam param = new BreakPoitParam();
                    param.setIsBreak((byte) 90);
                    param.setMd5(fileMD5);
                    param.setOffset(mUpdateContentSize);
                    SetBreakPoitInfoCmd breakPoitCmd = new SetBreakPoitInfoCmd(param);

                    sendCommandAsync(breakPoitCmd, 2000, new CommandCallback() {
                        @Override
                        public void onCommandResponse(CommandBase cmd) {
                            JL_Log.i(TAG, "Step0x.设置断点信息, \n" + cmd);
                            upgradeStep02();
                        }

                        @Override
                        public void onErrCode(BaseError error) {
                            callbackError(error);
                        }
                    });

                } else {
                    callbackError(new BaseError(12293, "response is null."));
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                callbackError(error);
            }
        });
    }

    private void upgradeStep02() {
        // step 3 发送文件信息
        if (isOTA) {
            UpgradeFileInfoParam fileInfoParam = new UpgradeFileInfoParam();
            fileInfoParam.setFileLen(mUpgradeDataBuf.length);
            fileInfoParam.setFilePack(mTotalFileNo);

            JL_Log.i(TAG, "Step02.发送升级文件信息, \n");
            sendCommandAsync(new UpgradeFileInfoCmd(fileInfoParam), 10000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase cmd) {
                    JL_Log.i(TAG, "Step02.发送升级文件信息回复, \n" + cmd);
                    upgradeStep03();
                }

                @Override
                public void onErrCode(BaseError error) {
                    callbackError(error);
                }
            });
        }
    }

    private void upgradeStep03() {
        // step 4 发送文件块
        if (isOTA) {
            if (mUpgradeDataBuf == null || (mUpgradeDataBuf.length == mUpdateContentSize)) {
                upgradeStep04();
            } else {
                FirmwareUpdateBlockParam param = new FirmwareUpdateBlockParam();
                param.setFilePackNo(mCurrentFileNo);
                if (mUpgradeDataBuf.length - mUpdateContentSize >= 256) {
                    mCurrentSumFileSize = 256;
                } else {
                    mCurrentSumFileSize = mUpgradeDataBuf.length - mUpdateContentSize;
                }
                mtotalFileSize = mUpgradeDataBuf.length;
                param.setFileData(readBlockData(mUpdateContentSize, mCurrentSumFileSize));
                // Progress is reported before each send, so it reflects the bytes already
                // acknowledged.
                callbackProgress(getCurrentProgress(mUpdateContentSize));

                FirmwareUpdateBlockCmd firmwareBlockCmd = new FirmwareUpdateBlockCmd(param);

                JL_Log.i(TAG, "Step03.发送升级文件块, " + " totalSize : " + mtotalFileSize + " mUpdateContentSize : " + mUpdateContentSize + " mCurrentFileNo : " + mCurrentFileNo + " mTotalFileNo : " + mTotalFileNo + " mCurrentSumFileSize : " + mCurrentSumFileSize);

                sendCommandAsync(firmwareBlockCmd, 5 * 1000, new CommandCallback() {
                    @Override
                    public void onCommandResponse(CommandBase cmd) {
                        mCurrentFileNo = mCurrentFileNo + 1;
                        mUpdateContentSize = mUpdateContentSize + mCurrentSumFileSize;

                        upgradeStep03();
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        callbackError(error);
                    }
                });
            }
        }
    }

    private void upgradeStep04() {
        // step 5 发送文件块结束
        if (isOTA) {
            sendCommandAsync(new FirmwareUpdateBlockEndCmd(), 2000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase cmd) {
                    JL_Log.i(TAG, "Step04.发送升级文件结束, \n" + cmd);
                    rebootDevice(0);
                    callbackStopOTA();
                }

                @Override
                public void onErrCode(BaseError error) {
                    callbackError(error);
                }
            });
        }
    }

    // 退出升级模式
    private void exitUpdateMode() {
        if (isOTA) {
            TargetInfoResponse mTargetInfoResponse = DeviceStatusManager.getInstance().getDeviceInfo(getConnectedDevice());
            if (mTargetInfoResponse != null) {
                mTargetInfoResponse.isSupportDoubleBackup();
            }
        }
    }

    private void rebootDevice(int updateStatus) {
        // Status 0 is sent as a command whose reply or error is only logged. Any other status is
        // sent as a response packet, which needs an authenticated device and expects no reply.
        if (updateStatus == 0) {
            sendCommandAsync(new RebootCmd(new RebootParam((byte) updateStatus)), 2 * 1000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase cmd) {
                    JL_Log.i(TAG, "-1rebootDevice- " + cmd);
                }

                @Override
                public void onErrCode(BaseError error) {
                    JL_Log.w(TAG, "-1rebootDevice- =onErrCode= " + error);
                }
            });
        } else {
            sendCommandResponse(new RebootCmd(new RebootParam((byte) updateStatus)));
        }

        // 发送回调进度为100%
        if (updateStatus == 0) {
            callbackProgress(100f);
        }
    }

    /**
     * Returns null when there is no image or the range goes past its end. For example, start 768
     * with length 232 on 1000 bytes copies bytes 768 to 999.
     */
    private byte[] readBlockData(int startAddress, int dataLen) {
        if (mUpgradeDataBuf == null || mUpgradeDataBuf.length <= 0) {
            return null;
        }
        byte[] out = new byte[dataLen];
        if (startAddress + dataLen <= mUpgradeDataBuf.length) {
            System.arraycopy(mUpgradeDataBuf, startAddress, out, 0, dataLen);
            return out;
        }
        return null;
    }

    // OTA升级过程中设备重新连接超时
    private void startOTAReConnectTimeout(CommandCallback callback, long timeoutTime) {
        // Replaces any pending timeout, so only the latest wait can fail the upgrade.
        stopOTAReConnectTimeout();
        mOTAReConnectTimeout = new OTAReConnectTimeout(callback);
        CommonUtil.getMainHandler().postDelayed(mOTAReConnectTimeout, timeoutTime);
    }

    // 停止OTA升级过程中设备重新连接超时
    private void stopOTAReConnectTimeout() {
        // Also disarms the receive timeout.
        stopReceiveCmdTimeout();

        if (mOTAReConnectTimeout != null) {
            CommonUtil.getMainHandler().removeCallbacks(mOTAReConnectTimeout);
            mOTAReConnectTimeout = null;
        }
    }

    private void startUpgradeReConnect(BluetoothDevice upgradeDevice) {
        // Picks the address to reconnect to. A BLE device with a cached EDR device under SPP
        // priority is reconnected by its EDR address. A non-BLE device is made to drop its link:
        // the EDR profiles are disconnected, or SPP if that fails or there is no EDR device. If
        // the profiles are already down, a reconnect check runs. A BLE device schedules
        // reconnectTask after DELAY_WAITING_TIME.
        if (upgradeDevice != null) {
            BluetoothDevice connectEdrDevice = getCacheEdrDevice(upgradeDevice);
            String reConnectMac = upgradeDevice.getAddress();

            if (connectEdrDevice != null && !isUseBLE() && BluetoothUtil.isBleDevice(upgradeDevice, mBluetoothOption)) {
                reConnectMac = connectEdrDevice.getAddress();
            }
            mDeviceReConnectManager.setWaitingForUpdate(true);
            mDeviceReConnectManager.setReconnectAddress(reConnectMac);
            if (!BluetoothUtil.isBleDevice(upgradeDevice, mBluetoothOption)) {
                if (connectEdrDevice != null) {
                    boolean isConnectEdr = (isConnectedByProfile(connectEdrDevice) == 2);
                    JL_Log.i(TAG, "-startUpgradeReConnect- isConnectEdr : " + isConnectEdr);
                    //断开edr连接
                    if (isConnectEdr) {
                        boolean disconnectEdrRet = disconnectByProfiles(connectEdrDevice);
                        JL_Log.i(TAG, "-startUpgradeReConnect- disconnectEdrRet : " + disconnectEdrRet);
                        if (disconnectEdrRet == false) {
                            // 断开失败，需要断开SPP
                            JL_Log.i(TAG, "-startUpgradeReConnect- edr is disconnected. disconnectSPPDevice.");
                            disconnectBluetoothDevice(upgradeDevice);
                        }
                    } else {
                        // edr连接已断开，判断a2dp或者hfp连接是否断开
                        if (isConnectedByA2dp(connectEdrDevice) == 0 || isConnectedByHfp(connectEdrDevice) == 0) {
                            checkNeedReConnect(connectEdrDevice, 0);
                        }
                    }
                } else {
                    // 没有edr设备，直接断开SPP
                    JL_Log.i(TAG, "-startUpgradeReConnect- edr device is null, disconnectSPPDevice.");
                    disconnectBluetoothDevice(upgradeDevice);
                }
            } else {
                // BLE设备，延时开始回连
                CommonUtil.getMainHandler().removeCallbacks(reconnectTask);
                CommonUtil.getMainHandler().postDelayed(reconnectTask, DELAY_WAITING_TIME);
            }
            mReConnectDevice = null;
        }
    }

    /**
     * In first-reconnect mode, each run counts an attempt. On the third, first-reconnect mode
     * ends. Under SPP priority that also ends the upgrade with 16385; under BLE priority the
     * normal reconnect task starts. Attempts 1 and 2 use the fast connect task under SPP priority.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            JL_Log.e(TAG, "start reconnect ..............isFirstReConnect : " + mDeviceReConnectManager.isFirstReConnect() + ", retryCount : " + retryCount);
            if (mDeviceReConnectManager.isFirstReConnect()) {
                retryCount++;
                if (retryCount >= 3) {
                    mDeviceReConnectManager.setFirstReConnect(false);
                    retryCount = 0;
                    if (!isUseBLE()) {
                        stopOTAReConnectTimeout();
                        callbackError(new BaseError(4, 16385, "OTA update failed.The reason is reconnect failed."));
                        return;
                    }
                }


                if (isUseBLE()) {
                    mDeviceReConnectManager.startReconnectTask();
                } else {

                    mDeviceReConnectManager.otaFastConnectTask();
                }
            } else {
                mDeviceReConnectManager.startReconnectTask();
            }
        }
    };

    /**
     * Cancels the reconnect timeout, clears both update flags, stops reconnecting and wakes the
     * waiting thread. The timeout was cleared first, so the woken thread does not resend its
     * command.
     */
    private void failedToUpdate() {
        JL_Log.e(TAG, ">>>>>>>>>>>>>>>>>>> failedToUpdate <<<<<<<<<<<<<<<<<<<<<<<<<<<");
        stopOTAReConnectTimeout();
        if (mDeviceReConnectManager.isWaitingForUpdate()) {
            mDeviceReConnectManager.setWaitingForUpdate(false);
            mDeviceReConnectManager.stopReconnectTask();
            if (mWaitDeviceReConnect != null) {
                mWaitDeviceReConnect.wakeUp();
            }
        }

        if (mDeviceReConnectManager.isEnterUpdateMode()) {
            mDeviceReConnectManager.setEnterUpdateMode(false);
        }
    }

    // 检查是否需要回连
    private void checkNeedReConnect(BluetoothDevice device, int state) {
        if (mDeviceReConnectManager.isWaitingForUpdate()) {
            JL_Log.i(TAG, "-checkNeedReConnect- priority : " + mBluetoothOption.getPriority() + " , " + "status : " + state + " , mConnectedDevice : " + BluetoothUtil.printBtDeviceInfo(null));
            if (isUseBLE()) {
                //当前已经是BLE连接，需要直接开启回连
                CommonUtil.getMainHandler().removeCallbacks(reconnectTask);
                CommonUtil.getMainHandler().postDelayed(reconnectTask, DEFAULT_DELAY_TIME);
            } else if (state == 0) {
                int deviceA2dpStatus = isConnectedByA2dp(device);
                int deviceHfpStatus = isConnectedByHfp(device);
                JL_Log.w(TAG, "-checkNeedReConnect- spp priority, deviceA2dpStatus : " + deviceA2dpStatus + "," + "deviceHfpStatus : " + deviceHfpStatus);
                if (deviceA2dpStatus == 0 && deviceHfpStatus == 0) {
                    CommonUtil.getMainHandler().removeCallbacks(reconnectTask);
                    CommonUtil.getMainHandler().postDelayed(reconnectTask, DEFAULT_DELAY_TIME);
                }
            }
        }
    }

    /**
     * Priority 0 means the BLE link is preferred.
     */
    private boolean isUseBLE() {
        return mBluetoothOption.getPriority() == 0;
    }

    // 获取EDR设备
    private BluetoothDevice getCacheEdrDevice(BluetoothDevice device) {
        BluetoothDevice edrDevice = null;
        if (device == null) {
            return null;
        }

        if (BluetoothUtil.isBleDevice(device, mBluetoothOption)) {
            TargetInfoResponse mTargetInfoResponse = mDeviceStatusManager.getDeviceInfo(device);
            if (mTargetInfoResponse != null) {
                String edrAddr = mTargetInfoResponse.getEdrAddr();
                JL_Log.w(TAG, "getCacheEdrDevice >>> edr Addr :" + edrAddr);
                if ((edrDevice = getRemoteDevice(edrAddr)) != null) {
                    return edrDevice;
                }
            }
        }

        // 如果是 spp 设备或者其它方法没有获取，则返回传入的设备
        return edrDevice != null ? edrDevice : device;
    }

    /**
     * The 50 ms delay lets the connection callback return before the MTU request starts.
     */
    private void startChangeMtu(BluetoothDevice device) {
        mChangeMtuRunnable = new ChangeMtuRunnable(device);
        CommonUtil.getMainHandler().removeCallbacks(mChangeMtuRunnable);
        CommonUtil.getMainHandler().postDelayed(mChangeMtuRunnable, 50);
    }

    private void stopChangeMtu() {
        if (mChangeMtuRunnable != null) {
            CommonUtil.getMainHandler().removeCallbacks(mChangeMtuRunnable);
            mChangeMtuRunnable = null;
        }
    }

    // 进行BLE传输数据包大小协商
    protected int setBleDataBlockSize(BluetoothDevice device, final int block) {
        final BluetoothGatt gatt = getConnectedBluetoothGatt();
        int errCode = 0;
        if (gatt == null) {
            errCode = 4114;
            JL_Log.e(TAG, "--setBleDataBlockSize-- 11111");
        } else if (BluetoothUtil.deviceEquals(device, gatt.getDevice())) {
            //设置MTU
            CommonUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    JL_Log.e(TAG, "--setBleDataBlockSize-- 22222");
                    if (!gatt.requestMtu(block + 3)) {
                        JL_Log.e(TAG, "--setBleDataBlockSize-- 33333");
                        onBleDataBlockChanged(device, WRITE_DATA_BLOCK_SIZE, 4115);
                    }
                }
            });
        } else {
            errCode = 4112;
        }
        return errCode;
    }

    private void handlerBleConnectedEvent(BluetoothDevice device) {
        if (device == null) {
            JL_Log.e(TAG, "-handlerBleConnectedEvent- device is null.");
            return;
        }

        JL_Log.i(TAG, "-handlerBleConnectedEvent- device : " + BluetoothUtil.printBtDeviceInfo(device));
        getDeviceInfoWithConnection(device);
    }

    // ble切spp操作
    private void bleChangeSpp(BluetoothDevice device, TargetInfoResponse response) {
        if (response != null) {
            boolean isEnterLowPower = response.getCurFunction() == 22;
            mDeviceStatusManager.updateDeviceIsEnterLowPowerMode(device, isEnterLowPower);
            mDeviceStatusManager.updateDeviceTargetInfo(device, response);
            JL_Log.i(TAG, "-bleChangeSpp- isEnterLowPower : " + isEnterLowPower);
            notifyDeviceCommunicationWay(device);
        } else {
            JL_Log.w(TAG, "bleChangeSpp ->>>> spp response error.");
            callbackConnectFailedAndReason(device, new BaseError(3, 12292, "response is error."));
        }
    }

    // 主动通知设备连接状态，用于处理内部事件，然后在通知手机端
    private void notifyConnectionStatus(BluetoothDevice device, int status) {
        // Status 3 is passed to onConnection untouched. All other statuses cancel the
        // authentication and MTU tasks. Statuses 0 and 2 also drop queued data, the receive
        // timeout and the stored status of every device. onConnection runs in every case.
        JL_Log.i(TAG, "-notifyConnectionStatus- device : " + BluetoothUtil.printBtDeviceInfo(device) + ", status : " + status);

        if (status != 3) {
            stopAuthBtDevice();
            stopChangeMtu();
            switch (status) {
                case 1:
                case 4:
                    JL_Log.i(TAG, "-notifyConnectionStatus- handler connected event.");
                    break;
                case 2:
                case 0:
                    JL_Log.w(TAG, "-notifyConnectionStatus- handler disconnect event.");
                    DataHandler.getInstance(this).release();
                    stopReceiveCmdTimeout();
                    mDeviceStatusManager.removeDeviceStatus(device);
                    mDeviceStatusManager.clear();
                    BluetoothDevice connectedDevice = getConnectedDevice();
                    if (connectedDevice != null) {
                        mDeviceStatusManager.removeDeviceStatus(connectedDevice);
                    }
                    break;
            }
        }
        onConnection(device, status);
    }

    private void getDeviceInfoWithConnection(BluetoothDevice device) {
    }

    /**
     * Reports status 2 before disconnecting, so the cleanup runs even if no later disconnect event
     * arrives.
     */
    private void onConnectFailed(BluetoothDevice device) {
        JL_Log.i(TAG, "-onConnectFailed- device : " + BluetoothUtil.printBtDeviceInfo(device));
        notifyConnectionStatus(device, 2);
        disconnectBluetoothDevice(device);
    }

    // 回调连接失败和错误原因
    private void callbackConnectFailedAndReason(BluetoothDevice device, BaseError error) {
        JL_Log.i(TAG, "-callbackConnectFailedAndReason- device ：" + BluetoothUtil.printBtDeviceInfo(device) + " , error : " + error);
        onConnectFailed(device);
        errorEventCallback(error);
    }

    // 停止重连管理器操作
    private void stopReConnectManagerOp() {
        if (mDeviceReConnectManager != null && mDeviceReConnectManager.isNeedReconnect()) {
            mDeviceReConnectManager.stopReconnectTask();
        }
    }

    // 升级相关开关复位
    private void resetOTAFlag() {
        if (mDeviceReConnectManager.isWaitingForUpdate()) {
            mDeviceReConnectManager.setWaitingForUpdate(false);
        }

        if (mDeviceReConnectManager.isEnterUpdateMode()) {
            mDeviceReConnectManager.setEnterUpdateMode(false);
        }
    }

    // 释放升级中，升级信号量
    private void releaseWaitingForUpdateLock() {
        JL_Log.i(TAG, "-releaseWaitingForUpdateLock-");
        if (mDeviceReConnectManager.isWaitingForUpdate()) {
            if (mOTAReConnectTimeout != null) {
                CommonUtil.getMainHandler().removeCallbacks(mOTAReConnectTimeout);
                mOTAReConnectTimeout = null;
            }
            mDeviceReConnectManager.stopReconnectTask();
            mDeviceReConnectManager.setWaitingForUpdate(false);
            if (mWaitDeviceReConnect != null) {
                mWaitDeviceReConnect.wakeUp();
            }
        }

        if (mDeviceReConnectManager.isEnterUpdateMode()) {
            mDeviceReConnectManager.setEnterUpdateMode(false);
        }
    }

    /**
     * Runs on the main thread and reschedules itself every DELAY_AUTH_WAITING_TIME while it is
     * still the current task. For example, sends go out at 0.5 s, 2.5 s and 4.5 s, and the run at
     * 6.5 s pushes the count to 4 and fails the connection. A failed send fails it at once.
     */
    private class AuthBtDeviceTask implements Runnable {

        private BluetoothDevice mDevice;

        private AuthBtDeviceTask(BluetoothDevice device) {
            mDevice = device;
            mAuthCount = 0;
        }

        @Override
        public void run() {
            if (mDevice != null) {
                mAuthCount++;
                if (mAuthCount <= 3) {
                    int isStart = startCertifying(mDevice);
                    if (isStart == 0) {
                        if (mAuthBtDeviceTask != null) {
                            CommonUtil.getMainHandler().removeCallbacks(mAuthBtDeviceTask);
                            CommonUtil.getMainHandler().postDelayed(mAuthBtDeviceTask, DELAY_AUTH_WAITING_TIME);
                        }
                    } else {
                        JL_Log.i(TAG, "-AuthBtDeviceTask- send data failed......");
                        onAuthDeviceFailed();
                    }
                } else {
                    JL_Log.i(TAG, "-AuthBtDeviceTask- mAuthCount over limit......");
                    onAuthDeviceFailed();
                }
            }
        }

        // 认证失败
        private void onAuthDeviceFailed() {
            mAuthCount = 0;
            randomData = null;
            if (mAuthBtDeviceTask != null) {
                CommonUtil.getMainHandler().removeCallbacks(mAuthBtDeviceTask);
                mAuthBtDeviceTask = null;
            }
            JL_Log.i(TAG, "-AuthBtDeviceTask- auth device failed.");
            callbackConnectFailedAndReason(mDevice, new BaseError(5, 20481, "auth device failed."));
        }
    }

    /**
     * Passes the key straight to the native setLinkKey and returns its result code.
     */
    public int setDeviceConnectionLinkKey(byte[] linkKey) {
        return setLinkKey(linkKey);
    }

    // 升级过程中， 重连超时
    private class OTAReConnectTimeout implements Runnable {

        private CommandCallback mCommandCallback;

        OTAReConnectTimeout(CommandCallback callback) {
            mCommandCallback = callback;
        }

        @Override
        public void run() {
            JL_Log.w(TAG, "OTAReConnectTimeout  is start.");
            failedToUpdate();
            CommonUtil.getMainHandler().removeCallbacks(reconnectTask);
            if (mCommandCallback != null) {
                mCommandCallback.onErrCode(new BaseError(4, 16385,
                        "OTA update timeout"));
            }
            mOTAReConnectTimeout = null;
        }
    }

    // 开始OTA升级后，等待设备重连操作
    private Object mObject = new Object();

    /**
     * Blocks its own thread while the update-wait flag is set. When woken, it resends its command
     * only if the reconnect timeout is still pending, which means the device reconnected rather
     * than timed out. It clears mWaitDeviceReConnect at the end so another wait can start.
     */
    private class WaitDeviceReConnect extends Thread {
        private CommandBase mCommandBase;
        private int timeoutMs;
        private CommandCallback mCommandCallback;
        private boolean isWait;

        private WaitDeviceReConnect(CommandBase cmd, int ms, CommandCallback callback) {
            super("WaitDeviceReConnect");
            mCommandBase = cmd;
            timeoutMs = ms;
            mCommandCallback = callback;
        }

        @Override
        public void run() {
            JL_Log.i(TAG, "WaitDeviceReConnect start");
            synchronized (mObject) {
                // The loop checks the flag again after every wake-up, so only a caller that
                // cleared the flag first actually ends the wait.
                while (mDeviceReConnectManager.isWaitingForUpdate()) {
                    try {
                        isWait = true;
                        mObject.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isWait = false;
                        break;
                    }
                }
            }

            JL_Log.i(TAG, "wait over.... mOTAReConnectTimeout : " + mOTAReConnectTimeout);
            if (mOTAReConnectTimeout != null) {
                // 重连成功之后，发送等待的命令
                CommonUtil.getMainHandler().removeCallbacks(mOTAReConnectTimeout);
                mOTAReConnectTimeout = null;
                sendCommandAsync(mCommandBase, timeoutMs, mCommandCallback);
            }
            mWaitDeviceReConnect = null;

            JL_Log.i(TAG, "WaitDeviceReConnect end");
        }

        /**
         * Notifies only after the thread has begun waiting. A wake-up sent earlier is lost, but
         * the loop's flag check covers that case.
         */
        private void wakeUp() {
            synchronized (mObject) {
                if (isWait) {
                    mObject.notify();
                }
            }
        }
    }

    /**
     * Stage 0 either requests the configured MTU and reschedules itself for 5 seconds as a
     * timeout, or continues at once if no request was made or a change was already reported. With
     * a configured MTU of 20 or less, 20-byte blocks are used without negotiating. Stage 1 means
     * the timeout expired: the block size falls back to 20 and the connection proceeds.
     */
    private class ChangeMtuRunnable implements Runnable {

        private BluetoothDevice mDevice;
        private int mStage;

        private ChangeMtuRunnable(BluetoothDevice device) {
            mDevice = device;
            mStage = 0;
        }

        @Override
        public void run() {
            if (mDevice != null) {
                JL_Log.i(TAG, "-onBleConnection- mStage : " + mStage + " ,isChangeMtu : " + isChangeMtu + " , isMtuNotify : " + isMtuNotify);
                if (mStage == 0) {
                    if (!isMtuNotify && !isChangeMtu && mBluetoothOption != null && mBluetoothOption.getMtu() > 20) {
                        isChangeMtu = setBleDataBlockSize(mDevice, mBluetoothOption.getMtu()) == 0;
                        if (isChangeMtu) {
                            mStage = 1;
                            CommonUtil.getMainHandler().removeCallbacks(mChangeMtuRunnable);
                            CommonUtil.getMainHandler().postDelayed(mChangeMtuRunnable, 5 * 1000);
                        }
                    } else if (mBluetoothOption != null && mBluetoothOption.getMtu() <= 20) {
                        isChangeMtu = false;
                        WRITE_DATA_BLOCK_SIZE = 20;
                        handlerBleConnectedEvent(mDevice);
                    }
                    JL_Log.i(TAG, "-ChangeMtuRunnable- isChangeMtu : " + isChangeMtu);
                    if (!isChangeMtu || isMtuNotify) {
                        if (isMtuNotify) {
                            isMtuNotify = false;
                        }
                        handlerBleConnectedEvent(mDevice);
                    }
                } else {
                    JL_Log.i(TAG, "-ChangeMtuRunnable- time out.");
                    isChangeMtu = false;
                    WRITE_DATA_BLOCK_SIZE = 20;
                    handlerBleConnectedEvent(mDevice);
                }
            }
        }
    }
    private native boolean nativeInit();

    /**
     * Used both to build the expected reply to our own challenge and to answer a 17-byte challenge
     * from the device.
     */
    private native byte[] getEncryptedAuthData(byte[] randomData);

    private native byte[] getRandomAuthData();

    private native int setLinkKey(byte[] linkKey);

    private void notifyDeviceCommunicationWay(BluetoothDevice device) {

    }


}
