package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

import java.util.List;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo;

/**
 * 运动时的实时心率回调
 */
public interface OnMovementMeasureCallback {

    /**
     * 时间段采样的距离，卡路里，心率
     * @param movementHeartRateInfoList
     */
    void onMovementMeasureResult(List<MovementHeartRateInfo> movementHeartRateInfoList);
}
