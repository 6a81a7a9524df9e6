/*
 * Declares calls that fetch content templates by tag and check which sale items are valid for a
 * user.
 */
package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.TemplateResult
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface TemplateApi {

    /**
     * Needs both an access token and a uid, and returns the templates as a list inside
     * BaseRequestInfo.
     */
    @GET("xmly-iot-api/content/template/get")
    fun getTemplate(
        @Query("tag") tag: String,
        @Query("access_token") accessToken: String,
        @Query("uid") uid: Long
    ): Single<BaseRequestInfo<List<TemplateResult>>>

    /**
     * item_ids is a single string, and the reply maps each item ID, as text, to its validity flag.
     */
    @GET("xmly-iot-api/content/sku/item_valid")
    fun getSkuItemValid(
        @Query("item_ids") ids: String,
        @Query("uid") uid: Long
    ): Single<BaseRequestInfo<Map<String, Boolean>>>
}
