/*
 * Starts WeChat authorization in one of two ways and reports to an IThirdLoginListener. The direct
 * path goes through the WeChat open SDK: it only sends a SendAuth request and reports nothing but
 * a send failure. The UMeng path copies the returned map into a WechatUserInfoBean and reports
 * success, failure or cancel from its callback.
 */
package com.eldavan.melnetor.third.login.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.eldavan.melnetor.third.login.ThirdLoginType;
import com.eldavan.melnetor.third.login.bean.LoginInfoBean;
import com.eldavan.melnetor.third.login.bean.WechatUserInfoBean;
import com.eldavan.melnetor.third.login.listener.IThirdLoginListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * @desc 微信登录管理
 */
public class WechatLoginWrapper {

    private static final String TAG = "WechatLoginWrapper";

    private IWXAPI iwxapi;
    /**
     * Built on the first login call and reused, with the same scope and state, by every later
     * call.
     */
    private SendAuth.Req wdSendReq;

    public WechatLoginWrapper(IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
    }

    public void login(IThirdLoginListener listener) {
        // Without an API instance the call returns without telling the listener anything.
        if (iwxapi == null) {
            return;
        }

        if (wdSendReq == null) {
            wdSendReq = new SendAuth.Req();
            wdSendReq.scope = "snsapi_userinfo";
            wdSendReq.state = "wechat_sdk_login";
        }

        // Only a false result is reported here; when sending succeeds, this method notifies no
        // one.
        boolean result = iwxapi.sendReq(wdSendReq);
        if (!result && listener != null) {
            listener.onThirdLoginFailed();
        }
    }

    public void loginByUM(Activity context, IThirdLoginListener listener) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        // The callback captures the listener parameter, so each call reports to its own listener
        // rather than to a shared field.
        umShareAPI.getPlatformInfo(context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                MagicLog.i(TAG, "onStart ---> ");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                MagicLog.i(TAG, "onComplete ---> " + map);
                WechatUserInfoBean wechatUserInfoBean = null;
                // A throw in the basic setters leaves wechatUserInfoBean null and ends in failure.
                // A throw in setLanguage comes after the assignment and does not cause failure.
                try {
                    // the user info only counts once its basic fields are filled
                    WechatUserInfoBean info = new WechatUserInfoBean();
                    info.setOpenid(map.get("openid"));
                    info.setNickname(map.get("name"));
                    info.setHeadimgurl(map.get("iconurl"));
                    info.setUnionid(map.get("unionid"));
                    info.setCity(map.get("city"));
                    // Sex is 1 only when gender equals this literal exactly; any other value,
                    // including null, gives 0. The raw gender string is still stored beside it.
                    info.setSex("男".equals(map.get("gender")) ? 1 : 0);
                    info.setGender(map.get("gender"));
                    info.setCountry(map.get("country"));
                    info.setProvince(map.get("province"));
                    wechatUserInfoBean = info;
                    wechatUserInfoBean.setLanguage(map.get("language"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Success needs a non-empty openid. The uuid set below, however, is taken from
                // unionid, which this check does not look at.
                if (wechatUserInfoBean == null || TextUtils.isEmpty(wechatUserInfoBean.getOpenid())) {
                    if (listener != null) {
                        listener.onThirdLoginFailed();
                    }
                } else {
                    LoginInfoBean loginInfoBean = new LoginInfoBean();
                    loginInfoBean.setType(ThirdLoginType.Wechat);
                    loginInfoBean.setUuid(wechatUserInfoBean.getUnionid());
                    loginInfoBean.setWechatUserInfo(wechatUserInfoBean);

                    if (listener != null) {
                        listener.onThirdLoginSuceess(ThirdLoginType.Wechat, loginInfoBean);
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                MagicLog.i(TAG, "onError ---> error");
                if (listener != null) {
                    listener.onThirdLoginFailed();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                MagicLog.i(TAG, "onCancel ---> ");
                if (listener != null) {
                    listener.onThirdLoginCancel();
                }
            }
        });
    }
}
