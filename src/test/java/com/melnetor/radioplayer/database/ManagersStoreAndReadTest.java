package com.melnetor.radioplayer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.device.StepEntity;
import com.melnetor.radioplayer.database.device.WatchesDBManager;
import com.melnetor.radioplayer.database.dao.DaoMaster;
import com.melnetor.radioplayer.database.dao.DaoSession;
import com.melnetor.radioplayer.database.manager.GreenDaoOpenHelper;
import com.melnetor.radioplayer.database.music.LrcBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.database.search.SearchHistoryBean;
import com.melnetor.radioplayer.database.search.SearchHistoryDBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.greendao.database.Database;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/**
 * The managers store devices, channels, albums, lyrics and play urls, steps, kids' often-listened
 * albums and search history in the app database and read them back; the kids' manager does so
 * also when no screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagersStoreAndReadTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        // the kids' and search managers open the database with the current activity
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(activity);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void managersStoreAndReadBack() {
        NewDeviceBean device = new NewDeviceBean();
        device.setDeviceUID("radio-1");
        device.setDeviceName("客厅收音机");
        DeviceDBManager.getInstance().insertDevice(device);
        assertEquals("客厅收音机", DeviceDBManager.getInstance().getDeviceBeanByUID("radio-1").getDeviceName());

        ChannelBean channel = new ChannelBean();
        channel.setUserUID(71);
        channel.setDeviceUUID(ConstantUtils.DEFAULT_DEVICE_UID);
        channel.setChannelKey("71_1");
        channel.setChannelNumber(1);
        channel.setChannelName("晚安");
        ChannelDBManager.getInstance().insertOrReplaceChannel(Collections.singletonList(channel));
        List<ChannelBean> channels = ChannelDBManager.getInstance().getChannelList(71);
        assertEquals(1, channels.size());
        assertEquals("晚安", channels.get(0).getChannelName());

        AlbumBean album = new AlbumBean();
        album.setAlbumFlag("71_1_101");
        album.setChannelUid("71_1");
        album.setAlbumId("101");
        AlbumDaoManager.getInstance().insertAlbumList(Collections.singletonList(album));
        assertEquals("101", AlbumDaoManager.getInstance().getAlbumListByChannel(channel).get(0).getAlbumId());

        LrcBean lrc = new LrcBean();
        lrc.setSongId("s1");
        lrc.setLrcUrl("https://cdn.radio.example/lrc/101.lrc");
        MusicDaoManager.getInstance().insertOrReplaceLrcBean(lrc);
        assertEquals("https://cdn.radio.example/lrc/101.lrc", MusicDaoManager.getInstance().getLrcUrl("s1"));
        MusicDaoManager.getInstance().insertOrReplaceMusicRealUrl("s1", "https://cdn.radio.example/a/s1.mp3");
        assertEquals("https://cdn.radio.example/a/s1.mp3", MusicDaoManager.getInstance().getMusicRealUrl("s1").getUrl());

        StepEntity step = new StepEntity();
        step.setTimeInSecond(1700000000L);
        step.setTimeStr("2023-11-15");
        step.setStep(4321);
        WatchesDBManager.getInstance().insertEntity(step);
        assertEquals(4321, WatchesDBManager.getInstance().getStepByTimes(1699999999L, 1700000001L).get(0).getStep());

        BabyOftenBean often = new BabyOftenBean();
        often.setUserId(8);
        often.setAlbumId("101");
        often.setName("晚安故事");
        int oftenBefore = BabyDBManager.getInstance().getBabyOftenListenList(8).size();
        BabyDBManager.getInstance().addBabyOftenListen(often);
        assertNotNull(BabyDBManager.getInstance().getBabyOften(8, 101L));
        assertEquals(oftenBefore + 1, BabyDBManager.getInstance().getBabyOftenListenList(8).size());

        SearchHistoryDBManager.getInstance().addSearchHistory("儿歌");
        SearchHistoryDBManager.getInstance().addSearchHistory("相声");
        assertEquals("相声", SearchHistoryDBManager.getInstance().getSearchHistory().get(0).getSearchContent());
    }

    @Test
    public void theKidsManagerOpensTheDatabaseWithNoScreenInFront() throws Exception {
        // first used while the app plays on in the background
        AppManager.getAppManager().finishAllActivity();
        ReflectionHelpers.setStaticField(BabyDBManager.class, "babyDBManager", null);
        assertNotNull(BabyDBManager.getInstance().getBabyOftenListenList(8));
    }

    @Test
    public void upgradeKeepsTheDeviceChannelAndSearchRows() {
        GreenDaoOpenHelper helper = new GreenDaoOpenHelper(RuntimeEnvironment.getApplication(), "upgrade-test.db");
        Database db = helper.getWritableDb();
        DaoSession before = new DaoMaster(db).newSession();
        NewDeviceBean device = new NewDeviceBean();
        device.setDeviceUID("radio-upgrade");
        before.getNewDeviceBeanDao().insert(device);
        ChannelBean channel = new ChannelBean();
        channel.setChannelKey("7_upgrade_31");
        channel.setChannelName("早间新闻");
        before.getChannelBeanDao().insert(channel);
        SearchHistoryBean search = new SearchHistoryBean();
        search.setSearchContent("儿歌");
        before.getSearchHistoryBeanDao().insert(search);

        helper.onUpgrade(db, DaoMaster.SCHEMA_VERSION, DaoMaster.SCHEMA_VERSION + 1);

        DaoSession after = new DaoMaster(db).newSession();
        assertEquals("radio-upgrade", after.getNewDeviceBeanDao().loadAll().get(0).getDeviceUID());
        assertEquals("早间新闻", after.getChannelBeanDao().loadAll().get(0).getChannelName());
        assertEquals("儿歌", after.getSearchHistoryBeanDao().loadAll().get(0).getSearchContent());
    }
}
