package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.find.R;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.standin.backend.BackendStandIn;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;

/**
 * A kids' column page asks the app server for the column (V7/ParentChildColumnParticulars) and
 * shows its name and programs; tapping a program hands the column's programs to the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyColumnDetailActivityTest {

    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        GreenDaoHelper.init(app);
        Paper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        AppManager.getAppManager().finishAllActivity();
        PreferenceUtils.getInstance(app).putBoolean("mobilePlayFlag", true);
        backend = BackendStandIn.start("backend-seed.json");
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

    private BabyColumnDetailActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyColumnDetailActivity.class)
                .putExtra("columnId", "7").putExtra("columnSource", 3);
        BabyColumnDetailActivity activity = Robolectric.buildActivity(BabyColumnDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.babyD_recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        return activity;
    }

    @Test
    public void showsTheColumnAndItsPrograms() throws Exception {
        BabyColumnDetailActivity activity = open();
        assertEquals("恐龙故事", ((TextView) activity.findViewById(R.id.babyD_tv_title)).getText().toString());
        List<java.util.Map<String, String>> calls = backend.calls("api1.radio.example/V7/ParentChildColumnParticulars");
        assertEquals("7", calls.get(0).get("column_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAProgramPlaysTheColumn() throws Exception {
        BabyColumnDetailActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.babyD_recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();

        await(() -> {
            List<MusicBean> playing = MusicDaoManager.getInstance().getAllChannelMusicList();
            return playing != null && playing.stream().anyMatch(m -> "三角龙".equals(m.getSongName()))
                    && playing.stream().anyMatch(m -> "霸王龙".equals(m.getSongName()));
        });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
