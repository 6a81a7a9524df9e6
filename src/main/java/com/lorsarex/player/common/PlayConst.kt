/*
 * Top-level player constants, inlined at compile time wherever used.
 */
package com.lorsarex.player.common

/**
 * 进度条最大值
 */
const val SEEKBAR_MAX = 200f

const val STATUS_TRANSITION = 4
