package com.lorsarex.usercenter.ui.fragment

/**
 * Bundle key for the argument holding the program list type.
 */
const val ARG_TYPE = "ARG_TYPE"
