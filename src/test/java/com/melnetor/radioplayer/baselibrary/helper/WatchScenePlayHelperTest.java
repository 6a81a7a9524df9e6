package com.melnetor.radioplayer.baselibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.paperdb.Paper;
import main.player.Watches;

/**
 * The watch scenes come from the backend (2405); the step count and heart rate pick the scene to
 * play: the highest level among the matching ones, else the default scene.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchScenePlayHelperTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void stepsAndHeartRatePickTheScene() throws Exception {
        AppStart.boot();

        AtomicReference<BaseBean<List<Watches.scene_model>>> got = new AtomicReference<>();
        WatchScenePlayHelper helper = WatchScenePlayHelper.getInstance();
        helper.getAllScene(got::set);
        AppStart.await(() -> got.get() != null);
        List<Watches.scene_model> scenes = got.get().getData();
        assertEquals(3, scenes.size());

        assertEquals(3, helper.getSceneByStopAndRate(150, 150, scenes).getId());
        assertEquals(4, helper.getSceneByStopAndRate(150, 100, scenes).getId());
        assertEquals(1, helper.getSceneByStopAndRate(5, 70, scenes).getId());
        // the list is kept: a second call reads it without asking the backend
        assertTrue(Paper.book("BOOK_COMMON").contains("KEY_SCENE_LIST"));
    }

    @Test
    public void aPausedSceneCountsOnlyTheTimeItPlayed() {
        // a scene that played a minute and then stayed paused is not due for the next playlist
        WatchScenePlayHelper helper = WatchScenePlayHelper.getInstance();
        helper.startScencPlayTime(3);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        helper.scenePlayTimeEntity.pause();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        assertEquals(60_000, helper.scenePlayTimeEntity.getScenePlayTime());
        helper.scenePlayTimeEntity.clean();
    }
}
