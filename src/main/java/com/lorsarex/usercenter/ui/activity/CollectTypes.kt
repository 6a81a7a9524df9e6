/*
 * Integer codes for the favourites categories passed to CollectTypeFragment.
 */
package com.lorsarex.usercenter.ui.activity

/**
 * 功能：我的收藏的几种类型
 */
const val BOARDCASE = 1;
const val ANCHOR = 2;
const val PROGRAM = 3;
