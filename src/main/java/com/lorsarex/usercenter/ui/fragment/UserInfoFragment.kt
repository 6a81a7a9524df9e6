package com.lorsarex.usercenter.ui.fragment

const val TAG: String = "UserInfoFragment"
/**编辑信息**/
const val HEAD_PHOTO = 1
const val USER_NAME = 2
const val SEX = 3
const val BIRTHDAY = 4

/**编辑地址**/
const val LOCATION = 5

/**编辑个性签名**/
const val SIGN = 6

/**编辑昵称**/
const val RQ_EDIT_NICKNAME = 2
/**编辑个性签名**/
const val RQ_EDIT_SING = 6
