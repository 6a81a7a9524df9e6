/*
 * Splits a product id at its first colon. For "k:t:x", getAppKey returns "k" and getAppAccessToken
 * returns "t:x". Both return "" when Validator rejects the id or it has no colon.
 */
package com.tencent.ai.tvs.base.util;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused", "WeakerAccess"})
public final class TvsDeviceUtil {
    private TvsDeviceUtil() {}

    public static String getAppKey(String productId) {
        if (!Validator.isProductId(productId))
            return "";
        int i = productId.indexOf(':');
        if (i != -1) {
            return productId.substring(0, i);
        }
        return "";
    }

    public static String getAppAccessToken(String productId) {
        if (!Validator.isProductId(productId))
            return "";
        int i = productId.indexOf(':');
        if (i != -1) {
            return productId.substring(i + 1);
        }
        return "";
    }
}
