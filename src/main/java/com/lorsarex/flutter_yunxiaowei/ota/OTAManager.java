/*
 * Routes OTA calls from the Flutter plugin to one vendor strategy chosen by supplier name. The
 * shared instance keeps the Context from its first creation and hands it to whichever strategy
 * singleton with() selects. Callers must call with(), then onReady(), then onStartOTA(), as
 * OTAPlugin does. Each IOTAStrategy method is forwarded to the current strategy; while none is
 * chosen, it does nothing, except onStartOTA, which reports -1.
 */
package com.lorsarex.flutter_yunxiaowei.ota;

import android.app.Activity;
import android.content.Context;

import com.lorsarex.flutter_yunxiaowei.ota.strategy.IOTAStrategy;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.IUpdateCallback;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.JieLiOTAImpl;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.LanXunOTAPlusImpl;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.LingXinOTAImpl;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.QiXinWeiOTAImpl;
import com.lorsarex.flutter_yunxiaowei.ota.strategy.ShanJingOTAImpl;

public class OTAManager implements IOTAStrategy {
    private static OTAManager instance;
    private Context mContext;
    private IOTAStrategy mOTA;
    private IUpdateCallback mCallback;

    private OTAManager(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls ignore their context argument, because the instance keeps the one passed first.
     * A null context throws even once the instance exists.
     */
    public static OTAManager getInstance(Context context) {
        if (context == null) {
            throw new java.lang.NullPointerException("init function must be called at first.");
        }
        if (instance == null) {
            synchronized (OTAManager.class) {
                if (instance == null) {

                    instance = new OTAManager(context);

                }
            }
        }
        return instance;
    }

    /**
     * An unknown supplier matches no case, so mOTA keeps the previous call's strategy, or stays
     * null on first use. A null supplier throws NullPointerException from the string switch.
     */
    OTAManager with(String supplier) {

        switch (supplier) {
            case OTAConstant.lanXun:
                mOTA = LanXunOTAPlusImpl.getInstance(mContext);
                break;
            case OTAConstant.shanJing:
                mOTA = ShanJingOTAImpl.getInstance(mContext);
                break;
            case OTAConstant.jieLi:
                mOTA = JieLiOTAImpl.getInstance(mContext);
                break;
            case OTAConstant.qiXinWei:
                mOTA = QiXinWeiOTAImpl.getInstance(mContext);
                break;
            case OTAConstant.lingXin:
                mOTA = LingXinOTAImpl.getInstance(mContext);
                break;
        }

        return this;
    }

    @Override
    public void onReady(Activity a) {
        if (mOTA != null) {

            mOTA.onReady(a);

        }
    }

    @Override
    public void onStartOTA(String mac, String file, IUpdateCallback callback) {

        this.mCallback = callback;
        if (mOTA != null) {

            mOTA.onStartOTA(mac, file, callback);

        } else {

            // -1 is outside the OTAErrorCode values and means with() never found a strategy.
            callback.onError(-1);

        }
    }

    @Override
    public void onReleaseOTA() {

        if (mOTA != null) {

            mOTA.onReleaseOTA();

        }
    }

    @Override
    public void onCancelOTA() {

        if (mOTA != null) {

            mOTA.onCancelOTA();

        }
    }

}
