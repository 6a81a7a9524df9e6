package com.evnotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.evnotia.utils.ApkInstaller;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The update service as UpdateAgent starts it in the foreground on Android 8.0 and later, and the install of its download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateServiceTest {

    @Test
    public void start_postsForegroundNotificationOnAnExistingChannel() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();

        String channelId = shadowOf(service).getLastForegroundNotification().getChannelId();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(channelId));
    }

    @Test
    public void install_handsTheDownloadedApkOnAsAContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // where the downloader saves it when there is no external storage
        File apk = new File(app.getFilesDir(), "update.apk");
        apk.createNewFile();

        ApkInstaller.installApk(app, apk.getPath());

        assertEquals("content", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }
}
