package com.melnetor.radioplayer.baselibrary.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
@Config(application = Application.class)
public class WatchScenePlayHelperTest {

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void stepsAndHeartRatePickTheScene() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        Paper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        for (int i = 0; i < 300 && !OhPlayNetClient.getInstance().isVerifySuccess(); i++) {
            Thread.sleep(50);
        }

        AtomicReference<BaseBean<List<Watches.scene_model>>> got = new AtomicReference<>();
        WatchScenePlayHelper helper = WatchScenePlayHelper.getInstance();
        helper.getAllScene(got::set);
        for (int i = 0; i < 300 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<Watches.scene_model> scenes = got.get().getData();
        assertEquals(3, scenes.size());

        assertEquals(3, helper.getSceneByStopAndRate(150, 150, scenes).getId());
        assertEquals(4, helper.getSceneByStopAndRate(150, 100, scenes).getId());
        assertEquals(1, helper.getSceneByStopAndRate(5, 70, scenes).getId());
        // the list is kept: a second call reads it without asking the backend
        assertTrue(Paper.book("BOOK_COMMON").contains("KEY_SCENE_LIST"));
    }
}
