package com.melnetor.ohplay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The playback service runs in the foreground with its notification posted on its own channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OhplayServiceTest {

    @Test
    public void createPostsForegroundNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        OhplayService service = Robolectric.buildService(OhplayService.class).create().get();

        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground);
        assertEquals("MW_channel_08", foreground.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(102);
        assertNotNull(posted);
        assertEquals("猫王妙播", shadowOf(posted).getContentTitle().toString());
        assertEquals("听到的就是你喜欢的", shadowOf(posted).getContentText().toString());
    }
}
