/*
 * Exposes AlbumApi through api, looked up from RetrofitManager on every read; it has no other
 * methods.
 */
package com.galnevex.businesssdk.network.repository

import com.galnevex.businesssdk.network.RetrofitManager
import com.galnevex.businesssdk.network.api.AlbumApi

object AlbumRepository : Repository<AlbumApi> {
    override val api: AlbumApi
        get() = RetrofitManager.instance(AlbumApi::class.java)
}
