package com.melnetor.radioplayer.baselibrary.util

import com.galtario.base.utils.SPUtil
import com.melnetor.radio.magichttplibrary.listener.NetListener
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil
import com.melnetor.radio.magichttplibrary.service.ShowmacService
import com.melnetor.radio.magichttplibrary.util.MagicUtil
import com.melnetor.radioplayer.baselibrary.log.LogUtil
import org.json.JSONObject

/**
 * 4G 设备流量卡（showmac）：记录设备的 iccid，向 showmac 登记设备并缓存其 deviceNo。
 */
object ShowmacDataManager {

    private const val TAG = "ShowmacDataManager"
    private const val KEY_ICCID = "showmac_iccid_"
    private const val KEY_DEVICE_NO = "showmac_device_no_"

    /**
     * 记录设备 uid 对应的流量卡 iccid
     */
    fun setShowmacIccid(deviceUid: String, iccid: String) {
        SPUtil.putString(KEY_ICCID + deviceUid, iccid)
    }

    /**
     * 配网成功后登记（激活）流量卡，成功时缓存 deviceNo
     */
    fun activeShowmacFlow(iccid: String) {
        requestDeviceNo(iccid)
    }

    /**
     * 已缓存的 deviceNo；没有时返回 defValue 并向 showmac 查询
     */
    @JvmStatic
    fun getShowmacDeviceNo(iccid: String, defValue: String): String {
        val deviceNo = SPUtil.getString(KEY_DEVICE_NO + iccid, "")
        if (deviceNo.isNotEmpty()) {
            return deviceNo
        }
        requestDeviceNo(iccid)
        return defValue
    }

    private fun requestDeviceNo(iccid: String) {
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val signature = MagicUtil.getShowmacBase64Str(
            "GET" + "/sdk/v1/device/registration/" + iccid + "productId" + ShowmacService.productID, null, timestamp
        )
        val call = RetrofitUtil.getInstance().showmacApiService
            .getDeviceInfo(timestamp, ShowmacService.apiKey, signature, iccid, ShowmacService.productID)
        RetrofitUtil.getInstance().callShowmacData(call, object : NetListener {
            override fun onSuccess(response: String) {
                LogUtil.i(TAG, "requestDeviceNo iccid = $iccid , response = $response")
                try {
                    val data = JSONObject(response).optJSONObject("data") ?: return
                    val deviceNo = data.optString("deviceNo")
                    if (deviceNo.isNotEmpty()) {
                        SPUtil.putString(KEY_DEVICE_NO + iccid, deviceNo)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed(error: String) {
                LogUtil.i(TAG, "requestDeviceNo iccid = $iccid , error = $error")
            }
        })
    }
}
