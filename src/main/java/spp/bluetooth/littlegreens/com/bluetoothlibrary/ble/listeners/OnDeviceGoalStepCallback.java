/*
 * Single-method callback that delivers the goal step count as an int.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

/**
 * 获取设备中设置的目标步数
 */
public interface OnDeviceGoalStepCallback {

    void onGoalStep(int goalStep);
}
