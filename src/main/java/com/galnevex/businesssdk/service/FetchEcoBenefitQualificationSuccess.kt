/*
 * Logs the code, ret and data status of a successful eco-benefit qualification query, then
 * forwards the response unchanged to the optional callback.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.network.bean.ApiResponse
import com.galnevex.businesssdk.network.bean.EcoBenefitData
import com.galnevex.businesssdk.utils.Logger

/**
 * 查询生态权益资格成功处理
 */
internal class FetchEcoBenefitQualificationSuccess(
    private val callback: Callback<ApiResponse<EcoBenefitData>>?
) : Function1<ApiResponse<EcoBenefitData>, Unit> {
    override fun invoke(response: ApiResponse<EcoBenefitData>) {
        // The code and ret values are only logged, not checked; null data logs status=null.
        Logger.d("BusinessServiceImpl", "查询生态权益资格成功: code=${response.code}, ret=${response.ret}, status=${response.data?.status}")
        callback?.onSuccess(response)
    }
}
