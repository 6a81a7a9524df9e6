/*
 * Holds the push channel name and the Umeng and vendor push keys and secrets as string constants,
 * several left empty; the class is marked deprecated.
 */
package com.melnetor.radioplayer.baselibrary.push;

@Deprecated
public class PushConstants {
    public static final String CHANNEL = "Umeng";

    //友盟
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String APP_MASTER_SECRET = "";


    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";

    public static final String MEI_ZU_ID = "";
    public static final String MEI_ZU_KEY = "";

    //oppo
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
}
