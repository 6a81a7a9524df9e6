/*
 * Declares the Java side of the native SDK's common functions, together with the integer ids and
 * string values that pass between Java and native code. The jtaisdk library is loaded once, when
 * the class is first initialized, and the outcome is exposed through isLoadSuccess. A caller picks
 * a config id from the integer constants and pairs it with one of the string value constants for
 * aisdkSetConfig or aisdkGetConfig. isAiConfig tells whether an id is among the common
 * configuration ids it lists. The error and result constants give names to the int codes that the
 * native calls return.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryLoader;

/**
 * Every method except isLoadSuccess and the two isAiConfig overloads is native, so their behaviour
 * lives in the loaded library. Instances hold no state of their own, and all of them share the
 * static load flag.
 */
public class CommonInterface
{

    /**
     * Evaluated once per class load, when the class is initialized. A LibraryLoader.load return of
     * 0 counts as success, and any other value leaves the flag false for the life of the process.
     * AccountInterface asks for the same library name.
     */
    private static boolean isLoadSuccess = LibraryLoader.load("jtaisdk") == 0;

    /**
     * An instance accessor for a static flag, so every instance reports the same value. Calling a
     * native method while the flag is false fails with UnsatisfiedLinkError, because no
     * implementation is bound.
     */
    public boolean isLoadSuccess()
    {
        return isLoadSuccess;
    }

    /**
     * Success value for the native calls documented below; for example, aisdkInit returns it when
     * initialization succeeds.
     */
    public final static int    AISDK_RESULT_OK                           = 0;

    /**
     * Message id under which native callback data is delivered. OneShotSolution.handleMessage
     * compares msg.what with it and then casts msg.obj to TVSCallBack.MsgData. The value is
     * negative, so it cannot clash with the non-negative audio-packet id 10 used there.
     * OneShotSolution also uses -999 as its mStatus marker, which is a separate use of the same
     * number.
     */
    public final static int    AISDK_CALLBACK_MSGID                      = -999;
     /*----------------------------------------------------------------------------*/
    /*------------------------------------用户数据编号--------------------------------*/
    /*----------------------------------------------------------------------------*/
    /*
    * 通用配置参数
    */
    // 公共参数配置 BEGIN
    public final static int   AISDK_CONFIG_COMMON_BEGIN                 = 0;
    //区分要访问的网络服务器(正式环境/测试环境)
    public final static int   AISDK_CONFIG_ENV_TYPE                     = 1;
    // TTS类型 配置值为类型样定义
    public final static int   AISDK_CONFIG_TTS_TYPE                     = 2;
    /*
    * 音频格式选择
    */
    public final static int   AISDK_CONFIG_AUDIO_FORMAT                 = 3;
    /*
    * 网络请求超时配置
    */
    public   final static int AISDK_CONFIG_REQ_TIMEOUT                  = 4;
    /*
    * 是否开启VAD断句均分配置
    */
    public   final static int AISDK_CONFIG_VAD_RATION                   = 5;

    /*
    * 日志打印等级
    */
    public final static int    AISDK_CONFIG_LOG_LEVEL                   = 6;
    /*
    * 语音引擎的配置
    * 0 : 系统自带
    * 1：百度语音引擎
    * 2：微信语音引擎
    * 3：科大讯飞语音引擎
    * 4：亿牙语音引擎
    * 5： 测试语音引擎
    */
    public final static int    AISDK_CONFIG_VOICE_ENGINE                = 7;
    /*
    *  公开TTS合成引擎选择接口
    * 默认值: 系统TTS合成引擎
    */
    public final static int    AISDK_CONFIG_TTS_ENGINE                  = 8;
    /*
    *   设置LBS数据(ps:千万不能过滤，要保存数据的原样性)
    */
    public final static int    AISDK_CONFIG_LBS_DATA                    = 9;

    /*
      *   设置语音识别领域参数
      */
    public final static int   AISDK_CONFIG_ASR_DOMAIN                  = 10;
    // 公共参数配置 END
    public final static int    AISDK_CONFIG_COMMON_END                  = 999;

    /* TTS引擎设置
     * 1：百度语音引擎
     * 2：微信语音引擎
     * 3：科大讯飞语音引擎
     * 4：亿牙语音引擎
     * 5： 测试语音引擎
     */
    public  final static String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_NONE         = "0";
    /**
     * Engine-type values are strings because aisdkSetConfig takes its value as a String. "2" is
     * declared before "1", so look a value up by its name rather than by its position in the list.
     */
    public  final static String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_WX           = "2";
    public  final static String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BAIDU        = "1";
    public  final static String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_IFLY         = "3";
    public  final static String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_YIYA         = "4";
    public  final static String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BETA         = "5";


    // 是否开启VAD断句均分配置
    // 0： 不开启, 1： 开启
    public  final static String AISDK_CONFIG_VALUE_DISABLE  = "0";
    /**
     * Sent as cfgValue together with AISDK_CONFIG_VAD_RATION (id 5). Because the parameter is a
     * String, the text "1" must be passed, not the int 1.
     */
    public  final static String AISDK_CONFIG_VALUE_ENABLE   = "1";


    // 失败
    public final static int    AISDK_ERROR_COMMON_UNKNOWN_ERROR           = 0x01;
    // 未初始化
    public final static int    AISDK_ERROR_COMMON_NOT_INITIALIZED         = 0x02;
    // 内部错误
    public final static int    AISDK_ERROR_COMMON_INTERNAL_ERROR          = 0x03;
    // 语音超时
    public final static int    AISDK_ERROR_COMMON_VOICE_TIMEOUT           = 0x04;
    // 网络错误
    public final static int    AISDK_ERROR_COMMON_NETWORK_FAIL            = 0x05;
    // 网络鉴权失败
    public final static int    AISDK_ERROR_COMMON_NETWORK_RESPONSE_FAIL   = 0x06;
    // 网络请求超时
    public final static int    AISDK_ERROR_COMMON_NETWORK_TIMEOUT         = 0x07;
    // 返回响应出错
    public final static int    AISDK_ERROR_COMMOM_SERVICE_RESP            = 0x0a;
    // 无效参数
    public final static int    AISDK_ERROR_COMMON_PARAM_INVALID            = 0x09;
    // 手机性能太差
    public final static int    AISDK_ERROR_COMMON_BAD_PERFORMANCE         = 0x0b;
    // 应用的appkey未设置
    public final static int    AISDK_ERROR_COMMON_APPKEY_NOT_SET             = 0x0c;


      /*---------------------------------- AI配置通用性函数接口-----------------------*/
    /**
     * 初始化sdk
     * @param appKey      //appkey
     * @param appToken    //appToken
     * @param appCodeName //应用渠道号
     * @param DeviceId      //设备对应的uuid(移动端传入android的ANDROID_ID，
     *                      //车载端传入VIN码，手表或机器人传入各自的IMEI码)
     * @return  AISDK_RESULT_OK : 初始化成功
     *          AISDK_ERROR_COMMON_PARAM_INVALID  : 初始化失败
     *          AISDK_ERROR_COMMON_INTERNAL_ERROR : 初始化失败，文件配置错误(比如:appid或者用户配置文件缺失。)
     */
    public native int aisdkInit(String appKey, String appToken, String appCodeName, String DeviceId);
    /**
     * 将包含设备信息的json字符串传入jni层
     * @param deviceImei  : imei信息
     * @param devicemac   : mac地址信息
     * @param deviceModel : 手机设备型号
     * @param deviceOSVer : 操作系统版本号
     * @param deviceBarand : 品牌
     */
    public native  int aisdkRecvSendDeviceInfo(String deviceImei,String devicemac,String deviceModel,String deviceOSVer,String deviceBarand);
        /**
     * 反初始化函数
     * @return 0 : 反初始化成功！
     */
    public native int aisdkRelease();
    /**
     * 设置回调接口
     * @param sdkCallBack
     * @return  AISDK_RESULT_OK : 安全认证通过。
     *          AISDK_ERROR_COMMON_PARAM_INVALID  : SDK校验失败!
     */
    public native int aisdkSetCallback(TVSCallBack sdkCallBack);
    /**
     * 设置SDUID字段
     */
    public native int aisdkSetChannel(String appid);
    /**
     * 获取AISDK版本号信息
     */
    public native String aisdkGetVersion();

    /*----------------------------------AI配置通用性函数接口end-----------------------*/


    /**
     * 设置rspVersion [响应包传入, 网络传输包用到, 0 : 默认的rspVersion，1 : 压缩包形式,2 : 加密包形式,3 : 压缩加密包形式 ]
     */
    public native int aisdkSetRspVersion(int value);

    /**
     * 设置用户QUA的配置信息
     */
    public native void aisdkSetQUA(String qua,String app_ver,String platform,String client_type,String mid,String sdk_ver_str);

    /**
     * 判断是否可以设置参数
     */
    public static boolean isAiConfig(String value)
    {
        // The string form and the int form below both accept ASR_DOMAIN ("10"); neither
        // accepts LBS_DATA or the ids from 11 upward.
        return String.valueOf(AISDK_CONFIG_COMMON_BEGIN).equals(value) ||
                String.valueOf(AISDK_CONFIG_ENV_TYPE).equals(value) ||
                String.valueOf(AISDK_CONFIG_TTS_TYPE).equals(value) ||
                String.valueOf(AISDK_CONFIG_AUDIO_FORMAT).equals(value) ||
                String.valueOf(AISDK_CONFIG_REQ_TIMEOUT).equals(value) ||
                String.valueOf(AISDK_CONFIG_VAD_RATION).equals(value) ||
                String.valueOf(AISDK_CONFIG_LOG_LEVEL).equals(value) ||
                String.valueOf(AISDK_CONFIG_VOICE_ENGINE).equals(value) ||
                String.valueOf(AISDK_CONFIG_TTS_ENGINE).equals(value) ||
                String.valueOf(AISDK_CONFIG_ASR_DOMAIN).equals(value);

    }

    /**
     * Example: isAiConfig(10) and isAiConfig("10") are both true.
     */
    public static boolean isAiConfig(int value)
    {
        // Same set as the String overload, but compared by integer equality, so no text is
        // involved. The String overload matches exact text only: "07", " 7" and null all return
        // false there, while 7 matches here.
        return AISDK_CONFIG_COMMON_BEGIN == value ||
                AISDK_CONFIG_ENV_TYPE == value ||
                AISDK_CONFIG_TTS_TYPE == value ||
                AISDK_CONFIG_AUDIO_FORMAT == value ||
                AISDK_CONFIG_REQ_TIMEOUT == value ||
                AISDK_CONFIG_VAD_RATION == value ||
                AISDK_CONFIG_LOG_LEVEL == value ||
                AISDK_CONFIG_VOICE_ENGINE == value ||
                AISDK_CONFIG_TTS_ENGINE == value ||
                AISDK_CONFIG_ASR_DOMAIN == value;

    }

    /**
     * 设置SDK的配置信息
     * @param cfgName : 参数名称
     * @param cfgValue:  参数对应类型
     */
    public native int aisdkSetConfig(int cfgName,String cfgValue);

    /**
     * 获取SDK的配置信息
     */
    public native String aisdkGetConfig(int cfgName);


    // 百度TTS类型格式
    public final static String  AISDK_CONFIG_VALUE_TTS_TYPE_MP3                  = "0" ;
    /**
     * Format values for AISDK_CONFIG_TTS_TYPE (id 2). "0", "1" and "2" select the formats named by
     * their constants.
     */
    public final static String  AISDK_CONFIG_VALUE_TTS_TYPE_WAV                  = "1" ;
    public final static String  AISDK_CONFIG_VALUE_TTS_TYPE_AMR                  = "2" ;
    // LogLevel
    public final static String  AISDK_CONFIG_VALUE_LOG_LEVEL_NONE                = "1";
    /**
     * Values for AISDK_CONFIG_LOG_LEVEL (id 6), running from "1" to "5" in the order NONE, ERROR,
     * WARN, INFO, DEBUG.
     */
    public final static String  AISDK_CONFIG_VALUE_LOG_LEVEL_ERROR               = "2";
    public final static String  AISDK_CONFIG_VALUE_LOG_LEVEL_WARN                = "3";
    public final static String  AISDK_CONFIG_VALUE_LOG_LEVEL_INFO                = "4";
    public final static String  AISDK_CONFIG_VALUE_LOG_LEVEL_DEBUG               = "5";
    //ENV_TYPE
    public final static String  AISDK_CONFIG_VALUE_ENV_TYPE_FORMAL               = "0";
    /**
     * Values for AISDK_CONFIG_ENV_TYPE (id 1): "0" selects the formal server environment and "1"
     * the test one.
     */
    public final static String  AISDK_CONFIG_VALUE_ENV_TYPE_TEST                 = "1";
    // APN  cmwap cmnet uniwap uninet ctwap ctnet 3gnet
    public  final static String 	AISDK_CONFIG_VALUE_APN_CMWAP                 ="1";
    /**
     * APN codes "1" to "8" for the network-type settings. AISDK_CONFIG_VALUE_WIFI ("0"), declared
     * below, covers the wifi case, matching the rule that 0 means wifi and a nonzero value means
     * an APN.
     */
    public  final static String 	AISDK_CONFIG_VALUE_APN_CMNET                 ="2";
    public  final static String 	AISDK_CONFIG_VALUE_APN_UNWAP                 ="3";
    public  final static String 	AISDK_CONFIG_VALUE_APN_UNNET                 ="4";
    public  final static String 	AISDK_CONFIG_VALUE_APN_CTWAP                 ="5";
    public  final static String 	AISDK_CONFIG_VALUE_APN_CTNET                 ="6";
    public  final static String 	AISDK_CONFIG_VALUE_APN_3GWAP                 ="7";
    public  final static String 	AISDK_CONFIG_VALUE_APN_3GNET                 ="8";

    //*账号地址上报, 全局参数*//,用于表示网络类型,由应用上层设置. //0:wifi 非0~4:apn apn:access point name
    public final static int     AISDK_CONFIG_NETWORK_TYPE                 = 18;

    /*
    * 设置QUA
    */
    public final static int   AISDK_CONFIG_QUA                          = 16;

    /*
    * 设置GUID[16个字节]
    */
    public final static int   AISDK_CONFIG_GUID                         = 15;
    /*
    * 日志是否同步打开
    */
    public final static int   AISDK_CONFIG_LOG_SYNC                     = 14;

    /*
    * 区分AppKey && Token
    */
    public final static int    AISDK_CONFIG_APP_KEY_AND_TOKEN                   = 12;

    /*
   * 设置chatbot引擎
   */
    public final static int    AISDK_CONFIG_CHAT_BOT                   = 11;


    /*
    * 渠道号
    */
    public final static int   AISDK_CONFIG_CHANNEL_ID                   = 20;

    /*
   * 设置日志文件大小,单位(MB)
   */
    public final static int  AISDK_CONFIG_LOG_MAX_SIZE                  = 22;

    /*
   * 设置响应包版本
   */
    public final static int AISDK_CONFIG_RSP_VERSION                     = 21;
    /*
    *日志格式,默认不传,加日志时间.
    * 0 : 不增加日志时间戳,参数不传："0"
    * 1 : 增加日志时间戳,参数不传："HH:MM:SS.MS"
    */
    public final static int   AISDK_CONFIG_LOG_TIME_FORMAT                  = 17;
    /*
    * 上传UA网络类型.
    * //0:wifi 非0~4:apn apn:access point name
    */
    public final static int   AISDK_CONFIG_NETWORK_STATUS                 = 19;

    //*账号地址上报*// ,用于表示网络类型,由应用上层设置. //0:wifi 非0~4:apn apn:access point name
    public final static String AISDK_CONFIG_VALUE_WIFI                 = "0" ;

}
