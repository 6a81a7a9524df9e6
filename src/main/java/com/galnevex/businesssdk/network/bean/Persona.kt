package com.galnevex.businesssdk.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 用户画像数据实体
 */
data class Persona(
        val sex: Int = 0,
        @SerializedName("birth_year")
        val birthYear: Int = 0,
        @SerializedName("birth_month")
        val birthMonth: Int = 0,
        @SerializedName("birth_day")
        val birthDay: Int = 0
)
