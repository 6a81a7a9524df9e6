package com.eldavan.melnetor.third.pay.wechat;

import com.eldavan.melnetor.third.pay.bean.WeChatPay;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXpayWrapper {
    private IWXAPI api;

    public WXpayWrapper(IWXAPI api) {
        this.api = api;
    }

    /**
     * Does nothing, and calls no listener, if the payload or api is null; a request that the API
     * refuses (WeChat not installed) fails at once, otherwise the result arrives later, outside
     * this method.
     */
    public void toPay(WeChatPay wxPaymentBean, PayResultListener wxPayResultListener) {
        if(wxPaymentBean == null || api == null) {
            return;
        }

        PayReq req = new PayReq();
        req.appId = wxPaymentBean.getAppId();
        req.partnerId = wxPaymentBean.getPartnerId();
        req.prepayId = wxPaymentBean.getPrepayId();
        req.packageValue = wxPaymentBean.getPackageValue();
        req.nonceStr = wxPaymentBean.getNonceStr();
        req.timeStamp = wxPaymentBean.getTimeStamp();
        req.sign = wxPaymentBean.getSign();
        // Registers with the app id carried in each payload, so it must be done before sendReq.
        api.registerApp(wxPaymentBean.getAppId());
        if (!api.sendReq(req)) {
            if (wxPayResultListener != null) {
                wxPayResultListener.payFailed("未安装微信或微信版本过低");
            }
            return;
        }

        // payOpen only means the request was sent, not that payment succeeded.
        if (wxPayResultListener != null) {
            wxPayResultListener.payOpen();
        }
    }
}
