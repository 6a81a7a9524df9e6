/*
 * Forwards AuthDelegate calls to a LoginProxy: WX login, token checks, logout, phone number and
 * account info each go to the proxy or its managers, and getUserInfo copies manager fields into a
 * new TVSUserInfo. QQ Open login needs an activity: tvsQQOpenLogin draws a fresh request id,
 * stores a callback under it in a static map and starts QQLoginActivity with the id as "REQ_ID".
 * The static onQQLoginActivityCreate then starts the proxy's QQ login with that activity, and
 * onQQLoginActivityResult removes the entry and hands the result to the proxy, so for a given id
 * create must come first.
 */
package com.tencent.ai.tvs.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.report.ExceptionReport;
import com.tencent.ai.tvs.base.report.NewReportManager;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.env.ELoginPlatform;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class NorbeLiaDelegate implements AuthDelegate {

    /**
     * Keyed by request id so the QQ login activity, which receives only the id through its intent
     * extra, can find the callback registered for it. Static because that activity has no
     * reference to this delegate. Entries are removed once the activity result is delivered.
     */
    private static final Map<Integer, QQLoginCallback> qqLoginCallbacks = Collections.synchronizedMap(new TreeMap<Integer, QQLoginCallback>());

    /**
     * Shared counter starting at 0, so the first id is 1. Static like the map, so ids are unique
     * across all delegate instances.
     */
    private static final AtomicInteger requestIdCounter = new AtomicInteger(0);
    /**
     * Set once by either constructor; every forwarded call, and the QQ login callbacks created
     * later, go through this proxy.
     */
    private final LoginProxy loginProxy;

    public NorbeLiaDelegate() {
        this.loginProxy = LoginProxy.getInstance();
    }

    /**
     * Stores the given proxy in place of the LoginProxy singleton.
     */
    public NorbeLiaDelegate(Context context, LoginProxy loginProxy) {
        this.loginProxy = loginProxy;
    }

    /**
     * Uses put, so a callback already under the same id would be replaced; ids from
     * requestIdCounter are fresh, so each call normally adds a new entry.
     */
    private static void addQQLoginActivityCallback(int requestId, QQLoginCallback callback) {
        DMLog.i("NorbeLiaDelegate", "addQQLoginActivityCallback: reqId = [" + requestId + "], callback = [" + callback + "]");
        qqLoginCallbacks.put(requestId, callback);
    }

    /**
     * Reads with get and leaves the entry in place for the later result call. An unknown id only
     * sends an ExceptionReport with code 20008, and no login is started.
     */
    public static void onQQLoginActivityCreate(int requestId, Activity activity) {
        DMLog.i("NorbeLiaDelegate", "onQQLoginActivityCreate: reqId = [" + requestId + "], activity = [" + activity + "]");
        QQLoginCallback callback = qqLoginCallbacks.get(requestId);
        if (callback != null) {
            callback.onActivityCreate(activity);
        } else {
            NewReportManager.getInstance().send(new ExceptionReport(20008,"NorbeLiaDelegate#onQQLoginActivityCreate: callback not found"));
        }
    }

    public static void onQQLoginActivityResult(int requestId, int requestCode, int resultCode, Intent data) {
        DMLog.i("NorbeLiaDelegate", "onQQLoginActivityResult: reqId = [" + requestId + "], requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        // remove makes delivery one-shot: a second result, or a late create, for this id finds
        // nothing and is reported with code 20008.
        QQLoginCallback callback = qqLoginCallbacks.remove(requestId);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        } else {
            NewReportManager.getInstance().send(new ExceptionReport(20008,"NorbeLiaDelegate#onQQLoginActivityResult: callback not found"));
        }
    }

    @Override
    public void tvsWXLogin(TVSCallback callback) {
        DMLog.i("NorbeLiaDelegate", "tvsWXLogin: callback = [" + callback + "]");
        // Passes null for the activity, unlike QQ Open, which waits for the login activity before
        // calling tvsLogin.
        loginProxy.tvsLogin(ELoginPlatform.WX, null, callback);
    }

    @Override
    public void tvsWXTokenRefresh(TVSCallback callback) {
        DMLog.i("NorbeLiaDelegate", "tvsWXTokenRefresh: callback = [" + callback + "]");
        // WX refresh and QQ verify both end in the same tvsTokenVerify call; no platform is
        // passed.
        loginProxy.tvsTokenVerify(callback);
    }

    @Override
    public void tvsQQTokenVerify(TVSCallback callback) {
        DMLog.i("NorbeLiaDelegate", "tvsQQTokenVerify: callback = [" + callback + "]");
        loginProxy.tvsTokenVerify(callback);
    }

    @Override
    public void tvsQQOpenLogin(TVSCallback callback) {
        DMLog.i("NorbeLiaDelegate", "tvsQQOpenLogin: callback = [" + callback + "]");
        // incrementAndGet, so ids are unique across instances even when called from several threads.
        int requestId = requestIdCounter.incrementAndGet();
        // The entry is registered before startActivity, so it already exists when the create and
        // result calls look it up by id. The static map keeps the caller's callback and this proxy
        // reachable until the result removes the entry.
        addQQLoginActivityCallback(requestId, new QQLoginCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                loginProxy.tvsLogin(ELoginPlatform.QQOpen, activity, callback);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                loginProxy.handleQQOpenIntent(requestCode, resultCode, data);
            }
        });
        Intent intent = new Intent(loginProxy.getContext(), QQLoginActivity.class);
        intent.putExtra("REQ_ID", requestId);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, which getContext() may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginProxy.getContext().startActivity(intent);
    }

    @Override
    public void tvsLogout() {
        DMLog.i("NorbeLiaDelegate", "tvsLogout");
        loginProxy.logout();
    }

    @Override
    public TVSAccountInfo getAccountInfo() {
        DMLog.i("NorbeLiaDelegate", "getAccountInfo");
        return loginProxy.getAccountInfoManager().getAccountInfo();
    }

    @Override
    public TVSUserInfo getUserInfo() {
        DMLog.i("NorbeLiaDelegate", "getUserInfo");
        UserInfoManager userInfoManager = loginProxy.getUserInfoManager();
        // A new object is built on each call, so it is a snapshot; later changes in the managers
        // do not show in it.
        TVSUserInfo tvsUserInfo = new TVSUserInfo();
        tvsUserInfo.setNickName(userInfoManager.getNickname());
        tvsUserInfo.setHeadImgUrl(userInfoManager.getHeadImgUrl());
        // 0 for WX and 1 for every other platform, so a ThirdParty account gets 1 here, never
        // ID_TYPE_THIRD_PARTY (2).
        tvsUserInfo.setIdType(loginProxy.getAccountInfoManager().getPlatformType() == ELoginPlatform.WX ? 0 : 1);
        tvsUserInfo.setPhoneNumber(userInfoManager.getPhoneNumber());
        tvsUserInfo.setSex(userInfoManager.getSex());
        return tvsUserInfo;
    }

    @Override
    public void tvsSetPhoneNumber(String phoneNumber) {
        DMLog.i("NorbeLiaDelegate", "tvsSetPhoneNumber: phoneNumber = [" + phoneNumber + "]");
        loginProxy.getUserInfoManager().setPhoneNumber(phoneNumber);
    }

    /**
     * Per request id, onActivityCreate starts the login with the activity and onActivityResult
     * passes that activity's result to the proxy.
     */
    interface QQLoginCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onActivityCreate(Activity activity);
    }
}
