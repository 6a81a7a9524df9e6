package com.melnetor.ohplay.lockscreen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.R;

import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lock screen shows what is playing and follows the player's play-info callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void showsPlayInfo() {
        LockScreenActivity activity = AppStart.open(LockScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        TextView name = activity.findViewById(R.id.tvProgramName);
        // what the player reports (the app's name while nothing has played)
        assertEquals(PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName(), name.getText().toString());

        activity.callBackPlayInfo("新闻和报纸摘要", "0");
        assertEquals("新闻和报纸摘要", name.getText().toString());
    }
}
