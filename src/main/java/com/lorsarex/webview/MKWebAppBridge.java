/*
 * Exposes native actions to page scripts in the web view: each @JavascriptInterface method takes a
 * JSON string from the page, pulls out the fields it needs and forwards them to the hosting
 * MKWebViewActivity, the app's routing, sharing and payment-cache helpers, or the
 * OnPaymentCallback given at construction. A few getters hand back the login token, the device
 * model and IMEI, and the title-bar height. Parsing errors are printed and swallowed, so malformed
 * JSON from the page simply does nothing. Bridge methods are invoked on the WebView's own bridge
 * thread rather than the main thread, which is why onCouponSelected posts its UI work with
 * runOnUiThread.
 */
package com.lorsarex.webview;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.webkit.JavascriptInterface;

import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.PayCacheHelper;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.third.launch.MiniProgramLauncher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MKWebAppBridge {

    public static final String TAG = "JsInterfaceObject";
    /**
     * Host activity used to start intents and update the title bar; goBack and onBackPressed skip
     * it once it is finishing.
     */
    private MKWebViewActivity webViewActivity;
    /**
     * Page type passed in by the host; the constructors store it and goBack writes it to the log.
     */
    private int type;
    /**
     * Receives recharge requests; it is null when the shorter constructors are used, and then
     * recharge and rechargeTraffic parse the message but trigger no payment.
     */
    private OnPaymentCallback paymentCallback;

    MKWebAppBridge(MKWebViewActivity webViewActivity){
        this.webViewActivity = webViewActivity;
    }

    MKWebAppBridge(MKWebViewActivity webViewActivity, int type){
        this.webViewActivity = webViewActivity;
        this.type = type;
    }

    public MKWebAppBridge(MKWebViewActivity webViewActivity, int type, OnPaymentCallback paymentCallback) {
        this.webViewActivity = webViewActivity;
        this.type = type;
        this.paymentCallback = paymentCallback;
    }

    /**
     * 去吐槽界面
     */
    @JavascriptInterface
    public void goTuCaoFeedBack(){
        GeneralUtil.goTCFeedBack(webViewActivity);
    }

    /**
     * 获取登录token
     */
    @JavascriptInterface
    public String getToken(){

        String token = UserInfoManager.INSTANCE.getUserToken();

        LogUtil.i(TAG,"getToken token = "+token);
        return token;
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String cmpGoodGetDeviceInfo() {
        // Expects the activity to have been started with a NewDeviceBean under the "webview_extra"
        // key; the page receives a JSON object with deviceModel and deviceIMEI fields.
        NewDeviceBean deviceBean = webViewActivity.getDeviceBeanExtra("webview_extra");
        String deviceModel = deviceBean.getDeviceProductModel();
        String deviceIMEI = deviceBean.getDeviceIMEI();
        Map<String, String> map = new HashMap<>();
        map.put("deviceModel", deviceModel);
        map.put("deviceIMEI", deviceIMEI);
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * 获取titleBar的高度
     */
    @JavascriptInterface
    public String getTitleHeight(){
        // Title-bar height (the dp_45 dimension, in pixels) plus status-bar height, converted back
        // to dp for the page; e.g. 135 px plus 72 px at density 3 returns "69.0".
        int titleHight = ApplicationUtils.getDimension(R.dimen.dp_45);
        int statusBarHight = DisplayUtil.getStatusBarHeight();
        float result = Utils.convertPixelsToDp(titleHight + statusBarHight);
        LogUtil.i(TAG,"getTitleHeight titleHight = "+titleHight+" , statusBarHight="+statusBarHight +" ,  ="+result);
        return String.valueOf(result);
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void getMessage(String json) {

        LogUtil.i(TAG,"getMessage json ="+json);
        try {
            // Only messages shaped like {"type":"tel","phone":...} act; other types are ignored,
            // and a tel message without phone throws and is caught below.
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("type")&&jsonObject.get("type").equals("tel")){
                callPhone(jsonObject.getString("phone"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        webViewActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void goBack() {
        LogUtil.i(TAG,"goBack type = "+type);
        // The finishing check keeps a late script call from navigating an activity that is already
        // closing.
        if (webViewActivity != null&&!webViewActivity.isFinishing()){
            webViewActivity.goBack();
        }
    }

    @JavascriptInterface
    public void onBackPressed(){
        LogUtil.i(TAG,"onBackPressed");
        // Same handling as goBack, so the page may use either name.
        if (webViewActivity != null&&!webViewActivity.isFinishing()){
            webViewActivity.goBack();
        }
    }

    @JavascriptInterface
    public void gotoMiniProgram(String url){
        MiniProgramLauncher launcher = new MiniProgramLauncher();
        // A result of 0 is treated as failure and shows the please_install_weixin_before toast;
        // any other value is left alone.
        int isParseSuccess = launcher.launch(webViewActivity,url);
        if(isParseSuccess == 0){
            ToastUtil.showToast(webViewActivity.getString(R.string.please_install_weixin_before));
        }
    }

    @JavascriptInterface
    public void rechargeTraffic(String message) {
        LogUtil.d("======message====返回信息:"+message);
        try {
            // Defaults used when the page omits a field: goods id 1, empty description and price
            // "0"; the type passed on is fixed at 10000 and automatic payment is off.
            long good_id = 1;
            String desc = "";
            String price = "0";
            int jumpType = 10000;
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("id")) {
                good_id = jsonObject.optLong("id", 1);
            }

            if (jsonObject.has("desc")) {
                desc = jsonObject.optString("desc");
            }
            if (jsonObject.has("money")) {
                // The money value is turned into text here and parsed back when calling the
                // callback, so an absent money field reaches the callback as 0.0.
                price = String.valueOf(jsonObject.optDouble("money"));
            }
            if (jsonObject.has("type")) {
                jsonObject.optInt("type");
            }

            if (paymentCallback!=null){
                paymentCallback.payment(good_id,desc,Double.parseDouble(price),jumpType,false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void recharge(String message) {
        LogUtil.i("充值message  ---> "+ message);
        try {
            long good_id = 1;
            String desc = "";
            String price = "0";
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("id")) {
                good_id = jsonObject.optLong("id", 1);
            }

            if (jsonObject.has("desc")) {
                desc = jsonObject.optString("desc");
            }
            if (jsonObject.has("money")) {
                price = String.valueOf(jsonObject.optDouble("money"));
            }
            if (paymentCallback!=null){
                // 商品id为9时类型为9，其余为一般充值
                int jumpType = good_id == 9 ? 9 : 1;
                // E.g. goods id 9 sends type 9 with automatic payment off, while goods id 3 sends
                // type 1 with isGoWXPay true.
                paymentCallback.payment(good_id,desc,Double.parseDouble(price),jumpType,good_id != 9);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pushPage(String message) {
        LogUtil.i("*******************pushPage  ---> "+ message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // The whole message object is handed to WebViewUtils.goWebViewPage, which reads the
            // target page from it.
            WebViewUtils.goWebViewPage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpView(String message) {
        LogUtil.i("*******************jumpView  ---> json = "+ message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Both jump_type and jump must be present; the jump runs from whatever activity
            // AppManager reports as current, which need not be this web view.
            if(!jsonObject.has("jump_type") || !jsonObject.has("jump")){
                return;
            }
            String jumpType = jsonObject.getString("jump_type");
            String jump = jsonObject.getString("jump");
            StartResUtil.getInstance().manageJump(AppManager.getAppManager().currentActivity(), jump, jumpType, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareLink(String message) {
        LogUtil.i(TAG, "shareLink JSON = " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            if(jsonObject.has("url")){
                // Only url is required; title, intro and thumb fall back to empty strings through
                // the helper below, and types stays null when absent.
                String title = getString(jsonObject, "title", "");
                String content = getString(jsonObject, "intro", "");
                String iconUrl = getString(jsonObject, "thumb", "");
                String targetUrl = jsonObject.getString("url");

                int[] types = null;
                if(jsonObject.has("types")) {
                    JSONArray array = jsonObject.getJSONArray("types");
                    types = new int[array.length()];
                    for(int index = 0;index < array.length();index++){
                        // A non-integer entry throws JSONException and cancels the whole share.
                        types[index] = array.getInt(index);
                    }
                }
                RouteKt.shareLink(title, iconUrl, content, targetUrl,types);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void replaceRightBtn(String message) {
        LogUtil.i(TAG, "replaceRightBtn JSON = " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Needs type; title defaults to empty and data to null, and the activity decides from
            // these what the right button shows and does.
            if(jsonObject.has("type")){
                String btnTitle = getString(jsonObject, "title", "");
                String type = jsonObject.getString("type");
                JSONObject data = null;
                if(jsonObject.has("data")){
                    data = jsonObject.getJSONObject("data");
                }
                if(webViewActivity != null){
                    webViewActivity.replaceRightBtn(type, btnTitle, data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void changeTitleTheme(String message) {
        LogUtil.i(TAG, "changeTitleTheme JSON = " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            if(jsonObject.has("isDark")){
                // An isDark of 1 passes true to setNativeLightStatusBar; any other number passes
                // false.
                int isDark = jsonObject.getInt("isDark");
                if(webViewActivity != null){
                    webViewActivity.setNativeLightStatusBar(isDark == 1);
                }
            }

            // Colors are applied only when both are given, because the activity setter takes them
            // together.
            if(jsonObject.has("contentColor") && jsonObject.has("bgColor")){
                String contentColor = jsonObject.getString("contentColor");
                String bgColor = jsonObject.getString("bgColor");
                if(webViewActivity != null){
                    webViewActivity.setTitleBarColor(contentColor, bgColor);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void onCouponSelected(String jsonStr) {
        LogUtil.i(TAG, "onCouponSelected JSON = " + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if(jsonObject.has("couponId")){
                // couponId arrives as a string, and 0 means the user chose no coupon.
                long couponId = Long.parseLong(jsonObject.getString("couponId"));
                long goodId = 0;
                if(webViewActivity != null) {
                    // The goods id comes from the goodId query parameter of the page URL; a
                    // missing or non-numeric value makes parseLong throw, and the broad catch
                    // below drops the selection without closing the page.
                    Uri uri = Uri.parse(webViewActivity.url);
                    goodId = Long.parseLong(uri.getQueryParameter("goodId"));
                }
                if(goodId != 0) {
                    // Copied into an effectively final local so the lambdas below can capture it.
                    long selectedGoodId = goodId;
                    if(couponId == 0){
                        // Posted to the main thread because bridge calls arrive on another thread;
                        // the stored selection callback receives the goods id with a null coupon,
                        // then the page closes.
                        webViewActivity.runOnUiThread(() -> {
                            if (PayCacheHelper.INSTANCE.getSelectCouponCallback() != null) {
                                PayCacheHelper.INSTANCE.getSelectCouponCallback().accept(new Pair<>(selectedGoodId, null));
                            }
                            webViewActivity.finish();
                        });
                    }else{
                        // A real coupon must also carry discountsAmount; without it getInt throws
                        // before anything is delivered or closed.
                        int discountsAmount = jsonObject.getInt("discountsAmount");
                        CouponEntity couponEntity = new CouponEntity(couponId, discountsAmount);
                        webViewActivity.runOnUiThread(() -> {
                            if (PayCacheHelper.INSTANCE.getSelectCouponCallback() != null) {
                                PayCacheHelper.INSTANCE.getSelectCouponCallback().accept(new Pair<>(selectedGoodId, couponEntity));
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
     * Returns defaultValue when the key is absent, otherwise the stored value as text.
     */
    private String getString(JSONObject jsonObject,String key,String defaultValue) throws JSONException {
        if(jsonObject.has(key)) {
            return jsonObject.getString(key);
        }
        return defaultValue;
    }

    /**
     * Implemented by the host to open payment; recharge sends type 1 or 9 and rechargeTraffic
     * sends 10000.
     */
    public interface OnPaymentCallback{
        /**
         * 支付回调
         * @param id  商品id
         * @param desc 商品描述
         * @param balance 支付金额
         * @param type 1:一般充值  10000:流量卡充值
         * @param isGoWXPay 是否自动选择微信支付
         */
        void payment(long id,String desc,double balance,int type,boolean isGoWXPay);
    }
}
