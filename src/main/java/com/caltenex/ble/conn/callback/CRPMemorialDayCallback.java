/*
 * Callback receiving memorial day details as one CRPMemorialDayInfo object per call.
 */
package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPMemorialDayInfo;

public interface CRPMemorialDayCallback {
    /**
     * 纪念日信息
     * @param crpMemorialDayInfo
     */
    public void onMemorialDay(CRPMemorialDayInfo crpMemorialDayInfo);

}
