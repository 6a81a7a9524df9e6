// Stand-in for com.tencent.qqmusic.third.api.contract.CommonCmd (QQ Music open API, not served by
// any Maven registry): asks the outside QQ Music app to start or to sign in. This plain stand-in
// cannot reach that app, so both report that nothing was started.
package com.tencent.qqmusic.third.api.contract;

import android.content.Context;

public class CommonCmd {

    /** Starts the QQ Music process for the calling package; false: not started. */
    public static boolean startQQMusicProcess(Context context, String callerPackageName) {
        return false;
    }

    /** Opens the QQ Music sign-in, returning to callbackUrl; false: not opened. */
    public static boolean loginQQMusic(Context context, String callbackUrl) {
        return false;
    }

    /** Opens the QQ Music app, returning to callbackUrl; false: not opened. */
    public static boolean openQQMusic(Context context, String callbackUrl) {
        return false;
    }

    /** Marks an int that holds the connection state of the QQ Music service. */
    public @interface ConnectedState {
    }
}
