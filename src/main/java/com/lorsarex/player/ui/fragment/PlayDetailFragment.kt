package com.lorsarex.player.ui.fragment

/**
 * Package-level constants shared by the fragment classes in this package.
 */
const val DETAIL_TAG = "PlayDetailFragment"
const val SPAN_COUNT = 6
