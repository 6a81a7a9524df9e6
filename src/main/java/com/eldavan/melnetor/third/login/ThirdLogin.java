/*
 * Starts a third-party login and reports its outcome to the caller's listener. The constructor
 * registers this object on the default EventBus. Each login first asks the Umeng share API whether
 * the chosen app is installed, then hands the request to a LoginFactoryWrapper that is created on
 * first use. A missing app is reported to the listener directly, while WeChat success, failure and
 * cancel arrive as ThirdLoginEvent posts handled on the main thread. The host activity forwards
 * its onActivityResult through callbackActivityResult and calls release when done to undo the bus
 * registration and free the SDK handles.
 */
package com.eldavan.melnetor.third.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eldavan.melnetor.third.login.bean.LoginInfoBean;
import com.eldavan.melnetor.third.login.bean.ThirdLoginEvent;
import com.eldavan.melnetor.third.login.listener.IThirdLoginListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdLogin {
    private Activity mActivity;
    private LoginFactoryWrapper mLoginFactoryWrapper;
    private IWXAPI iwxapi;
    private UMShareAPI mShareAPI;
    private IThirdLoginListener mListener;

    public ThirdLogin(Activity activity, IThirdLoginListener loginListener) {
        mActivity = activity;
        mListener = loginListener;
        // Registering in the constructor keeps this instance, and through it the activity and
        // listener, referenced by the bus until release unregisters it.
        EventBus.getDefault().register(this);
    }


    public void thirdLogin(ThirdLoginType thirdLoginType) {
        // The wrapper and the share API are created on the first login and reused by every later
        // call.
        if (mLoginFactoryWrapper == null) {
            mLoginFactoryWrapper = new LoginFactoryWrapper(mActivity);
        }
        if (mShareAPI == null) {
            mShareAPI = UMShareAPI.get(mActivity);
        }
        switch (thirdLoginType) {
            case Wechat:
                // The WeChat and QQ branches call mListener without a null check, so these paths
                // need a non-null listener when the app is missing. Only the Weibo branch guards
                // it.
                if (!mShareAPI.isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                    mListener.onThirdAppNoInstalled(ThirdLoginType.Wechat);
                } else {
                    mLoginFactoryWrapper.login(thirdLoginType, mListener);
                }
                break;
            case QQ:
                if (!mShareAPI.isInstall(mActivity, SHARE_MEDIA.QQ)) {
                    mListener.onThirdAppNoInstalled(ThirdLoginType.QQ);
                } else {
                    mLoginFactoryWrapper.login(thirdLoginType, mListener);
                }
                break;

            case Weibo:
                if (!mShareAPI.isInstall(mActivity, SHARE_MEDIA.SINA)) {
                    if (mListener != null) {
                        mListener.onThirdAppNoInstalled(ThirdLoginType.Weibo);
                    }
                } else {
                    mLoginFactoryWrapper.login(thirdLoginType, mListener);
                }
                break;
        }
    }

    private void doWechatLogin() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", false);
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (iwxapi.isWXAppInstalled()) {
            mLoginFactoryWrapper.login(ThirdLoginType.Wechat, mListener, iwxapi);
        } else {
            if (mListener != null) {
                mListener.onThirdAppNoInstalled(ThirdLoginType.Wechat);
            }
        }
    }

    /**
     * This forwards only after a login has created the wrapper, whose Weibo handler has an empty
     * body.
     */
    public void callbackActivityResultToWeibo(int requestCode, int resultCode, Intent data) {
        if (mLoginFactoryWrapper != null) {
            mLoginFactoryWrapper.processWeiboCallback(requestCode, resultCode, data);
        }
    }

    public void callbackActivityResult(int requestCode, int resultCode, Intent data) {
        // mShareAPI stays null until the first thirdLogin call, so activity results that arrive
        // before any login are ignored.
        if (mShareAPI != null) {
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the Android main thread, so the listener callbacks run
     * there whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdLoginEvent event) {
        // Any event code other than the three below is ignored.
        switch (event.getEventType()) {
            // A success event must carry WeChat user info, because its unionid becomes the uuid.
            // An event built with the two-argument ThirdLoginEvent constructor has null user info,
            // and the getUnionid call here would then throw.
            case 1000001: // 微信登录成功
                if (mListener != null) {
                    LoginInfoBean infoBean = new LoginInfoBean();
                    infoBean.setUuid(event.getWechatUserInfo().getUnionid());
                    infoBean.setType(event.getLoginType());
                    infoBean.setWechatUserInfo(event.getWechatUserInfo());
                    mListener.onThirdLoginSuceess(event.getLoginType(), infoBean);
                }
                break;
            case 1000002: // 微信登录失败
                if (mListener != null) {
                    mListener.onThirdLoginFailed();
                }
                break;
            case 1000003: // 微信登录取消
                if (mListener != null) {
                    mListener.onThirdLoginCancel();
                }
                break;
        }
    }

    public void release() {
        if (iwxapi != null) {
            iwxapi.unregisterApp();
            iwxapi.detach();
        }
        if (mShareAPI != null) {
            mShareAPI.release();
        }
        // Checking isRegistered first means a repeated release call skips the unregister step.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 判断qq是否可用
     *
     * @param context
     * @return
     */
    public boolean isQQClientAvailable(Context context) {
        // Scans every installed package for the QQ package name and returns true on the first
        // exact match. A null list or no match gives false. This check is separate from the Umeng
        // isInstall check that thirdLogin uses.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
