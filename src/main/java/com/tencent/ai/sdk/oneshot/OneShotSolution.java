/*
 * Drives a one-shot voice session through an Android Handler. handleMessage feeds audio packets
 * (msg.what 10) into the native OneShotInterface and routes native callbacks
 * (AISDK_CALLBACK_MSGID) to dispatchJniCallback. Each callback command is offered to both the
 * voice handler and the semantic handler. These parse the JSON result text, check rc and the
 * nested code, and forward events to the OneShotListener. mStatus tracks session progress and uses
 * -999 to mark that an error was reported, so onGetError forwards nothing more until a later
 * command sets another status.
 */
package com.tencent.ai.sdk.oneshot;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.common.SdkPacket;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.OneShotInterface;
import com.tencent.ai.sdk.jni.SemanticOnlineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.recognition.TrSession;
import com.tencent.ai.sdk.utils.ErrorCodes;
import com.tencent.ai.sdk.utils.Logger2;

import org.json.JSONObject;

public class OneShotSolution implements Handler.Callback
{
    private  int mStartCmd      = OneShotInterface.AISDK_CMD_ONE_SHOT_START;

    private OneShotInterface oneShotInterface = new OneShotInterface() ;

    /**
     * May be null; each notify helper checks it and logs a warning instead of calling it.
     */
    private OneShotListener listener;

    // 会话状态, -999 表示错误已上报
    private int mStatus = 0;

    /**
     * Always returns true, marking every message as handled, including those whose what value it
     * ignores. A message whose obj is null is skipped.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // 音频数据包
        if ( msg.what == 10 ) {
            SdkPacket packet = (SdkPacket) msg.obj;
            if (packet != null) {
                inputAudioData(packet.data, packet.length);
            }
        } else if ( msg.what == CommonInterface.AISDK_CALLBACK_MSGID ) {
            TVSCallBack.MsgData data = (TVSCallBack.MsgData) msg.obj;
            if ( data != null ){
                dispatchJniCallback(data.cmd,data.result,data.key);
            } else {
                Logger2.e("OneShotSolution","data is null!");
            }
        }

        return true;
    }

    /*
    * 输入音频数据[JNI接口]
    */
    private  int inputAudioData( byte[] data,int len ){
        return oneShotInterface.aisdkInputOneShotAudioData(data,len);
    }

    /**
     * OneShot回调数据分发
     */
    private  void dispatchJniCallback(int cmd,String result,String extraMsg )
    {
        Logger2.d("JNI_CALLBACK","cmd = "+ cmd + "--result = " + result + "--key = " + extraMsg  );
        // Both handlers run for every command, and their boolean returns are ignored. A command
        // that neither handler recognizes is only logged here.
        handleVoiceOnlineCmd(cmd,result,extraMsg);
        handleSemanticCmd(cmd,result,extraMsg);
    }

    /**
     * 处理在线语音识别命令
     */
    private  boolean handleVoiceOnlineCmd(int cmd, String result, String extraMsg ){
        boolean ret = true;
        // Commands 6000 to 6008 are matched by literal value. 6000, 6001, 6002 and 6003 move
        // mStatus through 1 to 4, and 6007 sets it to -999. 6000 and 6007 return false even though
        // they are handled, which only suppresses the log below.
        if ( cmd == 6000 ){

            mStatus = 1;
            notifyResult( 20000L,0,null);
            ret  =  false;

        } else if ( cmd == 6001 )  {
            mStatus = 2;
            notifyResult(20005L,0,null);
        } else if ( cmd == 6002 ) {
            mStatus = 3;
            notifyResult(20007L,0,null);
        } else if ( cmd == 6004 )
        {
            handleVoicePreResult(result,extraMsg,true);
        } else if ( cmd == 6003 )  {
            mStatus = 4;
            Logger2.d("OneShotSolution","onVoiceResult");
            handleVoiceResult(result,extraMsg,true);
        } else if ( cmd == 6008 )
        {
            handleSemanticError(result,extraMsg,true);
        } else if (cmd == 6007 )
        {

            // Reports event 20006 with error code 4 and marks the error as reported, so a later
            // onGetError forwards nothing.
            notifyResult(20006L,4,null);
            mStatus = -999;
            ret = false;

        } else {
            ret = false;
        }

        if ( ret ) {
            Logger2.d("OneShotSolution", "VOICE_ONLINE:cmd:" + cmd + " result" + result);
        }

        return ret;
    }
    /**
     * 处理在线语义结果回调
     */
    private  boolean handleSemanticCmd(int cmd, String result, String extraMsg){
        boolean flag = true;
        // Only the plain semantic result moves mStatus to 5. Media, complex and extended results
        // use the same handler and change mStatus only when they carry a nonzero rc, which sets it
        // to -999.
        if ( cmd ==  SemanticOnlineInterface.AISDK_CMD_SEMANTIC_RESULT ){
            mStatus = 5;
            handleSemanticResult(cmd,result,extraMsg,true);
        } else if ( cmd == SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_RESULT ){
            handleSemanticResult(cmd,result,extraMsg,true);
        } else if ( cmd == SemanticOnlineInterface.AISDK_CMD_COMPLEX_SEMANTIC_RESULT ) {
            handleSemanticResult(cmd,result,extraMsg,true);
        } else if ( cmd == SemanticOnlineInterface.AISDK_CMD_SEMANTIC_ERROR ) {
            // Each error command is reported under the TrSession result command of its kind. The
            // extended error reuses the plain semantic one.
            handleExSemanticError(TrSession.ISS_TR_CMD_SEMANTIC_RESULT,result,extraMsg,true);
        } else if ( cmd  == SemanticOnlineInterface.AISDK_CMD_MEDIA_SEMANTIC_ERROR) {
            handleExSemanticError(TrSession.ISS_TR_CMD_MEDIA_SEMANTIC_RESULT,result,extraMsg,true);
        } else if ( cmd  == SemanticOnlineInterface.AISDK_CMD_COMPLEX_SEMANTIC_ERROR) {
            handleExSemanticError(TrSession.ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT,result,extraMsg,true);
        } else if ( cmd == SemanticOnlineInterface.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC ) {
            notifyResult(20002L,0,null);
        } else if ( cmd == SemanticOnlineInterface.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR ) {
            handleOnlineRecoError(result, extraMsg);
        } else if ( cmd == SemanticOnlineInterface.AISDK_CMD_EX_SEMANTIC_RESULT )  {
            handleSemanticResult(cmd,result,extraMsg,true);
        } else if ( cmd == SemanticOnlineInterface.AISDK_CMD_EX_SEMANTIC_ERROR  ) {
            handleExSemanticError(TrSession.ISS_TR_CMD_SEMANTIC_RESULT,result,extraMsg,true);
        } else {
            flag = false;
        }

        if ( flag ) {
            Logger2.d("OneShotSolution", "SEMANTIC_ONLINE:" + result);
        }

        return flag;
    }
    /*-------------------------回调接口(U & I)-------------------------*/

    /**
     * Callback结果,给UI
     */
    private void notifyResult(long event,long errorCode,String text) {
        // A null text becomes an empty string, so listeners never receive null. The last argument
        // to onResult is always null here.
        if (listener != null) {
            if ( text == null ) {
                text = "";
            }
            // 20012 is the event handleVoiceCallback sends for a non-empty recognition text, so
            // only that text is logged.
            if ( event  == 20012L  ) {
                Logger2.d("OneShotSolution","VoiceResult is " + text );
            }

            listener.onResult(event,errorCode,text,null);
        } else {
            Logger2.w("OneShotSolution","listener is null!",null);
        }
    }
    /**
     * Callback结果(带cmd),给UI
     */
    private void notifyResultWithCode(long event,long errorCode,int code,String text,Object data) {
        if (listener != null) {
            if ( text == null ) {
                text = "";
            }
            listener.onResultWithCode(event,errorCode,code,text,data);
        } else {
            Logger2.w("OneShotSolution","listener is null!",null);
        }
    }
    /**
     * Callback识别结果,给UI
     */
    private void notifyTrResult(long event,long errorCode,String text ) {
        if (listener != null) {
            if ( text == null ) {
                text = "";
            }
            listener.onTrResult(event,errorCode,text,null);
        } else {
            Logger2.w("OneShotSolution","listener is null!",null);
        }
    }
    /**
     * 通知给调用者语义错误信息,回调方式给UI
     */
    private void notifySemanticError(long event,int errorCode,int cmd, String text ,Object data ) {
        if (listener != null) {
            if ( text == null ) {
                text = "";
            }

            Logger2.w("OneShotSolution","onTrSemanticErrMsgProc, msg is " + text, null);
            listener.onSemanticError(event, errorCode, cmd, text, data);
        } else {
            Logger2.w("OneShotSolution", "listener is null!", null);
        }
    }

    /**
     * 获取结果,给调用者
     */
    private void forwardVoiceResult(String key, long event, long errorCode, String text, boolean online ) {
        // Routes through notifyTrResult; only event, errorCode and text reach the listener.
        notifyTrResult(event,errorCode,text);
    }

    /**
     * 处理语音前端点错误信息
     */
    private  void handleVoicePreResult(String result, String extraMsg, boolean online ){
        int errCode = 0 ;
        int rc = 0;
        try {
            Logger2.d("OneShotSolution","handleVoicePreResult result is " + result );
            // Example: rc 0 with result.code 0 sends event 20013 with result.data. rc 0 with code
            // 5 raises error 5, and rc 3 with error.code 7 raises 7. A parse exception, or rc 0
            // without a result object, leaves both values at 0, so nothing is reported.
            JSONObject retJsonObject = new JSONObject(result);
            rc = retJsonObject.optInt("rc");
            if ( rc == 0 ) {
                JSONObject data = retJsonObject.optJSONObject("result");
                if ( data != null ) {
                    errCode = data.optInt("code");
                    if ( errCode == 0 ){
                        notifyResult(20013L,0,data.optString("data"));
                        return;
                    }
                }
            } else {
                JSONObject error = retJsonObject.optJSONObject("error");
                errCode = error != null ? error.optInt("code", -1) : -1;
            }
        } catch (Exception ex ){
            // nothing todo!
        }

        // An error is raised when either rc or code is nonzero; a nonzero rc carries error.code,
        // or -1 when there is none.
        if ( rc != 0 || errCode != 0 ){
            onGetError(errCode,20008L,true,result,extraMsg,online);
        }
    }
    /**
     * 处理语音结果信息,回调语义处理错误信息
     */
    private void  handleVoiceResult(String result, String extra, boolean online) {
        int resultCode = 0;
        int code;
        try {
            Logger2.d("OneShotSolution", "handleVoiceResult result is " + result);
            JSONObject retJsonObject = new JSONObject(result);
            int rc;
            rc = retJsonObject.optInt("rc");
            // code starts at -1, so an error is still reported when rc is 0 but there is no result
            // object, or when rc is nonzero but there is no error object.
            code = -1;
            if (rc == 0) {
                JSONObject resultJson;
                resultJson = retJsonObject.optJSONObject("result");
                if (resultJson != null) {
                    resultCode = resultJson.optInt("code");
                    if (resultCode == 0) {
                        String voiceResult = resultJson.optString("data");
                        Logger2.d("Confidence_Data", "dConfidence is " + resultJson.optDouble("dConfidence") + "_online is " + online);
                        handleVoiceCallback(voiceResult, extra);
                        return;
                    }
                    code = resultCode;
                }
            } else {
                JSONObject error = retJsonObject.optJSONObject("error");
                if (error != null) {
                    code = error.optInt("code");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // After a parse failure, code falls back to resultCode. That is still 0 unless
            // result.code had already been read, in which case no error is reported for such
            // input.
            code = resultCode;
        }
        if (code != 0) {
            onGetError(code, 20008L, true, result, extra, online);
        }
    }
    /**
     * 处理语音识别返回结果
     */
    private void handleVoiceCallback(String value, String extra) {
        // An empty or null text is only logged, so no 20012 event fires for it.
        if (!TextUtils.isEmpty(value)) {
            notifyResult(20012L,0,value);
        } else {
            Logger2.d("OneShotSolution","handleVoiceCallback, value is " + value);
        }
    }

    /**
     * 处理在线识别上传的错误信息
     */
    private void handleOnlineRecoError(String result, String extraMsg) {
        // The defaults -1 and "unknow error" are sent when the JSON has no error object or fails
        // to parse. An error object without code or message yields 0 and "" from optInt and
        // optString.
        String msg = "unknow error";
        int code = -1;
        try {
            Logger2.d("OneShotSolution","result is " + result);
            JSONObject retJsonObject = new JSONObject(result);

            JSONObject retError = retJsonObject.optJSONObject("error");
            if ( retError != null ) {
                code =  retError.optInt("code");;
                msg = retError.optString("message");
            }
        } catch (Exception ex) {
            // nothing todo!
        }
        notifyTrResult(20002L,code,msg);

    }

    /**
     * 处理语义结果信息
     */
    private void handleSemanticResult(int cmd,String result,String extra,boolean online ) {
        int code = 0;
        // rc starts at -1, so JSON that fails to parse takes the error branch with code 0.
        int rc = -1;
        try {
            Logger2.d("OneShotSolution", "handlerSemantic result is " + result + ", extraMsg : " + extra);
            JSONObject retJsonObject = new JSONObject(result);
            rc =retJsonObject.optInt("rc") ;
            if ( rc != 0 ) {
                JSONObject retError = retJsonObject.optJSONObject("error");
                code = retError != null ? retError.optInt("code") : -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: rc 0 sends event 20009 with the raw result text and cmd. rc 2 with error.code
        // 11 sends 20008 with code 11 and, when online, marks the error as reported.
        if ( rc == 0 ) {
            Logger2.d("BOTH_ANAL","在线语义结果:" + extra);
            notifyResultWithCode(20009L,code,cmd,result,null);
        } else {
            if ( online  ){
                mStatus = -999;
            }
            notifySemanticError(20008L,code,cmd,result,null);
        }
    }

    /**
     * 处理在线语音的错误信息
     */
    private void handleSemanticError(String result, String extraMsg, boolean online ){
        // A parse failure or a missing error object gives code -1. The result still goes through
        // onGetError and its -999 check.
        int code = -1 ;
        try {
            Logger2.d("OneShotSolution","result is " + result);
            JSONObject retJsonObject = new JSONObject(result);
            JSONObject error = retJsonObject.optJSONObject("error");
            if ( error != null ) {
                code =  error.optInt("code");
            }
        } catch (Exception ex ) {
            // nothing todo!
        }

        onGetError(code,20008L,true,result,extraMsg,online);
    }
    /**
     * 处理在线语义的错误信息
     */
    private void handleExSemanticError(int cmd,String result, String extraMsg, boolean online ){
        int code = -1 ;
        try {

            Logger2.d("OneShotSolution","result is " + result);
            JSONObject retJsonObject = new JSONObject(result);
            JSONObject error = retJsonObject.optJSONObject("error");
            if ( error != null ) {
                code =  error.optInt("code");
            }
        } catch (Exception ex ) {
            // nothing todo!
        }

        // Unlike handleSemanticError, this bypasses onGetError, so it reports even when mStatus is
        // -999 and leaves the status unchanged.
        notifySemanticError(20008L,code,cmd,result,null);
    }
    /**
     * 语音组件统一错误处理方法
     * @param errorCode 错误码
     * @param event 事件
     * @param online true : 获取在线识别的错误结果，给应用使用
     *               false : 初始化的错误结果
     * @param result 结果
     * @param extraMsg 附加信息
     * @param isOnline 是否在线
     */
    public void onGetError(int errorCode, long event, boolean online, String result, String extraMsg,boolean isOnline) {

        Logger2.d("OneShotSolution","onGetError, " + errorCode);
        // Only the first error since mStatus last left -999 is forwarded. mStatus is set to -999
        // afterwards whichever branch ran, even when no offline branch matched the code.
        if (mStatus != -999 ) {
            // Every call in this class passes online as true, so the raw result text reaches the
            // listener through notifyTrResult with the given event.
            if (online) {
                forwardVoiceResult(extraMsg,event,errorCode,result,isOnline);

            } else {
                // The offline path maps four ErrorCodes constants. Init failures go to
                // castInitState, and stream and network failures send fixed messages with code -1.
                // Any other code is dropped.
                if ( errorCode == ErrorCodes.INIT_ERROR) {
                    castInitState(false,ErrorCodes.INIT_ERROR);
                } else if ( errorCode == ErrorCodes.INIT_STATE_ERROR ) {
                    castInitState(false,ErrorCodes.INIT_STATE_ERROR);
                } else if ( errorCode == ErrorCodes.AUDIO_STREAM_ERROR ) {
                    forwardVoiceResult(extraMsg,20008L, -1,"获取语音流出现问题, 请稍候重试！",isOnline);
                } else if ( errorCode == ErrorCodes.NETWORK_REQUEST_ERROR ) {
                    forwardVoiceResult(extraMsg,20008L, -1,"网络请求出现异常, 请稍候重试！",isOnline);
                }
            }

            mStatus = -999;
        }
    }

    /**
     * 通知OneShot初始化状态
     * @param on 是否成功
     * @param errId 错误码
     */
    public void castInitState(boolean on, int errId) {

        Logger2.d("OneShotSolution","castInitState, state="+on+", errId="+errId);
        // Without a listener the state is dropped without any log, unlike the notify helpers,
        // which log a warning.
        if (listener != null) {
            listener.onInitState(on, errId);
        }
    }
}
