/*
 * Supplier names that OTAManager.with matches to pick which vendor's OTA strategy runs an upgrade.
 */
package com.lorsarex.flutter_yunxiaowei.ota;

public class OTAConstant {
    public static final String lanXun = "LanXun";
    public static final String shanJing = "ShanJing";
    public static final String jieLi = "JieLi";
    public static final String qiXinWei = "QiXinWei";
    public static final String lingXin = "LingXin";
}
