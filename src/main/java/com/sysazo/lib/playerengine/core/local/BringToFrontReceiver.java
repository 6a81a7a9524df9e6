package com.sysazo.lib.playerengine.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Brings the app's task to the front when a media button is held down (see MediaSessionHelper).
 */
public class BringToFrontReceiver extends BroadcastReceiver {

    static final String ACTION_BRING_TO_FRONT = "jackwaiting.action.bringtoFront.mediaButton";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_BRING_TO_FRONT.equals(intent.getAction())) {
            return;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // A running task is brought forward as it is rather than started again.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }
}
