/*
 * Passes traffic between the app's event bus (PropertyObservable) and a Bluetooth SPP link.
 * Incoming chunks are handed to a ThreadManage worker and sorted by lead byte. Voice packets are
 * Opus-decoded and fired as stream events, control commands are answered or turned into events,
 * and the rest are parsed as OTA replies. Outgoing traffic starts in mEventCallback, which builds
 * command bytes and writes them through sendMessage. initOpusAction must run first: it attaches
 * the receive listener, subscribes to events and asks for the decoder config, whose reply sets up
 * OpusDecoder through decodeInit. A main-looper handler fires stop or error events when replies
 * stop arriving.
 */
package cn.meldator.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.meldator.LogCat;
import cn.meldator.bean.CmdBean;
import cn.meldator.bean.ResponeReqBean;
import cn.meldator.callback.EventCallback;
import cn.meldator.constant.EventID;
import cn.meldator.opus.OpusDecoder;

import java.util.Collection;

import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;

/**
 * Kept as a lazily created singleton. releaseOpusAction clears the static instance, so the next
 * getInstance builds a new manager with its own listener, callback and handler.
 */
public class BtActionManager {

    private static final String TAG = "BtActionManager";
    private static BtActionManager mBtActionManager;
    private BluetoothDeviceManager mBluetoothDeviceManager;
    /**
     * The receive path and otaDeviceControlCmd match these exact two-byte replies. Even though
     * their lead byte is below 0x81, they are kept out of the control-command branch.
     */
    public final static byte[] OTA_PASS_RESPONSE = new byte[]{0x11, 0x22};
    public final static byte[] OTA_RESEND_RESPONSE = new byte[]{0x33, 0x44};
    /**
     * A reply that starts with this prefix and has at least 11 bytes is parsed as the OTA load
     * configuration: MTU, version and an optional CRC.
     */
    public final static byte[] OTA_FILE_LOAD_CONFIG = new byte[]{(byte) 0x81, 0x42, 0x45, 0x53, 0x54};

    /**
     * BluetoothDeviceManager calls this for each SPP chunk. Parsing, decoding and replies run as a
     * task on ThreadManage rather than on the calling thread.
     */
    private BluetoothDeviceManager.OnSppDataReceiveListener mOnSppDataReceiveListener = new BluetoothDeviceManager.OnSppDataReceiveListener() {
        @Override
        public void onReceive(final byte[] data) {

            ThreadManage.getInstance().execute(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       // Any incoming data counts as a reply, so both
                                                       // pending timeouts are cancelled before parsing.
                                                       // Only a voice chunk that yields packets re-arms the
                                                       // receive timeout below.
                                                       mTimeOutHandle.removeMessages(TIME_OUT);
                                                       mTimeOutHandle.removeMessages(RECEIVE_TIME_OUT);
                                                       LogCat.e(TAG, data.length + "----onReceive------" + toHex(data));

                                                       // A lead byte of 0xFF marks a voice packet, lead
                                                       // bytes below 0x81 are control commands except the
                                                       // two-byte OTA pass and resend replies, and
                                                       // everything else, including 0x81 and above other
                                                       // than 0xFF, goes to the OTA parser.
                                                       if (data != null && data.length > 0 && (data[0] & 0xFF) == 0xFF) {
                                                           // A null result skips decoding, but the
                                                           // acknowledgement at the end of this branch is still
                                                           // sent. Otherwise each element is checked as one
                                                           // packet.
                                                           byte[][] checkDataEnoughAndRet = SppMessageHelper.getInstant().checkDataEnoughAndRetArray(data);
                                                           if (checkDataEnoughAndRet != null) {
                                                               // Each voice chunk that yields packets pushes this
                                                               // 3-second timer back. If no such chunk arrives for
                                                               // 3 s, the handler fires
                                                               // STOP_RECODING_CONTROL_BY_HEADSET.
                                                               mTimeOutHandle.sendEmptyMessageDelayed(RECEIVE_TIME_OUT, 3000);
                                                               for (int i = 0; i < checkDataEnoughAndRet.length; i++) {
                                                                   // The expected payload length comes from
                                                                   // OpusDecoder, which decodeInit configures. A packet
                                                                   // carries 3 header bytes before that payload.
                                                                   int allFrameNum = OpusDecoder.getOpusTotalFrameDecoderIntLen();
                                                                   byte[] bytes = checkDataEnoughAndRet[i];
                                                                   // Exact size case: with a payload length of 80, an
                                                                   // 83-byte packet has bytes 3 to 82 decoded, and the
                                                                   // loop goes on to the next packet.
                                                                   if (bytes.length == allFrameNum + 3) {
                                                                       byte data1[] = new byte[allFrameNum];
                                                                       System.arraycopy(bytes, 3, data1, 0, allFrameNum);
                                                                       if (allFrameNum == OpusDecoder.getOpusTotalFrameDecoderIntLen()) {
                                                                           byte[] decoderByte = new OpusDecoder().decodeAll(data1);
                                                                           LogCat.e(TAG, "----onReceive---222---" + toHex(decoderByte));
                                                                           PropertyObservable.getInstance().fireEvent(
                                                                                   EventID.RECEIVE_BLE_VOICE_STREAM_DATAS,
                                                                                   null,
                                                                                   null,
                                                                                   decoderByte);
                                                                       }
                                                                       continue;
                                                                   }
                                                                   LogCat.e(TAG, "----onReceive---333---");
                                                                   // A longer packet decodes only the first allFrameNum
                                                                   // bytes after the header, and a shorter one decodes
                                                                   // nothing. In both cases break ends the loop, so
                                                                   // packets after this one in the array are not
                                                                   // decoded.
                                                                   if (bytes.length > allFrameNum + 3) {
                                                                       byte data1[] = new byte[allFrameNum];
                                                                       System.arraycopy(bytes, 3, data1, 0, allFrameNum);
                                                                       if (allFrameNum == OpusDecoder.getOpusTotalFrameDecoderIntLen()) {
                                                                           byte[] decoderByte = new OpusDecoder().decodeAll(data1);
                                                                           LogCat.e(TAG, "----onReceive---334---" + toHex(decoderByte));
                                                                           PropertyObservable.getInstance().fireEvent(
                                                                                   EventID.RECEIVE_BLE_VOICE_STREAM_DATAS,
                                                                                   null,
                                                                                   null,
                                                                                   decoderByte);
                                                                       }
                                                                   }
                                                                   break;
                                                               }
                                                           }
                                                           // Every voice chunk is acknowledged with this fixed
                                                           // 12-byte command, whether or not a packet was
                                                           // decoded.
                                                           sendMessage(new byte[]{0x08, (byte) 0x80, 0x08, 0x00, 0x00, 0x00, 00, 00, 00, 00, 00, 00});
                                                       } else if (data != null && data.length > 0 && (data[0] & 0xFF) < 0x81
                                                               && !ArrayUtil.isEqual(OTA_PASS_RESPONSE, data) && !ArrayUtil.isEqual(OTA_RESEND_RESPONSE, data)) {
                                                           if (data == null || data.length <= 0) {
                                                               LOG("cmd onReceive but checkDataEnoughAndRet is null");
                                                           } else {
                                                               handleDeviceControlCmd(data);
                                                           }
                                                       } else {
                                                           otaDeviceControlCmd(data);
                                                       }
                                                   }
                                               }
            );

        }
    };

    /**
     * initEventListener subscribes this callback, and it turns app events into SPP writes.
     * BT_CHANGE_DEVICE and BT_NEW_DEVICE_CONNECT are subscribed but reach the default case, so
     * they do nothing.
     */
    private EventCallback mEventCallback = new EventCallback() {
        @Override
        public void updateView(EventID eventID, CmdBean cmdBean, Collection<? extends CmdBean> collection, Object... objects) {
            switch (eventID) {
                case START_RECODING_CONTROL_BY_APP_SPP:
                    LOG("START_RECODING_CONTROL_BY_APP");
                    // objects[0] must be a Byte. It becomes the single extra byte of command
                    // 0x8004.
                    byte aByte = (byte) objects[0];
                    CmdBean cmdBean1 = new CmdBean((short) 0x8004, new byte[]{aByte});
                    // When there is no device manager or connectType is not 8,
                    // RESPONE_START_RECODING_ERROR is fired and nothing is sent.
                    if (mBluetoothDeviceManager == null || mBluetoothDeviceManager.connectType != 8) {
                        LOG("START_RECODING_CONTROL_BY_APP mSppConnector == null || !mSppConnector.isConnected()");
                        PropertyObservable.getInstance().fireEvent(EventID.RESPONE_START_RECODING_ERROR, null, null);
                        return;
                    }
                    sendMessage(cmdBean1.toBytes());
                    break;
                case STOP_RECODING_CONTROL_BY_APP_SPP:
                    LOG("STOP_RECODING_CONTROL_BY_APP");
                    stopOpus();
                    break;
                case RESPONE_START_RECODING_CONTR0L_BY_APP_SPP:
                    LOG("RESPONE_START_RECODING_CONTR0L_BY_APP ResponeReqBean");
                    // Answers the device's start request with status 0 and returns the byte from
                    // objects[0] as extra data.
                    byte aByte1 = (byte) objects[0];
                    ResponeReqBean responeReqBean = new ResponeReqBean((short) 0x8004, (short) 0000);
                    byte b[] = new byte[]{aByte1};
                    responeReqBean.setExtData(b);
                    sendMessage(responeReqBean.toBytes());
                    break;
                case BT_SEND_CMD:
                    LOG("BLE_SEND_CMD");
                    if (mBluetoothDeviceManager != null && mBluetoothDeviceManager.connectType == 8) {
                        // Only cmdBean is serialized. objects just has to be non-null.
                        if (objects != null && cmdBean != null) {
                            byte[] bytes = cmdBean.toBytes();
                            sendMessage(bytes);
                        }
                    }
                    break;
                case GET_DECODER_CONFIG_BY_APP_SPP:
                    LOG(">>>>>>> GET_DECODER_CONFIG_BY_APP_SPP");
                    // Asks the device for its decoder config. The reply has 0x00 0x80 at the start
                    // and 0x0D 0x80 at bytes 4 and 5; it arrives in handleDeviceControlCmd and is
                    // passed to decodeInit.
                    CmdBean cmdBean2 = new CmdBean((short) 0x800D, null);
                    sendMessage(cmdBean2.toBytes());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Being synchronized, concurrent first calls still create a single instance.
     */
    public static synchronized BtActionManager getInstance() {
        if (mBtActionManager == null) {
            mBtActionManager = new BtActionManager();
        }
        return mBtActionManager;
    }

    /**
     * True from the first getInstance until releaseOpusAction clears the instance.
     */
    public static boolean isInit() {
        return mBtActionManager != null;
    }

    /**
     * Safe to call again. It first unregisters the callback, cancels the receive timeout and
     * detaches the listener from any earlier device manager, so data and events are not delivered
     * twice. The event fired last is handled by mEventCallback, which sends the decoder config
     * request.
     */
    public void initOpusAction(Context context) {
        if (context == null) {
            return;
        }

        PropertyObservable.getInstance().removeListener(mEventCallback);
        if (mTimeOutHandle != null) {
            mTimeOutHandle.removeMessages(RECEIVE_TIME_OUT);
        }

        if (mBluetoothDeviceManager != null) {
            mBluetoothDeviceManager.removeSppDataReceiveListener(mOnSppDataReceiveListener);
            mBluetoothDeviceManager = null;
        }
        mBluetoothDeviceManager = BluetoothDeviceManager.getInstance(context);
        mBluetoothDeviceManager.addSppDataReceiveListener(mOnSppDataReceiveListener);
        initEventListener();
        PropertyObservable.getInstance().fireEvent(EventID.GET_DECODER_CONFIG_BY_APP_SPP, null, null);
    }


    /**
     * Undoes what initOpusAction set up and cancels both timeouts. It expects initOpusAction to
     * have set mBluetoothDeviceManager.
     */
    public void releaseOpusAction() {
        PropertyObservable.getInstance().removeListener(mEventCallback);

        if (mTimeOutHandle != null) {
            mTimeOutHandle.removeMessages(RECEIVE_TIME_OUT);
            mTimeOutHandle.removeMessages(TIME_OUT);
        }
        mBluetoothDeviceManager.removeSppDataReceiveListener(mOnSppDataReceiveListener);
        mBtActionManager = null;
    }


    /**
     * Sends command 0x8005 with extra byte 1 and returns true. When not connected, it fires the
     * start-error event and returns false.
     */
    private boolean stopOpus() {
        CmdBean cmdBean = new CmdBean((short) 0x8005, new byte[]{1});
        if (mBluetoothDeviceManager == null || mBluetoothDeviceManager.connectType != 8) {
            LOG("STOP_RECODING_CONTROL_BY_APP mSppConnector == null || !mSppConnector.isConnected()");
            PropertyObservable.getInstance().fireEvent(EventID.RESPONE_START_RECODING_ERROR, null, null);
            return false;
        } else {
            sendMessage(cmdBean.toBytes());
        }
        return true;
    }

    private void LOG(String s) {

        LogCat.e(TAG, "---" + s);
    }

    private void initEventListener() {

        PropertyObservable.getInstance().addListener(mEventCallback,
                EventID.BT_CHANGE_DEVICE,
                EventID.BT_NEW_DEVICE_CONNECT,
                EventID.BT_SEND_CMD,
                EventID.STOP_RECODING_CONTROL_BY_APP_SPP,
                EventID.START_RECODING_CONTROL_BY_APP_SPP,
                EventID.RESPONE_START_RECODING_CONTR0L_BY_APP_SPP,
                EventID.GET_DECODER_CONFIG_BY_APP_SPP
        );
    }

    /**
     * The first two bytes are an opcode followed by 0x80, and the first matching branch wins. The
     * length-checked 0x07 and 0x04 forms are tested before the branches that look only at the
     * opcode.
     */
    private void handleDeviceControlCmd(byte[] cmdData) {

        if (cmdData == null || cmdData.length == 0) {
            return;
        } else if (cmdData.length < 2) {
            return;
        } else if (cmdData.length >= 5 && cmdData[0] == 0x07 && (cmdData[1] & 0xFF) == 0x80 && cmdData[2] == 0x01 && cmdData[3] == 0x00) {
            if (cmdData[4] == 1) {
                LOG("BT DUEROS_INIT_ CMD");
                PropertyObservable.getInstance().fireEvent(EventID.DUEROS_INIT_CONTROL_BY_HEADSET, null, null);
            }
        } else if (cmdData.length >= 4 && cmdData[0] == 0x04 && (cmdData[1] & 0xFF) == 0x80 && cmdData[2] == 0x01 && cmdData[3] == 0x00) {
            LOG("BT START SPP CMD");
            PropertyObservable.getInstance().fireEvent(EventID.START_RECODING_CONTROL_BY_HEADSET_WITH_SPP, null, null);
        } else if (cmdData[0] == 0x05 && (cmdData[1] & 0xFF) == 0x80) {

            LOG("BT STOP VOICE STREAM CMD ResponeReqBean");
            PropertyObservable.getInstance().fireEvent(EventID.STOP_RECODING_CONTROL_BY_HEADSET, null, null);
            ResponeReqBean responeReqBean = new ResponeReqBean((short) 0x8005, (short) 0x0000);
            sendMessage(responeReqBean.toBytes());

        } else if (cmdData[0] == 0x01 && (cmdData[1] & 0xFF) == 0x80) {

            // This command is only acknowledged with 0x8001; no app event is fired.
            LOG("BT OP_START_DATA_XFER ResponeReqBean");
            ResponeReqBean responeReqBean = new ResponeReqBean((short) 0x8001, (short) 0x0000);
            sendMessage(responeReqBean.toBytes());

        } else if (cmdData[0] == 0x03 && (cmdData[1] & 0xFF) == 0x80) {

            // Fires the same stop event as the 0x05 branch but acknowledges with 0x8003.
            LOG("BT OP_STOP_DATA_XFER ResponeReqBean");
            PropertyObservable.getInstance().fireEvent(EventID.STOP_RECODING_CONTROL_BY_HEADSET, null, null);
            ResponeReqBean responeReqBean = new ResponeReqBean((short) 0x8003, (short) 0x0000);
            sendMessage(responeReqBean.toBytes());

        } else if (cmdData[0] == 0x00 && (cmdData[1] & 0xFF) == 0x80) {

            LOG("BT RESPONE--" + toHex(cmdData));
            if (cmdData != null && cmdData.length >= 11) {
                if (cmdData[4] == 0x04 && (cmdData[5] & 0xFF) == 0x80) {
                    // Any reply to the start request, success or failure, clears the voice data
                    // held by SppMessageHelper.
                    SppMessageHelper.getInstant().clearSppData();
                    if (cmdData[6] == 0 && cmdData[7] == 0) {

                        LOG("RESPONE  RESPONE_START_RECODING_CONTROL_BY_HEADSET_WITH_SPP");
                        PropertyObservable.getInstance()
                                .fireEvent(EventID.RESPONE_START_RECODING_CONTROL_BY_HEADSET_WITH_SPP, null, null);
                    } else {
                        String ret = "unkonw";
                        try {
                            // The status is printed with byte 7 first. For example, byte 6 = 0x02
                            // and byte 7 = 0x01 give "01,02,".
                            ret = toHex(new byte[]{cmdData[7]}) + toHex(new byte[]{cmdData[6]});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PropertyObservable.getInstance().fireEvent(EventID.RESPONE_START_RECODING_FAILED, null, null, ret);
                        // On failure the stream is also stopped with 0x8005 and extra byte 1, the
                        // same command stopOpus sends, but without its connection-check event.
                        CmdBean cmdBean = new CmdBean((short) 0x8005, new byte[]{1});
                        sendMessage(cmdBean.toBytes());
                    }
                } else if (cmdData[4] == 0x0D && (cmdData[5] & 0xFF) == 0x80) {
                    decodeInit(cmdData);
                }
            } else {

                // Replies shorter than 11 bytes are only logged.
                LOG(cmdData.length + "-------BT RESPONE");
            }
        }
    }

    final int TIME_OUT = 1;
    final int RECEIVE_TIME_OUT = 2;
    /**
     * Runs on the main looper, so timeout events fire on that thread. TIME_OUT fires the
     * start-error event. RECEIVE_TIME_OUT, posted 3 s after a voice chunk that yields packets,
     * fires the headset stop event.
     */
    public Handler mTimeOutHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIME_OUT) {
                LOG("timeOutHandle TIMEOUT mSppConnector == null || !mSppConnector.isConnected()");
                PropertyObservable.getInstance().fireEvent(EventID.RESPONE_START_RECODING_ERROR, null, null);

            } else if (msg.what == RECEIVE_TIME_OUT) {

                LOG("--onReceive------timeOutHandle RECEIVE_TIME_OUT mSppConnector == null || !mSppConnector.isConnected()");
                PropertyObservable.getInstance().fireEvent(EventID.STOP_RECODING_CONTROL_BY_HEADSET, null, null);
            }
        }
    };


    /**
     * Reached for lead bytes of 0x81 and above other than 0xFF, and for the exact pass and resend
     * replies. The exact matches and the config prefix are tested before dispatching on the lead
     * byte.
     */
    private void otaDeviceControlCmd(byte[] cmdData) {

        if (cmdData == null || cmdData.length == 0) {
            return;
        }
        LOG("otaDeviceControlCmd  " + ArrayUtil.toHex(cmdData));
        if (cmdData.length < 2) {
            return;
        }
        if (ArrayUtil.isEqual(OTA_PASS_RESPONSE, cmdData)) {
            PropertyObservable.getInstance().fireEvent(EventID.OTA_PASS_RESPONSE, null, null, 1);
        } else if (ArrayUtil.isEqual(OTA_RESEND_RESPONSE, cmdData)) {
            PropertyObservable.getInstance().fireEvent(EventID.OTA_RESEND_RESPONSE, null, null);
        } else if (ArrayUtil.startsWith(cmdData, OTA_FILE_LOAD_CONFIG) && cmdData.length >= 11) {

            // MTU is little-endian in bytes 9 and 10. For example, 0xF4 0x01 gives 0x01F4 = 500.
            int mtu = cmdData[9] & 0xff | (cmdData[10] & 0xff) << 8;
            // Each version byte is read as an unsigned number. For example, bytes 6=2 and 5=15
            // give 2*100 + 15 = 215.
            int version = (cmdData[6] & 0xff) * 100 + (cmdData[5] & 0xff);
            long crc = 0;
            // Only a 15-byte reply carries a CRC, big-endian in bytes 13 and 14: 0x12 0x34 gives
            // 0x1234. For any other length, 0 is passed.
            if (cmdData.length == 15) {
                crc = cmdData[14] & 0xff | (cmdData[13] & 0xff) << 8;
            }
            LOG(mtu + "--OTA_FILE_LOAD_CONFIG-- " + crc);
            PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_CONFIG, null, null, mtu, version, crc);
        } else if ((cmdData[0] & 0xFF) == 0x83) {
            // A 4-byte 0x83 reply with 0x84 at byte 2 reports the load result in byte 3, and other
            // byte-3 values are ignored. Otherwise byte 1 is the pass flag sent with
            // OTA_PASS_RESPONSE.
            if (cmdData.length == 4 && (cmdData[2] & 0xFF) == 0x84) {

                if ((cmdData[3] & 0xff) == 0x01) {

                    PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_OVER, null, null);
                } else if ((cmdData[3] & 0xff) == 0x00) {

                    PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_FAILED, null, null);
                }

            } else if ((cmdData[1] & 0xff) == 1) {
                PropertyObservable.getInstance().fireEvent(EventID.OTA_PASS_RESPONSE, null, null, 1);
            } else if ((cmdData[1] & 0xff) == 0) {
                PropertyObservable.getInstance().fireEvent(EventID.OTA_PASS_RESPONSE, null, null, 0);
            }
        } else if ((cmdData[0] & 0xFF) == 0x84) {

            LOG("--OTA_FILE_LOAD_OVER-- ");
            if ((cmdData[1] & 0xff) == 1) {

                PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_OVER, null, null);
            } else if ((cmdData[1] & 0xff) == 0) {

                PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_FAILED, null, null);
            }
        } else if ((cmdData[0] & 0xFF) == 0x87) {
            // Any byte-1 value other than 1 is reported as a load failure.
            if ((cmdData[1] & 0xff) == 1) {
                PropertyObservable.getInstance().fireEvent(EventID.OTA_PROFILE_LOAD_CONFIG, null, null);
            } else {
                PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_FAILED, null, null);
            }
        } else if ((cmdData[0] & 0xFF) == 0x8D && cmdData.length >= 5) {
            byte temp[] = new byte[4];
            System.arraycopy(cmdData, 1, temp, 0, temp.length);
            // Bytes 1 to 4 are turned into the start pack id by ArrayUtil.bytesToIntLittle.
            int startPackId = ArrayUtil.bytesToIntLittle(temp);

            String des = null;
            // Only id 0 carries a 32-byte field at bytes 5 to 36, passed on as hex. A zero-id
            // reply shorter than 37 bytes is ignored; other ids fire with des left null.
            if (startPackId == 0) {
                if (cmdData.length < 37) {
                    return;
                }
                byte temp1[] = new byte[32];
                System.arraycopy(cmdData, 5, temp1, 0, temp1.length);
                des = ArrayUtil.toHex(temp1);
                LogCat.e(TAG, "--------" + des);
            }

            LOG(startPackId + "--OTA_FILE_LOAD_INFO-");

            PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_LOAD_INFO, null, null, startPackId, des);
        } else if ((cmdData[0] & 0xFF) == 0x8F && cmdData.length >= 10) {


            // ArrayUtil.bytesToVersion turns bytes 6 to 9 into the version value; bytes 1 to 5 are
            // not read.
            PropertyObservable.getInstance().fireEvent(EventID.OTA_HRAD_VERSION_CHECK, null, null,
                    ArrayUtil.bytesToVersion(new byte[]{cmdData[6], cmdData[7], cmdData[8], cmdData[9]}));
        } else if ((cmdData[0] & 0xFF) == 0x91) {

            // Only a byte-1 value of 1 fires the event; other values are ignored.
            if ((cmdData[1] & 0xff) == 1) {

                PropertyObservable.getInstance().fireEvent(EventID.OTA_FILE_BREAK_POINT_CHECK, null, null);

            }
        }
    }

    /**
     * Writes each byte as two lower-case hex digits followed by a comma. For example, {0x0A,
     * (byte) 0xFF} gives "0a,ff,". Logs and the failure status string use it.
     */
    public String toHex(byte[] data) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            stringBuffer.append(String.format("%02x", data[i])).append(",");
        }
        return stringBuffer.toString();
    }

    /**
     * Only 45-byte config responses are used. Fields are little-endian and each byte is read as
     * unsigned.
     */
    private void decodeInit(byte[] cmdData) {
        // Any other length leaves the decoder settings as they were.
        if (cmdData.length != 45) {
            return;
        }

        int channel = cmdData[12] & 0xff;
        // Example: bytes 13 and 14 = 0x40 0x01 give 320, and bytes 37 to 40 = 0x80 0x3E 0x00 0x00
        // give a sampleRate of 16000.
        int pcmSampleLength = (cmdData[13] & 0xff) + ((cmdData[14] & 0xff) << 8);
        int codeBit = (cmdData[15] & 0xFF) + ((cmdData[16] & 0xFF) << 8);
        int sampleRate = (cmdData[37] & 0xFF) + ((cmdData[38] & 0xFF) << 8) + ((cmdData[39] & 0xFF) << 16) + ((cmdData[40] & 0xFF) << 24);
        // The third argument is codeBit times channel. For example, 2 channels with codeBit 16
        // pass 32.
        OpusDecoder.init(sampleRate, channel, codeBit * channel, pcmSampleLength);
    }

    /**
     * Writes nothing when connectType is not 8, or when the array is null or empty.
     */
    private void sendMessage(byte[] bb) {
        byte b[] = bb;
        LogCat.e(TAG, mBluetoothDeviceManager.connectType + " BT READY TO SEND DATA IS == " + toHex(b));
        if (mBluetoothDeviceManager != null && mBluetoothDeviceManager.connectType == 8) {
            if (b != null && b.length > 0) {
                mBluetoothDeviceManager.writeSppData(b);
            }
        }
    }
}
