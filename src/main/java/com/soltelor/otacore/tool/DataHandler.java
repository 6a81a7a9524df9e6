package com.soltelor.otacore.tool;

import android.bluetooth.BluetoothDevice;

import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.base.BasePacket;
import com.soltelor.otacore.base.CommandBase;
import com.soltelor.otacore.base.DataInfo;
import com.soltelor.otacore.impl.BluetoothOTAAIManager;
import com.soltelor.otacore.interfaces.CommandCallback;
import com.soltelor.otacore.util.CommonUtil;
import com.soltelor.otacore.util.JL_Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends packets to the connected device and matches the answers that come back. A command that
 * expects an answer waits for it up to its timeout; received data that answers no waiting command
 * goes to the manager's receiveDataFromDevice. Callbacks run on the main thread.
 */
public class DataHandler {
    private static final String TAG = "DataHandler";
    private static volatile DataHandler instance;
    private BluetoothOTAAIManager manager;
    private final Map<Integer, Waiting> waitingMap = new ConcurrentHashMap<>();

    private DataHandler(BluetoothOTAAIManager manager) {
        this.manager = manager;
    }

    public static DataHandler getInstance(BluetoothOTAAIManager manager) {
        if (instance == null) {
            synchronized (DataHandler.class) {
                if (instance == null) {
                    instance = new DataHandler(manager);
                }
            }
        }
        instance.manager = manager;
        return instance;
    }

    public void addSendData(DataInfo dataInfo) {
        BasePacket packet = dataInfo.getBasePacket();
        CommandCallback callback = dataInfo.getCallback();
        int opCode = packet.getOpCode();
        BluetoothDevice device = manager.getConnectedDevice();
        boolean isSend = device != null && manager.sendDataToDevice(device, ParseHelper.packSendBasePacket(packet));
        if (!isSend) {
            JL_Log.e(TAG, "-addSendData- send failed, opCode : " + opCode);
            CommandHelper.getInstance().removeCommandBase(opCode);
            if (callback != null) {
                BaseError error = new BaseError(3, 12294, "send data failed.");
                error.setOpCode(opCode);
                CommonUtil.getMainHandler().post(() -> callback.onErrCode(error));
            }
            return;
        }
        if (callback == null) {
            return;
        }
        if (packet.getHasResponse() == 1) {
            Waiting waiting = new Waiting(opCode, callback);
            Waiting old = waitingMap.put(opCode, waiting);
            if (old != null) {
                CommonUtil.getMainHandler().removeCallbacks(old);
            }
            CommonUtil.getMainHandler().postDelayed(waiting, dataInfo.getTimeoutMs());
        } else {
            CommandBase cmd = CommandHelper.getInstance().getCommandBase(opCode);
            CommandHelper.getInstance().removeCommandBase(opCode);
            CommonUtil.getMainHandler().post(() -> callback.onCommandResponse(cmd));
        }
    }

    public void addRecvData(DataInfo dataInfo) {
        byte[] data = dataInfo.getRecvData();
        ArrayList<BasePacket> packets = ParseHelper.findPacketData(data);
        boolean forward = packets.isEmpty();
        ArrayList<BasePacket> unmatched = new ArrayList<>();
        for (BasePacket packet : packets) {
            Waiting waiting = packet.getType() == BasePacket.TYPE_RESPONSE ? waitingMap.remove(packet.getOpCode()) : null;
            if (waiting == null) {
                unmatched.add(packet);
                continue;
            }
            CommonUtil.getMainHandler().removeCallbacks(waiting);
            CommandBase cmd = ParseHelper.convert2Command(packet);
            CommandHelper.getInstance().removeCommandBase(packet.getOpCode());
            CommonUtil.getMainHandler().post(() -> waiting.callback.onCommandResponse(cmd));
        }
        if (forward || unmatched.size() == packets.size()) {
            manager.receiveDataFromDevice(manager.getConnectedDevice(), data);
        } else {
            for (BasePacket packet : unmatched) {
                manager.receiveDataFromDevice(manager.getConnectedDevice(), ParseHelper.packSendBasePacket(packet));
            }
        }
    }

    public void release() {
        for (Waiting waiting : waitingMap.values()) {
            CommonUtil.getMainHandler().removeCallbacks(waiting);
        }
        waitingMap.clear();
        CommandHelper.getInstance().clear();
    }

    /**
     * Runs when the answer did not come in time.
     */
    private class Waiting implements Runnable {
        private final int opCode;
        private final CommandCallback callback;

        private Waiting(int opCode, CommandCallback callback) {
            this.opCode = opCode;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (waitingMap.remove(opCode, this)) {
                CommandHelper.getInstance().removeCommandBase(opCode);
                BaseError error = new BaseError(3, 12295, "wait response timeout.");
                error.setOpCode(opCode);
                callback.onErrCode(error);
            }
        }
    }
}
