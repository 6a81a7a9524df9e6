/*
 * Logs the response code and subscribeActivity of a successful device VIP info fetch, then
 * forwards the response unchanged to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.DeviceVipInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取设备VIP信息成功处理
 */
internal class FetchDeviceVipInfoSuccess(
    private val callback: Callback<ApiResponse<DeviceVipInfo>>?
) : Function1<ApiResponse<DeviceVipInfo>, Unit> {
    override fun invoke(response: ApiResponse<DeviceVipInfo>) {
        // With null data, subscribeActivity is logged as null.
        Logger.d("BusinessServiceImpl", "获取设备VIP信息成功: code=${response.code}, subscribeActivity=${response.data?.subscribeActivity}")
        callback?.onSuccess(response)
    }
}
