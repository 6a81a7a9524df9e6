/*
 * Holds one program entry; id, updateTime and intro start at 0 or empty until set.
 */
package com.lorsarex.usercenter.entity

class Program(var thumb: String, var title: String, var extension: Long, val type: Int) {
    var id: Long = 0
    var updateTime: Long = 0
    var intro: String = ""
}
