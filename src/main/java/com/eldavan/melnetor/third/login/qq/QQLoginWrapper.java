/*
 * Logs in with QQ through the UMeng share SDK and hands the result to an IThirdLoginListener as a
 * LoginInfoBean. The constructor builds one LoginInfoBean tagged as QQ. Each loginByUM call stores
 * its listener in a field and then requests platform info. The anonymous callback reads that field
 * only when UMeng answers, so a later call sends any pending callbacks to the newer listener. On
 * completion the raw map is copied into a QQLoginBean and a QQUserInfoBean, and the openid and
 * access token decide between success and failure; errors report failure and cancellation reports
 * cancel.
 */
package com.eldavan.melnetor.third.login.qq;

import android.app.Activity;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.eldavan.melnetor.third.login.ThirdLoginType;
import com.eldavan.melnetor.third.login.bean.LoginInfoBean;
import com.eldavan.melnetor.third.login.bean.QQLoginBean;
import com.eldavan.melnetor.third.login.bean.QQUserInfoBean;
import com.eldavan.melnetor.third.login.listener.IThirdLoginListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * @Desc Qq登录管理
 */
public class QQLoginWrapper {

    private static final String TAG = "QQLoginWrapper";

    private Activity mActivity;
    private IThirdLoginListener mListener;
    /**
     * Created once per wrapper and reused. Every successful login overwrites its QQ user info and
     * uuid, and the listener receives this same instance each time.
     */
    private LoginInfoBean mLoginInfo;

    public QQLoginWrapper(Activity activity) {
        this.mActivity = activity;
        mLoginInfo = new LoginInfoBean();
        mLoginInfo.setType(ThirdLoginType.QQ);
    }

    public void loginByUM(IThirdLoginListener listener) {
        mListener = listener;
        UMShareAPI umShareAPI = UMShareAPI.get(mActivity);
        umShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                MagicLog.i(TAG, "onStart ---> ");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                MagicLog.i(TAG, "onComplete ---> ");
                QQLoginBean loginBean = new QQLoginBean();
                QQUserInfoBean userInfoBean = null;
                // The setters run in order, so a throw part way keeps whatever was set before it.
                // For example, a missing expires_in makes Integer.parseInt(null) throw
                // NumberFormatException after the token, openid and user info are already set, so
                // the login still succeeds with expires_in left unset.
                try {
                    loginBean.setAccess_token(map.get("access_token"));
                    loginBean.setOpenid(map.get("openid"));

                    // the user info only counts once its basic fields are filled
                    QQUserInfoBean info = new QQUserInfoBean();
                    info.setCity(map.get("city"));
                    info.setProvince(map.get("province"));
                    info.setFigureurl_qq_2(map.get("iconurl"));
                    info.setNickname(map.get("name"));
                    info.setGender(map.get("gender"));
                    // Assigned only after the basic fields, so a throw in those setters leaves
                    // userInfoBean null. The VIP setters below then work on the same object that
                    // is already assigned.
                    userInfoBean = info;
                    userInfoBean.setVip(map.get("vip"));
                    userInfoBean.setIs_yellow_vip(map.get("is_yellow_vip"));
                    userInfoBean.setIs_yellow_year_vip(map.get("is_yellow_year_vip"));
                    userInfoBean.setYellow_vip_level(map.get("yellow_vip_level"));
                    loginBean.setExpires_in(Integer.parseInt(map.get("expires_in")));
                } catch (Exception e) {
                    // incomplete data is handled by the checks below
                }

                // Both the openid and the access token are required. If either is empty, the
                // result is failure whatever the user info holds; a null map fails here too,
                // because its first get throws before anything is set.
                if (MagicUtil.isEmpty(loginBean.getOpenid()) || MagicUtil.isEmpty(loginBean.getAccess_token())) {
                    if (mListener != null) {
                        mListener.onThirdLoginFailed();
                    }
                } else {
                    if (userInfoBean != null) {
                        mLoginInfo.setQqUserInfo(userInfoBean);
                        mLoginInfo.setUuid(loginBean.getOpenid());
                        if (mListener != null) {
                            mListener.onThirdLoginSuceess(ThirdLoginType.QQ, mLoginInfo);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onThirdLoginFailed();
                        }
                    }

                    mLoginInfo.setUuid(loginBean.getOpenid());
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                MagicLog.i(TAG, "onError ---> error");
                if (mListener != null) {
                    mListener.onThirdLoginFailed();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                MagicLog.i(TAG, "onCancel ---> ");
                if (mListener != null) {
                    mListener.onThirdLoginCancel();
                }
            }
        });
    }
}
