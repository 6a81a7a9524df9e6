package com.melnetor.radioplayer.baselibrary.repository

/**
 * 分页加载的状态：加载中、成功、失败、无数据
 */
enum class Status {
    RUNNING,
    SUCCESS,
    FAILED,
    EMPEY
}
