/*
 * Holds one account row for display; binding starts as UNKNOWN until set to BINDING or UNBINDING,
 * and the other fields start empty or false.
 */
package com.lorsarex.usercenter.entity

const val BINDING = 1
const val UNBINDING = 0
const val UNKNOWN = -1

class AccountBean(val label: String, val iconResId: Int, val type: Int) {
    /**
     * 是否已绑定第三方账号
     */
    var binding: Int = UNKNOWN
    var isPwdEmpty: Boolean = false
    var accountName: String = ""
    var account: String = ""
    var phone: String = ""
}
