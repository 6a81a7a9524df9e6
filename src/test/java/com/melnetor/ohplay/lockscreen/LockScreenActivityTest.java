package com.melnetor.ohplay.lockscreen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.melnetor.ohplay.R;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import io.paperdb.Paper;

import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The lock screen shows what is playing and follows the player's play-info callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenActivityTest {

    @Test
    public void showsPlayInfo() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        Paper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tvProgramName);
        // what the player reports (the app's name while nothing has played)
        assertEquals(PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName(), name.getText().toString());

        activity.callBackPlayInfo("新闻和报纸摘要", "0");
        assertEquals("新闻和报纸摘要", name.getText().toString());
    }
}
