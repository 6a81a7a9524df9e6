/*
 * Codes carried in posted results to tell which channel operation produced them.
 */
package com.lorsarex.player.collect

const val EVENT_GET_CHANNELS: Int = 1
const val EVENT_ADD_ATUDOS: Int = 2
const val EVENT_CLEAN_ATUDOS: Int = 3
