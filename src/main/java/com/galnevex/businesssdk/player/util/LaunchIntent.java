package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.content.Intent;

/**
 * The intent that the playback notification opens: the host app's launch activity.
 */
public final class LaunchIntent {
    private LaunchIntent() {
    }

    public static Intent get(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
