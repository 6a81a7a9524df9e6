/*
 * Holds one trade list row whose type is fixed at construction, with TYPE_MONTH and TYPE_TRADE
 * declared alongside it; every other field starts empty or zero.
 */
package com.lorsarex.usercenter.entity

const val TYPE_MONTH = 1
const val TYPE_TRADE = 2

class Trade(val type: Int) {
    var month: String = ""
    var amount: Int = 0
    var balance: Int = 0
    var title: String = ""
    var time: Int = 0
    var expense: Int = 0
    var rechange: Int = 0

}
