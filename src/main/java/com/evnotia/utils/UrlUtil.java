/*
 * Builds the version-check request URL by joining a host, a fixed path and a query of four
 * parameters. getUrl collects the parameters, buildParams joins them as key=value pairs, and
 * encode percent-encodes each value. The host is a mutable static, and setHost replaces it for all
 * later calls.
 */
package com.evnotia.utils;

import android.content.Context;
import android.util.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {

    public static final String EQUTYPE = "phone";
    public static final String PHONE_TYPE = "android";
    public static String GETVERSION_HOST = "https://api1.updates.example/";
    private static String APP_VER_INFO = "V6/app_ver/info?";


    /**
     * The path is appended with no separator, so the host must end with a slash.
     */
    public static void setHost(String host) {
        GETVERSION_HOST = host;
    }

    public static String getUrl(Context context, String lang, String sskey, String ver) {
        // ArrayMap iterates in its own hash-based order, so the query parameters need not appear
        // in the order they are put.
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("lang", lang);
        map.put("sskey", sskey);
        map.put("ver", ver);
        map.put("platform", "2");
        return GETVERSION_HOST + APP_VER_INFO + buildParams(map);
    }

    private static String buildParams(Map<String, String> params) {
        if (params == null || params.size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            builder.append(key).append("=").append(encode(value)).append("&");
        }
        // Drops the trailing & left by the loop; for example, lang=en&ver=1.0& becomes
        // lang=en&ver=1.0.
        return builder.toString().substring(0, builder.toString().length() - 1);
    }

    /**
     * Rewrites URLEncoder's form encoding toward RFC 3986: * becomes %2A, + (a space) becomes %20,
     * and %7E and %7C turn back into ~ and |. Example: a b*~ first encodes to a+b*%7E and then
     * becomes a%20b%2A~.
     */
    private static String encode(String input) {
        String encode_str = "";
        try {
            // Every Java platform must support UTF-8, so the empty fallback is not reached in
            // practice.
            encode_str = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        StringBuilder stringBuilder = new StringBuilder(encode_str.length());
        for (int i = 0; i < encode_str.length(); i++) {
            // URLEncoder always writes % followed by two hex digits, so reading charAt(i + 2)
            // after a % stays in range.
            char focus = encode_str.charAt(i);

            if (focus == '*') {
                stringBuilder.append("%2A");
            } else if (focus == '+') {
                stringBuilder.append("%20");
            } else if (focus == '%' && (i + 1) < encode_str.length()
                    && encode_str.charAt(i + 1) == '7' && encode_str.charAt(i + 2) == 'E') {
                stringBuilder.append('~');
                // Skips the two hex digits already consumed along with the %.
                i += 2;
            } else if (focus == '%' && (i + 1) < encode_str.length()
                    && encode_str.charAt(i + 1) == '7' && encode_str.charAt(i + 2) == 'C') {
                stringBuilder.append('|');
                i += 2;
            } else {
                stringBuilder.append(focus);
            }
        }
        return stringBuilder.toString();
    }
}
