/*
 * Reads device characteristics and queues single-byte commands for step, sleep, battery and time
 * requests. readData picks a characteristic by operate code and starts a GATT read.
 * onCharacteristicRead takes the returned value, advances the shared CommandQueue and sends the
 * bytes, by UUID, to the software version, battery, step, model code or manufacturer handler. The
 * request methods only add Command objects to the queue.
 */
package com.caltenex.gattcontrol;

import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.battery.BatteryMonitor;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.command.Command;
import com.caltenex.command.CommandQueue;
import com.caltenex.connection.ConnectionManager;
import com.caltenex.deviceinfo.ManufacturerHandler;
import com.caltenex.deviceinfo.ModelCodeHandler;
import com.caltenex.deviceinfo.SoftwareVersionHandler;
import com.caltenex.parser.StepInfoParser;
import com.caltenex.protocol.ByteParser;
import com.caltenex.protocol.TimeEncoder;
import com.caltenex.service.GattService;
import com.caltenex.util.ByteUtils;
import com.caltenex.util.DeviceLogger;
import com.caltenex.util.Logger2;

public class StepOperator extends GattOperator {

    /**
     * Step data is parsed only while a listener is set; otherwise it is dropped.
     */
    private CRPStepChangeListener listener;

    private void sendCommand(byte command) {

        byte[] code = new byte[]{command};
        // Every single-byte request is queued with type 3.
        Command commandFromBle = new Command(3, code);
        CommandQueue.getInstance().add(commandFromBle);
    }

    private void handleBatteryLevel(byte[] value) {
        // Only the first byte is passed on, as a signed Java byte.
        byte batteryLevel = value[0];
        BatteryMonitor.getInstance().onBatteryLevel(batteryLevel);
    }

    /**
     * read
     */
    private void readCharacteristic2(BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            CommandQueue.getInstance().next();
            return;
        }

        // If the read fails to start, the connection is dropped. If it starts, the queue moves on
        // when onCharacteristicRead arrives.
        boolean status = ConnectionManager.getInstance().getGatt().readCharacteristic(characteristic);
        Logger2.debug("readCharacteristic: " + status);
        if (!status) {
            disconnectCurrent();
        }
    }

    private void handleSoftwareVersion(byte[] value) {
        // Decodes the bytes with the platform default charset.
        String softwareVersion = new String(value);
        DeviceLogger.log(softwareVersion);
        SoftwareVersionHandler.getInstance().setSoftwareVersion(softwareVersion);
    }

    private void handleModelCode(byte[] value) {
        int modelCode = ByteParser.toInt(value);
        ModelCodeHandler.getInstance().setModelCode(modelCode);
    }

    private void handleManufacturer(byte[] value) {
        String manufacturerName = new String(value);
        ManufacturerHandler.getInstance().setManufacturer(manufacturerName);
    }

    private void handleStepData(byte[] value) {
        if (listener != null) {
            CRPStepInfo crpStepInfo = StepInfoParser.parse(value);
            listener.onStepChange(crpStepInfo);
        }
    }

    /**
     * 读
     */
    public void readData(int operate) {
        GattService service = this.getService();
        if (service == null) {
            CommandQueue.getInstance().next();
            return;
        }

        BluetoothGattCharacteristic characteristic = null;
        switch (operate) {
            case 16:
                characteristic = service.getSoftwareVersionCharacteristic();
                break;
            case 17:
                characteristic = service.getStepCharacteristic();
                break;
            case 18:
                characteristic = service.getBatteryCharacteristic();
                break;
            case 19:
                characteristic = service.getModelNumberCharacteristic();
                // The fallback model code is set here. The null characteristic then makes
                // readCharacteristic2 advance the queue without reading.
                if(characteristic==null){
                    // no model number characteristic: fall back to model code 2
                    ModelCodeHandler.getInstance().setModelCode(2);
                }
                break;
            case 20:
                characteristic = service.getManufacturerCharacteristic();
                break;
            default:
                break;
        }

        // Unknown operate codes, and known codes whose characteristic is missing, reach this point
        // as null and only advance the queue.
        readCharacteristic2(characteristic);
    }

    /**
     * 响应读带电量等指令
     */
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
        // The queue is advanced before parsing, so an empty value or a parse error does not hold
        // back the next command.
        CommandQueue.getInstance().next();

        byte[] value = characteristic.getValue();
        if (ByteUtils.isEmpty(value)) {
            return;
        }

        // The UUID string is matched as returned, without lowercasing, and the first matching
        // substring wins.
        String characteristicUuid = characteristic.getUuid().toString();
        if (characteristicUuid.contains("2a28")) {
            handleSoftwareVersion(value);
        } else if (characteristicUuid.contains("2a19")) {
            handleBatteryLevel(value);
        } else if (characteristicUuid.contains("fee1")) {
            handleStepData(value);
        }  else if (characteristicUuid.contains("2a24")) {
            handleModelCode(value);
        } else if (characteristicUuid.contains("2a29")) {
            handleManufacturer(value);
        }
    }

    public void setStepListener(CRPStepChangeListener listener) {
        this.listener = listener;
    }

    public void requestStepCount() {
        sendCommand((byte) 0x12);
    }

    public void requestSleepData() {
        sendCommand((byte) 0x13);
    }

    public void requestRealtimeSteps() {
        sendCommand((byte) 0x11);
    }

    public void syncTime() {
        // Two commands are added in this order: the type-3 byte 0x14, then a type-0 command
        // carrying the bytes from TimeEncoder.encodeTime.
        sendCommand((byte) 0x14);

        byte[] date = TimeEncoder.encodeTime();
        Command commandFromBle = new Command(0, date);
        CommandQueue.getInstance().add(commandFromBle);
    }

    public void requestBattery() {
        sendCommand((byte) 0x10);
    }

}
