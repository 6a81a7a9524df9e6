/*
 * Extends Android's ActivityLifecycleCallbacks with a getter for the top Activity.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import android.app.Activity;
import android.app.Application;

public interface ILifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
    Activity getTopActivity();
}
