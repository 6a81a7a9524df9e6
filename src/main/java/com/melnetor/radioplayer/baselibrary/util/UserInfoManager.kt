package com.melnetor.radioplayer.baselibrary.util

import com.galtario.base.utils.SPUtil
import com.melnetor.radio.magichttplibrary.util.MagicUtil

/**
 * 当前登录用户的信息，保存在 SPUtil 的普通存储文件里，进程重启后仍然有效。
 * userId 为 0 表示未登录；loginType: 0 手机号，1 微信，2 QQ，3 微博，-1 未登录。
 */
object UserInfoManager {

    private const val KEY_USER_ID = "user_info_id"
    private const val KEY_USER_NAME = "user_info_name"
    private const val KEY_USER_PHONE = "user_info_phone"
    private const val KEY_USER_HEAD_URL = "user_info_head_url"
    private const val KEY_USER_SEX = "user_info_sex"
    private const val KEY_USER_BIRTH = "user_info_birth"
    private const val KEY_USER_ADDRESS = "user_info_address"
    private const val KEY_USER_SIGN = "user_info_sign"
    private const val KEY_USER_HEIGHT = "user_info_height"
    private const val KEY_USER_WEIGHT = "user_info_weight"
    private const val KEY_USER_STEP_LENGTH = "user_info_step_length"
    private const val KEY_USER_GOAL_STEP = "user_info_goal_step"
    private const val KEY_LOGIN_TYPE = "user_info_login_type"
    private const val KEY_USER_OPENID = "user_info_openid"
    private const val KEY_USER_UID = "user_info_uid"
    private const val KEY_USER_UNIONID = "user_info_unionid"
    private const val KEY_QINGZI_STATUS = "user_info_qingzi_status"

    /** 默认目标步数 */
    private const val DEFAULT_GOAL_STEP = 8000

    fun getUserId(): Int = SPUtil.getInt(KEY_USER_ID, 0)
    fun setUserId(userId: Int) = SPUtil.putInt(KEY_USER_ID, userId)

    /** 登录保存的 token（MagicUtil.saveToken） */
    fun getUserToken(): String = MagicUtil.getToken(ApplicationUtils.getContext())
    fun setUserToken(token: String) = MagicUtil.saveToken(ApplicationUtils.getContext(), token)

    fun getUserName(): String = SPUtil.getString(KEY_USER_NAME, "")
    fun setUserName(name: String) = SPUtil.putString(KEY_USER_NAME, name)

    fun getUserPhone(): String = SPUtil.getString(KEY_USER_PHONE, "")
    fun setUserPhone(phone: String) = SPUtil.putString(KEY_USER_PHONE, phone)

    fun getUserHeadUrl(): String = SPUtil.getString(KEY_USER_HEAD_URL, "")
    fun setUserHeadUrl(url: String) = SPUtil.putString(KEY_USER_HEAD_URL, url)

    /** "男" / "女"，未设置时为空 */
    fun getUserSex(): String = SPUtil.getString(KEY_USER_SEX, "")
    fun setUserSex(sex: String) = SPUtil.putString(KEY_USER_SEX, sex)

    /** yyyy-MM-dd */
    fun getUserBirth(): String = SPUtil.getString(KEY_USER_BIRTH, "")
    fun setUserBirth(birth: String) = SPUtil.putString(KEY_USER_BIRTH, birth)

    fun getUserAddress(): String = SPUtil.getString(KEY_USER_ADDRESS, "")
    fun setUserAddress(address: String) = SPUtil.putString(KEY_USER_ADDRESS, address)

    fun getUserSign(): String = SPUtil.getString(KEY_USER_SIGN, "")
    fun setUserSign(sign: String) = SPUtil.putString(KEY_USER_SIGN, sign)

    /** 身高 cm，0 表示未设置 */
    fun getUserHeight(): Int = SPUtil.getInt(KEY_USER_HEIGHT, 0)
    fun setUserHeight(height: Int) = SPUtil.putInt(KEY_USER_HEIGHT, height)

    /** 体重 kg，0 表示未设置 */
    fun getUserWeight(): Int = SPUtil.getInt(KEY_USER_WEIGHT, 0)
    fun setUserWeight(weight: Int) = SPUtil.putInt(KEY_USER_WEIGHT, weight)

    /** 步长 cm，0 表示未设置 */
    fun getUserStepLength(): Int = SPUtil.getInt(KEY_USER_STEP_LENGTH, 0)
    fun setUserStepLength(stepLength: Int) = SPUtil.putInt(KEY_USER_STEP_LENGTH, stepLength)

    fun getUserGoalStep(): Int = SPUtil.getInt(KEY_USER_GOAL_STEP, DEFAULT_GOAL_STEP)
    fun setUserGoalStep(goalStep: Int) = SPUtil.putInt(KEY_USER_GOAL_STEP, goalStep)

    fun getLoginType(): Int = SPUtil.getInt(KEY_LOGIN_TYPE, -1)
    fun setLoginType(type: Int) = SPUtil.putInt(KEY_LOGIN_TYPE, type)

    fun setUserOpenid(openid: String) = SPUtil.putString(KEY_USER_OPENID, openid)
    fun setUserUid(uid: String) = SPUtil.putString(KEY_USER_UID, uid)
    fun setUserUnionid(unionid: String) = SPUtil.putString(KEY_USER_UNIONID, unionid)

    /** 亲子会员状态，2 为已开通 */
    fun getQingziStatus(): Int = SPUtil.getInt(KEY_QINGZI_STATUS, 0)
    fun setQingziStatus(status: Int) = SPUtil.putInt(KEY_QINGZI_STATUS, status)

    // Kotlin 调用处也以属性方式读写；这些属性与上面的方法共用同一份存储。
    var userId: Int
        @JvmName("userIdProperty") get() = getUserId()
        @JvmName("userIdProperty") set(value) = setUserId(value)
    var userName: String
        @JvmName("userNameProperty") get() = getUserName()
        @JvmName("userNameProperty") set(value) = setUserName(value)
    var userHeadUrl: String
        @JvmName("userHeadUrlProperty") get() = getUserHeadUrl()
        @JvmName("userHeadUrlProperty") set(value) = setUserHeadUrl(value)
    var userAddress: String
        @JvmName("userAddressProperty") get() = getUserAddress()
        @JvmName("userAddressProperty") set(value) = setUserAddress(value)
    var userBirth: String
        @JvmName("userBirthProperty") get() = getUserBirth()
        @JvmName("userBirthProperty") set(value) = setUserBirth(value)
    var userSign: String
        @JvmName("userSignProperty") get() = getUserSign()
        @JvmName("userSignProperty") set(value) = setUserSign(value)
    var userSex: String
        @JvmName("userSexProperty") get() = getUserSex()
        @JvmName("userSexProperty") set(value) = setUserSex(value)
    var userHeight: Int
        @JvmName("userHeightProperty") get() = getUserHeight()
        @JvmName("userHeightProperty") set(value) = setUserHeight(value)
    var userWeight: Int
        @JvmName("userWeightProperty") get() = getUserWeight()
        @JvmName("userWeightProperty") set(value) = setUserWeight(value)
    var userStepLength: Int
        @JvmName("userStepLengthProperty") get() = getUserStepLength()
        @JvmName("userStepLengthProperty") set(value) = setUserStepLength(value)
    var userGoalStep: Int
        @JvmName("userGoalStepProperty") get() = getUserGoalStep()
        @JvmName("userGoalStepProperty") set(value) = setUserGoalStep(value)
}
