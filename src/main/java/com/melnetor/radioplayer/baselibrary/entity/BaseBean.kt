package com.melnetor.radioplayer.baselibrary.entity

/**
 * 通用结果：error 为 0 表示成功，msg 为提示信息，data 为结果数据（失败时可为空）。
 */
open class BaseBean<T>(val error: Int, msg: String?, data: T?) {

    val msg: String = msg ?: ""

    @Suppress("UNCHECKED_CAST")
    val data: T = data as T

    constructor(error: Int) : this(error, "")

    constructor(error: Int, msg: String?) : this(error, msg, null)

    override fun toString(): String {
        return "BaseBean{error=$error, msg='$msg', data=$data}"
    }
}
