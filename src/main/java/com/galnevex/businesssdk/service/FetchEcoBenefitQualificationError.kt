/*
 * Logs a failed eco-benefit qualification query, then reports code -1 and the exception message,
 * or a fixed fallback text when that is null, to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.utils.Logger

/**
 * 查询生态权益资格失败处理
 */
internal class FetchEcoBenefitQualificationError(
    private val callback: Callback<ApiResponse<EcoBenefitData>>?
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "查询生态权益资格失败", e)
        callback?.onError(-1, e.message ?: "网络请求失败")
    }
}
