package spp.bluetooth.jackwaiting.lib.extend.listeners;

/**
 * 按键收音机上报的按键、音量、电量等事件
 */
public interface OnBluetoothDeviceButtonRadiolUIChangedListener {

    void onBluetoothDeviceChannelPre();

    void onBluetoothDeviceChannelNext();

    void onBluetoothDeviceStartRecord();

    void onBluetoothDeviceStopRecord();

    void onBluetoothDeviceMusicNext();

    void onBluetoothDeviceMusicPre();

    void onBluetoothDeviceSeekToStart();

    void onBluetoothDeviceSeekToStop();

    void onBluetoothDeviceSeekBackStart();

    void onBluetoothDeviceSeekBackStop();

    void onBluetoothDeviceVolume(int volume, int type);

    void onBluetoothDeviceTipSuccess();

    void onNoConnectedSpp();

    void onBluetoothBattery(int battery);

    void onHeadSetBattery(byte[] batterys);

    void onLowDelayMode(byte enable, byte mode);

    void onEQValue(byte[] values);

    void onChannelAngle(int angle);

    void onLowPowerMode(int mode);

    void onDeviceControlSwitch(byte[] values);
}
