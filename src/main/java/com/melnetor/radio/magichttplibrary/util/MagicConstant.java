/*
 * Shared constants for the HTTP and socket library: protocol version, message-type codes for
 * packets with a 40-byte header, heartbeat and timeout values, server error codes in the 10000
 * range, local error codes that are negative, user-facing network error texts, preference keys and
 * the paging size. Each value is an implicitly public static final interface field, so classes use
 * it by name or by implementing the interface.
 */
package com.melnetor.radio.magichttplibrary.util;

//常量
public interface MagicConstant {
    //版本号
    int VERSION = 1;
    int APP = 1;
    int TOKEN_BAD = 100;
    //token 不可用
    String TOKEN_DISABLE_1 = "1120";

    String TOKEN_DISABLE_3 = "100";


    //接口返回
    //请求出错了，网络异常
    String CONNECT_CLOSE_TEXT = "网络连接失败";
    String SOCKET_TIMEOUT = "网络超时";
    String SOCKET_ERROR = "网络连接失败";
    String SOCKET_UNKNOW = "未知网络异常";
    String SOCKET_CLOSED = "网络已断开";
    String REQUEST_WRONG = "连接出错啦,请重试!";
    String NO_NETWORK = "没有网络";
    String NO_VERIFY = "未认证连接";
    String OK = "ok";
    /**
     * These three strings are spelled like the POSIX errno names for a refused connection, an
     * unreachable host and a timed-out connection.
     */
    String ECONNREFUSED = "ECONNREFUSED";
    String EHOSTUNREACH = "EHOSTUNREACH";
    String ETIMEDOUT = "ETIMEDOUT";


    //app_token
    String APP_TOKEN = "app_token";
    //user_id
    String APP_USER_ID = "app_user_id";


    //header
    String DATA = "data";

    //packageHead msgtpye
    //header 40 byte
    int HEAD_LENGHT = 40;
    //心跳
    //心跳请求
    int REQ_HEART_BEAT = 101;
    //回应心跳包
    int RSP_HEART_BEAT = 102;


    //token 认证
    int REQ_VERIFY_TOKEY = 1003;
    /**
     * Each response code is its request code plus one: heartbeat 101 becomes 102 and token verify
     * 1003 becomes 1004.
     */
    int RSP_VERIFY_TOKEY = 1004;


    //网络动态
    int NET_CLOSED = 0;
    int NET_OK = 0;
    int NET_WIFI = 1;
    int NET_MOBILE = 2;


    /* 超时时间 */
    int TIME_OUT = 8000;

    /* 心跳间隔时间 */
    int BEAT_SECONDS = 25;
    /**
     * Derived from BEAT_SECONDS so the two stay in step: 1000 * 25 = 25000 ms between heartbeats.
     */
    int BEAT_TIME = 1000 * BEAT_SECONDS;

    /**
     * Three distinct encryption-mode selectors, numbered 1 to 3.
     */
    int ENCRYPT_OAEP = 1;
    int ENCRYPT_PKCS1 = 2;
    int ENCRYPT_NULL = 3;

    //错误码
    //未知错误
    int ERR_UNKNOWN = 10000;
    //输入数据有误
    int ERR_INPUT_DATA = 10001;
    //数据库错误
    int ERR_DATABASE = 10002;
    //重复用户
    int ERR_DUP_USER = 10003;
    //无用户
    int ERR_NO_USER = 10004;
    //密码错误
    int ERR_PASS = 10005;
    //新密码不可用
    int ERR_NO_USE_RPASS = 10006;
    //不可修改用户
    int ERR_NO_USER_CHANGE = 10007;
    //无效用户
    int ERR_INVALID_USER = 10008;
    //文件打不开
    int ERR_OPEN_FILE = 10009;
    //文件写入错误
    int ERR_WRIT_EFILE = 10010;
    //系统错误
    int ERR_SYSTEM = 10011;
    //验证码错误
    int ERR_VERIFY_CODE = 10012;

    //本地错误码
    //本地出错网络错误
    int ERR_CONNECTION = -9000;
    //应答体为空
    int ERR_NULL_BODY = -1000;

    /**
     * Local errors are negative so they never collide with the positive 10000-range codes returned
     * by the server.
     */
    int ERR_SEND_MSG_FAILD = -9015;
    int ERR_CONNECTION_REFUSED = -9016;
    int ERR_CONNECT_TIMEOUT = -9017;

    //超时
    int ERR_SOCKET_TIMEOUT = -9018;
    //host 不可到达
    int ERR_HOST_UNREACH = -9019;
    //token 为空
    int ERR_NULL_TOKEN = -9020;
    //解析异常
    int ERR_PB_PARSE = -9021;
    //socket 中断连接
    int ERR_SOCKET_CLOSED = -9022;


    int FROM_VERIFY = 3000;
    /**
     * A long in milliseconds (10 * 1000 = 10000); it is a separate value from the int TIME_OUT of
     * 8000 ms.
     */
    long TIMEOUT = 10 * 1000;

    String SHOWMAC_STATUS_TEST = "TEST";
    String SHOWMAC_STATUS_ACTIVE = "ACTIVE";
    String SHOWMAC_STATUS_SILENCE = "SILENCE";
    String SHOWMAC_STATUS_TERMINATED = "TERMINATED";

    //QT 接口配置
    String QT_GRANT_TYPE = "client_credentials";
    String QT_CLIENTID = "YOUR_QT_CLIENT_ID";
    String QT_SECRET = "YOUR_QT_SECRET";
    String QT_HOST = "https://api.open.qtfm.cn";


    /** 分页大小*/
    int PAGE_SIZE = 20;
}
