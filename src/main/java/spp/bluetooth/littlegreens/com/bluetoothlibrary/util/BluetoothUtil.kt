package spp.bluetooth.littlegreens.com.bluetoothlibrary.util

import android.content.Context

/**
 * 手表的 12/24 小时制式，本地保存
 */
object BluetoothUtil {

    private const val SP_NAME = "bluetooth_library"
    private const val KEY_24_HOUR = "watch_24_hour_format"

    fun set24HourFormat(is24Hour: Boolean) {
        BTUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_24_HOUR, is24Hour).apply()
    }

    fun is24HourFormat(): Boolean =
        BTUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_24_HOUR, true)
}
