package com.jieli.jlspeex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.jieli.jlspeex.interfaces.OnSpeexListener;
import com.jieli.jlspeex.utils.SpeexState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The speex codec's native libraries are not on the test machine, as on a device that lacks them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeexManagerTest {

    @Test
    public void missingNativeLibraryLeavesTheManagerUninitialised() {
        SpeexManager manager = new SpeexManager();
        final List<SpeexState> states = new ArrayList<>();
        manager.registerOnSpeexListener(new OnSpeexListener() {
            @Override public void onEncodeFileStateChange(SpeexState state) { }
            @Override public void onDecodeFileStateChange(SpeexState state) { }
            @Override public void onDecodeStreamStateChange(SpeexState state) { states.add(state); }
            @Override public void onStream(int whichChannel, byte[] buf) { }
        });

        assertEquals(SpeexManager.STATE_DECODE_STREAM_STOP, manager.getStreamState());
        assertFalse(manager.decodeVoiceStream(SpeexManager.STATE_DECODE_STREAM_START));
        assertEquals(1, states.size());
        assertEquals(60931, states.get(0).getErrCode());
    }
}
