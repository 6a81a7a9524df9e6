package com.melnetor.radioplayer.playercontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.sysazo.lib.playerengine.api.PlaybackMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each play mode has its own icon, and the icon maps back to that mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayUtilTest {

    @Test
    public void eachPlayModeHasItsIconAndTheIconGivesTheModeBack() {
        for (PlaybackMode mode : new PlaybackMode[]{PlaybackMode.ALL, PlaybackMode.SHUFFLE, PlaybackMode.SINGLE_REPEAT}) {
            int icon = PlayUtil.getModeImgRes(mode);
            assertNotNull(RuntimeEnvironment.getApplication().getDrawable(icon));
            assertEquals(mode, PlayUtil.getModeWithRes(icon));
        }
    }
}
