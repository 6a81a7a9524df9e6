package com.lorsarex.usercenter.entity

/**
 * 我的消息：一条系统消息，createTime 为秒
 */
class MyMsgBean(val id: Int, val title: String, val content: String, val userType: Int, val user: String,
                val pushTime: Int, val status: Int, val jumpType: Int, val jumpContent: String, createTime: Int) {
    val createTime: Long = createTime.toLong()
}
