package fm.qingting.common.android

import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

fun Context.getTelephonyManager(): TelephonyManager =
    getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

fun Context.getWifiManager(): WifiManager =
    applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
