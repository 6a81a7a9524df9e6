package com.eldavan.melnetor.find.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.audiofx.Visualizer;
import android.os.Looper;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.view.BarChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

import java.time.Duration;
import java.util.Arrays;

/** A bar chart bound for local playback follows the audio that the visualizer captures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BarChartManagerTest.CaptureLimits.class)
public class BarChartManagerTest {

    @Test
    public void localPlaybackRaisesTheBarsWithTheAudio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BarChartView bars = new BarChartView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.barchartCount, "4").addAttribute(R.attr.barchartHeight, "100px").build());
        BarChartManager manager = new BarChartManager();
        manager.initById(0, bars);

        byte[] fft = new byte[1024];
        Arrays.fill(fft, (byte) 100);
        manager.onFftDataCapture(null, fft, 44100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        // each bar starts 10px high and rises towards the captured level
        assertTrue(bars.getChildAt(0).getLayoutParams().height > 10);
    }

    @Test
    public void wifiPlaybackWithoutABarHeightKeepsTheBarsLow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BarChartView bars = new BarChartView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.barchartCount, "4").build());
        new BarChartManager().startAnimatorWithWifiMode(bars);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(10, bars.getChildAt(0).getLayoutParams().height);
    }

    /** The capture limits a device's visualizer reports. */
    @Implements(Visualizer.class)
    public static class CaptureLimits extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }
}
