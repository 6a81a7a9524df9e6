package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo;

/**
 * Live step updates come through onStepChange and per-day history through onPastStepChange.
 */
public interface OnStepChangeListener {
    /**
     * 当前步数变化
     *
     * @param stepInfo 步数数据
     */
    void onStepChange(StepInfo stepInfo);

    /**
     * 第%天的步数
     *
     * @param dayCount 例如  5
     */
    void onPastStepChange(int dayCount, StepInfo stepInfo);
}
