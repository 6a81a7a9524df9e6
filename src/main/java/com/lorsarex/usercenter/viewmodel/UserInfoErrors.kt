/*
 * Error codes posted through UserInfoViewModel's errorTaskEvent.
 */
package com.lorsarex.usercenter.viewmodel

const val ERROR_LOAD_LOCATION = 1
