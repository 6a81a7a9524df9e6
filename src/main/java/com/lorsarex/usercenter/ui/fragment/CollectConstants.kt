/*
 * Declares one package constant, MAX_PAGESIZE, set to 500.
 */
package com.lorsarex.usercenter.ui.fragment

const val MAX_PAGESIZE = 500
