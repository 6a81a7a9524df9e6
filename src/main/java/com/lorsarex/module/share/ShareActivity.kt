package com.lorsarex.module.share

const val TAG = "ShareActivity"

/**
 * These are negative so they never collide with SHARE_MEDIA ordinals, which start at 0, in the
 * same type list.
 */
const val LINK = -1
const val BUILD_POSTER = -2
const val SAVE_IMAGE = -3
