package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.find.R;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import main.player.FindRadio;

/**
 * A kids' category page asks the backend (2053) for the category's albums, most popular first,
 * and lists them as rows below its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyCategoryDetailActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        GreenDaoHelper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        AppManager.getAppManager().finishAllActivity();
        session = BackendStandIn.start("backend-seed.json").session();
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        AppStart.await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
    }

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    @Test
    public void listsTheCategorysAlbums() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyCategoryDetailActivity.class)
                .putExtra("categoryId", 5L).putExtra("title", "睡前故事");
        BabyCategoryDetailActivity activity = Robolectric.buildActivity(BabyCategoryDetailActivity.class, intent).setup().get();
        AppManager.getAppManager().addActivity(activity);
        assertEquals("睡前故事", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.rvCategoryDetail);
        AppStart.await(() -> list.getAdapter().getItemCount() == 2);
        // the page lays out its list with room for the rows
        View page = activity.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        assertEquals("儿歌精选", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        List<byte[]> sent = session.received(2053);
        FindRadio.GetChildModePodcastsRequest req = FindRadio.GetChildModePodcastsRequest.parseFrom(sent.get(sent.size() - 1));
        assertEquals(5L, (long) req.getTagsList().get(0));
        assertEquals(FindRadio.Order.Popularity, req.getOrder());
    }
}
