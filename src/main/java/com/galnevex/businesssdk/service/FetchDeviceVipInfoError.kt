/*
 * Logs a failed device VIP info fetch, then passes code -1 and the exception message, falling back
 * to a fixed network-failure text, to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.DeviceVipInfo
import com.galnevex.businesssdk.utils.Logger

/**
 * 获取设备VIP信息失败处理
 */
internal class FetchDeviceVipInfoError(
    private val callback: Callback<ApiResponse<DeviceVipInfo>>?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "获取设备VIP信息失败", e)
        callback?.onError(-1, e.message ?: "网络请求失败")
    }
}
