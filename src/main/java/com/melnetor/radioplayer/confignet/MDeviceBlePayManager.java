/*
 * Uses a BleWrapper to find one Bluetooth LE device by a fixed name and address, connect to it,
 * and exchange text commands over one characteristic. startScanDevice resets the found flag and
 * restarts scanning, and uiDeviceFound connects on the first match. uiCharacteristicsDetails then
 * enables notifications, keeps the characteristic and sends a chip ID request; replies arrive in
 * uiGotNotification. A separate chunked send splits a fixed string into 15-character pieces and
 * writes one every 200 ms through a Handler. Every write needs mCharacteristic, which is set only
 * in uiCharacteristicsDetails.
 */
package com.melnetor.radioplayer.confignet;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.confignet.ble.BleWrapper;
import com.melnetor.radioplayer.confignet.ble.BleWrapperUiCallbacks;

import java.util.List;

/**
 * 提供M3等蓝牙设备的扫描、连接与命令收发处理
 */
public class MDeviceBlePayManager implements BleWrapperUiCallbacks {
    private BleWrapper mBleWrapper;
    private Context mContext;
    private MDeviceBlePayManager mInstance;


    private String MW_M3_PAY_FLAG;

    // 设备特征
    private BluetoothGattCharacteristic mCharacteristic = null;


    /**
     * The wrapper gets this object as its callback target and is initialized before any scan
     * starts.
     */
    public MDeviceBlePayManager(Context context) {
        mContext = context;
        // 获取设备管理
        mBleWrapper = new BleWrapper(context, this);
        mBleWrapper.initialize();

    }


    /**
     * 开始搜索设备
     */
    public void startScanDevice() {
        // Resetting the flag lets a new scan connect to the device again, even if an earlier scan
        // already did.
        if (mBleWrapper != null) {
            MW_M3_PAY_FLAG = "";
            // 停止搜索，初始化设备状态
            mBleWrapper.stopScanning();
            // 开始搜索设备
            mBleWrapper.startScanning();
        }
    }

    public void stopScannDevice() {
        if (mBleWrapper != null) {
            mBleWrapper.stopScanning();
            mBleWrapper.diconnect();
            mBleWrapper.close();
        }
    }

    /**
     * 只是发送命令，未对回调数据进行处理
     * @param command command
     */
    private void sendSimpleCommand(String command){
        // Encodes with the platform default charset; mCharacteristic must already be set by
        // uiCharacteristicsDetails.
        byte[] data = command.getBytes();
        mBleWrapper.writeDataToCharacteristic(mCharacteristic, data);
    }

    /**
     * 获取Ble蓝牙设备的Chip ID
     */
    private void sendChipIDCommand(){
        // Sent as plain text; the reply is read in uiGotNotification.
        byte[] data = " getID0:".getBytes();
        mBleWrapper.writeDataToCharacteristic(mCharacteristic, data);

    }

    /**
     * 获取封面的ID
     */
    private void sendCoverIDCommand(){
        byte[] data = " getID0:".getBytes();
        mBleWrapper.writeDataToCharacteristic(mCharacteristic, data);
    }

    @Override
    public void uiDeviceFound(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // MW_M3_PAY_FLAG must already be set by startScanDevice, because it is compared with
        // equals before any match.
        String device_name = device.getName();
        // Once the device with the paying address is found, later results for this name per scan
        // return early.
        if (device_name != null && device_name.equals("MW_BLE_M3")) {
            //已经找到设备则直接返回
            if (MW_M3_PAY_FLAG.equals(device_name)) {
                return;
            }
            if ("DE:22:DB:04:71:B0".equals(device.getAddress())) {
                MW_M3_PAY_FLAG = device_name;
                LogUtil.d("开始连接蓝牙设备啦啦啦啦:"+device.getAddress());
                mBleWrapper.connect(device.getAddress());
            }

        }
    }

    @Override
    public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
        LogUtil.d("====uiDeviceConnected=====");
    }

    @Override
    public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
        LogUtil.d("====uiDeviceDisconnected=====");
    }

    @Override
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {
        LogUtil.d("====uiAvailableServices=====");
    }

    @Override
    public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, List<BluetoothGattCharacteristic> chars) {
        LogUtil.d("====uiCharacteristicForService=====");
    }

    @Override
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        // Notifications are enabled before the first write, so the reply to the chip ID request
        // can be received.
        mBleWrapper.setNotificationForCharacteristic(characteristic, true);
        mCharacteristic = characteristic;
        LogUtil.d("连接设备成功,开始写数据啦=====>");
        // 发送命令连接设备的Chip ID

        sendChipIDCommand();

    }

    @Override
    public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {
        LogUtil.d("====uiNewValueForCharacteristic=====");
    }

    @Override
    public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch) {

        // Reply bytes are decoded with the default charset. The ID0: check comes first, so a reply
        // that contains it never reaches the getID1: branch.
        byte[] receiveData = ch.getValue();
        String strRead = new String(receiveData);
        LogUtil.d("设备连接命令========uiGotNotification======strRead:" + strRead);
        if (strRead.contains("ID0:")) {
            LogUtil.d("返回数据信息-");
        } else if (strRead.contains("getID1:")) {
            LogUtil.d("返回数据信息二");
        }
    }

    @Override
    public void GotNotificationBack(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service) {
        LogUtil.d("====GotNotificationBack=====");
    }

    @Override
    public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
        LogUtil.d("====uiSuccessfulWrite=====");
    }

    @Override
    public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {
        LogUtil.d("====uiFailedWrite=====");
    }

    @Override
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {

    }

    /**
     * Message code for the Handler; sendCommandCount is the zero-based index of the next chunk to
     * send.
     */
    private final int BLE_PAY_SEND_COMMAND = 0;
    private int sendCommandCount = 0;

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so the manager
     * must be created on a thread that has a Looper. Each BLE_PAY_SEND_COMMAND message sends one
     * chunk.
     */
    private Handler dHandler = new Handler(msg -> {
      if (msg.what ==BLE_PAY_SEND_COMMAND) {
          sendCommandToDevice();
      }
    return false;
   });

    /**
     * Must stay declared before dataArrayTemp, because field initializers run in order and
     * splitting a still-null string would fail.
     */
    String dataTestTemp = "E2E7A1A90C89E81A62BACA5DD386F2A8ADD1192C5F3400F4D4D5B2FBF32B3B60B1209598A82C679D30C4604726D30DC09A31E241B716258CC2887FE6395D6181B9D55476A4F8F4C3D11A850BE4FE10BC42F126D74053F7A1B9FB44F76FE79B9903F48B0C5FB38746E6CDCA35121C785F46FC66460C56A8382D7656FBE4D0DB3A363149E0BCF94C05C69D2120241A98C83C8D05BA409C6F981F3491226AFBB7ACF987BD8E72E7B53AE77CFFE51E8CDE6F787BA7641B4F601BC5744FB99C50E7AC";
    /**
     * Split once, when the object is constructed; each entry has 15 characters, except possibly
     * the last.
     */
    String[] dataArrayTemp = splitCommandData(dataTestTemp,15);

    /**
     * Sends one chunk and schedules the next. It writes the chunk at sendCommandCount, advances
     * the count and posts a message 200 ms later. After the last chunk it removes that message and
     * resets the count to 0, which ends the chain.
     */
    public void sendCommandToDevice(){
        String contentTemp = dataArrayTemp[sendCommandCount];

        byte[] asciiBuf = contentTemp.getBytes();
        // Each packet is a 5-byte header followed by the chunk's bytes. For the first of 3 chunks
        // of length 15, the buffer is 20 bytes, with the values 3, 15 and 1 at indexes 2 to 4.
        byte[] dataBuf = new byte[dataArrayTemp[sendCommandCount].length() + 5];

        // The first two header bytes are the same for every chunk.
        dataBuf[0] = 0x54;

        dataBuf[1] = 0x3A;

        // The (byte) casts keep only the low 8 bits, so values from 128 to 255 become negative and
        // values above 255 lose their high bits.
        dataBuf[2] = (byte) dataArrayTemp.length;
        dataBuf[3] = (byte) dataArrayTemp[sendCommandCount].length();
        // The chunk index is 1-based in the packet, while sendCommandCount is 0-based.
        dataBuf[4] = (byte) (sendCommandCount + 1);

        for (int i = 0; i < asciiBuf.length; i++) {
            dataBuf[i + 5] = asciiBuf[i];
        }
        mBleWrapper.writeDataToCharacteristic(mCharacteristic, dataBuf);
        LogUtil.d("计数器===sendCommandCount:"+sendCommandCount);
        sendCommandCount +=1;
        // The next send is always posted; after the last chunk, the check below cancels it.
        dHandler.sendEmptyMessageDelayed(BLE_PAY_SEND_COMMAND,200);
        if(sendCommandCount >=dataArrayTemp.length){
            dHandler.removeMessages(BLE_PAY_SEND_COMMAND);
            sendCommandCount = 0;
        }

    }


    /**
     * Joins len-sized pieces with commas, then splits on them. For length 32 and len 15, i=0 and
     * i=15 add full pieces, then i=30 appends the 2-character tail and stops, giving 3 parts. For
     * length 30, the trailing comma leaves an empty tail that split drops, giving 2 parts. The
     * input must contain no commas, since the pieces are split on them.
     */
    private String[] splitCommandData(String sourceData, int len) {
        System.out.println("数据总长度:" + sourceData.length());
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < sourceData.length(); i++) {
            // Only every len-th index starts a piece; all other iterations do nothing.
            if (i % len == 0) {
                if (i + len > sourceData.length()) {
                    temp.append(sourceData.substring(i));
                    break;
                }
                temp.append(sourceData.substring(i, i + len) + ",");
            }
        }

        System.out.println("temp====:" + temp.toString());

        String[] arrTemp = temp.toString().split(",");
        System.out.println("temp====截取之后集合大小:" + arrTemp.length);

        return arrTemp;
    }


}
