package com.melnetor.ohplay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melnetor.ohplay.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The playback service that the app's start runs is in the foreground with its notification posted
 * on its own channel.
 */
@RunWith(RobolectricTestRunner.class)
public class OhplayServiceTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void createPostsForegroundNotification() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(102);
        assertNotNull(posted);
        assertTrue((posted.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);
        assertEquals("MW_channel_08", posted.getChannelId());
        assertEquals("猫王妙播", shadowOf(posted).getContentTitle().toString());
        assertEquals("听到的就是你喜欢的", shadowOf(posted).getContentText().toString());
    }
}
