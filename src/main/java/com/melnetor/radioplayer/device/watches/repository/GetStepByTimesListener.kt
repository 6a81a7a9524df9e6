/*
 * Handles the server's reply to a step query sent by the three-argument getStepByTimes. It may
 * write the returned daily records to the local watch database, then answers the callback from a
 * database read of the same range rather than from the response. Before storing, it can add a
 * blank row at beginTime so that the database's first entity reaches back to the requested start,
 * because the database read returns null for a start earlier than that entity.
 */
package com.melnetor.radioplayer.device.watches.repository

import com.google.protobuf.Parser
import com.melnetor.radio.magichttplibrary.util.MagicLog
import com.melnetor.radio.netty.listener.ResponseListener
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.database.device.StepEntity
import com.melnetor.radioplayer.database.device.WatchesDBManager

import main.player.Watches

class GetStepByTimesListener(
    private val req: Watches.user_step_get_req,
    private val beginTime: Long,
    private val endTime: Long,
    private val callback: (BaseBean<MutableList<StepEntity>>) -> Unit,
    parser: Parser<Watches.user_step_get_rsp>
) : ResponseListener<Watches.user_step_get_rsp>(parser) {
    override fun onSuccess(t: Watches.user_step_get_rsp) {
        MagicLog.net(1061, req, t)
        if (t.errinfo.errorCode == 0) {
            //保存到本地数据库中
            val list = t.listList.map {
                // The day string is derived from the record's time in seconds, scaled to
                // milliseconds for TimeUtil.getDate.
                StepEntity(
                    it.time,
                    TimeUtil.getDate(it.time * 1000),
                    it.longTime,
                    it.step,
                    it.way,
                    it.calories
                )
            }.toMutableList()
            val firstEntity = WatchesDBManager.getInstance().firstEntity
            val tempTimeStr = TimeUtil.getDate(beginTime * 1000)
            // Rows are written only when the database has no first entity or the request starts
            // before it; otherwise nothing from this response is stored.
            if (list.isEmpty()) {
                // With no records, a blank entity at beginTime is the only row inserted, so the
                // read below does not return null for starting before the first entity.
                if (firstEntity == null || beginTime < firstEntity.timeInSecond) {
                    val tempEmptyEntity = StepEntity()
                    tempEmptyEntity.timeInSecond = beginTime
                    tempEmptyEntity.timeStr = tempTimeStr
                    WatchesDBManager.getInstance().insertEntity(tempEmptyEntity)
                }
            } else {
                if (firstEntity == null || (beginTime < firstEntity.timeInSecond)) {
                    // When the first record falls on the same date as beginTime, its time is moved
                    // to beginTime instead of adding a separate blank row for that day.
                    if (tempTimeStr == list[0].timeStr) {
                        list[0].timeInSecond = beginTime
                        WatchesDBManager.getInstance().insertEntityList(list)
                    } else {
                        //插入数据
                        WatchesDBManager.getInstance().insertEntityList(list)
                        // Otherwise the begin day gets its own blank row, inserted after the
                        // returned list.
                        val tempEmptyEntity = StepEntity()
                        tempEmptyEntity.timeInSecond = beginTime
                        tempEmptyEntity.timeStr = tempTimeStr
                        WatchesDBManager.getInstance().insertEntity(tempEmptyEntity)
                    }
                }
            }
            // The database overload pads missing days, so a non-empty result has one entry per
            // day; a null or empty result becomes error -1 with the message "empty".
            val stepByTimes = getStepByTimes(beginTime, endTime)
            if (stepByTimes.isNullOrEmpty()) {
                callback(BaseBean(-1, "empty"))
            } else {
                callback(
                    BaseBean(
                        0,
                        "",
                        stepByTimes
                    )
                )
            }
        } else {
            callback(
                BaseBean(
                    t.errinfo.errorCode,
                    String(t.errinfo.errorMessage.toByteArray(), Charsets.UTF_8)
                )
            )
        }
    }

    override fun onFailed(errorCode: Int, message: String) {
        MagicLog.net(1061, req, errorCode, message)
        callback(BaseBean(errorCode, message))
    }
}
