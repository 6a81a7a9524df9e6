package com.lorsarex.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The watch's "take photo" opens the camera, or reaches the open one, with a 3 s delay: the countdown
 * shows 3, and when it runs out the controls, which find the camera view through their "camera" attribute, take the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void countdownThenCapture() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, CameraActivity.class).putExtra("delayCaptureTime", 3000L);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent);
        CameraActivity activity = controller.setup().get();
        // the permission check answers from a background task, and its callback starts the countdown
        AppStart.await(() -> activity.countDownTimer != null);
        // the watch's take-photo reaches the open camera too (onNewIntent, the camera permission held);
        // a countdown that already runs ignores it
        controller.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();

        TextView tick = activity.findViewById(R.id.timeTickTv);
        assertEquals(View.VISIBLE, tick.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, tick.getVisibility());
        assertTrue(activity.findViewById(R.id.cover) != null);
        controller.pause().stop().destroy();
        AppStart.stop();
    }

    @Test
    public void returningToTheCameraStartsThePreviewAgain() throws Exception {
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class));
        CameraActivity activity = controller.setup().get();
        AppStart.await(() -> activity.camera.isStarted());
        controller.pause().stop().restart().resume();
        assertTrue(activity.camera.isStarted());
        controller.pause().stop().destroy();
        AppStart.stop();
    }
}
