package com.lorsarex.usercenter.viewmodel

/**
 * Top-level constant, exposed to Java through VerifyPhoneNumberEventsKt.
 */
const val EVENT_VERIFY_PHONE = 6
