package com.melnetor.radioplayer.device.watches.fragment

/**
 * Bundle keys for this package's fragment arguments; reader and writer must use the same names.
 */
const val ARG_TYPE = "ARG_TYPE"
const val ARG_SPORT = "ARG_SPORT"
const val ARG_SHOW_DETAIL = "ARG_SHOW_DETAIL"
