/*
 * Sends a login request to one of three per-platform wrappers: WeChat, QQ or Weibo. Each wrapper
 * is created on first use and reused by later calls on this object. The activity given to the
 * constructor goes to the QQ and Weibo wrapper constructors and to each WeChat loginByUM call. The
 * three-argument login stores a WeChat API handle and then takes the same path as the two-argument
 * one.
 */
package com.eldavan.melnetor.third.login;

import android.app.Activity;
import android.content.Intent;

import com.eldavan.melnetor.third.login.listener.IThirdLoginListener;
import com.eldavan.melnetor.third.login.qq.QQLoginWrapper;
import com.eldavan.melnetor.third.login.wechat.WechatLoginWrapper;
import com.eldavan.melnetor.third.login.weibo.WeiboLoginWrapper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class LoginFactoryWrapper extends LoginWrapper {

    private Activity mActivity;
    /**
     * Set only by the three-argument login; the dispatch in the two-argument login never reads it.
     */
    private IWXAPI iwxapi;
    private QQLoginWrapper mQqLoginWrapper;
    private WechatLoginWrapper mWechatLoginWrapper;
    private WeiboLoginWrapper mWeiboLoginWrapper;

    public LoginFactoryWrapper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 微信普通登录的时候调用他的这个方法
     *
     * @param thirdLoginType
     * @param loginListener
     * @param iwxapi
     */
    public void login(ThirdLoginType thirdLoginType, IThirdLoginListener loginListener, IWXAPI iwxapi) {
        this.iwxapi = iwxapi;
        login(thirdLoginType, loginListener);
    }

    @Override
    public void login(ThirdLoginType thirdLoginType, IThirdLoginListener loginListener) {
        // There is no default branch, so a null type throws NullPointerException here.
        switch (thirdLoginType) {
            case Wechat:
                if (mWechatLoginWrapper == null) {
                    // The WeChat wrapper is built with null, and the activity is passed on each
                    // loginByUM call instead.
                    mWechatLoginWrapper = new WechatLoginWrapper(null);
                }
                mWechatLoginWrapper.loginByUM(mActivity, loginListener);
                break;
            case QQ:
                if (mQqLoginWrapper == null) {
                    mQqLoginWrapper = new QQLoginWrapper(mActivity);
                }
                mQqLoginWrapper.loginByUM(loginListener);
                break;
            case Weibo:
                if (mWeiboLoginWrapper == null) {
                    mWeiboLoginWrapper = new WeiboLoginWrapper(mActivity);
                }
                mWeiboLoginWrapper.loginByUM(loginListener);
                break;
        }
    }

    /**
     * Package-private with an empty body, so Weibo activity results forwarded here have no effect.
     */
    void processWeiboCallback(int requestCode, int resultCode, Intent data) {
    }
}
