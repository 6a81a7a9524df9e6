package com.galnevex.businesssdk.network.api

import com.galnevex.businesssdk.network.bean.BaseRequestInfo
import com.galnevex.businesssdk.network.bean.MobileLoginData
import com.galnevex.businesssdk.network.bean.OAuth2RefreshToken
import com.galnevex.businesssdk.network.bean.Persona
import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.bean.TicketAuthData
import com.galnevex.businesssdk.network.bean.Token
import com.galnevex.businesssdk.network.bean.TokenInfo
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash and resolve against the base URL's path.
 */
interface UserApi {
    /**
     * 登录
     *
     * @param uid 用户uid
     * @param token 授权码
     * @return _ token信息
     */
    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/oauth2/v2/authorize")
    @Headers("CONNECT_TIMEOUT: 1")
    fun authorize(@Field("uid") uid: String, @Field("token") token: String): Single<TokenInfo>

    /**
     * 刷新访问令牌
     * @param refreshToken 刷新令牌
     * @return _ 新的令牌
     */
    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/oauth2/refresh_token")
    fun refreshToken(@Field("refresh_token") refreshToken: String): Single<OAuth2RefreshToken>

    /**
     * 获取个人偏好信息
     * @param accessToken 获取的access_token
     * @return _ 个人偏好信息
     */
    @GET("ximalayaos-openapi-xm/profile/persona")
    fun getPersona(@Query("access_token") accessToken: String): Single<Persona>

    /**
     * 获取个人信息
     * @param accessToken 获取的access_token
     * @return _ 个人信息
     */
    @GET("ximalayaos-openapi-xm/profile/user_info")
    fun getProfile(@Query("access_token") accessToken: String): Single<Profile>

    /**
     * 获取安全访问令牌
     * @param domain accessToken使用的域
     * @return _ 安全访问令牌
     */
    @FormUrlEncoded
    @POST("ximalayaos-openapi-xm/oauth2/secure_access_token")
    fun getTempAccessToken(
        @Field("domain") domain: Int,
    ): Single<Token>

    /**
     * 使用第三方信息登录
     * @param thirdInfo 第三方信息
     * @return _ 登录结果
     */
    @GET("ximalayaos-openapi-xm/third/auth/token")
    fun loginWithThirdPartyToken(
        @Query("third_info") thirdInfo: String
    ): Single<BaseRequestInfo<OAuth2RefreshToken>>

    /**
     * 使用票据登录
     * @param ticket 票据
     * @return _ 使用票据登录
     */
    @GET("ximalayaos-openapi-xm/third/ticket/auth")
    fun ticketAuth(
        @Query("ticket") ticket: String
    ): Single<BaseRequestInfo<TicketAuthData>>

    /**
     * 上传用户信息
     * @param userId 绑定方用户ID
     * @param nickname 昵称
     * @param logoPic 图像地址
     * @param sex 性别
     * @param birthYear 出生年
     * @param birthMonth 出生月
     * @param birthDay 出生日
     * @return _ 上传用户信息
     */
    @POST("ximalayaos-usercenter/api/userInfo/recordUserBaseInfo")
    @FormUrlEncoded
    fun uploadUserMessage(
        @Field("userId") userId: Long,
        @Field("nickname") nickname: String,
        @Field("logoPic") logoPic: String,
        @Field("sex") sex: Int,
        @Field("birthYear") birthYear: Int,
        @Field("birthMonth") birthMonth: Int,
        @Field("birthDay") birthDay: Int
    ): Single<BaseRequestInfo<Any>>

    /**
     * 通过手机号登录
     * @param mobile 手机号
     * @return _ 通过手机号登录
     */
    @GET("ximalayaos-openapi-xm/haobai/login")
    fun loginWithMobile(
        @Query("mobile") mobile: String
    ): Single<BaseRequestInfo<MobileLoginData>>
}
