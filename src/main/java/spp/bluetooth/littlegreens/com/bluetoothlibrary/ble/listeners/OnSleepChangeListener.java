package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo;

/**
 * dayCount identifies which past day the single SleepInfo covers.
 */
public interface OnSleepChangeListener {
    /**
     * 返回第%天的睡眠数据
     *
     * @param dayCount   天数
     * @param sleepInfos 该天的睡眠数据
     */
    void onPastSleepChange(int dayCount, SleepInfo sleepInfos);
}
