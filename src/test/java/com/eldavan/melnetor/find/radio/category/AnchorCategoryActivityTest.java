package com.eldavan.melnetor.find.radio.category;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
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
 * The podcast categories page lists the backend's hot and other categories (servant 2007); a
 * category opens its podcasts (servant 2053), laid out as rows with their names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnchorCategoryActivityTest {

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(2);
        BackendStandIn.start("backend-seed.json");
        // a client that an earlier test started must have stopped, else startClient() is a no-op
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
    public void listsCategoriesAndTheirPodcasts() throws Exception {
        AnchorCategoryActivity activity = Robolectric.buildActivity(AnchorCategoryActivity.class).setup().get();
        RecyclerView hot = activity.findViewById(R.id.anchorCT_hot_recyclerView);
        RecyclerView more = activity.findViewById(R.id.anchorCT_more_recyclerView);
        await(() -> hot.getAdapter().getItemCount() == 1 && more.getAdapter().getItemCount() == 1);

        android.content.Intent intent = new android.content.Intent(activity, AnchorCategoryDetailActivity.class)
                .putExtra("title", "相声").putExtra("id", 5L);
        AnchorCategoryDetailActivity detail = Robolectric.buildActivity(AnchorCategoryDetailActivity.class, intent).setup().get();
        await(() -> {
            RecyclerView list = detail.findViewById(R.id.categoryD_recyclerView);
            return list != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView podcasts = detail.findViewById(R.id.categoryD_recyclerView);
        View page = detail.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        assertEquals("儿歌精选", ((TextView) podcasts.getChildAt(1).findViewById(R.id.itemCD_tv_title)).getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
