package com.galnevex.businesssdk.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's jumps by configured type: the screen each one asks the system for and what it hands it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessServiceImplTest {
    @Test
    public void aUrlJumpHandsTheAddressToTheUrlScreen() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://h5.example/activity/index.html?id=801";
        new BusinessServiceImpl(app).jumpWith("url", url);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galnevex.business.action.url", started.getAction());
        assertEquals(url, started.getStringExtra("jump_value"));
    }
}
