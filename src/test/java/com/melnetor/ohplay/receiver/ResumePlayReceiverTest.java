package com.melnetor.ohplay.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.eldavan.melnetor.login.ui.activities.WelcomeActivity;
import com.melnetor.ohplay.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A resume broadcast while nobody is signed in (no token stored) opens the welcome screen instead
 * of resuming playback.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumePlayReceiverTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        AppStart.signOut();
        AppStart.drainStarted();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void withoutTokenGoesToWelcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        new ResumePlayReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }
}
