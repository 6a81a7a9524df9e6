/*
 * Opens in-app web pages and classifies URLs that those pages may load. The constants are extra
 * keys shared with the receiving screens, plus page addresses built on BASE_URL. The goWebViewAty
 * overloads lead into two workers. One always starts the web activity with versionInfo as its
 * title style. The other branches on versionInfo: 1 routes a bundle to a magazine screen, above 1
 * sends it as an extra parameter, and anything else opens a plain page. The remaining helpers
 * match link schemes, check whether any app can open a link, and test whether a host belongs to
 * BASE_URL's domain.
 */
package com.melnetor.radioplayer.baselibrary.webview;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class WebViewUtils {

    public static final boolean IS_X5 = true;

    /**
     * Key for the int fromType; only goMagazineWebViewAty writes it.
     */
    public static final String WEBVIEW_FROM_TYPE = "webview_from_type";

    public static final String WEBVIEW_TITLE = "webview_title";
    public static final String WEBVIEW_URL = "webview_url";
    public static final String WEBVIEW_RIGHT_TEXT = "webview_right_text";
    /**
     * Unlike its neighbours this key has no webview_ prefix; the seven-argument getWebViewIntent
     * stores versionInfo under it.
     */
    public static final String WEBVIEW_TITLE_STYLE = "titleStyle";
    /**
     * The four-argument getWebViewIntent stores versionInfo here instead, so no single intent
     * built here carries both this key and WEBVIEW_TITLE_STYLE.
     */
    public static final String WEBVIEW_ADDITIONAL_PARAM = "webview_additional_param";
    public static final String WEBVIEW_SHOW_PLAY = "webview_show_play";
    public static final String WEBVIEW_RIGHT_ACTION = "webview_right_action";
    /**
     * The caller's whole Bundle is nested under this key, both in routed bundles and in intents.
     */
    public static final String WEBVIEW_EXTRA = "webview_extra";
    /**
     * The magazine keys below are plain short names, written only into the bundle built by
     * goMagazineWebViewAty.
     */
    public static final String MAGAZINE_NAME = "name";
    public static final String MAGAZINE_DESC = "desc";
    public static final String MAGAZINE_IMAGE = "image";
    public static final String MAGAZINE_ID = "id";

    /**
     * Every page constant is concatenated onto this value, and getBaseDomain derives the domain
     * for isOhplayHost from it, so editing it changes both.
     */
    public final static String BASE_URL = "https://portal.appvendor.example";

    public final static String MY_ACCOUNT = BASE_URL + "/recharge";
    public final static String MY_COUPON = BASE_URL + "/coupon";
    public final static String QINZI_BUY = BASE_URL + "/qinzibuy";//购买亲子音乐包
    public final static String DEVICE_CHARGE_COURSE = BASE_URL + "/device/charge/course";//设备充电教程
    public final static String CHOICE_COUPON = BASE_URL + "/coupon/choice";
    public final static String DEVICE_NET_SOLUTION = BASE_URL + "/device/net/solution";
    public final static String NEW_ACCOUNT = BASE_URL + "/cmpgood";
    public final static String MY_MSG = BASE_URL + "/account/message";
    /**
     * Constants ending in a slash are prefixes: for example DEVICE_USE_GUIDE + "3" yields
     * ".../device/course/3".
     */
    public final static String DEVICE_USE_GUIDE = BASE_URL + "/device/course/";//设备使用教程页面
    public final static String HELP_LIST = BASE_URL + "/help";
    public final static String MUSIC_MAGZINE_DETAIL = BASE_URL + "/music/magazine/";//音乐杂志详情页面
    public final static String PROGRAM_MAGZINE_DETAIL = BASE_URL + "/program/magazine/";//电台杂志详情页面
    public final static String KEEK_ALIVE_GUIDE = BASE_URL + "/guide"; //保活引导
    //设置页
    public final static String PRODUCT_MANUAL = BASE_URL + "/product/manual";//产品说明书
    public final static String W3_HELP = BASE_URL + "/w3";
    public final static String W3_INSTRUTIONS = BASE_URL + "/use/lw";
    public final static String PRIVATE_PROTOCOL = BASE_URL + "/privacy/protocol";
    public final static String USER_PROTOCOL = BASE_URL + "/user/protocol";
    public final static String ABOUT_US = BASE_URL + "/about";

    //help页面
    public final static String LOW_BATTERY_HINT = BASE_URL + "/help/6/0";
    public final static String DEVICE_CONFIG_NET_TYPE = BASE_URL + "/help/1/2";
    //分享链接
    public final static String BUY = BASE_URL + "/account/buy";
    /**
     * Share links are prefixes as well, each ending in a slash before the item identifier.
     */
    public final static String SHARE_ALBUM = BASE_URL + "/music/album/";
    public final static String SHARE_TAG = BASE_URL + "/music/tag/";
    public final static String SHARE_ARTIST = BASE_URL + "/artist/musician/";
    public final static String SHARE_MAGAZINE = BASE_URL + "/magazine/";
    public final static String SHARE_MUSIC = BASE_URL + "/music/single/";
    public final static String SHARE_MUSIC_STATION = BASE_URL + "/music/station/";
    public final static String SHARE_MUSIC_LIST = BASE_URL + "/music/songsheet/";
    public final static String SHARE_ANCHOR = BASE_URL + "/artist/anchor/";
    public final static String SHARE_SIGNATURE = BASE_URL + "/signature/";
    public final static String SHARE_ANCHOR_PROGRAM = BASE_URL + "/anchor/radio/";
    public final static String SHARE_LIVE_RADIO = BASE_URL + "/broadcast/radio/";
    public final static String SHARE_FEATURED_RADIO = BASE_URL + "/selected/radio/";
    public final static String SHARE_RECOMMENT = BASE_URL + "/recommend/everyday/";


    /**
     * No activity and versionInfo 0, so the eight-argument worker takes its plain-page branch.
     */
    public static void goWebViewAty(String title, String url, boolean showPlay) {
        goWebViewAty(null, title, url, null, null, showPlay);
    }

    public static void goWebViewAty(String title, String url) {
        goWebViewAty(null, title, url, null, null, false);
    }

    /**
     * @param versionInfo 1：打开杂志页面，大于1：作为附加参数传给网页
     */
    public static void goWebViewAty(String title, String url, int versionInfo){
        // versionInfo 1 sends this to the routed magazine screen; values above 1 reach the web
        // activity as an extra parameter.
        goWebViewAty(null, title, url, null, null, false,versionInfo);
    }

    /**
     * @param versionInfo 1：打开杂志页面，大于1：作为附加参数传给网页
     */
    public static void goWebViewAty(String title, String url, int versionInfo,Bundle bundle){
        goWebViewAty(null, title, url, null, null, false,versionInfo,bundle);
    }


    public static void goWebViewAty(Activity activity, String title, String url, int versionInfo,Bundle bundle){
        // The activity is used only when versionInfo is not 1, because the magazine branch routes
        // by path and ignores it.
        goWebViewAty(activity, title, url, null, null, false,versionInfo,bundle);
    }


    /**
     * @param versionInfo 作为标题样式传给网页
     */
    public static void goWebViewAty(Activity activity, String title, String url, String rightText, PendingIntent intent, int versionInfo, boolean showPlay){
        // This overload never routes to the magazine screen: versionInfo goes straight into the
        // intent as the title style, so 1 here means style 1. goWebViewPage relies on this to pass
        // its translucency flag.
        if (activity == null) {
            activity = AppManager.getAppManager().currentActivity();
        }
        if (activity != null) {
            activity.startActivity(getWebViewIntent(activity, title, url, rightText, intent, showPlay,versionInfo));
            // Called right after startActivity so the slide animation applies to this transition.
            activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
        } else {
            // With no foreground activity nothing is started; the user sees only the toast.
            ToastUtil.showToast(R.string.activity_is_null);
        }
    }


    public static void goWebViewAty(Activity activity, String title, String url, String rightText, PendingIntent intent, boolean showPlay) {
        // Putting the int 0 before the boolean selects the direct-intent overload with title style
        // 0.
        goWebViewAty(activity, title, url, rightText, intent, 0, showPlay);
    }

    public static void goWebViewAty(Activity activity, String title, String url, String rightText, PendingIntent intent, boolean showPlay,int versionInfo) {
        goWebViewAty(activity, title, url, rightText, intent, showPlay, versionInfo, null);
    }

    /**
     * @param versionInfo 1：打开杂志页面，大于1：作为附加参数传给网页，其他：普通网页
     */
    public static void goWebViewAty(Activity activity, String title, String url, String rightText, PendingIntent intent, boolean showPlay, int versionInfo,Bundle bundle) {
        // Example: 1 routes a bundle; 2 builds an intent carrying 2 and drops rightText, the
        // PendingIntent and showPlay; 0 or a negative value builds a plain intent whose title
        // style is always 0.
        if(versionInfo == 1){
            // Empty strings and a null PendingIntent are left out, so the receiver sees missing
            // keys rather than blanks; showPlay is always written.
            Bundle bundle01 = new Bundle();
            if (!TextUtils.isEmpty(title)) {
                bundle01.putString(WEBVIEW_TITLE, title);
            }
            if (!TextUtils.isEmpty(url)) {
                bundle01.putString(WEBVIEW_URL, url);
            }
            if (!TextUtils.isEmpty(rightText)) {
                bundle01.putString(WEBVIEW_RIGHT_TEXT, rightText);
            }
            if (intent != null) {
                bundle01.putParcelable(WEBVIEW_RIGHT_ACTION, intent);
            }
            bundle01.putBoolean(WEBVIEW_SHOW_PLAY, showPlay);
            if(bundle != null){
                bundle01.putBundle(WEBVIEW_EXTRA, bundle);
            }
            LogUtil.i("goMAGAZINEWebView"," startMAGAZINEWebActivity url = "+url);
            // Routed by path string, with no check for a current activity in this branch.
            RouteUtils.getUtilInstance().goActivity("/find/MusicMagazineWebViewActivity",bundle01);
        }else {
            if (activity == null) {
                activity = AppManager.getAppManager().currentActivity();
            }
            LogUtil.i("goWebView", " activity = " + activity);
            if (activity != null) {
                Intent i = null;
                if(versionInfo > 1){
                    // This builder keeps only title, url and versionInfo as the additional
                    // parameter.
                    i = getWebViewIntent(activity, title, url, versionInfo);
                }else {
                    // versionInfo is at most 0 here and is not forwarded; the title style is fixed
                    // at 0.
                    i =  getWebViewIntent(activity, title, url, rightText, intent, showPlay,0);
                }
                // Added after the intent is built, so it works with either builder.
                if(bundle != null){
                    i.putExtra(WEBVIEW_EXTRA, bundle);
                }
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                // Logged after starting, recording whether the launching activity was already
                // finishing.
                LogUtil.i("goWebView", "activity.isFinish= " + activity.isFinishing() + ", startWebActivity url = " + url);
            } else {
                ToastUtil.showToast(R.string.activity_is_null);
                LogUtil.i("goWebView", " activity 为空 启动WebActivity失败 url = " + url);
            }
        }

    }

    /**
     * Names the target by explicit package and class, so no intent resolution happens. Title, url
     * and rightText are added only when non-empty, the PendingIntent only when non-null, and
     * showPlay and the title style always.
     */
    public static Intent getWebViewIntent(Context context, String title, String url ,String rightText,PendingIntent intent, boolean showPlay,int versionInfo) {
        Intent i = new Intent().setComponent(new ComponentName("com.melnetor.radioplayer", "com.lorsarex.webview.MKWebViewActivity"));
        if (!TextUtils.isEmpty(title)) {
            i.putExtra(WEBVIEW_TITLE, title);
        }
        if (!TextUtils.isEmpty(url)) {
            i.putExtra(WEBVIEW_URL, url);
        }
        if (!TextUtils.isEmpty(rightText)) {
            i.putExtra(WEBVIEW_RIGHT_TEXT, rightText);
        }
        if(intent != null){
            i.putExtra(WEBVIEW_RIGHT_ACTION,intent);
        }
        i.putExtra(WEBVIEW_SHOW_PLAY,showPlay);
        // Always present; most callers pass 0.
        i.putExtra(WEBVIEW_TITLE_STYLE,versionInfo);
        return i;
    }


    /**
     * @param versionInfo 作为附加参数传给网页
     */
    public static Intent getWebViewIntent(Context context, String title, String url ,int versionInfo) {
        // Same explicit target, but only title, url and the additional parameter are written.
        Intent i = new Intent().setComponent(new ComponentName("com.melnetor.radioplayer", "com.lorsarex.webview.MKWebViewActivity"));
        if (!TextUtils.isEmpty(title)) {
            i.putExtra(WEBVIEW_TITLE, title);
        }
        if (!TextUtils.isEmpty(url)) {
            i.putExtra(WEBVIEW_URL, url);
        }
        i.putExtra(WEBVIEW_ADDITIONAL_PARAM,versionInfo);
        return i;
    }


    public static Intent getWebViewIntent(Context context, String title, String url) {
        // Defaults are no right text, no right action, showPlay false and title style 0.
        return getWebViewIntent(context,title,url, null, null,false,0);
    }

    public static Intent getWebViewIntent(Context context, String title, String url, boolean showPlay) {
       return getWebViewIntent(context,title,url, null, null,showPlay,0);
    }

    public static void goMagazineWebViewAty(String name, String id, String title, String url, String rightText, PendingIntent intent, boolean showPlay, int fromType, String desc, String iconUrI) {
        // autoPlay defaults to true in both shorter overloads.
        goMagazineWebViewAty(name, id, title, url, rightText, true, intent, showPlay, fromType, desc, iconUrI);
    }

    public static void goMagazineWebViewAty(String name, String id, String title, String url, String rightText, PendingIntent intent, boolean showPlay, int fromType) {
        // Description and image are passed as empty strings rather than being left absent.
        goMagazineWebViewAty(name, id, title, url, rightText, true, intent, showPlay, fromType, "", "");
    }

    public static void goMagazineWebViewAty(String name, String id, String title, String url, String rightText,boolean autoPlay, PendingIntent intent, boolean showPlay, int fromType, String desc, String iconUri) {
        // This bundle goes to a different route path than the versionInfo 1 magazine branch above.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(WEBVIEW_TITLE, title);
        }
        if (!TextUtils.isEmpty(url)) {
            bundle.putString(WEBVIEW_URL, url);
        }
        if (!TextUtils.isEmpty(rightText)) {
            bundle.putString(WEBVIEW_RIGHT_TEXT, rightText);
        }
        if (!TextUtils.isEmpty(name)) {
            bundle.putString(MAGAZINE_NAME, name);
        }
        // This key is a literal, with no constant; the receiver must read "autoPlay" exactly.
        bundle.putBoolean("autoPlay",autoPlay);
        if (!TextUtils.isEmpty(id)) {
            bundle.putString(MAGAZINE_ID, id);
        }
        if (intent != null) {
            bundle.putParcelable(WEBVIEW_RIGHT_ACTION, intent);
        }
        bundle.putBoolean(WEBVIEW_SHOW_PLAY, showPlay);
        bundle.putInt(WEBVIEW_FROM_TYPE, fromType);

        // Description and image are written unconditionally, even when null or empty, unlike the
        // strings above.
        bundle.putString(MAGAZINE_DESC,desc);
        bundle.putString(MAGAZINE_IMAGE,iconUri);
        RouteUtils.getUtilInstance().goActivity("/webview/RadioWebViewActivity",bundle);
    }

    /**
     * Does nothing when "url" is missing. getString or getBoolean throws JSONException when a
     * present value cannot be read as that type.
     */
    public static void goWebViewPage(JSONObject object) throws JSONException {
        if (object.has("url")){
            String url = object.getString("url");
            // Absent gives 0, true gives 1 and false gives 0; the result becomes the title style.
            int isTranslucent = object.has("isTranslucent") ? object.getBoolean("isTranslucent") ? 1 : 0 : 0;
            String title = "";
            if (object.has("title")){
                title = object.getString("title");
            }
            // The int-before-boolean overload keeps 1 from triggering magazine routing; a null
            // current activity ends in that overload's toast.
            WebViewUtils.goWebViewAty(AppManager.getAppManager().currentActivity(), title, url, null, null, isTranslucent, false);
        }
    }


    /**
     * True only when the query parameter isHideTitleBar is exactly "1"; "true", "01" or a missing
     * parameter give false.
     */
    public static boolean isHideTitleBar(String url) {
        boolean isHide = false;
        Uri uri = Uri.parse(url);
        String isHideTitleBar = uri.getQueryParameter("isHideTitleBar");
        LogUtil.i("MKWebViewActivity", "isHideTitleBar = " + isHideTitleBar);
        if ("1".equals(isHideTitleBar)){
            isHide = true;
        }
        return isHide;
    }


    /**
     * Asks the package manager whether any activity resolves ACTION_VIEW for the parsed URL; null
     * means no handler.
     */
    public static boolean isThridAppInstalled(Context context,String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) == null){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Case-sensitive prefix match against a fixed scheme list; null or empty input gives false.
     * The local holds the matched prefix only so its emptiness can be tested.
     */
    public static boolean isThridAppByUrl (String url){
       String httpEndWith = "";
       if (TextUtils.isEmpty(url)) return false;
       if (url.startsWith("weixin://")){
           httpEndWith = "weixin://";
       } else if (url.startsWith("alipays://")){
           httpEndWith = "alipays://";
       } else if (url.startsWith("mailto:")){
           httpEndWith = "mailto:";
       } else if (url.startsWith("tel:")){
           httpEndWith = "tel:";
       } else if (url.startsWith("dianping://")){
           httpEndWith = "dianping://";
       } else if (url.startsWith("tbopen://")){
           httpEndWith = "tbopen://";
       } else if (url.startsWith("openapp.jdmobile://")){
           httpEndWith = "openapp.jdmobile://";
       } else if (url.startsWith("tmast://")){
           httpEndWith = "tmast://";
       } else if (url.startsWith("suning://")){
           httpEndWith = "suning://";
       } else if (url.startsWith("pinduoduo://")){
           httpEndWith = "pinduoduo://";
       }else if (url.startsWith("xhsdiscover://")){
           httpEndWith = "xhsdiscover://";
       }else if (url.startsWith("duappmoblink://")){
           httpEndWith = "duappmoblink://";
       }
       return  !TextUtils.isEmpty(httpEndWith);
   }


    /**
     * Null or empty input returns null, a listed scheme returns its display name, and anything
     * else returns the generic label. mailto: and tel:, which isThridAppByUrl accepts, get the
     * generic label here.
     */
    public static String getThridAppNameByUrl (String url){
        String reture = null;
        if (TextUtils.isEmpty(url)) return reture;
        if (url.startsWith("weixin://")){
            reture = "微信";
        } else if (url.startsWith("alipays://")){
            reture = "支付宝";
        } else if (url.startsWith("tbopen://")){
            reture = "淘宝";
        } else if (url.startsWith("openapp.jdmobile://")){
            reture = "京东";
        } else if (url.startsWith("tmast://")){
            reture = "天猫";
        } else if (url.startsWith("dianping://")){
            reture = "大众点评";
        } else if (url.startsWith("suning://")){
            reture = "苏宁易购";
        } else if (url.startsWith("pinduoduo://")){
            reture = "拼多多";
        } else if (url.startsWith("xhsdiscover://")){
            reture = "小红书";
        } else if (url.startsWith("duappmoblink://")){
            reture = "得物";
        } else {
            reture = "外部应用";
        }
        return reture;
    }

    /**
     * The "http" prefix also matches "https"; other schemes are rejected before parsing.
     */
    public static boolean isOhplayHost(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        if(!url.startsWith("http")){
            return false;
        }
        return isOhplayHost(Uri.parse(url));
    }

    public static boolean isOhplayHost(Uri uri){
        if(uri == null){
            return false;
        }

        String host = null;
        // If getHost throws, host stays null and the check below returns false.
        try {
            host = uri.getHost();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(host)){
            return false;
        }
        // Locale.ROOT avoids locale-specific case mapping. With base domain "appvendor.example",
        // "portal.appvendor.example" and "a.portal.appvendor.example" match. "xappvendor.example"
        // does not, because the suffix test requires a leading dot.
        String lowerHost = host.toLowerCase(Locale.ROOT);
        String baseDomain = getBaseDomain();
        if (!TextUtils.isEmpty(baseDomain)
                && (lowerHost.equals(baseDomain) || lowerHost.endsWith("." + baseDomain))) {
            return true;
        }
        return false;
    }

    /**
     * Drops the first label when the host has at least two dots: "portal.appvendor.example" has
     * dots at 6 and 16, giving "appvendor.example". A one-dot host is returned whole. Recomputed
     * on every call.
     */
    private static String getBaseDomain() {
        String baseHost = Uri.parse(BASE_URL).getHost();
        if (TextUtils.isEmpty(baseHost)) {
            return null;
        }
        baseHost = baseHost.toLowerCase(Locale.ROOT);
        int dot = baseHost.indexOf('.');
        if (dot > 0 && baseHost.indexOf('.', dot + 1) > 0) {
            return baseHost.substring(dot + 1);
        }
        return baseHost;
    }

}
