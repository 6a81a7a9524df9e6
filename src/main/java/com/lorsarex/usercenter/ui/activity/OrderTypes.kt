package com.lorsarex.usercenter.ui.activity

/**
 * 专辑类型
 *
 */

const val TYPE_ALBUM = 1
/**
 * 节目类型
 *
 */

const val TYPE_PROGRAM = 2
/**
 * 专题类型
 *
 */

const val TYPE_SPECIAL = 3
