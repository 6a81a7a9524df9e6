/*
 * Reads device identifiers from Android system services: IMEI, SIM serial, line number, MAC
 * address, SIM operator code and ANDROID_ID. Missing values fall back to empty strings, or to a
 * fixed MAC address. The telephony manager is fetched from the app context when the object is
 * first loaded. The IMEI and ANDROID_ID are cached after their first read. The OrEmpty variants
 * wrap the raw getters so that a thrown exception yields an empty string.
 */
package fm.qingting.common.android.device

import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import fm.qingting.common.android.ContextUtil
import fm.qingting.common.android.getTelephonyManager
import fm.qingting.common.android.getWifiManager
import fm.qingting.common.digest.Digits
import java.net.NetworkInterface

object Hardware {
    /**
     * Cache for getIMEI: null means not read yet, while an empty string means a read happened and
     * the value was rejected.
     */
    private var imei: String? = null

    @JvmStatic
    val telephonyManager: TelephonyManager = ContextUtil.getAppContext().getTelephonyManager()

    /**
     * Synchronized so concurrent first calls don't race on the cache. A null id or one shorter
     * than 8 characters, say a 7-digit value, is stored as empty and never queried again.
     */
    @JvmStatic
    @Synchronized
    fun getIMEI(): String {
        var result = imei
        if (result == null) {
            result = telephonyManager.deviceId
            if (result == null || result.length < 8) result = ""
            imei = result
        }
        return result
    }

    @JvmStatic
    fun getIMEIOrEmpty(): String {
        return try {
            getIMEI()
        } catch (ignore: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getIMSI(): String {
        // Returns the SIM serial number, with null mapped to an empty string.
        return telephonyManager.simSerialNumber ?: ""
    }

    @JvmStatic
    fun getIMSIOrEmpty(): String {
        return try {
            getIMSI()
        } catch (ignore: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getLine1Number(): String {
        return telephonyManager.line1Number ?: ""
    }

    @JvmStatic
    fun getMacAddress(): String {
        var address:String?=null
        // Below Android M the Wi-Fi connection info is tried first; from M on, address stays null
        // and the network-interface lookup decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            address = try {
                val wifiManager = ContextUtil.getAppContext().getWifiManager()
                val wifiInfo = wifiManager.connectionInfo
                wifiInfo?.macAddress
            } catch (ex: Exception) {
                null
            }
        }
        if (address != null) {
            return address
        }
        // Prefers eth1 over wlan0. If neither exists, the thrown NullPointerException, like any
        // other failure here, lands in the catch and yields the fixed fallback address.
        return try {
            var networkInterface = NetworkInterface.getByName("eth1")
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0")
            }
            if (networkInterface == null) {
                throw NullPointerException()
            }
            val macBytes = networkInterface.hardwareAddress
            Digits.bytesToHex(macBytes, true, ":")
        } catch (ex: Exception) {
            "02:00:00:00:00:00"
        }

    }

    @JvmStatic
    @Throws(SimNotReadyException::class)
    fun getSimOperator(): String {
        // Throws instead of returning an empty string when the SIM isn't ready; SimOperatorHelper
        // maps that exception to OPERATOR_NONE.
        return if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
            telephonyManager.simOperator
        } else {
            throw SimNotReadyException("Sim is not ready. Current state is " + telephonyManager.simState)
        }
    }

    @JvmStatic
    val androidId by lazy {
        var id = Settings.Secure.getString(ContextUtil.getAppContext().contentResolver, Settings.Secure.ANDROID_ID)
        // A null id, or one equal to this fixed value ignoring case, becomes empty. The lazy block
        // runs once, so the result is cached.
        if ("9774d56d682e549c".equals(id, true) || id == null) {
            id = ""
        }
        id
    }
}
