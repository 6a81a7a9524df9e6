@file:JvmName("VerifyPhoneNumberViewModelKt")

package com.lorsarex.usercenter.viewmodel

/**
 * Top-level constant, exposed to Java through VerifyPhoneNumberViewModelKt.
 */
const val EVENT_VERIFY_PHONE = 6
