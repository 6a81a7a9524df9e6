/*
 * Exposes methods that JavaScript in a WebViewActivity page can call through Android's
 * @JavascriptInterface, and turns their JSON string messages into native actions: dialing, routing
 * to device screens, launching a mini program, starting a recharge, sharing a link, swapping the
 * title bar's right button and returning a coupon choice. Each JSON-taking method parses its own
 * argument and handles a parse failure by printing the stack trace, so malformed input does
 * nothing and reports nothing back to the page. All calls share the hosting activity and the int
 * mode fixed at construction. Interface methods are called on the WebView's bridge thread rather
 * than the UI thread, which is why onCouponSelected posts its work with runOnUiThread.
 */
package com.melnetor.radioplayer.baselibrary.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.webkit.JavascriptInterface;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.third.launch.MiniProgramLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class WebAppBridge {
    public static final String TAG = "JsInterfaceObject";

    /**
     * Hosting activity, used as the context for intents, toasts and the mini-program launch, and
     * finished by goBack and onCouponSelected.
     */
    private WebViewActivity webViewActivity;
    /**
     * Receives recharge requests; it stays null with the two shorter constructors, so recharge
     * then parses its message but calls nothing.
     */
    private OnPaymentCallback paymentCallback;
    /**
     * Chooses goBack's routing: 2 opens the Wi-Fi name edit screen, 3 the channel init screen, and
     * any other value, including 0 from the one-argument constructor, only finishes the page.
     */
    private int type;

    WebAppBridge(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    WebAppBridge(WebViewActivity webViewActivity, int type) {
        this.webViewActivity = webViewActivity;
        this.type = type;
    }

    public WebAppBridge(WebViewActivity webViewActivity, int type, OnPaymentCallback paymentCallback) {
        this.webViewActivity = webViewActivity;
        this.type = type;
        this.paymentCallback = paymentCallback;
    }

    @JavascriptInterface
    public void goTuCaoFeedBack() {
        GeneralUtil.goTCFeedBack(webViewActivity);
    }

    @JavascriptInterface
    public String getToken() {
        String token = UserInfoManager.INSTANCE.getUserToken();
        LogUtil.i(TAG, "getToken token = "+token);
        return token;
    }

    @JavascriptInterface
    public void getMessage(String json) {
        LogUtil.i(TAG, "getMessage json =" + json);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // Only a "type" equal to the string "tel" acts; other types are ignored, and a missing
            // "phone" throws a JSONException that the catch below absorbs.
            if (jsonObject.has("type") && jsonObject.get("type").equals("tel")) {
                callPhone(jsonObject.getString("phone"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so {"type":"tel","phone":"123"} shows "tel:123" in the dialer.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        webViewActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void goBack() {
        NewDeviceBean deviceBean = webViewActivity.getDeviceBeanExtra();
        LogUtil.i(TAG, "goBack type = " + type + " deviceBean =" + deviceBean);
        if (type == 2) {
            // When isFastDoubleClick(1000) reports true, the method returns here and skips both
            // the routing and the finish below.
            if (TimeUtil.isFastDoubleClick(1000)) {
                return;
            }
            // Without a device bean from the activity nothing is routed, but the page is still
            // finished below.
            if (deviceBean != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("deviceBean", deviceBean);
                RouteUtils.getUtilInstance().goActivity("/device/DeviceEditWifiName", bundle);
            }
        } else if (type == 3) {
            if (TimeUtil.isFastDoubleClick(1000)) {
                return;
            }
            if (deviceBean != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("deviceBean", deviceBean);
                RouteUtils.getUtilInstance().goActivity("/device/DeviceChannelInitActivity", bundle);
            }
        }
        // Reached for every type that passed the click check; it is skipped when the activity is
        // already finishing.
        if (webViewActivity != null && !webViewActivity.isFinishing()) {
            webViewActivity.finish();
        }

    }

    @JavascriptInterface
    public void gotoMiniProgram(String userName) {
        MiniProgramLauncher minProgramLauncher = new MiniProgramLauncher();
        int code = minProgramLauncher.launch(webViewActivity, userName);
        // Only a launch result of 0 shows the please_install_weixin_before toast; any other code
        // is taken as handled.
        if(code == 0){
            ToastUtil.showToast(webViewActivity.getString(R.string.please_install_weixin_before));
        }
    }

    @JavascriptInterface
    public void recharge(String message) {
        LogUtil.i("充值message  ---> " + message);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            // Defaults apply when keys are absent: id 1, empty desc, money 0.0. For example
            // {"id":3,"money":9.9} leads to payment(3, "", "9.9", 0, true), and a non-numeric
            // "money" gives NaN, passed on as "NaN".
            long id = 1;
            String desc = "";
            double money = 0.0;
            if (jsonObject.has("id")) {
                id = jsonObject.optLong("id", 1);
            }
            if (jsonObject.has("desc")) {
                desc = jsonObject.optString("desc");
            }
            if (jsonObject.has("money")) {
                money = jsonObject.optDouble("money");
            }
            if (paymentCallback != null) {
                paymentCallback.payment(id, desc, String.valueOf(money), 0, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pushPage(String message) {
        LogUtil.i("*******************pushPage  ---> " + message);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            // The whole parsed object goes to WebViewUtils.goWebViewPage; no keys are checked
            // here.
            WebViewUtils.goWebViewPage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpView(String message) {
        LogUtil.i("*******************jumpView  ---> json = " + message);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            // Both keys must be present or nothing happens. The local type shadows the field and
            // holds the page's jump_type string.
            if (jsonObject.has("jump_type") && jsonObject.has("jump")) {
                String type = jsonObject.getString("jump_type");
                String jump = jsonObject.getString("jump");

                // The jump runs against whichever activity AppManager reports as current, which
                // need not be this bridge's activity.
                StartResUtil.getInstance().manageJump(AppManager.getAppManager().currentActivity(),jump,type,"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享链接
     */
    @JavascriptInterface
    public void shareLink(final String message) {
        LogUtil.i(TAG, "shareLink JSON = " + message);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            // Only "url" is required; title, intro and thumb fall back to empty strings.
            if (jsonObject.has("url")) {

                String title = getString(jsonObject,"title","");
                String desc = getString(jsonObject,"intro","");
                String picUrl = getString(jsonObject,"thumb","");
                String link = jsonObject.getString("url");
                int[] tp = null;
                // tp stays null when "types" is absent; otherwise it keeps the array's order, so
                // [1,2] becomes {1,2}.
                if (jsonObject.has("types")) {
                    JSONArray arr = jsonObject.getJSONArray("types");
                    tp = new int[arr.length()];
                    for (int i = 0; i < arr.length() ; i ++){
                        tp[i] = (int) arr.get(i);
                    }
                }

                RouteKt.shareLink(title,picUrl,desc,link,tp);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换标题栏右侧按钮
     */
    @JavascriptInterface
    public void replaceRightBtn(final String message) {
        LogUtil.i(TAG, "replaceRightBtn JSON = " + message);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            // Only "type" is required; the title falls back to an empty string, and data stays
            // null when absent. What type and data mean is decided by the activity.
            if (jsonObject.has("type")) {

                String text = getString(jsonObject,"title","");
                String type = jsonObject.getString("type");
                JSONObject data = null;
                if (jsonObject.has("data")) {
                    data = jsonObject.getJSONObject("data");
                }
                if (webViewActivity!=null)
                webViewActivity.replaceRightBtn(type,text,data);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 选择优惠券后回调，couponId 为 0 表示不使用优惠券
     */
    @JavascriptInterface
    public void onCouponSelected(final String message) {
        LogUtil.i(TAG, "onCouponSelected JSON = " + message);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
                if (jsonObject.has("couponId")) {
                    // getString also returns a numeric value as text, so both 5 and "5" parse to
                    // 5. If the activity's url has no goodId query parameter, parsing it throws,
                    // and the broad catch at the end absorbs that, so no coupon is reported.
                    long couponId = Long.parseLong(jsonObject.getString("couponId"));
                    long goodId;
                    if (webViewActivity!=null) {
                        goodId = Long.parseLong(Uri.parse(webViewActivity.url).getQueryParameter("goodId"));
                    } else {
                        goodId = 0;
                    }
                    // A goodId of 0 reports nothing and leaves the page open.
                    if (goodId != 0){
                        // Coupon id 0 means no coupon, so the callback gets (goodId, null); any
                        // other id also needs "discountsAmount" and yields (goodId,
                        // CouponEntity(couponId, discountsAmount)).
                        if (couponId == 0) {
                            // The callback and finish are posted to the UI thread; the page closes
                            // even when no selection callback is registered.
                            webViewActivity.runOnUiThread(() -> {
                                if (PayCacheHelper.INSTANCE.getSelectCouponCallback()!=null){
                                    PayCacheHelper.INSTANCE.getSelectCouponCallback().accept(new Pair<>(goodId,null));
                                }
                                webViewActivity.finish();
                            });
                        }else {
                            int discountsAmount = jsonObject.getInt("discountsAmount");
                            CouponEntity couponEntity = new CouponEntity(couponId,discountsAmount);
                            webViewActivity.runOnUiThread(() -> {
                                if (PayCacheHelper.INSTANCE.getSelectCouponCallback()!=null){
                                    PayCacheHelper.INSTANCE.getSelectCouponCallback().accept(new Pair<>(goodId,couponEntity));
                                }
                                webViewActivity.finish();
                            });
                        }

                    }

                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the named value as text, or defV only when the key is absent.
     */
    private String getString(JSONObject jsonObject, String name, String defV) throws JSONException {
        if (jsonObject.has(name))
        return jsonObject.getString(name);
        else
            return defV;
    }


    /**
     * recharge passes the message's id as monthNum, desc as cardName and the money's
     * String.valueOf text as money.
     */
    public interface OnPaymentCallback {
        void payment(long monthNum, String cardName, String money, int payType, boolean isLifeCycle);
    }
}
