package com.sysazo.lib.playerengine.core.local;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Media buttons: the receiver hands key events to MediaSessionHelper, which turns them into the
 * commands its listener (the Bluetooth helper in the app) acts on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaButtonTest {

    private final List<String> commands = new ArrayList<>();

    @After
    public void clear() {
        MediaSessionHelper.setMediaButtonStateChangeListener(null);
    }

    private void press(MediaButtonIntentReceiver receiver, int keyCode, long time) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(time, time + 10, KeyEvent.ACTION_UP, keyCode, 0));
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void buttonsBecomePlayerCommands() {
        MediaSessionHelper.setMediaButtonStateChangeListener(commands::add);
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();

        press(receiver, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 10_000);
        press(receiver, KeyEvent.KEYCODE_MEDIA_NEXT, 20_000);
        press(receiver, KeyEvent.KEYCODE_MEDIA_PREVIOUS, 30_000);
        press(receiver, KeyEvent.KEYCODE_MEDIA_STOP, 40_000);
        // a second headset hook press within 300 ms skips to the next track
        press(receiver, KeyEvent.KEYCODE_HEADSETHOOK, 50_000);
        press(receiver, KeyEvent.KEYCODE_HEADSETHOOK, 50_200);

        List<String> expected = new ArrayList<>();
        expected.add("com.jackwaiting.toggle");
        expected.add("com.jackwaiting.next");
        expected.add("com.jackwaiting.pre");
        expected.add("com.jackwaiting.pause");
        expected.add("com.jackwaiting.toggle");
        expected.add("com.jackwaiting.next");
        assertEquals(expected, commands);
    }
}
