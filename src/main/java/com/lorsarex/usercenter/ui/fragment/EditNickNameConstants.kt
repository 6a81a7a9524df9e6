/*
 * Bundle key for the nickname argument and for both editors' results.
 */
package com.lorsarex.usercenter.ui.fragment

const val ARG_NAME = "ARG_NAME"
