/*
 * Maps the IOTAStrategy calls onto one startOtaNotBreakPoint call and turns its progress and state
 * codes into IUpdateCallback events.
 */
package com.lorsarex.flutter_yunxiaowei.ota.strategy;

import android.app.Activity;
import android.content.Context;

import cn.meldator.callback.OtaCallback;
import cn.meldator.utils.SppOtaManager;

import com.lorsarex.flutter_yunxiaowei.ota.OTAErrorCode;

/**
 * Delegates the whole upgrade to the singleton cn.meldator SppOtaManager, which needs no onReady
 * setup.
 */
public class QiXinWeiOTAImpl implements IOTAStrategy {
    private static final String TAG = "QiXinWeiOTAImpl";
    private Context mContext;
    private IUpdateCallback mCallback;

    private static QiXinWeiOTAImpl instance;

    public static QiXinWeiOTAImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (QiXinWeiOTAImpl.class) {
                if (instance == null) {
                    instance = new QiXinWeiOTAImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Public, so instances can be built apart from the shared one returned by getInstance.
     */
    public QiXinWeiOTAImpl(Context context) {
        this.mContext = context;
    }

    public void onReady(Activity activity) {

    }

    public void onStartOTA(String mac, String filePath, IUpdateCallback callback) {
        mCallback = callback;
        // The start is reported before the library call is made.
        mCallback.onStartOTA();
        SppOtaManager.getInstance().startOtaNotBreakPoint(mContext, mac, filePath, new OtaCallback() {
            @Override
            public void otaLoadProgress(int progress) {
                mCallback.onProgress(progress);
            }

            @Override
            public void otaLoadState(int state) {
                // State 8 reports completion, 4 reports a disconnect error, and 6 or 7 call
                // resumeBreakPoint; other states are ignored.
                switch (state) {
                    case 8:
                        mCallback.onStopOTA();
                        break;
                    case 4:
                        mCallback.onError(OTAErrorCode.DISCONNECT_CONNECT);
                        break;
                    case 6:
                    case 7:
                        SppOtaManager.getInstance().resumeBreakPoint();
                        break;
                }
            }
        });
    }

    /**
     * Release and cancel both call stopOta, and neither reports to the callback.
     */
    public void onReleaseOTA() {
        SppOtaManager.getInstance().stopOta();
    }

    public void onCancelOTA() {
        SppOtaManager.getInstance().stopOta();
    }
}
