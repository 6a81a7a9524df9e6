package spp.bluetooth.jackwaiting.lib.extend.listeners;

/**
 * Receives the 0xe0 auto-play notice; type is 1 to 4 as documented on the method.
 */
public interface OnBluetoothDeviceButtonRadioAutoPlayMusicChangeListener {
    /**
     * 0xe0
     *  @param type     1 "三传" 2 三传到最后一条 3 "五传" 4 五传到最后一条
     * */
    void onBluetoothDeviceAutoPlayMusic(int type, int playCount);
}
