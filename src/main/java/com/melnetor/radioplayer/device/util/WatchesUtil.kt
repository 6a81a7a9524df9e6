/*
 * Helpers for a watch feature: the current date, time patterns, repeat-mask text, daily step
 * records, and settings stored with Paper. Step lookups first scan BleServer's realtime
 * deviceStepList for a matching date string. If there is none, they use WatchesDBManager's stored
 * rows, and after that a blank StepEntity that has only its time fields set. City, location and
 * weather-sync settings live in the BOOK_WATCHES book. The last sport record is keyed by user id
 * and device uid.
 */
package com.melnetor.radioplayer.device.util

import com.melnetor.radioplayer.baselibrary.entity.SportEntity
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import com.melnetor.radioplayer.baselibrary.util.TimeUtil
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager
import com.melnetor.radioplayer.database.device.StepEntity
import com.melnetor.radioplayer.database.device.WatchesDBManager
import com.melnetor.radioplayer.database.other.CityEntity

import io.paperdb.Paper

import java.util.Calendar

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleConstant.BOOK_WATCHES
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleConstant.KEY_CITY
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer
import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.StepInfo
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BluetoothUtil

const val LAST_WATCHFACE_INDEX = 6

const val HOUR24_FORMAT = "HOUR24_FORMAT"

/**
 * Fallback that getLocalCity returns when no city has been stored.
 */
val DEFAULT_CIDY = CityEntity(101280601, 440300, 440300, "深圳市", "深圳", "广东省", 1)

/**
 * Returns the current local date; Calendar's month is zero-based, so March is read as 2 and
 * returned as 3.
 */
fun getData(): Triple<Int, Int, Int> {
    val calendar = Calendar.getInstance()
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH) + 1
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    return Triple(year, month, day)
}

fun getTimeFormat(): String {
    // As date patterns, "a" is the AM/PM marker and "hh" the 01-12 hour; the choice follows
    // BluetoothUtil.is24HourFormat.
    return if (BluetoothUtil.is24HourFormat()) "HH:mm" else "ahh:mm"
}

val TITLES = arrayListOf("锻炼", "跑步", "走路", "单车", "游泳", "瑜伽", "跳绳")

fun repeatToString(repeat: Int): String {
    // Only the low 8 bits of repeat survive toByte; each decoded mode is looked up in repeatMap
    // and the labels are joined with single spaces.
    val repeats = BTUtils.getRepeatMode(repeat.toByte())
    return repeats.map { BTUtils.repeatMap[it] }.joinToString(separator = " ")
}

/**
 * 先从设备的实时数据中获取步数，没有再从本地数据库获取
 */
fun getStepByTime(timeInMillis: Long): StepEntity? {
    // A realtime device entry for the same day wins even when the database also holds a record for
    // that day.
    val timeStr = TimeUtil.getDate(timeInMillis)
    val deviceStep = convertDeviceStep(timeStr)
    return deviceStep ?: WatchesDBManager.getInstance().getStepByTime(timeInMillis)
}

fun convertDeviceStep(entity: StepEntity): StepEntity {
    // The device entry replaces the given entity entirely; otherwise the entity comes back
    // unchanged.
    return convertDeviceStep(entity.timeStr) ?: entity
}

/**
 * 手表的实时数据
 */
fun convertDeviceStep(dateStr: String): StepEntity? {
    // Linear scan that takes the first realtime entry whose timeStr equals dateStr; null when none
    // matches.
    return converDeviceStep(BleServer.getInstance().deviceStepList.firstOrNull { stepInfo ->
        dateStr == stepInfo.timeStr
    })
}

fun converDeviceStep(stepInfo: StepInfo?): StepEntity? = stepInfo?.let {
    // The third field is steps × 0.008 × 60, truncated: 1000 steps gives 480.
    StepEntity(it.timeInSecond, it.timeStr, (it.steps * 0.008F * 60).toInt(), it.steps, it.distance, it.calories)
}

/**
 * startTime、endTime 以秒为单位，按天生成步数列表
 */
fun getStepByWeekTimes(startTime: Long, endTime: Long): List<StepEntity> {
    // Inclusive day count: a week from one day's start to the last day's start is 6 × 86400
    // seconds, giving 6 + 1 = 7 entries; partial days are dropped by integer division.
    val blankDayCount: Int =
        (endTime - startTime).toInt() / (24 * 60 * 60 * 1) + 1
    val databaseList: List<StepEntity>? =
        WatchesDBManager.getInstance().getStepByTimes(startTime, endTime)

    // With no stored rows, each day comes from the device list or is a blank entity carrying only
    // its time fields.
    if (databaseList.isNullOrEmpty()) return IntRange(0, blankDayCount - 1).map {
        val seconds = it * 60 * 60 * 24 + startTime
        // The day's seconds are scaled to milliseconds for TimeUtil.getDate.
        val timeStr = TimeUtil.getDate(1000 * seconds)
        convertDeviceStep(timeStr) ?: StepEntity().also { entity ->
            entity.timeInSecond = seconds
            entity.timeStr = timeStr
        }
    }.also {
        LogUtil.i("StepData", "getStepByTimes2 entityList =" + it)
    }

    return IntRange(0, blankDayCount - 1).map {
        val seconds = it * 60 * 60 * 24 + startTime
        val date = TimeUtil.getDate(1000 * seconds)
        // Priority per day is device, then database row matched by timeStr (not timeInSecond),
        // then blank.
        convertDeviceStep(date) ?: databaseList.firstOrNull { value ->
            value.timeStr == date
        } ?: StepEntity().also { entity ->
            entity.timeStr = date
            entity.timeInSecond = seconds
        }
    }
}

/**
 * Returns the stored city, or DEFAULT_CIDY when the key was never written.
 */
fun getLocalCity(): CityEntity = Paper.book(BOOK_WATCHES).read<CityEntity>(KEY_CITY, DEFAULT_CIDY)!!

fun getLastSportEntity(): SportEntity? {
    val device = BleServer.getInstance()
    // Key is "<userId>_<deviceUid>" in the "BOOK_SPORTS" book; null when nothing was saved for
    // that pair.
    return Paper.book("BOOK_SPORTS").read<SportEntity>(UserInfoManager.getUserId().toString() + "_" + device.deviceUid)
}

fun setLocalCity(cityEntity: CityEntity?) {
    // A null city is ignored, so the previously stored city stays.
    cityEntity?.let {
        Paper.book(BOOK_WATCHES).write(KEY_CITY, cityEntity)
    }
}

/**
 * Defaults to true until setIsCityLocaion writes a value.
 */
fun isCityLocation() = Paper.book(BOOK_WATCHES).read("KEY_CITY_LOCATION", true)

fun setIsCityLocaion(isLocation: Boolean) {
    Paper.book(BOOK_WATCHES).write("KEY_CITY_LOCATION", isLocation)
}

/**
 * Defaults to true until setSyncWeather writes a value.
 */
fun isSyncWeather() = Paper.book(BOOK_WATCHES).read("KEY_SYNC_WEATHER", true)

fun setSyncWeather(sync: Boolean) {
    Paper.book(BOOK_WATCHES).write("KEY_SYNC_WEATHER", sync)
}

fun getEmptyStepEntity(timeInMillis: Long) = StepEntity().also {
    // cleanTimeSecond's result is divided by 1000, so it is used as milliseconds; the entity's
    // other fields keep their defaults.
    it.timeInSecond = TimeUtil.cleanTimeSecond(timeInMillis) / 1000
    it.timeStr = TimeUtil.getDate(timeInMillis)
}
