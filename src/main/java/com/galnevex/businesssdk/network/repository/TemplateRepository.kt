/*
 * Fetches home templates and SKU item validity from TemplateApi and reduces each wrapped response
 * to plain data. A response with isSuccess false, or with missing data, becomes an empty result
 * rather than an error. Transport errors still flow through the Single.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.TemplateApi
import com.galnevex.businesssdk.network.bean.Template
import io.reactivex.rxjava3.core.Single

object TemplateRepository : Repository<TemplateApi> {

    fun getHomeTemplate(tag: String, accessToken: String, uid: Long): Single<List<Template>> {
        return api.getTemplate(tag, accessToken, uid)
            .map { baseInfo ->
                var delegateList: List<Template> = ArrayList()
                // Checking for empty first keeps get(0) in range. If data is an empty list, the
                // result stays an empty list.
                if (baseInfo.isSuccess && !baseInfo.data.isNullOrEmpty()) {
                    // Only the first entry's cards are returned, and any later entries are
                    // ignored. Null cards also leave the list empty.
                    baseInfo.data?.get(0)?.cards?.let {
                        delegateList = it
                    }
                }
                delegateList
            }
    }

    /**
     * 返回 skuItemId 是否有效. true-有效，false-无效
     */
    fun getSkuItemValid(itemIds: String, uid: Long = 0): Single<Map<String, Boolean>> {
        // A failed response and null data both become an empty map. Callers therefore see no entry
        // for either case, and not a false value.
        return api.getSkuItemValid(itemIds, uid).map {
            if (it.isSuccess) {
                it.data ?: emptyMap()
            } else {
                emptyMap()
            }
        }
    }

    /**
     * The getter runs RetrofitManager.instance on each access to api.
     */
    override val api: TemplateApi
        get() {
        return RetrofitManager.instance(TemplateApi::class.java)
    }

}
