/*
 * Holds one message, whose id stays 0 until it is assigned.
 */
package com.lorsarex.usercenter.entity

class MsgBean(var title: String, var intro: String, var updateTime: Long, val type: Int) {
    var id: Long = 0
}
