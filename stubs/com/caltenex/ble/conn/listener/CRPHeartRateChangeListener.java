// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.listener;

import java.util.List;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPHistoryHeartRateInfo;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;

public interface CRPHeartRateChangeListener {
    void onMeasuring(int rate);
    void onOnceMeasureComplete(int rate);
    default void onMeasureComplete(CRPHeartRateInfo info) {
    }
    /** the later SDK's form, with the dynamic rate's type */
    default void onMeasureComplete(CRPHistoryDynamicRateType type, CRPHeartRateInfo info) {
    }
    default void onHistoryHeartRate(List<CRPHistoryHeartRateInfo> list) {
    }
    void on24HourMeasureResult(CRPHeartRateInfo info);
    void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list);
}
