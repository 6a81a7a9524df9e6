/*
 * Wraps the native offline semantic engine from the t_sof library. aisdkOfflineInitSemantic guards
 * the one-time native initialization, and the other natives analyze text, upload grammar entries,
 * set logging and release the engine. Per-instance flags record whether initialization succeeded,
 * and a failure also clears mEnvirmentOK so that isLoadSuccess reports false. cmd recognizes the
 * two command ids, 1000 and 1001.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LibraryLoader;
import com.tencent.ai.sdk.utils.Logger2;

public class SemanticOfflineInterface
{
    private final static String TAG = "SemanticOfflineInterface";

    private static boolean isLoadSuccess = LibraryLoader.load("t_sof") == 0;

    private boolean init;

    private boolean mEnvirmentOK;

    /**
     * 对外离线CMD
     */
    public static int      AISDK_CMD_SEMANTIC_RESULT                           = 1000;

    public static int      AISDK_CMD_SEMANTIC_ERROR                            = 1000 + 1;

    public SemanticOfflineInterface()
    {
        init = false;
        mEnvirmentOK = true;
    }

    public boolean isLoadSuccess()
    {
        // True only when the library loaded and no initialization attempt on this instance has
        // failed since the last success. A fresh instance starts with mEnvirmentOK set to true.
        return mEnvirmentOK && isLoadSuccess;
    }

    public static boolean cmd( int defaultCmd ){

        return defaultCmd == AISDK_CMD_SEMANTIC_RESULT || defaultCmd == AISDK_CMD_SEMANTIC_ERROR ;
    }

    /**
     * 初始化离线语义
     *
     * @param dirPath 离线语义所需资源文件所在的文件夹
     *
     * @param listener 初始化状态监听
     *
     * @return 0       :   正常
     *          -1     :   初始化失败(资源文件损坏或缺失)
     */
    public int aisdkOfflineInitSemantic(final String dirPath, final TVSCallBack listener)
    {
        int retVal = 0;
        // Fast path without locking. Once this instance is initialized, every further call returns
        // 0 and does not repeat the native init.
        if (init)
        {
            return retVal;
        }
        // Locks on the class, so init attempts from all instances are serialized even though the
        // init flag belongs to each instance. The flag is checked again inside the lock because
        // another thread may have finished init while this one waited.
        synchronized (SemanticOfflineInterface.class)
        {
            if (!init)
            {
                retVal = aisdkStartOfflineInitSemantic(dirPath, listener);
                // Only a return of 0 counts as success. Any other value, for example -1 for a bad
                // path, leaves init false, so the next call retries the native init.
                if (retVal == 0)
                {
                    init = true;
                    mEnvirmentOK = true;
                }
                else
                {
                    init = false;
                    mEnvirmentOK = false;
                    Logger2.d(TAG, "离线语义初始化失败， ret:" + retVal);
                }
            }
            return retVal;
        }
    }

    /**
     * 初始化离线语义模块
     *
     * @param dirPath 离线语义资源文件所在目录
     *
     * @return -1      :   文件路径格式错误
     *          -2    :   参数个数错误
     *          -3    :   语义配置失败
     *          -4    :   初始化成功
     */
    public native int aisdkStartOfflineInitSemantic(String dirPath, TVSCallBack listener);

    /**
     * 释放离线语义模
     *
     * @return 0      :   正常
     *
     */
    public native int aisdkStartOfflineReleaseSemantic();

    /**
     * 文本语义解析
     * 
     * @param source 待解析的文本
     *
     * @param strPackageName 背单词时，包名；其余为null
     * 
     * @return -1 : 文本过短 -2 : 离线语义未初始化 -3 : 文本过长 0 : 正常
     */
    public native int aisdkStartOfflineAnalyze(String source, String strPackageName);

    /**
     * 上传语义词条数据
     * 
     * @param extra 待上传的词条
     * 
     * @return 0 : 正常 -1 : 离线语义未初始化 -2 : 词条为空 -3 : 解析失败 -4 : 上传成功
     */
    public native int aisdkUploadSemanticGrammar(String extra);

    /**
     * 日志设置，需要在aisdkStartOfflineInitSemantic之前调用
     *
     * @param logPath       日志路径
     * @param levelDebug   日志级别
     * @param sync            同步开关
     *
     */
    public native void aisdkSetLogLevel(String logPath, int levelDebug, int sync);
}
