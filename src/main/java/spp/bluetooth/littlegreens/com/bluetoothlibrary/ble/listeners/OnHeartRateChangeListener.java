/*
 * Receives heart-rate results. During a one-off measurement it gets a progress value and then a
 * single int result. Completed measurements and 24-hour data both arrive as HeartRateInfo, and
 * movement readings arrive as a list of MovementHeartRateInfo.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.listeners;

import java.util.List;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.HeartRateInfo;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MovementHeartRateInfo;

public interface OnHeartRateChangeListener {

    /**
     * 单次心率测量过程中返回百分比
     * @param progress  百分比
     */
    void onMeasuring(int progress);

    /**
     * 单次心率测量完成返回最终值
     * @param result     心率值
     */
    void onOnceMeasureComplete(int result);

    void onMeasureComplete(HeartRateInfo heartRateInfo);

    /**
     * 运动心率实时测试回调
     * @param heartRateInfo
     */
    void onMovementMeasureResult(List<MovementHeartRateInfo> heartRateInfo);

    /**
     * 24小时心率测量
     * @param heartRateInfo
     */
    void on24HourMeasureResult(HeartRateInfo heartRateInfo);

}
