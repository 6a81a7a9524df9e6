/*
 * Logs in with Sina Weibo through UMeng's platform-info call and reports to an
 * IThirdLoginListener. The callback takes the uid as the uuid and fills a WeiboUserInfoBean from
 * the returned map, using getLocation to split the location string into province and city. It
 * reports success only when both the uid and the bean are present. Errors report failure,
 * cancellation reports cancel, and in each case the listener is the parameter captured by the
 * callback.
 */
package com.eldavan.melnetor.third.login.weibo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.eldavan.melnetor.third.login.ThirdLoginType;
import com.eldavan.melnetor.third.login.bean.LoginInfoBean;
import com.eldavan.melnetor.third.login.bean.WeiboUserInfoBean;
import com.eldavan.melnetor.third.login.listener.IThirdLoginListener;
import com.eldavan.melnetor.third.utils.ThirdPartyUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * @desc 微博登录管理
 */
public class WeiboLoginWrapper {

    private static final String TAG = "WeiboLoginWrapper";

    private Activity mActivity;
    private IThirdLoginListener mListener;

    public WeiboLoginWrapper(Activity activity) {
        this.mActivity = activity;
    }

    public void loginByUM(IThirdLoginListener listener) {
        UMShareAPI umShareAPI = UMShareAPI.get(mActivity);
        umShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                MagicLog.i(TAG, "onStart ---> ");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                MagicLog.i(TAG, "onComplete ---> " + map);

                String uuid = null;
                WeiboUserInfoBean userInfoBean = null;
                // The uid is read first, so it survives any later throw. A null map throws here
                // and leaves both uuid and bean null, which reports failure.
                try {
                    uuid = map.get("uid");
                    // the user info only counts once its basic fields are filled
                    WeiboUserInfoBean info = new WeiboUserInfoBean();
                    info.setName(map.get("name"));
                    info.setProfile_image_url(map.get("profile_image_url"));
                    info.setGender(map.get("gender"));

                    String location = map.get("location");
                    // getLocation never returns null, so when location is missing, province and
                    // city become empty strings rather than null.
                    Pair<String, String> locationPair = getLocation(location);
                    info.setProvince(locationPair.first);
                    info.setCity(locationPair.second);
                    info.setLocation(location);
                    // Assigned before the id is parsed. A missing or non-numeric id makes
                    // Long.parseLong throw, but the bean is already set, so the login succeeds
                    // with its id unset.
                    userInfoBean = info;
                    userInfoBean.setId(Long.parseLong(map.get("id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both the uid and the bean must be present; an empty uid fails even when the bean
                // was filled.
                if (TextUtils.isEmpty(uuid) || userInfoBean == null) {
                    if (listener != null) {
                        listener.onThirdLoginFailed();
                    }
                } else {
                    LoginInfoBean loginInfoBean = new LoginInfoBean();
                    loginInfoBean.setType(ThirdLoginType.Weibo);
                    // The uid, not the bean's id, becomes the uuid.
                    loginInfoBean.setUuid(uuid);
                    loginInfoBean.setWeiboUserInfo(userInfoBean);

                    if (listener != null) {
                        listener.onThirdLoginSuceess(ThirdLoginType.Weibo, loginInfoBean);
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

    /**
     * Splits on single spaces and keeps the first two pieces. For example, "P C" gives ("P", "C"),
     * "A B C" gives ("A", "B") and drops C, and a one-word value gives (value, "").
     */
    public Pair<String, String> getLocation(String location) {
        // Null or empty input gives two empty strings, so callers never see null parts.
        if (TextUtils.isEmpty(location)) {
            return new Pair<String, String>("", "");
        }
        String[] split = location.split(" ");
        // A leading space also counts as a split: " X" splits into "" and "X", which gives an
        // empty province and the city X.
        if (split.length > 1) {
            return new Pair<String, String>(split[0], split[1]);
        } else {
            return new Pair<String, String>(location, "");
        }
    }

    private void getWeiboInfo(final String accessToken, final String uid) {
        MagicLog.i(TAG, "uid ---> " + uid);
        Call<ResponseBody> call = RetrofitUtil.getInstance().getWeiboService().getWeiboUserInfo(accessToken, uid);
        RetrofitUtil.getInstance().callThirdData(call, new NetListener() {

            @Override
            public void onSuccess(String data) {
                MagicLog.i(TAG, "onComplete ---> " + data);
                WeiboUserInfoBean bean = ThirdPartyUtils.fromJson(data, WeiboUserInfoBean.class);
                if (bean != null) {
                    if (mListener != null) {
                        LoginInfoBean loginInfoBean = new LoginInfoBean();
                        loginInfoBean.setUuid(uid);
                        loginInfoBean.setType(ThirdLoginType.Weibo);
                        loginInfoBean.setWeiboUserInfo(bean);
                        mListener.onThirdLoginSuceess(ThirdLoginType.Weibo, loginInfoBean);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onThirdLoginFailed();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                if (mListener != null) {
                    mListener.onThirdLoginFailed();
                }
            }
        });
    }
}
