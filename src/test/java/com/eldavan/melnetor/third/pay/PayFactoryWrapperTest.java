package com.eldavan.melnetor.third.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.eldavan.melnetor.third.pay.bean.PayObject;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.bean.WeChatPay;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;
import com.google.gson.Gson;
import com.melnetor.radioplayer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A WeChat payment without the WeChat app: support is reported missing, the API refuses the
 * request (payFailed) and nothing reports the order as paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayFactoryWrapperTest {

    @Test
    public void wechatPayStaysUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        PayFactoryWrapper wrapper = new PayFactoryWrapper(activity,
                result -> events.add("wxResult " + result),
                payWay -> events.add("maoPaySuccess " + payWay),
                status -> events.add("aliResult " + status));

        assertFalse(wrapper.isWXAppInstalledAndSupported("wx-test-app"));

        PayObject order = new PayObject();
        order.setPayWay(PayWay.Wechat);
        order.setWxpayJson(new Gson().fromJson("{\"appId\":\"wx-test-app\",\"partnerId\":\"p1\",\"prepayId\":\"pre1\","
                + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\",\"sign\":\"s1\"}", WeChatPay.class));
        wrapper.toPay(order, new PayResultListener() {
            @Override
            public void paySuccess(PayWay payWay) {
                events.add("paySuccess");
            }

            @Override
            public void payFailed(String content) {
                events.add("payFailed");
            }

            @Override
            public void payCancel(boolean isCancel) {
                events.add("payCancel");
            }

            @Override
            public void payOpen() {
                events.add("payOpen");
            }
        });

        assertEquals("[payFailed]", events.toString());
        wrapper.release();
    }

    /** WeChat hands its answer to the entry activity: the unpaid one (-2) buys nothing, 0 does. */
    @Test
    public void onlyWechatsSuccessfulAnswerIsPaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        PayFactoryWrapper wrapper = new PayFactoryWrapper(activity,
                result -> events.add("wxResult " + result),
                payWay -> events.add("maoPaySuccess " + payWay),
                status -> events.add("aliResult " + status));
        wrapper.isWXAppInstalledAndSupported("wx-test-app");
        PayObject order = new PayObject();
        order.setPayWay(PayWay.Wechat);
        order.setWxpayJson(new Gson().fromJson("{\"appId\":\"wx-test-app\",\"prepayId\":\"pre1\"}", WeChatPay.class));
        wrapper.toPay(order, null);

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp answer = new PayResp();
        answer.errCode = -2;
        entry.onResp(answer);
        assertEquals("[wxResult -2]", events.toString());
        answer.errCode = 0;
        entry.onResp(answer);
        assertEquals("[wxResult -2, wxResult 0, maoPaySuccess Wechat]", events.toString());
        WXPayEntryActivity.setOnWxPayResultListener(null);
        wrapper.release();
    }
}
