/*
 * Declares the result and error codes a native semantic engine reports back, plus the native calls
 * that ask for text parsing, media lookups, grammar upload and cancelling. All codes are offsets
 * from 2000, so each has a fixed value from 2000 to 2011. cmd() tells the callback dispatcher
 * whether an incoming code belongs to this group. In TVSCallBack a match sends the callback to the
 * online thread and to the semantic/one-shot listener.
 */
package com.tencent.ai.sdk.jni;

public class SemanticOnlineInterface {
    /**
     * Base code that every other constant here adds to. For example, the media semantic error is
     * 2000 + 3 = 2003, and the ex semantic error is 2000 + 11 = 2011.
     */
    public static int AISDK_CMD_SEMANTIC_RESULT = 2000;
    public static int AISDK_CMD_MEDIA_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 1;
    public static int AISDK_CMD_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 2;
    public static int AISDK_CMD_MEDIA_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 3;
    public static int AISDK_CMD_COMPLEX_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 4;
    public static int AISDK_CMD_COMPLEX_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 5;
    public static final int AISDK_CMD_RESOUCES_RESULT = AISDK_CMD_SEMANTIC_RESULT + 6;
    public static final int AISDK_CMD_RESOUCES_ERROR = AISDK_CMD_SEMANTIC_RESULT + 7;
    public static final int AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC = AISDK_CMD_SEMANTIC_RESULT + 8;
    public static final int AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 9;
    public static final int AISDK_CMD_EX_SEMANTIC_RESULT = AISDK_CMD_SEMANTIC_RESULT + 10;
    public static final int AISDK_CMD_EX_SEMANTIC_ERROR = AISDK_CMD_SEMANTIC_RESULT + 11;
    /**
     * Matches 2000–2005 and 2008–2011 by direct comparison. The resource codes 2006 and 2007 are
     * not among the values checked.
     */
    public static boolean cmd(int cmd){
        return cmd == AISDK_CMD_SEMANTIC_RESULT
                ||cmd == AISDK_CMD_MEDIA_SEMANTIC_RESULT
                ||cmd == AISDK_CMD_COMPLEX_SEMANTIC_RESULT
                ||cmd == AISDK_CMD_SEMANTIC_ERROR
                ||cmd == AISDK_CMD_MEDIA_SEMANTIC_ERROR
                ||cmd == AISDK_CMD_COMPLEX_SEMANTIC_ERROR
                ||cmd == AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC
                ||cmd == AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR
                    || cmd == AISDK_CMD_EX_SEMANTIC_RESULT
                    || cmd == AISDK_CMD_EX_SEMANTIC_ERROR
                ;
    }
    public native int aisdkOnlineText2Semantic(String text, String userData, int encode);
    public native int aisdkComplexSemantic2Semantic(String service_addr, String params, int length);
    public native int aisdkCancelText2Semantic();
    public native int aisdkReqFM(String fmid, String userData, int action);
    public native int aisdkReqMusic(String music, String userData);
    public native int aisdkUploadSemanticGrammar(String grammar, String userData);
    /**
     * Extended variant of the text request that also takes a host string and an array of
     * AISDKExtContent, passed straight to native code.
     */
    public native int aisdkOnlineText2SemanticEx(String text, String userData, int encode, String host, AISDKExtContent[] content);
    public native int aisdkCancelSemanticByType(int type);

    /**
     * Cancels requests by the same userData string that was handed to the request calls above.
     */
    public native int aisdkCancelSemanticByUserData(String userData);
}
