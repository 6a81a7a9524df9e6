package com.evnotia.core;

/**
 * Static settings written through UpdateAgent setters. url holds the latest check address, and
 * showInstallNotify starts as true.
 */
public class UpdateConfig {
    public static boolean onlyWify;
    public static int notifyId;
    public static String notifycationTitle;
    public static String notifycationDes;
    public static boolean notifycationVisibility;
    public static boolean showInstallNotify = true;
    public static String url;

    UpdateConfig() {}
}
