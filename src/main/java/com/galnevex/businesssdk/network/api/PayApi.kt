/*
 * Declares one form-encoded POST that prepares an order for an H5 checkout and returns the payment
 * parameters.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.PayParam
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface PayApi {

    /**
     * The static header pay: payHeader is attached to every call, while the Cookie header comes
     * from the caller. A null thirdUid or thirdToken is left out of the form body. hideVipGuide is
     * sent as the text true or false. When not passed, both return URLs default to fixed pages.
     */
    @Headers("pay:payHeader")
    @FormUrlEncoded
    @POST("elderly-ximalayaos-api/openapi-fmxos/open_pay/v2/prepare_order")
    fun h5Pay(
        @Header("Cookie") cookie: String,
        @Field("access_account_type") accessAccountType: Int = 1,
        @Field("access_token") accessToken: String,
        @Field("third_uid") thirdUid: String? = null,
        @Field("third_token") thirdToken: String? = null,
        @Field("distribute_item_type") distributeItemType: Int = 1,
        @Field("pay_content") payContent: String,
        @Field("return_url") returnUrl: String = "http://cashier.example/cashierDesk/pay#/verify-pay",
        @Field("return_error_url") returnErrorUrl: String = "http://error.example/platform",
        @Field("hide_vip_guide") hideVipGuide: Boolean = true,
        @Field("client_extra_info") clientExtraInfo: String
    ): Single<PayParam>

}
