/*
 * Sets up the Umeng push SDK for the app and carries the device token it receives to the app's own
 * server. initUm configures the SDK and its vendor offline channels, installs handlers for
 * arriving messages and notification taps, and applies the saved push on/off preference. The token
 * from the registration callback is kept in the single shared instance. uploadPushToken later
 * sends that token with the user id over the app's socket client, but only once the token exists
 * and the connection reports verification success. Tapped notifications are routed with ARouter to
 * the main or login screen, carrying jump data read from the message extras or from JSON text.
 */
package com.melnetor.radioplayer.baselibrary.push;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import main.player.BroadRadio;
import main.player.Magic;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;

public class UMPushManager {
    /**
     * Created lazily on the first getInstance call, so the token that initUm's callback writes is
     * the same value uploadPushToken later reads.
     */
    private static UMPushManager mInstance;
    /**
     * Stays empty until registration succeeds, and uploadPushToken returns without sending while
     * it is empty, so an upload only happens after the register callback has fired.
     */
    private String pushDeviceToken="";
    public static UMPushManager getInstance(){
        if(null==mInstance){
            mInstance=new UMPushManager();
        }
        return mInstance;
    }

    /**
     * Call once with the Application. The handlers are installed after register, and the saved
     * push preference is applied last, through openPushNotice, once the agent is fully configured.
     */
    public void initUm(final Application application){
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        //华为离线推送
        HuaWeiRegister.register(application);
        //小米离线推送
        MiPushRegistar.register(application, "YOUR_MI_APP_ID","YOUR_MI_APP_KEY");
        // These are further vendor offline channels, registered alongside the SDK's own channel
        // before the push agent is configured.
        OppoRegister.register(application, "YOUR_OPPO_APP_KEY","YOUR_OPPO_APP_SECRET");
        VivoRegister.register(application);
        MagicLog.d("开始注册：-------->  ");
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(application);
        mPushAgent.setResourcePackageName("com.melnetor.ohplay");
        //注册推送服务 每次调用register都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功 保存设备token
                MagicLog.d("注册成功：deviceToken：-------->  " + deviceToken);
                // The token is stored for a later uploadPushToken call; this callback itself sends
                // nothing to the server.
                pushDeviceToken=deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                //注册失败
                MagicLog.d("注册失败：-------->  " + "s:" + s + "," + "s1:" + s1);
            }
        });

        //消息到达监听
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // extra may be null for messages without custom keys. The loop only logs the
                // entries, and the superclass still builds the default notification.
                if(null!=msg.extra){
                    for(Map.Entry<String,String> entry:msg.extra.entrySet()){
                        MagicLog.d("消息到达 key:" + entry.getKey());
                        MagicLog.d("消息到达 value:" + entry.getValue());
                    }
                }
                return super.getNotification(context, msg);
            }

            //透传消息的处理
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                MagicLog.d("-----收到消息透传："+msg.custom);
                // This stays empty when extra is null or has no "jump" key.
                String jumpData="";
                if(null!=msg.extra){
                    for(Map.Entry<String,String> entry:msg.extra.entrySet()){
                        if(entry.getKey().equals("jump")){
                            jumpData=entry.getValue();
                        }
                    }
                }
                MagicLog.d("------------收到消息透传jump:"+jumpData);
            }
        });

        //消息点击监听
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                // jumpTitle is never filled from the message, so the bundle always carries an
                // empty title.
                String jumpTitle="";
                String jumpData="";
                String jumpType="";
                // Extras take precedence: when extra is non-null the JSON text is never read, even
                // if extra lacks both jump keys.
                if(null!=uMessage.extra){
                    for(Map.Entry<String,String> entry:uMessage.extra.entrySet()){
                        String key=entry.getKey();
                        if(key.equals("jump")){
                            jumpData=entry.getValue();
                        }
                        if(key.equals("jump_type")){
                            jumpType=entry.getValue();
                        }
                    }
                }else{
                    String msgText=uMessage.text;
                    if(!TextUtils.isEmpty(msgText)){
                        try {
                            // getString throws when a key is missing, and jump_type is read first.
                            // So text like {"jump_type":"1"} leaves jumpType as "1" and jumpData
                            // empty, while invalid JSON leaves both empty.
                            JSONObject  jsonObject=new JSONObject(msgText);
                            jumpType=jsonObject.getString("jump_type");
                            jumpData=jsonObject.getString("jump");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }

                MagicLog.d("------------UMENG自定义点击jumpData:"+jumpData+"----jumpType:"+jumpType);
                Bundle mBundle=new Bundle();
                mBundle.putString("jumpData",jumpData);
                mBundle.putString("jumpType",jumpType);
                mBundle.putString("jumpTitle",jumpTitle);

                // This defaults to 0 when never stored, so only a stored value of exactly 10 opens
                // the main screen. Any other value, including the default, opens login with the
                // same bundle.
                int mainFlag=SPUtil.INSTANCE.getInt("main_flag",0);
                if(mainFlag==10){
                    //进入主页面
                    ARouter.getInstance().build("/app/MainActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK)
                            .with(mBundle)
                            .navigation();
                }else{
                    //进入登录页面
                    ARouter.getInstance().build("/login/LoginActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK)
                            .with(mBundle)
                            .navigation();
                }
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
            }
        });
        mPushAgent.setDisplayNotificationNumber(0);

        openPushNotice();
    }

    /**
     * 推送开关控制
     */
    private void openPushNotice(){
        // This defaults to true, so push is disabled only when the preference was explicitly saved
        // as false. A true value does not call enablePush.
        boolean pushNotice=SPUtil.INSTANCE.getBoolean("push_notice",true);
        if(!pushNotice){
            disablePush();//通知栏接收
        }
    }

    /**
     * 上传token
     */
    public void uploadPushToken(Context context){
        // Nothing is sent until registration has produced a token.
        if(MagicUtil.isEmpty(pushDeviceToken)){
            return;
        }
        BroadRadio.register_device_token_req registerDeviceTokenReq = BroadRadio.register_device_token_req.newBuilder()
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .setDeviceToken(pushDeviceToken)
                .setType(0)
                .build();
        MagicLog.d("---id:" + UserInfoManager.INSTANCE.getUserId());
        MagicLog.d("---pushDeviceToken:" + pushDeviceToken);
        // The check comes after the request is built, so an unverified connection drops the
        // request, and nothing here sends it again.
        if(!OhPlayNetClient.getInstance().isVerifySuccess()){
            return;
        }
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(context, registerDeviceTokenReq.toByteString()
                , 2, 1163), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try
                {
                    // The reply is wrapped twice: the outer MsgBody is parsed first, and its body
                    // bytes hold the register_device_token_rsp. A parse failure in either step is
                    // only printed.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    BroadRadio.register_device_token_rsp answerRet = BroadRadio.register_device_token_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errorInfo = answerRet.getErrInfo();
                    MagicLog.d("---uploadPushToken getErrorCode："+errorInfo.getErrorCode());
                    MagicLog.d("---uploadPushToken getErrorMessage："+MagicUtil.convertText(errorInfo.getErrorMessage()));
                    // Code 0 means the server accepted the token; any other code is only logged,
                    // and the upload is not retried.
                    if(errorInfo.getErrorCode()==0){
                        MagicLog.d("-----------上传推送token成功");
                    }else{
                        MagicLog.d("-----------上传推送token code非0");
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String s) {
                MagicLog.d("-----------上传推送token失败"+s);
            }
        });
    }

    /**
     * Static and independent of the singleton, so it can run before getInstance or initUm. It sets
     * up the push agent with the key and secret and pre-initialises the common SDK.
     */
    public static void preInit(final Context context){
        PushAgent.setup(context, "YOUR_UMENG_APP_KEY", "YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY","Umeng");
    }

    /**
     * 开启推送通知
     */
    public void enablePush(){
        // This uses the context from ApplicationUtils rather than one passed in. The callbacks are
        // empty, so success or failure is not reported to the caller.
        PushAgent.getInstance(ApplicationUtils.getContext()).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    /**
     * 关闭推送通知
     */
    public void disablePush(){
        // Follows the same pattern as enablePush; openPushNotice calls this during initUm when the
        // saved preference is false.
        PushAgent.getInstance(ApplicationUtils.getContext()).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }
}
