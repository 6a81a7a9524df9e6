package com.melnetor.radioplayer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldavan.melnetor.third.pay.listener.WxPayResultListener;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后由微信拉起，把结果码（0成功，-1失败，-2取消）交给支付发起方后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * 每次发起微信支付时替换，只有最近一次支付的发起方收到结果
     */
    private static WxPayResultListener sWxPayResultListener;

    private IWXAPI api;

    public static void setOnWxPayResultListener(WxPayResultListener listener) {
        sWxPayResultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        MagicLog.d(TAG + " onResp ---> type:" + resp.getType() + " errCode:" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (sWxPayResultListener != null) {
                sWxPayResultListener.payResult(resp.errCode);
            }
        }
        finish();
    }
}
