/*
 * Converts between the SDK's login-platform and device-bind-type enums and integer codes or
 * strings. Each to... method maps null or an unlisted constant to a sentinel: -1, 0 or "". Each
 * from... method maps unlisted codes to ELoginPlatform.Unknown or to null. The tables differ per
 * target, so one platform has different numbers in each.
 */
package com.tencent.ai.tvs.base.util;

import com.tencent.ai.tvs.core.common.TVSDeviceBindType;
import com.tencent.ai.tvs.env.ELoginPlatform;

// suppress warning for unused: unused param/methods
@SuppressWarnings({"unused", "WeakerAccess"})
public class WupEnumUtil {

    // These token-type codes are not the account-type codes. WX is 2 here but 3 in toEAcctType,
    // and QQOpen is 7 here but 2 there, so the two tables must not be swapped.
    public static int toTokenTypeEnum(ELoginPlatform platform) {
        if (platform == null) {
            return -1;
        }
        switch (platform) {
            case QQOpen:
                return 7;
            case WX:
                return 2;
            case ThirdParty:
                return 9;
            case Vendor:
                return 10;
            default:
                return -1;
        }
    }

    // Unlike the other int mappers, a null or unmapped platform gives 0 here, not -1.
    public static int toIdTypeEnum(ELoginPlatform platform) {
        if (platform == null) {
            return 0;
        }
        switch (platform) {
            case QQOpen:
                return 4;
            case WX:
                return 2;
            case ThirdParty:
                return 3;
            case Vendor:
                return 6;
            default:
                return 0;
        }
    }

    // Only the two speaker bind types have an extra string; SDK_APP, TVS_APP and null all give "".
    public static String toIdExtra(TVSDeviceBindType deviceBindType) {
        if (deviceBindType == null) {
            return "";
        }
        switch (deviceBindType) {
            case SDK_SPEAKER:
                return "com.tencent.ai.dingdang.sdk";
            case TVS_SPEAKER:
                return "TVSSpeaker";
            default:
                return "";
        }
    }

    // Inverse of toEAcctType: for each of the four platforms it maps,
    // fromEAcctType(toEAcctType(p)) returns p, for example 11 → ThirdParty → 11. Its -1 and any
    // other code come back as Unknown.
    public static ELoginPlatform fromEAcctType(int eAcctType) {
        switch (eAcctType) {
            case 2:
                return ELoginPlatform.QQOpen;
            case 3:
                return ELoginPlatform.WX;
            case 12:
                return ELoginPlatform.Vendor;
            case 11:
                return ELoginPlatform.ThirdParty;
            default:
                return ELoginPlatform.Unknown;
        }
    }

    public static int toEAcctType(ELoginPlatform platform) {
        if (platform == null) {
            return -1;
        }
        switch (platform) {
            case QQOpen:
                return 2;
            case WX:
                return 3;
            case ThirdParty:
                return 11;
            case Vendor:
                return 12;
            default:
                return -1;
        }
    }

    // Inverse of toEAIPushIdType. Codes 3, 5, 4 and 6 round-trip to the four bind types. Any other
    // code, including the -1 that method returns for null, yields null.
    public static TVSDeviceBindType fromEAIPushIdType(int eAIPushIdType) {
        switch (eAIPushIdType) {
            case 3:
                return TVSDeviceBindType.SDK_SPEAKER;
            case 5:
                return TVSDeviceBindType.TVS_SPEAKER;
            case 4:
                return TVSDeviceBindType.SDK_APP;
            case 6:
                return TVSDeviceBindType.TVS_APP;
            default:
                return null;
        }
    }

    public static int toEAIPushIdType(TVSDeviceBindType deviceBindType) {
        if (deviceBindType == null) {
            return -1;
        }
        switch (deviceBindType) {
            case SDK_SPEAKER:
                return 3;
            case TVS_SPEAKER:
                return 5;
            case SDK_APP:
                return 4;
            case TVS_APP:
                return 6;
            default:
                return -1;
        }
    }
}
