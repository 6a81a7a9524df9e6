/*
 * Declares the native one-shot session calls and the two command ids used for the session; cmd
 * reports whether a callback command is one of them. This class loads no library itself.
 */
package com.tencent.ai.sdk.jni;

public class OneShotInterface
{

    public static int  AISDK_CMD_ONE_SHOT_START              = 13000;

    public static int  AISDK_CMD_ONE_SHOT_STOP               = 13000 + 1;

    /**
     * Matches 13000 or 13001. The ids are non-final statics, so the check uses whatever values
     * they hold at call time.
     */
    public static boolean cmd( int defaultCmd ){

        return defaultCmd == AISDK_CMD_ONE_SHOT_START || defaultCmd == AISDK_CMD_ONE_SHOT_STOP ;
    }

    public OneShotInterface()
    {
    }

    /*
    * engType 0 : 系统本地引擎
    *         1 : 微信引擎
    *         2 : 百度引擎
    *         3 : 科大讯飞引擎
    *         4 : 亿牙本地引擎
    *
    * */
    public native int  aisdkStartOneShot(String extra, int engType);

    public native int aisdkCancelOneShot( boolean uploadSucc);

    public native int aisdkStopOneShot();

    public native int aisdkInputOneShotAudioData( byte[] data, int len);

    /*
    * 初始化oneshot
    * */
    public native int aisdkInitOneShot( String appkey, String token );

    public native int aisdkStartOneShotOnlineVoice2Text( int voiceDetect );

}
