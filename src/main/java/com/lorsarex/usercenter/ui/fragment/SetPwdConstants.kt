/*
 * Argument keys written by SetPwdFragment.newInstance and read back in its onCreate.
 */
package com.lorsarex.usercenter.ui.fragment

const val ARG_PHONE = "ARG_PHONE"
const val ARG_SMS_CODE = "ARG_SMS_CODE"
