/*
 * Two login routes that each report a BaseEntity<CookieEntity> to an optional Consumer. One
 * overload posts over HTTP through a lazily built Retrofit service; the other sends a protobuf
 * request through MagicNet. Failures arrive as entities carrying an error code (-1 for HTTP
 * errors) and a message rather than as exceptions. Only the HTTP route caches the cookie data.
 */
package com.lorsarex.module_youzan;

import android.support.v4.util.Consumer;

import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;

import main.player.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.BaseEntity;

public class YouzanUtils {
    /**
     * Built on the first getYouzanApiService call and reused after that.
     */
    private static YouzanApiService mYouzanApiService;
    public static final String YOUZAN_LOGIN_URL = "https://account.youzan.com/";
    /**
     * Holds the data from the last HTTP login whose body code was 0.
     */
    private static CookieEntity cookieEntity;


    public static YouzanApiService getYouzanApiService() {
        if(mYouzanApiService==null){
            // Uses the shared OkHttpClient from RetrofitUtil, so requests get its configuration.
            mYouzanApiService = new Retrofit.Builder().baseUrl(YOUZAN_LOGIN_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(RetrofitUtil.getInstance().getOkHttpClient())
                    .build().create(YouzanApiService.class);
        }
        return mYouzanApiService;
    }

    public static void loginYZ(String openUserId, Consumer<BaseEntity<CookieEntity>> callback){
        getYouzanApiService().login("YOUR_YOUZAN_CLIENT_ID", openUserId).enqueue(new Callback<BaseEntity<CookieEntity>>() {
            @Override
            public void onResponse(Call<BaseEntity<CookieEntity>> call, Response<BaseEntity<CookieEntity>> response) {
                // A non-2xx reply or an empty body reaches the callback as code -1 with the
                // message "error".
                if(response.isSuccessful() && response.body()!=null){
                    LogUtil.i("YouzanActivity", "loginYZ onResponse response = " + response.body());
                    // The body goes to the callback whatever its code; only code 0 updates the
                    // cache.
                    if(response.body().getCode()==0){
                        cookieEntity = response.body().getData();
                    }
                    if (callback != null) {
                        callback.accept(response.body());
                    }
                } else {
                    if (callback != null) {
                        callback.accept(new BaseEntity<>(-1, "error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEntity<CookieEntity>> call, Throwable t) {
                if (callback != null) {
                    // Network or parse failures give code -1 and the throwable's message, which
                    // can be null.
                    callback.accept(new BaseEntity<>(-1, t.getMessage()));
                }
            }
        });
    }


    /**
     * The uid overload serializes a protobuf request, builds a request map from it with arguments
     * 2 and 1737, and sends it through MagicNet.
     */
    public static void loginYZ(int uid, Consumer<BaseEntity<CookieEntity>> callback){
        User.yz_login_req req = User.yz_login_req.newBuilder().setUid(uid).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(req.toByteString(), 2, 1737), new ResponseListener<User.yz_login_rsp>(User.yz_login_rsp.parser()) {
            @Override
            public void onSuccess(User.yz_login_rsp rsp) {
                MagicLog.net(1737, req, rsp);
                // The message bytes are decoded with the platform default charset.
                BaseEntity<CookieEntity> baseEntity = new BaseEntity<>(rsp.getErrinfo().getErrorCode(), new String(rsp.getErrinfo().getErrorMessage().toByteArray()));
                if(rsp.getErrinfo().getErrorCode()==0){
                    // This local variable shadows the static field, so this overload never updates
                    // the cached cookie. Only code 0 attaches the cookie key, value and open id.
                    CookieEntity cookieEntity = new CookieEntity();
                    cookieEntity.setCookieKey(rsp.getCookieKey());
                    cookieEntity.setCookieValue(rsp.getCookieValue());
                    cookieEntity.setYzOpenId(rsp.getYzOpenId());
                    baseEntity.setData(cookieEntity);
                }
                if (callback != null) {
                    callback.accept(baseEntity);
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                // Logs the failure and forwards MagicNet's own code and message.
                MagicLog.net(1737, req, errCode, msg);
                if (callback != null) {
                    callback.accept(new BaseEntity<>(errCode, msg));
                }
            }
        });
    }

}
