/*
 * Runs a firmware update with a device over a byte channel that the caller supplies. Outgoing
 * packets go to OnSendOtaDataListener. Replies arrive through onReceive, are checked, have their
 * 16-byte header removed and are dispatched by command key. getFirmWareVersion sends a single
 * version query. startUpdate builds an OtaPartManager and handshakes the part returned by
 * getEndPartId; a handshake answer in state 2 or 5 starts a status poll. Status answers then drive
 * the transfer: resend a block, send the next block, handshake the next part, or send the finish
 * command. shakeSent gates status answers, and a Handler re-sends the status query every 2 seconds
 * until an answer comes back.
 */
package com.actions.ibluz.ota.updater;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.ota.file.HexFormatter;
import app.ota.file.OtaProtocol;
import app.ota.parts.OtaPartManager;
import app.ota.parts.PartProvider;

import java.util.List;

public class OTAUpdater implements OnReceiveOtaDataListener {
    /** 固件文件大小错误 */
    public static final int ERROR_FW_TOO_LARGE = 0x01;
    /** 固件型号对比错误*/
    public static final int ERROR_FW_MISMATCH = 0x2;
    /** 固件版本名字错误*/
    public static final int ERROR_VERSION_NAME_ILLEGAL = 0x3;
    /** 分区校验错误*/
    public static final int ERROR_PART_CHEKSUM_FAIL = 0x4;
    /** 其他未知错误*/
    public static final int ERROR_UNKNOWN = 0x99;
    /** 每个数据包的长度*/
    public static final int PER_PACKAGE_SIZE = 512;

    /**
     * Each key is built once per instance by OtaProtocol.mapPartCode. Keys are either compared
     * with incoming keys in handleCommand or passed to OtaProtocol.buildPacket for outgoing
     * packets.
     */
    private int cmdCheckFwVersion = OtaProtocol.mapPartCode(3, 112);
    private int cmdVersionAnswer = OtaProtocol.mapPartCode(5, 112);
    private int cmdShake = OtaProtocol.mapPartCode(4, 112);
    private int cmdCheckShakeStatus = OtaProtocol.mapPartCode(3, 114);
    private int cmdShakeAnswer = OtaProtocol.mapPartCode(5, 114);
    private int cmdSendData = OtaProtocol.mapPartCode(4, 113);
    private int cmdCheckMachineState = OtaProtocol.mapPartCode(3, 113);
    private int cmdStatusAnswer = OtaProtocol.mapPartCode(5, 113);
    private int cmdFinishUpdate = OtaProtocol.mapPartCode(4, 116);
    private int cmdConfirmReboot = OtaProtocol.mapPartCode(4, 114);
    private int cmdResetMachine = OtaProtocol.mapPartCode(4, 115);
    private int cmdSendVram = OtaProtocol.mapPartCode(4, 117);

    private final Context context;
    private short machinePid;
    private short machineVid;
    private char[] machineVersion;
    private OtaPartManager partManagers;
    private byte currentPartId;
    private OnUpdateListener updateListener;
    private OnCheckFirmwareListener checkFirmwareListener;
    OnSendOtaDataListener sendListener;
    /**
     * True once a handshake answer has started the status poll for the current part, and status
     * answers are ignored while it is false. It is cleared on suspend, when moving to the next
     * part, on completion and on any exception during command handling.
     */
    private boolean shakeSent;
    private Handler handler;

    public OTAUpdater(Context context, OnSendOtaDataListener sendListener) {
        this.context = context;
        this.sendListener = sendListener;
        // The no-argument Handler binds to the calling thread's Looper. The updater must therefore
        // be built on a thread that has one, and the delayed status query runs on that thread.
        handler = new Handler();
    }

    public void getFirmWareVersion(OnCheckFirmwareListener listener) {
        checkFirmwareListener = listener;
        checkFwVersion();
    }

    /**
     * Replaces any earlier part manager with one built from this update's providers. The first
     * handshake goes to the part id returned by getEndPartId.
     */
    public void startUpdate(Update update) {
        Log.d("OTAUpdater", "startUpdate() called with:  listener = ["
                + update.getListener() + "]");
        initPartManagers(update.getPartManagers());
        currentPartId = partManagers.getEndPartId();
        this.updateListener = update.getListener();
        shakePart(currentPartId);
    }

    public void suspendUpdate() {
        Log.d("OTAUpdater", "suspendUpdate() called with: ");
        // This only stops later status answers from being acted on. A status query already posted
        // stays queued; release removes it.
        shakeSent = false;
    }

    /**
     * These three public calls each send a single packet and change no state.
     */
    public void confirmUpdateAndReboot() {
        sendConfirmReboot();
    }

    public void resetMachineData() {
        sendResetMachine();
    }

    public void updateVram(byte[] vram) {
        sendVram(vram);
    }

    private void handleCommand(int commandKey, int flag, int packageIndex, byte[] data) {
        if (commandKey == cmdVersionAnswer) {  //检查版本号回复
            Log.i("OTAUpdater", "keyAnsVersion length" + data.length);
            Log.i("OTAUpdater", "keyAnsVersion " + HexFormatter.toHexString(data, data.length));
            // The version answer is laid out as bytes 0-1 PID, bytes 2-3 VID and bytes 4-7 four
            // version characters. checkFirmwareListener must already have been set by
            // getFirmWareVersion.
            machinePid = HexFormatter.ByteIntCodec.readShort(data, 0);
            machineVid = HexFormatter.ByteIntCodec.readShort(data, 2);
            machineVersion = HexFormatter.ByteStringWriter.readChars(data, 4, 4);
            Log.i("OTAUpdater", "keyAnsVersion machinePID :" + machinePid + "machineVID :" + machineVid + "machineVersion :" + String.valueOf(machineVersion));
            checkFirmwareListener.onCheckFWVersionSuccess(String.valueOf(machineVersion));
        } else if (commandKey == cmdShakeAnswer) {  //shake应答回复
            Log.i("OTAUpdater", "keyAnsShake length " + data.length);
            Log.i("OTAUpdater", "keyAnsShake " + HexFormatter.toHexString(data, data.length));
            // Only byte 0, the handshake state, decides the next step. Values outside 0 to 5 fall
            // through with no action.
            byte shakeStateData = data[0];
            HexFormatter.ByteIntCodec.readShort(data, 2);
            HexFormatter.ByteIntCodec.readInt(data, 4);
            byte shakeByte8 = data[8];
            byte shakeByte9 = data[9];
            Log.i("OTAUpdater", "keyAnsShake shakeStateData :" + (shakeStateData));
            // States 0 and 1 both repeat the handshake for currentPartId.
            if (shakeStateData == 0) {     //重新发送握手
                shakePart(currentPartId);
            } else if (shakeStateData == 1) {  //重新发送握手
                shakePart(currentPartId);
            } else if (shakeStateData == 2) {   //可以开始升级
                Log.i("OTAUpdater", "keyAnsShake :SHAKE_STATE_READY");
                // The shakeSent check starts the status poll once per handshake, even if the
                // device repeats the ready or resume answer.
                if (!shakeSent) {
                    checkMachineState();
                    shakeSent = true;
                }
            } else if (shakeStateData == 3) {    //固件文件太大
                updateListener.onUpdateError(ERROR_FW_TOO_LARGE);
            } else if (shakeStateData == 4) {  //固件型号错误
                updateListener.onUpdateError(ERROR_FW_MISMATCH);
            } else if (shakeStateData == 5) { //中断恢复升级
                Log.i("OTAUpdater", "keyAnsShake :SHAKE_STATE_RESUME_BROKEN");
                if (!shakeSent) {
                    checkMachineState();
                    shakeSent = true;
                }
            }
        } else if (commandKey == cmdStatusAnswer) {    //状态应答命令回复
            // Every status answer cancels the pending re-query, including answers ignored below.
            // Branches that expect another answer re-arm it through checkMachineState.
            handler.removeCallbacks(checkMachineStateTask);
            if (shakeSent) {
                Log.i("OTAUpdater", "keyAnsStatus length " + data.length);
                Log.i("OTAUpdater", "keyAnsStatus " + HexFormatter.toHexString(data, data.length));
                // The status answer is laid out as bytes 0-1 PID, 2-3 VID, 4-7 version, 8-9 block
                // number, byte 10 part id and byte 11 block state.
                short pid = HexFormatter.ByteIntCodec.readShort(data, 0);
                short vid = HexFormatter.ByteIntCodec.readShort(data, 2);
                char[] version = HexFormatter.ByteStringWriter.readChars(data, 4, 4);
                short dataPackageNum = HexFormatter.ByteIntCodec.readShort(data, 8);
                byte partId = data[10];
                byte dataPackageState = data[11];
                Log.i("OTAUpdater", "keyAnsStatus PID :" + (pid) + " VID :" + (vid) + " Version :" + String.valueOf(version) + " dataPackageNum :" + (dataPackageNum) + " of " + (partManagers.getPartBlockCount(partId)) + " partId: " + (partId) + " dataPackageState: " + (dataPackageState));
                if (dataPackageState == 0) { //返回状态数据包校验错误，分区数据需要重传
                    Log.i("OTAUpdater", "wrong " + dataPackageNum + "resend");
                    byte[] databytes = partManagers.getPartData(partId, dataPackageNum);
                    sendData(databytes);
                    checkMachineState();
                } else if (dataPackageState == 1) { //返回状态数据包检测正确，发送下一包数据
                    updateListener.onUpdateProgress(dataPackageNum, partManagers.getPartBlockCount(partId));
                    // Block numbers run from 0 to count - 1. With 10 blocks, an acknowledgement of
                    // block 8 sends block 9. An acknowledgement of block 9 fails this test and
                    // moves on to the last-part check.
                    if (dataPackageNum < partManagers.getPartBlockCount(partId) - 1) {
                        Log.i("OTAUpdater", "correct " + dataPackageNum + "send next");
                        byte[] nextBlockData = partManagers.getPartData(partId, (short) (dataPackageNum + 1));
                        sendData(nextBlockData);
                        checkMachineState();
                    } else if (partManagers.isLastPart(partId)) {//此数据包是分区最后一包,判断是不是最后一个分区,发送结束包
                        Log.i("OTAUpdater", "last part ,send finish ");
                        finishUpdate();
                        checkMachineState();
                    } else {  //不是最后一个分区,握手下一个分区
                        // Cleared before the next handshake so that its ready answer can start a
                        // fresh poll.
                        shakeSent = false;
                        Log.i("OTAUpdater", "not last part,shake next part  ");
                        currentPartId = partManagers.getNextPartId(partId);
                        shakePart(currentPartId);
                    }
                } else if (dataPackageState == 2) { //固件升级完成并重启
                    Log.i("OTAUpdater", "PACKAGE_STATE_COMPLETE_AND_REBOOT ");
                    shakeSent = false;
                    // The providers are closed before the listener is told the update is complete.
                    partManagers.closeProviders();
                    updateListener.onUpdateComplete();
                } else if (dataPackageState == 3) { //校验错误，重启
                    Log.i("OTAUpdater", "PACKAGE_STATE_ERROR_AND_RESET ");
                    updateListener.onUpdateError(ERROR_PART_CHEKSUM_FAIL);
                }
            }
        } else {
            Log.i("OTAUpdater", "handleCommand not ota");
        }
    }

    @Override
    public void onReceive(byte[] data) {
        handleReceive(data);
    }

    /**
     * Re-sends the status query. checkMachineState posts this task again each time it runs, so the
     * query repeats every 2 seconds until a status answer removes it.
     */
    Runnable checkMachineStateTask = new Runnable() {
        @Override
        public void run() {
            checkMachineState();
        }
    };

    /**
     * Call this when finished with the updater so that no queued status query fires later.
     */
    public void release() {
        handler.removeCallbacks(checkMachineStateTask);
    }

    private void handleReceive(byte[] data) {
        Log.i("OTAUpdater", "onReceive " + HexFormatter.toHexString(data, data.length));
        byte[] output = new byte[0];
        // Each valid packet has a 16-byte header: head at 0, a skipped field at 2, command key at
        // 4, total length at 6, flag at 8 and block index at 12. Shorter input is dropped.
        if (data.length < 16) {
            Log.i("OTAUpdater", "packet too short " + data.length);
            return;
        }
        short head = HexFormatter.ByteStringWriter.readShort(data, 0);
        if (!OtaProtocol.isEndMarker(head)) {
            Log.i("OTAUpdater", "not ValidHead head" + head);
            return;
        }

        HexFormatter.ByteStringWriter.readShort(data, 2);

        short commandKey = HexFormatter.ByteStringWriter.readShort(data, 4);
        if (!OtaProtocol.isPartCode(commandKey)) {
            Log.i("OTAUpdater", "not ValidKey key" + commandKey);
            return;
        }

        // The length field counts the 16 header bytes as well as the payload.
        int length = HexFormatter.ByteIntCodec.readShort(data, 6);

        short flag = HexFormatter.ByteIntCodec.readShort(data, 8);
        short packageIndex = HexFormatter.ByteIntCodec.readShort(data, 12);
        // Two keys are left out of the verbose key log.
        if (commandKey != 20736 && commandKey != 16640) {
            Log.v("OTAUpdater", "key:" + commandKey);
        }

        // 去掉16字节包头后的数据长度
        length = (short) (length - 16);
        // For example, a length field of 28 leaves 12 payload bytes, copied from data[16] to
        // data[27]. If the array holds only 20 bytes, 12 exceeds 4 and the packet is dropped. A
        // result of zero or less gives an empty payload.
        if (length > data.length - 16) {
            Log.i("OTAUpdater", "invalid length " + length + " of " + (data.length - 16));
            return;
        }
        if (length > 0) {
            output = new byte[length];
            for (int i = 0; i < length; i++) {
                output[i] = data[i + 16];
            }
        }

        // Any exception during handling, such as an index past the end of a short payload, clears
        // shakeSent and is reported to updateListener as ERROR_UNKNOWN.
        try {
            handleCommand(commandKey, flag, packageIndex, output);
        } catch (Exception ex) {
            ex.printStackTrace();
            shakeSent = false;
            updateListener.onUpdateError(ERROR_UNKNOWN);
        }
    }

    private void initPartManagers(List<PartProvider> providers) {
        partManagers = new OtaPartManager(providers);
    }

    private void sendData(byte[] data) {
        Log.i("OTAUpdater", "sendData " + HexFormatter.toHexString(data, data.length));
        // The block goes out under cmdSendData with both numeric arguments 0, as every outgoing
        // packet in this class does.
        byte[] dataPackages = OtaProtocol.buildPacket(cmdSendData, 0, 0, data);
        sendListener.onSend(dataPackages);
    }

    /**
     * The shake-status query is sent right after the handshake data. The device's handshake answer
     * is handled under cmdShakeAnswer in handleCommand.
     */
    private void shakePart(byte partId) {
        byte[] data = partManagers.getShakeData2(partId);
        sendShake(data);
        checkShakeStatus();
    }

    private void sendShake(byte[] shakeData) {
        Log.i("OTAUpdater", "shake " + HexFormatter.toHexString(shakeData, shakeData.length));
        Log.i("OTAUpdater", "shake all" + HexFormatter.toHexString(OtaProtocol.buildPacket(cmdShake, 0, 0, shakeData), OtaProtocol.buildPacket(cmdShake, 0, 0, shakeData).length));
        byte[] shakebytes = OtaProtocol.buildPacket(cmdShake, 0, 0, shakeData);
        sendListener.onSend(shakebytes);
    }

    private void checkFwVersion() {
        Log.i("OTAUpdater", "checkFWVersion");
        byte[] data = OtaProtocol.buildPacket(cmdCheckFwVersion, 0, 0, null);
        sendListener.onSend(data);
    }

    private void checkShakeStatus() {
        Log.i("OTAUpdater", "checkShakeStatus");
        byte[] data = OtaProtocol.buildPacket(cmdCheckShakeStatus, 0, 0, null);
        sendListener.onSend(data);
    }

    private void checkMachineState() {
        Log.i("OTAUpdater", "checkMachineState");
        // The re-query is posted before the send so that a lost answer is covered. Extra postings
        // are harmless, because removeCallbacks drops every pending post of this Runnable when the
        // next status answer arrives.
        handler.postDelayed(checkMachineStateTask, 2000);
        byte[] data = OtaProtocol.buildPacket(cmdCheckMachineState, 0, 0, null);
        sendListener.onSend(data);
    }

    private void finishUpdate() {
        Log.i("OTAUpdater", "finishUpdate");
        byte[] data = OtaProtocol.buildPacket(cmdFinishUpdate, 0, 0, null);
        sendListener.onSend(data);
    }

    private void sendConfirmReboot() {
        byte[] data = OtaProtocol.buildPacket(cmdConfirmReboot, 0, 0, null);
        sendListener.onSend(data);
    }

    private void sendResetMachine() {
        byte[] data = OtaProtocol.buildPacket(cmdResetMachine, 0, 0, null);
        sendListener.onSend(data);
    }

    private void sendVram(byte[] vram) {
        byte[] data = OtaProtocol.buildPacket(cmdSendVram, 0, 0, vram);
        sendListener.onSend(data);
    }

}
