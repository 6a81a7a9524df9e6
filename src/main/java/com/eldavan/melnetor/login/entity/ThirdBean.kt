/*
 * Immutable holder of four integer codes: sex, country, prov and city.
 */
package com.eldavan.melnetor.login.entity

data class ThirdBean(
    val sex: Int,
    val country: Int,
    val prov: Int,
    val city: Int
)
