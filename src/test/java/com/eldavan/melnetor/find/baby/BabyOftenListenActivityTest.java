package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.eldavan.melnetor.find.R;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Albums the child listened to are stored locally per user; the often-listened screen lists the
 * current user's rows, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BabyOftenListenActivityTest {

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        GreenDaoHelper.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(host);
        UserInfoManager.INSTANCE.setUserId(7);
    }

    @Test
    public void listsTheUsersOftenListenedAlbums() {
        BabyDBManager.getInstance().addBabyOftenListen(new BabyOftenBean(null, "101", "晚安故事", "", 7, true));
        BabyDBManager.getInstance().addBabyOftenListen(new BabyOftenBean(null, "102", "儿歌精选", "", 7, true));
        BabyDBManager.getInstance().addBabyOftenListen(new BabyOftenBean(null, "201", "别人的", "", 8, true));

        BabyOftenListenActivity activity = Robolectric.buildActivity(BabyOftenListenActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvOftenListen);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("102", BabyDBManager.getInstance().getBabyOftenListenList(7).get(0).getAlbumId());
    }
}
