package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryLoader;

public class AccountInterface
{

    /**
     * The library is loaded once, when the class is initialised; the result is shared by every
     * instance.
     */
    private static boolean isLoadSuccess = LibraryLoader.load("jtaisdk") == 0;

    public boolean isLoadSuccess()
    {
        return isLoadSuccess;
    }

    /**
     * 设置帐号信息
     *
     * @param account_type
     *              帐号类型取值，
     *              0：随机id, 参数accountId
     *              1：手机号, 参数accountId
     *              2：QQ用户id, 参数 accountId
     *              3：QQ授权id, 需传入: azToken
     *              4：QQ opence_id, 需传入: accountId
     *              5：微信用户id, 参数accountId
     *              6：微信授权id, 需传入: azToken
     *              7：微信unionid, 参数 accountId
     *              8：微信 open_id, 需传入: accountId
     *              9: 搜狐用户id,  参数accountId、accessToken
     *              10：搜狐 security id, 需传入: azToken
     *              11：搜狐授权id, 需传入: azToken
     *              12 : 飞信
     *              13 : TIM
     * @param accountId
     *              用户帐号id
     * @param authorizeId
     *              用户帐号对应的授权id,
     * @param accessToken
     *              用户帐号登陆App的凭证
     * @param nickName
     *              用户帐号昵称
     * @param userHeadUrl
     *              用户帐号头像offset
     * @param userSex
     *              用户性别
     * @param expiresIn
     *              过期时间（不填或者传入-1时不过期）
     * @return 0       :   正常
     *          -1     :   account_type数值范围不对
     *          -2     :   accountId 空字符串
     *          -3     :   authorizeId 空字符串
     *          -4     :   accessToken 空字符串
     */
    public native int aisdkSetAccount(int account_type, String accountId, String authorizeId, String accessToken, String nickName, String userHeadUrl, long userSex, int expiresIn);

    /**
     * 获取帐号信息
     */
    public native String aisdkGetAccount();

    /**
     * 清除帐号信息
     */
    public native void aisdkClearAccount();

    /**
     * 设置帐号信息(ps:千万不能过滤，要保存数据的原样性)
     *
     * @param info:账号信息
     *
     *          其中字段：auth_id accountId拼接值
     *
     *          password:guid拼接值，进行青顶模式鉴权用
     *
     * @return 0       :   正常
     *          -1     :   设置帐号失败
     */
    public native int aisdkSetAccountByClientId(String info, int flag);

    /**
     * 上报关系链数据
     *
     * @param json
     *         数据格式为JSON
     *
     * @return 0       :   正常
     *          -1     :   参数非法
     *          -2     :   SDK未初始化
     *          -3     :   JAVA_JNI错误
     *          -4     :  网络库错误
     *          -100     :   其他异常
     */
    public native int aisdkReportRelation(String json, String extraMsg);


    /*
     * 关系链上报成功CMD
    */
    public static final int AISDK_CMD_ACCOUNT_REPORT_RELATION_SUCCESS = 0x1f40;
    /*
    * 关系链上报失败CMD
    */
    public static final int AISDK_CMD_ACCOUNT_REPORT_RELATION_FAIL = 0x1f41;
    /*
    * Token更新失败CMD
    */
    public static final int AISDK_CMD_ACCOUNT_REFRESH_TOKEN_FAIL = 0x1f42;
}
