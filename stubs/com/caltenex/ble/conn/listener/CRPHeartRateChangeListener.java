// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.listener;

import java.util.List;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;

public interface CRPHeartRateChangeListener {
    void onMeasuring(int rate);
    void onOnceMeasureComplete(int rate);
    void onMeasureComplete(CRPHeartRateInfo info);
    void on24HourMeasureResult(CRPHeartRateInfo info);
    void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list);
}
