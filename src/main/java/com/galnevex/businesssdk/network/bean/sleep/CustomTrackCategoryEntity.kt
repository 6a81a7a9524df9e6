/*
 * Maps one category's JSON fields category_id and category_name; the name is stored in trackName.
 */
package com.galnevex.businesssdk.network.bean.sleep

import com.google.gson.annotations.SerializedName

data class CustomTrackCategoryEntity(
    @SerializedName("category_id")
    val categoryId: Int = 0,
    @SerializedName("category_name")
    val trackName: String? = null
)
