/*
 * Sends a PayObject to Alipay or WeChat according to its getPayWay(). The Alipay wrapper is kept
 * between calls and rebuilt only when the result listener or recharge flag changes; the WeChat
 * wrapper is built once from mApi. mApi is only created in isWXAppInstalledAndSupported, so that
 * check must run before a WeChat payment or WXpayWrapper receives a null API. uid and the recharge
 * flag set by the four-argument toPay stay in fields and carry over to later two-argument calls.
 * release() drops the WeChat API and wrapper so the next check and payment rebuild them.
 */
package com.eldavan.melnetor.third.pay;

import android.app.Activity;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.wxapi.WXPayEntryActivity;
import com.eldavan.melnetor.third.pay.alipay.AlipayWrapper;
import com.eldavan.melnetor.third.pay.bean.PayObject;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.listener.AliPayListener;
import com.eldavan.melnetor.third.pay.listener.AliPayResultListener;
import com.eldavan.melnetor.third.pay.listener.MaoPayResultListener;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;
import com.eldavan.melnetor.third.pay.listener.WxPayResultListener;
import com.eldavan.melnetor.third.pay.wechat.WXpayWrapper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayFactoryWrapper extends PayWrapper {

    private Activity mPayActivity;
    private IWXAPI mApi;

    private AlipayWrapper alipayWrapper;
    private WXpayWrapper wXpayWrapper;

    private WxPayResultListener mWXListener;
    private int mUid;
    private boolean isRecharge;
    private MaoPayResultListener maoPayResultListener;
    private AliPayResultListener aliPayResultListener;
    /**
     * Together with mAliWrapperRecharge, records what the cached alipayWrapper was built with, so
     * toPay can tell when it must be rebuilt.
     */
    private PayResultListener mAliWrapperListener;
    private boolean mAliWrapperRecharge;

    public PayFactoryWrapper(Activity activity,
                             WxPayResultListener wxListener,
                             MaoPayResultListener maoPayResultListener,
                             AliPayResultListener aliPayResultListener) {
        mWXListener = wxListener;
        mPayActivity = activity;
        this.maoPayResultListener = maoPayResultListener;
        this.aliPayResultListener = aliPayResultListener;
    }

    /**
     * Fields are written before delegating because the two-argument overload reads mUid and
     * isRecharge; a bare two-argument call uses whatever the last call here left (0 and false if
     * never called).
     */
    public void toPay(PayObject payObject, PayResultListener payResultListener, int uid, boolean isRecharge) {
        mUid = uid;
        this.isRecharge = isRecharge;
        toPay(payObject, payResultListener);
    }

    @Override
    public void toPay(PayObject payObject, PayResultListener payResultListener) {
        // A null order is dropped without calling any listener.
        if (payObject == null){
            return;
        }
        switch (payObject.getPayWay()){
            case Alipay:
                if (alipayWrapper == null || mAliWrapperListener != payResultListener
                        || mAliWrapperRecharge != isRecharge) {
                    // isRecharge and the listener are captured when the wrapper is built, so the
                    // wrapper is rebuilt when either differs from the previous call.
                    alipayWrapper = new AlipayWrapper(mPayActivity, payResultListener, isRecharge);
                    mAliWrapperListener = payResultListener;
                    mAliWrapperRecharge = isRecharge;
                }
                // Replaced on every Alipay payment; forwards the wrapper's 104/105/106 status
                // codes to aliPayResultListener and logs them.
                alipayWrapper.setOnAliPayResultListener(new AlipayWrapper.OnAliPayResultListener() {
                    @Override
                    public void onAliPayResult(int status) {
                        if (aliPayResultListener != null) aliPayResultListener.aliPayResult(status);
                        MagicLog.d("kiwi_阿里支付返回值===============" + "code:" + status);
                    }
                });
                // The lambda runs when the server confirms the order as paid (status 2), and
                // reports success to maoPayResultListener.
                alipayWrapper.toPay(payObject.getAlipayOrderInfo(), mUid, () -> {
                    if (maoPayResultListener != null) {
                        maoPayResultListener.paySuccess(PayWay.Alipay);
                    }
                });
                break;
            case Wechat:
                // Built once with mApi as it is at that moment; release() clears it so a new API
                // gets a new wrapper.
                if (wXpayWrapper == null) {
                    wXpayWrapper = new WXpayWrapper(mApi);
                }
                wXpayWrapper.toPay(payObject.getWxpayJson(), payResultListener);
                // The WeChat result listener is static on the entry activity and is replaced on
                // every payment. Only a successful answer (0) reports paySuccess.
                WXPayEntryActivity.setOnWxPayResultListener(result -> {
                    if (mWXListener != null) {
                        mWXListener.payResult(result);
                    }
                    if (maoPayResultListener != null && result == 0) {
                        maoPayResultListener.paySuccess(PayWay.Wechat);
                    }
                });
                break;
        }
    }

    public void setMaoPayListener(AliPayListener aliPayListener) {

    }

    /**
     * 判断微信是否安装以及是否支持微信支付
     */
    public boolean isWXAppInstalledAndSupported(String appid) {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mPayActivity, appid);
        }
        // Only the first call creates the API, so a later call with another appid keeps the first
        // one. Support is judged by comparing the reported API level with a fixed minimum.
        boolean isPaySupported = mApi.getWXAppSupportAPI() >= 570425345;
        return isPaySupported;
    }

    /**
     * Only the WeChat side is reset; the cached alipayWrapper and all listeners are kept.
     */
    public void release() {
        if (mApi != null) {
            mApi.detach();
            mApi = null;
            wXpayWrapper = null;
        }
    }

}
