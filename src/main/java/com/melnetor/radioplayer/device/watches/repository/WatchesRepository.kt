/*
 * Fetches the current user's step and sleep history and reshapes it into day-by-day lists grouped
 * by week or by month. Steps are read from the local database first, and the server is queried
 * only when that read returns null; the step listener stores the reply and then reads the database
 * again. When BTUtils reports the range as inside its step time area, each day passes through
 * convertDeviceStep before it is split into StepData. Sleep always comes from the server, is
 * merged into per-day or combined SleepInfo values, and for the month view is grouped by calendar
 * month.
 */
package com.melnetor.radioplayer.device.watches.repository

import com.annimon.stream.Stream
import com.melnetor.radio.magichttplibrary.network.MagicNet
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.database.device.StepEntity
import com.melnetor.radioplayer.database.device.WatchesDBManager
import com.melnetor.radioplayer.device.entity.SleepData
import com.melnetor.radioplayer.device.entity.StepData
import com.melnetor.radioplayer.device.util.convertDeviceStep
import com.melnetor.radioplayer.device.watches.repository.step.TYPE_MONTH_1

import kotlin.math.min

import main.player.Watches.user_sleep_get_req
import main.player.Watches.user_sleep_get_rsp
import main.player.Watches.user_sleep_info
import main.player.Watches.user_step_get_req
import main.player.Watches.user_step_get_rsp

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepDetailBean
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.SleepInfo
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils

/** *
 * 获取时间段内手机接收到的步数，该方法从服务器取数据
 */
fun getStepByTimes(
    beginTime: Long,
    endTime: Long,
    callback: (BaseBean<MutableList<StepEntity>>) -> Unit
) {
    // Step requests always use type 1 and carry the connected device's uid and the current user
    // id; the rest of this code treats begin and end as seconds.
    val req = user_step_get_req.newBuilder()
        .setBeginTime(beginTime)
        .setEndTime(endTime)
        .setType(1)
        .setClientType(BleServer.getInstance().deviceUid)
        .setUid(UserInfoManager.getUserId())
        .build()

    // The callback is not invoked here; GetStepByTimesListener calls it once the reply or the
    // failure arrives.
    MagicNet.getInstance().callDataThread(
        MagicUtil.getRequestMapEnc(
            req.toByteString(),
            2,
            1061
        ),
        GetStepByTimesListener(
            req,
            beginTime,
            endTime,
            callback,
            user_step_get_rsp.parser()
        )
    )
}

/** *
 * 按月查询用户的步数
 */
fun obtStepByMonth(
    type: Int,
    beginTime: Long,
    endTime: Long,
    callback: (BaseBean<MutableList<StepData>>) -> Unit
) {
    // A null local read (no first entity, or a start before it) triggers the server round trip;
    // any non-null list is grouped directly, even if every day is blank.
    val stepList = getStepByTimes(beginTime, endTime)
    if (stepList == null) {
        getStepByTimes(beginTime, endTime) {
            if (it.error == 0) {
                var list = it.data
                if (BTUtils.checkStepTimeArea(beginTime, endTime)){
                    list = it.data.map { entity ->
                        convertDeviceStep(entity)
                    }.toMutableList()
                }
                val stepByMonth = getStepByMonth(type, beginTime, endTime, list)
                callback(
                    BaseBean(
                        0,
                        "",
                        stepByMonth
                    )
                )
            } else {
                //请求失败时，在时间范围内仍构建本地数据
                if (BTUtils.checkStepTimeArea(beginTime, endTime)){
                    // On failure inside the device step range, a per-day list is built from
                    // convertDeviceStep or blanks and still reported as success with code 0;
                    // outside that range the error is forwarded.
                    val emptyList = buildEmptyEntity(beginTime, endTime)
                    val stepByMonth = getStepByMonth(type, beginTime, endTime, emptyList)
                    callback(
                        BaseBean(
                            0,
                            "",
                            stepByMonth
                        )
                    )
                } else {
                    callback(BaseBean(it.error, it.msg))
                }
            }
        }
    } else {
        var list: MutableList<StepEntity> = stepList
        if (BTUtils.checkStepTimeArea(beginTime, endTime)){
            list = stepList.map { entity ->
                convertDeviceStep(entity)
            }.toMutableList()
        }
        val stepByMonth = getStepByMonth(type, beginTime, endTime, list)
        callback(
            BaseBean(
                0,
                "",
                stepByMonth
            )
        )
    }
}

/** *
 * 按周查询用户的步数
 */
fun obtStepByWeek(
    beginTime: Long,
    endTime: Long,
    callback: (BaseBean<MutableList<StepData>>) -> Unit
) {
    // Same flow as obtStepByMonth, ending in weekly grouping instead.
    val stepList = getStepByTimes(beginTime, endTime)
    if (stepList == null) {
        getStepByTimes(beginTime, endTime) {
            if (it.error == 0) {
                var list = it.data
                if (BTUtils.checkStepTimeArea(beginTime, endTime)) {
                    list = it.data.map { entity ->
                        convertDeviceStep(entity)
                    }.toMutableList()
                }
                val stepByWeek = getStepByWeek(beginTime, endTime, list)
                callback(
                    BaseBean(
                        0,
                        "",
                        stepByWeek
                    )
                )
            } else {
                if (BTUtils.checkStepTimeArea(beginTime, endTime)){
                    val emptyList = buildEmptyEntity(beginTime, endTime)
                    val stepByWeek = getStepByWeek(beginTime, endTime, emptyList)
                    callback(
                        BaseBean(
                            0,
                            "",
                            stepByWeek
                        )
                    )
                } else {
                    callback(BaseBean(it.error, it.msg))
                }
            }
        }
    } else {
        var list: MutableList<StepEntity> = stepList
        if (BTUtils.checkStepTimeArea(beginTime, endTime)){
            list = stepList.map { entity ->
                convertDeviceStep(entity)
            }.toMutableList()
        }
        val stepByWeek = getStepByWeek(beginTime, endTime, list)
        callback(
            BaseBean(
                0,
                "",
                stepByWeek
            )
        )
    }
}

/**
 * Builds one entity per day from startTime through endTime inclusive. Each day uses the entity
 * that convertDeviceStep returns for its date string, or a blank one with only the time and date
 * string when that returns null. For example, a span of 2 * 86400 seconds gives 3 days.
 */
fun buildEmptyEntity(
    startTime: Long,
    endTime: Long
): MutableList<StepEntity> {
    val betweenDays = (endTime - startTime).toInt() / 86400 + 1
    val emptyList: MutableList<StepEntity> = mutableListOf()
    for (i in 0 until betweenDays) {
        // Days step by 86400 seconds from startTime, so every entry keeps startTime's time of day.
        val tempTime = startTime + i * 60 * 24 * 60L
        val tempTimeStr = TimeUtil.getDate(tempTime * 1000)
        var emptyStepEntity: StepEntity? = convertDeviceStep(tempTimeStr)
        if (emptyStepEntity == null) {
            emptyStepEntity = StepEntity()
            emptyStepEntity.timeInSecond = tempTime
            emptyStepEntity.timeStr = tempTimeStr
        }
        emptyList.add(emptyStepEntity)
    }
    return emptyList
}

/**
 * Splits a per-day list into one or two StepData months. The first takes as many leading entries
 * as beginTime's month has days and the second the next run sized by endTime's month, so a 30-day
 * month followed by a 31-day month consumes 61 entries. The first item spans beginTime to its last
 * entry's time, and the second spans its first entry's time to endTime. When type equals
 * TYPE_MONTH_1, each item also gets a calendar map built from the user's goal step.
 */
fun getStepByMonth(
    type: Int,
    beginTime: Long,
    endTime: Long,
    stepList: List<StepEntity>
): MutableList<StepData> {
    //构建第一个月
    val firstItemDur = TimeUtil.getMonthDays(beginTime * 1000)
    val firstItemList: MutableList<StepEntity> = kotlin.collections.buildList {
        for (i in 0 until firstItemDur) {
            add(stepList[i])
        }
    }.toMutableList()
    val firstItem = StepData(
        beginTime,
        firstItemList[firstItemList.size - 1].timeInSecond,
        firstItemList
    )
    val userGoalStep = UserInfoManager.getUserGoalStep()
    if (type == TYPE_MONTH_1) {

        //构造当月日历格式数据
        firstItem.setCalendarMap(userGoalStep.toFloat())
        firstItem.calendarMap
    }
    //数据完全在当月
    if (firstItemList.size == stepList.size) {
        return arrayListOf(firstItem)
    }
    //构建第二个月
    val secondeItemDur = TimeUtil.getMonthDays(endTime * 1000)
    val secondeItemList: MutableList<StepEntity> = kotlin.collections.buildList {
        for (i in 0 until secondeItemDur) {
            add(stepList[firstItemList.size + i])
        }
    }.toMutableList()
    val secondeItem = StepData(
        secondeItemList[0].timeInSecond,
        endTime,
        secondeItemList
    )
    if (type == TYPE_MONTH_1) {
        secondeItem.setCalendarMap(userGoalStep.toFloat())
    }
    val monthList = kotlin.collections.buildList {
        add(firstItem)
        add(secondeItem)
    }.toMutableList()
    return monthList
}


/**
 * Cuts the list into consecutive 7-day StepData items, each spanning its first to last entry's
 * time; beginTime and endTime are not read. Fifteen entries give weeks = 15 / 7 - 1 = 1, so two
 * weeks are built and the 15th entry is dropped, while fewer than 7 entries give an empty result.
 */
fun getStepByWeek(
    beginTime: Long,
    endTime: Long,
    stepList: List<StepEntity>
): MutableList<StepData> {
    val weeks = stepList.size / 7 - 1
    val weekList: MutableList<StepData> = mutableListOf()
    for (i in 0..weeks) {
        val items = kotlin.collections.buildList {
            for (j in 0 until 7) {
                add(stepList[i * 7 + j])
            }
        }.toMutableList()
        weekList.add(
            StepData(
                items[0].timeInSecond,
                items[items.size - 1].timeInSecond,
                items
            )
        )
    }
    return weekList
}

/** *
 * 查询用户在指定实践范围内的步数信息，该方法从数据库取数据
 */
fun getStepByTimes(startTime: Long, endTime: Long): MutableList<StepEntity>? {
    // Returns null when there is no first entity or startTime precedes it, which callers treat as
    // the cue to ask the server; otherwise the result has betweenDays entries.
    val firstEntity = WatchesDBManager.getInstance().firstEntity ?: return null
    // The inclusive day count uses integer division: a span of 6 * 86400 seconds gives 7, and any
    // partial day is truncated.
    val betweenDays = (endTime - startTime).toInt() / 86400 + 1

    //查询时间段内的数据
    LogUtil.i(
        "StepData",
        "getStepByTimes startTime = " + startTime + "  , endTime = " + endTime + "  ,betweenDays=" + betweenDays
    )
    val entityList = WatchesDBManager.getInstance().getStepByTimes(startTime, endTime)
    LogUtil.i("StepData", "getStepByTimes1 entityList =${entityList!!}")
    LogUtil.i("StepData", "getStepByTimes firstEntity =$firstEntity")
    //如果查询的时间小于第一条数据时间
    if (startTime < firstEntity.timeInSecond) {
        LogUtil.i("StepData", "getStepByTimes3 return null")
        return null
    }
    //如果为空，则构建默认的时间序列数据
    if (entityList.isEmpty()) {
        val emptyList: MutableList<StepEntity> = mutableListOf()
        for (i in 0 until betweenDays) {
            val tempTime = startTime + i * 60 * 24 * 60L
            val tempTimeStr = TimeUtil.getDate(tempTime * 1000)
            val emptyStepEntity = StepEntity()
            emptyStepEntity.timeInSecond = tempTime
            emptyStepEntity.timeStr = tempTimeStr
            emptyList.add(emptyStepEntity)
        }
        LogUtil.i("StepData", "getStepByTimes2 entityList =$emptyList")
        return emptyList
    } else {
        // When the row count equals the day count, the rows are returned as stored, in the
        // database's order.
        if (entityList.size == betweenDays) {
            return entityList
        } else {
            //构建缺省数据
            val emptyList: MutableList<StepEntity> = mutableListOf()
            for (i in 0 until betweenDays) {
                val tempTime = startTime + i * 60 * 24 * 60L
                val tempTimeStr = TimeUtil.getDate(tempTime * 1000)
                // Rows are matched to days by date string, so a row whose time differs from the
                // day's start still fills that day; if two rows share a date, the first one wins.
                val index = Stream.of(entityList).filter { it.timeStr == tempTimeStr }
                    .findFirst()
                val emptyStepEntity: StepEntity =
                    if (index.isPresent) {
                        index.get()
                    } else {
                        val tempEmptyEntity = StepEntity()
                        tempEmptyEntity.timeInSecond = tempTime
                        tempEmptyEntity.timeStr = tempTimeStr
                        tempEmptyEntity
                    }

                emptyList.add(emptyStepEntity)
            }
            LogUtil.i("StepData", "getStepByTimes4 entityList =$emptyList")
            return emptyList
        }
    }
}

/**
 * 查询用户在指定实践范围内的睡眠信息
 * @param beginTime 开始时间，单位秒
 * @param endTime 结束时间，单位秒
 * @param type 查询类型
 */
fun getSleepsByTimes(
    beginTime: Long,
    endTime: Long,
    type: Int,
    callback: (BaseBean<MutableList<SleepInfo>>) -> Unit
) {

    // The caller's type is sent unchanged and is also given to the listener, which picks the
    // reply's shape from it.
    val req = user_sleep_get_req.newBuilder()
        .setBeginTime(beginTime)
        .setEndTime(endTime)
        .setType(type)
        .setClientType(BleServer.getInstance().deviceUid)
        .setUid(UserInfoManager.getUserId())
        .build()

    MagicNet.getInstance().callDataThread(
        MagicUtil.getRequestMapEnc(
            req.toByteString(),
            2,
            1075
        ),
        GetSleepsByTimesListener(
            req,
            beginTime,
            endTime,
            type,
            callback,
            user_sleep_get_rsp.parser()
        )
    )

}

fun obtSleepsByTimes(
    beginTime: Long,
    endTime: Long,
    callback: (BaseBean<MutableList<SleepData>>) -> Unit
) {
    // Type 3 is sent, so the listener returns one SleepInfo per day, and those days are then
    // grouped by month.
    getSleepsByTimes(beginTime, endTime, 3) {
        if (it.error == 0) {
            val firstDateRange = TimeUtil.getMonthData1(beginTime * 1000)
            val lastDateRange = TimeUtil.getMonthData1(endTime * 1000)
            // The month span is derived from the years and months of the two ends. For example,
            // March to April gives 2, and December to January 2.
            val monthRangeNum = (lastDateRange.first - firstDateRange.first) * 12 +
                    lastDateRange.second - firstDateRange.second + 1
            val sleepData = mutableListOf<SleepData>()
            for (i in 0 until monthRangeNum) {
                // Each group starts where the previous one stopped, using the running total of
                // the earlier groups' sizes as the offset.
                val index = sleepData.sumOf { group -> group.sleepList.size }
                if (index < it.data.size) {
                    val startTime = it.data[index].time
                    // The group size is the third value that TimeUtil.getMonthData1 returns for
                    // the group's first day, capped by the items left; for example, 45 items with
                    // 31 from that call take 31 and leave 14 for the next group.
                    val range1 = TimeUtil.getMonthData1(it.data[index].time * 1000)
                    val monthRangeNum1 = range1.third
                    val sublist = it.data.subList(
                        index,
                        index + min(monthRangeNum1.toInt(), it.data.size - index)
                    )
                    sleepData.add(SleepData(startTime, sublist.toMutableList()))
                } else {
                    // The loop stops once every item is grouped, so the result can have fewer
                    // groups than the month span.
                    break
                }

            }


            callback(BaseBean(0, "success", sleepData))
        } else {
            callback(BaseBean(it.error, it.msg))
        }
    }
}

fun converSleepInfoList(
    startTime: Long,
    endTime: Long,
    type: Int,
    mapInfo: MutableMap<Long, user_sleep_info>?
): MutableList<SleepInfo> {
    // Type 1 collapses the whole reply into one SleepInfo of ordered segments; any other type
    // gives one SleepInfo per day.
    if (type == 1) {
        val items = arrayListOf<SleepInfo>()
        items.add(coverSleepDetailList(startTime, endTime, mapInfo))
        return items
    } else {
        return converSleepInfoList(startTime, endTime, mapInfo)
    }
}

fun converSleepInfoList(
    startTime: Long,
    endTime: Long,
    mapInfo: MutableMap<Long, user_sleep_info>?
): MutableList<SleepInfo> {
    // Always yields betweenDays items, one day apart from startTime; a day with a record whose
    // converted timeStr matches the day's date string uses that record, and any other day gets a
    // SleepInfo built from only its time.
    val betweenDays = (endTime - startTime).toInt() / 86400 + 1
    val temList = mutableListOf<SleepInfo>()
    if (mapInfo != null && !mapInfo.isEmpty()) {

        val javaMapInfo = mapInfo.entries.map {
            converSleepInfo(it)
        }.associateBy { it.timeStr }

        for (i in 0 until betweenDays) {
            val tempTime = startTime + i * 60 * 24 * 60L
            val tempTimeStr = TimeUtil.getDate(tempTime * 1000)
            val item = if (javaMapInfo.containsKey(tempTimeStr)) {
                javaMapInfo.get(tempTimeStr)!!
            } else {
                SleepInfo(tempTime)
            }
            temList.add(item)
        }
    } else {
        for (i in 0 until betweenDays) {
            val tempTime = startTime + i * 60 * 24 * 60L
            temList.add(SleepInfo(tempTime))
        }
    }
    return temList
}

/**
 * Adds each segment's totalTime to the total and to one bucket by type: 4 to remTime, 2 to
 * lightTime, 3 to restfulTime and anything else to awakeTime. For example, segments (type 2, 100)
 * and (type 5, 30) give total 130, light 100 and awake 30. The sums are kept as Long and narrowed
 * to Int when assigned.
 */
fun converSleepInfo(entry: MutableMap.MutableEntry<Long, user_sleep_info>): SleepInfo {
    val timeInSecond = entry.key
    val sleepInfo = SleepInfo(timeInSecond)
    val detailList = entry.value.listList
    var totalTime = 0L
    var restfulTime = 0L
    var lightTime = 0L
    var remTime = 0L
    var awakeTime = 0L
    detailList?.forEach {
        totalTime += it.totalTime
        when (it.type) {
            4 -> remTime += it.totalTime
            2 -> lightTime += it.totalTime
            3 -> restfulTime += it.totalTime
            else -> awakeTime += it.totalTime
        }
    }
    sleepInfo.totalTime = totalTime.toInt()
    sleepInfo.restfulTime = restfulTime.toInt()
    sleepInfo.lightTime = lightTime.toInt()
    sleepInfo.remTime = remTime.toInt()
    sleepInfo.awakeTime = awakeTime.toInt()
    // Details are set only when the record has segments; otherwise SleepInfo keeps what its
    // constructor gave it.
    if (detailList != null && !detailList.isEmpty()) {
        sleepInfo.details = detailList.map {
            SleepDetailBean(
                it.startTime,
                it.endTime,
                it.totalTime.toInt(),
                it.type
            )
        }.toMutableList()
    }
    return sleepInfo
}

/**
 * Returns one SleepInfo stamped with the start of endTime's day, converted from milliseconds back
 * to seconds, even for a null or empty map. Its details are the records ordered by map key, and
 * only the first segment of each record is used; the per-type sums follow converSleepInfo's
 * mapping, and startTime is not read.
 */
fun coverSleepDetailList(
    startTime: Long, endTime: Long,
    mapInfo: MutableMap<Long, user_sleep_info>?
): SleepInfo {
    val timeInSecond = TimeUtil.getDayBeginTime(endTime * 1000, 0) / 1000
    if (mapInfo != null && !mapInfo.isEmpty()) {
        val list = mutableListOf<Pair<Long, user_sleep_info>>().apply {
            addAll(mapInfo.toList())
        }.sortedBy {
            it.first
        }
        var totalTime = 0L
        var restfulTime = 0L
        var lightTime = 0L
        var remTime = 0L
        var awakeTime = 0L
        val details = list.map {
            val detail = it.second.getList(0)
            totalTime += detail.totalTime
            when (detail.type) {
                4 -> remTime += detail.totalTime
                2 -> lightTime += detail.totalTime
                3 -> restfulTime += detail.totalTime
                else -> awakeTime += detail.totalTime
            }
            // Each segment's end is computed as its start plus its total time rather than read
            // from the record.
            SleepDetailBean(
                detail.startTime,
                detail.startTime + detail.totalTime,
                detail.totalTime.toInt(),
                detail.type
            )
        }.toMutableList()
        val sleepInfo = SleepInfo(timeInSecond)
        sleepInfo.totalTime = totalTime.toInt()
        sleepInfo.restfulTime = restfulTime.toInt()
        sleepInfo.lightTime = lightTime.toInt()
        sleepInfo.remTime = remTime.toInt()
        sleepInfo.awakeTime = awakeTime.toInt()
        sleepInfo.details = details
        return sleepInfo
    } else {
        return SleepInfo(timeInSecond)
    }
}
