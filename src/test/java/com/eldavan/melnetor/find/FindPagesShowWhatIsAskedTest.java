package com.eldavan.melnetor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eldavan.melnetor.find.radio.broad.BroadRadioDetailActivity;
import com.eldavan.melnetor.find.radio.detail.AnchorDetailActivity;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * With two podcasts and two stations in the seed, each podcast page (2021) and station page (2025)
 * shows the one it asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindPagesShowWhatIsAskedTest {

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(2);
        BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void eachPodcastAndStationPageShowsTheOneAsked() throws Exception {
        assertEquals("晚安故事", title(AnchorDetailActivity.class, "id", 101L, R.id.anchorD_tv_title));
        assertEquals("儿歌精选", title(AnchorDetailActivity.class, "id", 102L, R.id.anchorD_tv_title));
        assertEquals("音乐之声", title(BroadRadioDetailActivity.class, "radioId", 31L, R.id.broadRD_tv_title));
        assertEquals("经济之声", title(BroadRadioDetailActivity.class, "radioId", 32L, R.id.broadRD_tv_title));
    }

    private static String title(Class<? extends Activity> page, String extra, long id, int titleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra(extra, id);
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        TextView title = activity.findViewById(titleId);
        await(() -> title.getText().length() > 0);
        return title.getText().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
