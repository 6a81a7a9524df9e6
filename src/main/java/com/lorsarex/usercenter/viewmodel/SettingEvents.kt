package com.lorsarex.usercenter.viewmodel

//注销登陆
const val EVENT_LOGOUT = -1
