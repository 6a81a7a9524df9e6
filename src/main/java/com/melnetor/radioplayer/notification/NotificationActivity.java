package com.melnetor.radioplayer.notification;

import android.app.Activity;

/**
 * The lock-screen player's activity, which ActivityUtil keeps a place for; nothing in this version
 * opens it.
 */
public class NotificationActivity extends Activity {
}
