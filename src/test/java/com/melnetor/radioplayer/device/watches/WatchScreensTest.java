package com.melnetor.radioplayer.device.watches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bluetooth.utils.BluetoothUtils;
import com.caltenex.ble.conn.CRPBleConnection;
import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPPhysiologcalPeriodInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.lorsarex.module.camera.CameraActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.SwitchView;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.watches.activity.AlarmClockListActivity;
import com.melnetor.radioplayer.device.watches.activity.AllSportsActivity;
import com.melnetor.radioplayer.device.watches.activity.ChooseWatchFaceAty;
import com.melnetor.radioplayer.device.watches.activity.CitySettingActivity;
import com.melnetor.radioplayer.device.watches.activity.MenstrualCalendarAty;
import com.melnetor.radioplayer.device.watches.activity.MenstrualCycleActivity;
import com.melnetor.radioplayer.device.watches.activity.RemindModelActivity;
import com.melnetor.radioplayer.device.watches.activity.TimeSettingActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchesCycleSetActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchesUserInfoAty;
import com.melnetor.radioplayer.device.watches.activity.HeartRateActivity;
import com.melnetor.radioplayer.device.watches.activity.SleepActivity;
import com.melnetor.radioplayer.device.watches.activity.SportsActivity;
import com.melnetor.radioplayer.device.watches.activity.SportsListActivity;
import com.melnetor.radioplayer.device.watches.activity.StepActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchHomeActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchNotificationAty;
import com.melnetor.radioplayer.device.watches.activity.WatchPlayActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchesDetailActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchFaceStoreAty;
import com.melnetor.radioplayer.device.watches.activity.WatchVersionActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchesSettingActivity;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.backend.SessionStandIn;
import com.wonderkiln.camerakit.CameraView;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/**
 * The watch's screens after the app's start with the watch linked, each drawn at 480x800: the alarm
 * list and version page opened from the settings rows, the face store from the picker's "more" tile;
 * the step pages (day, week, month) with no steps stored, the sleep page with no night stored and
 * with last night's sleep that the watch synced, the sports page and the watch's details; the scene
 * that the home's play starts, on its play page, paused there; a photo taken from the settings'
 * 遥控拍照 and kept in the gallery; the call and message notifications switched on;
 * each shows its title, the records, alarms and faces that the backend and the watch hold, and its
 * controls with a word or an image, none under another view; a do-not-disturb start is picked on the wheels.
 * 查找手表 sends the watch its find command and shows a card whose buttons find it again or close.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class WatchScreensTest {
    private static final String MAC = "C4:7C:8D:6A:33:44";
    private final List<ActivityController<?>> opened = new ArrayList<>();


    @After
    public void stop() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        BoundWatchHomeTest.forgetWatch(MAC);
        CameraView.picture = null;
        AppStart.stop();
    }


    @Test
    public void watchScreensShowTheirTitleDataAndControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CRPBleConnection.watch(MAC).put("version", "MOY-W3-1.2.0");
        CRPBleConnection.watch(MAC).put("timeSystem", 1);
        CRPBleConnection.watch(MAC).put("sedentaryReminder", true);
        CRPBleConnection.watch(MAC).put("doNotDisturbTime", new CRPPeriodTimeInfo(22, 0, 7, 30));
        CRPBleConnection.watch(MAC).put("quickViewTime", new CRPPeriodTimeInfo(8, 0, 20, 0));
        CRPAlarmClockInfo alarm = new CRPAlarmClockInfo();
        alarm.setId(1);
        alarm.setHour(7);
        alarm.setMinute(30);
        alarm.setRepeatMode(0x3e);
        alarm.setEnable(true);
        TreeMap<Integer, CRPAlarmClockInfo> alarms = new TreeMap<>();
        alarms.put(1, alarm);
        CRPBleConnection.watch(MAC).put("alarms", alarms);
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        AppStart.openTabHost();

        // the watch home's heart-rate and settings entries (goActivity) open these two
        HeartRateActivity rates = open(HeartRateActivity.class, new Intent(app, HeartRateActivity.class));
        RecyclerView rateList = rates.findViewById(R.id.rv);
        AppStart.await(() -> rateList.getAdapter().getItemCount() == 2);
        check(rates, "watch-heart-rate", rateList);

        WatchesSettingActivity settings = open(WatchesSettingActivity.class, new Intent(app, WatchesSettingActivity.class));
        TextView timeFormat = settings.findViewById(R.id.timeFormatTv);
        AppStart.await(() -> timeFormat.getText().length() > 0);
        ScreenCheck.assertTappable(settings, "watch-settings", R.id.tv_title, R.id.btn_left, R.id.infoLayout,
                R.id.taking_pictures_layout, R.id.alarmLayout, R.id.findWatchesLayout, R.id.quick_call_Layout,
                R.id.timeFormatLayout, R.id.musicControlLayout, R.id.sitLayout, R.id.drink_water_Layout);
        View ota = settings.findViewById(R.id.otaLayout);
        ((ScrollView) settings.findViewById(R.id.settingScroll)).scrollTo(0, 10000);
        ScreenCheck.assertTappable(settings, "watch-settings-end", R.id.otaLayout, R.id.guideLayout, R.id.explainLayout,
                R.id.weather_local_click, R.id.no_disturb_time_layout, R.id.lockScreenLayout_click);

        settings.findViewById(R.id.alarmLayout).performClick();
        AlarmClockListActivity alarmList = open(AlarmClockListActivity.class, shadowOf(settings).getNextStartedActivity());
        check(alarmList, "watch-alarms", alarmList.findViewById(R.id.recyclerView));

        ota.performClick();
        WatchVersionActivity version = open(WatchVersionActivity.class, shadowOf(settings).getNextStartedActivity());
        TextView newest = version.findViewById(R.id.newVersionTv);
        AppStart.await(() -> "1.3.0".contentEquals(newest.getText()));
        ScreenCheck.assertTappable(version, "watch-version", R.id.tv_title, R.id.btn_left, R.id.productTv, R.id.macTv,
                R.id.versionTv, R.id.upgradeBtn);

        // the face picker (the watch's detail page opens it) and its "more" tile, the store
        ChooseWatchFaceAty faces = open(ChooseWatchFaceAty.class, new Intent(app, ChooseWatchFaceAty.class));
        RecyclerView faceList = faces.findViewById(R.id.recyclerView);
        check(faces, "watch-faces", faceList);
        faceList.getChildAt(faceList.getChildCount() - 1).performClick();
        WatchFaceStoreAty store = open(WatchFaceStoreAty.class, shadowOf(faces).getNextStartedActivity());
        RecyclerView storeList = store.findViewById(R.id.recyclerView);
        AppStart.await(() -> storeList.getAdapter().getItemCount() == 2);
        check(store, "watch-face-store", storeList, store.findViewById(R.id.typeList));
    }

    @Test
    public void theWatchIsFoundFromItsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        AppStart.openTabHost();
        WatchesSettingActivity settings = open(WatchesSettingActivity.class, new Intent(app, WatchesSettingActivity.class));
        settings.findViewById(R.id.findWatchesLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CRPBleConnection.watch(MAC).get("findDevice"));

        // the card tells what the watch does and offers to find it again
        Dialog search = ShadowDialog.getLatestDialog();
        View card = ScreenCheck.drawWithDialog(settings, search, "watch-find");
        ScreenCheck.assertTappable(card, card.findViewById(R.id.btn_cancel));
        ScreenCheck.assertTappable(card, card.findViewById(R.id.ok_btn));
        card.findViewById(R.id.ok_btn).performClick();
        assertEquals(2, CRPBleConnection.watch(MAC).get("findDevice"));
        card.findViewById(R.id.btn_cancel).performClick();
        assertFalse(search.isShowing());
    }

    @Test
    public void stepSportsAndDetailPagesShowTheirRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CRPBleConnection.watch(MAC).put("battery", 76);
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        AppStart.openTabHost();

        // the watch home's step row opens the step pages; no steps are stored for today
        StartResUtil.goWatchActivity(app);
        WatchHomeActivity home = open(WatchHomeActivity.class, shadowOf(app).getNextStartedActivity());
        home.findViewById(R.id.stepLayout).performClick();
        StepActivity steps = open(StepActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("0公里", ((TextView) steps.findViewById(R.id.tvKm)).getText().toString());
        ViewPager pages = steps.findViewById(R.id.viewPager);
        String[] names = {"watch-step-day", "watch-step-week", "watch-step-month"};
        for (int i = 0; i < names.length; i++) {
            pages.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            View page = steps.getMFragments()[i].getView();
            ScreenCheck.assertTappable(steps, names[i], R.id.tv_title, R.id.btn_left);
            ScreenCheck.assertTappable(steps.getWindow().getDecorView(), page.findViewById(R.id.targetStepLayout));
        }

        // the sleep page with no night stored: no score, an empty night
        SleepActivity sleep = open(SleepActivity.class, new Intent(app, SleepActivity.class));
        TextView score = sleep.findViewById(R.id.scoreTv);
        AppStart.await(() -> "0".contentEquals(score.getText()));
        ScreenCheck.assertTappable(sleep, "watch-sleep-empty", R.id.tv_title, R.id.btn_left, R.id.ivRight);

        // the sports page, as the watch main page's sports row opens it, with the running record
        AllSportsActivity allSports = open(AllSportsActivity.class, new Intent(app, AllSportsActivity.class));
        TextView sportTime = allSports.findViewById(R.id.dateTimeTv);
        AppStart.await(() -> sportTime.getText().length() > 0);
        ScreenCheck.assertTappable(allSports, "watch-all-sports", R.id.tv_title, R.id.btn_left, R.id.btn_right,
                R.id.sportsListIv);
        allSports.findViewById(R.id.sportsListIv).performClick();
        SportsListActivity sports = open(SportsListActivity.class, shadowOf(allSports).getNextStartedActivity());
        RecyclerView sportList = sports.findViewById(R.id.rv);
        AppStart.await(() -> sportList.getAdapter().getItemCount() == 2);
        check(sports, "watch-sports", sportList);
        sportList.getChildAt(0).performClick();
        SportsActivity record = open(SportsActivity.class, shadowOf(sports).getNextStartedActivity());
        TextView recordTime = record.findViewById(R.id.dateTimeTv);
        AppStart.await(() -> recordTime.getText().length() > 0);
        ScreenCheck.assertTappable(record, "watch-sport-record", R.id.tv_title, R.id.btn_left, R.id.hourTv, R.id.minTv);

        // the watch's details: each row, and the upgrade row opens the version page
        WatchesDetailActivity detail = open(WatchesDetailActivity.class,
                new Intent(app, WatchesDetailActivity.class).putExtra("deviceUID", "MW-W3"));
        TextView battery = detail.findViewById(R.id.tvBattery);
        AppStart.await(() -> battery.getText().toString().contains("76"));
        ScreenCheck.assertTappable(detail, "watch-detail", R.id.tv_title, R.id.btn_left, R.id.watchFaceLayout,
                R.id.pushLayout, R.id.otherLayout, R.id.upgradeLayout, R.id.problemLayout, R.id.explainLayout,
                R.id.guideLayout);
        detail.findViewById(R.id.upgradeLayout).performClick();
        assertEquals(WatchVersionActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sleepPageShowsTheNightTheWatchSynced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // last night on the watch from 23:00, in minutes: deep, light, REM, light (the watch's types 2, 1, 3, 1)
        CRPBleConnection.watch(MAC).put("sleep", new CRPSleepInfo(450, 120, 240, 0, 90, Arrays.asList(
                new CRPSleepInfo.DetailBean(23 * 60, 120, 2), new CRPSleepInfo.DetailBean(0, 180, 1),
                new CRPSleepInfo.DetailBean(0, 90, 3), new CRPSleepInfo.DetailBean(0, 60, 1))));
        SessionStandIn backend = BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        AppStart.openTabHost();
        AppStart.await(() -> !backend.received(1073).isEmpty());

        // the sleep page, as the watch home's sleep card opens it, with the night the app uploaded
        SleepActivity sleep = open(SleepActivity.class, new Intent(app, SleepActivity.class));
        TextView score = sleep.findViewById(R.id.scoreTv);
        AppStart.await(() -> score.getText().length() > 0);
        View day = sleep.getMFragments()[0].getView();
        assertEquals("7", ((TextView) day.findViewById(R.id.hourTv)).getText().toString());
        assertEquals("30", ((TextView) day.findViewById(R.id.minTv)).getText().toString());
        ScreenCheck.assertTappable(sleep, "watch-sleep-day", R.id.tv_title, R.id.btn_left, R.id.ivRight, R.id.magicIndicator);
        ScreenCheck.assertTappable(sleep.getWindow().getDecorView(), day.findViewById(R.id.touchBallIv));
        ((ScrollView) score.getParent().getParent().getParent()).scrollTo(0, 10000);
        ScreenCheck.assertTappable(sleep, "watch-sleep-quality", R.id.sleepPercentLayout, R.id.scoreTv,
                R.id.sleepQualityBarLayout, R.id.recentSleepLayout);

        ViewPager pages = sleep.findViewById(R.id.viewPager);
        ((ScrollView) score.getParent().getParent().getParent()).scrollTo(0, 0);
        String[] names = {"watch-sleep-week", "watch-sleep-month"};
        for (int i = 1; i <= names.length; i++) {
            pages.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            ScreenCheck.assertTappable(sleep, names[i - 1], R.id.tv_title, R.id.btn_left);
            ScreenCheck.assertTappable(sleep.getWindow().getDecorView(), sleep.getMFragments()[i].getView().findViewById(R.id.touchBallIv));
        }
    }

    @Test
    public void wearerAndCycleScreensShowTheirRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        UserInfoManager.INSTANCE.setUserSex("女");
        UserInfoManager.INSTANCE.setUserHeight(165);
        UserInfoManager.INSTANCE.setUserWeight(52);
        UserInfoManager.INSTANCE.setUserBirth("1995-06");
        UserInfoManager.INSTANCE.setUserStepLength(60);
        AppStart.openTabHost();
        WatchesSettingActivity settings = open(WatchesSettingActivity.class, new Intent(app, WatchesSettingActivity.class));

        // the wearer's data, each row with its value
        settings.findViewById(R.id.infoLayout).performClick();
        WatchesUserInfoAty info = open(WatchesUserInfoAty.class, shadowOf(settings).getNextStartedActivity());
        ScreenCheck.assertTappable(info, "watch-user-info", R.id.tv_title, R.id.sexLayout, R.id.heightLayout, R.id.weightLayout,
                R.id.birthLayout, R.id.stepLengthLayout);
        assertEquals("165cm", ((TextView) info.findViewById(R.id.heightTv)).getText().toString());

        // the do-not-disturb hours and the weather city
        settings.findViewById(R.id.no_disturb_time_layout).performClick();
        TimeSettingActivity hours = open(TimeSettingActivity.class, shadowOf(settings).getNextStartedActivity());
        ScreenCheck.assertTappable(hours, "watch-time-setting", R.id.tv_title, R.id.startTimeLayout, R.id.endTimeLayout, R.id.tipTv);
        ((ScrollView) settings.findViewById(R.id.settingScroll)).scrollTo(0, 10000);
        settings.findViewById(R.id.weather_local_click).performClick();
        // the picker opens once the location permission's answer comes back
        AppStart.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        CitySettingActivity city = open(CitySettingActivity.class, shadowOf(settings).getNextStartedActivity());
        ScreenCheck.assertTappable(city, "watch-city-setting", R.id.tv_title, R.id.cityLayout);

        // the cycle: its row switches the rows on, which open the cycle, the reminders and the calendar
        settings.findViewById(R.id.menstrual_set_click).performClick();
        MenstrualCycleActivity cycle = open(MenstrualCycleActivity.class, shadowOf(settings).getNextStartedActivity());
        View cycleRows = cycle.findViewById(R.id.menstrual_turn_on_off_Layout);
        assertEquals(View.GONE, cycleRows.getVisibility());
        cycle.findViewById(R.id.menstrual_cycle_layout_click).performClick();
        assertEquals(View.VISIBLE, cycleRows.getVisibility());
        ScreenCheck.assertTappable(cycle, "watch-menstrual-cycle", R.id.menstrual_cycle_layout_click, R.id.cycle_set_Layout,
                R.id.remind_model_Layout, R.id.remind_time_Layout, R.id.cycle_calendar_Layout);
        cycle.findViewById(R.id.cycle_set_Layout).performClick();
        WatchesCycleSetActivity cycleSet = open(WatchesCycleSetActivity.class, shadowOf(cycle).getNextStartedActivity());
        ScreenCheck.assertTappable(cycleSet, "watch-cycle-set", R.id.cycle_day_Layout, R.id.menstruation_day_Layout,
                R.id.last_menstruation_day_Layout);
        cycle.findViewById(R.id.remind_model_Layout).performClick();
        RemindModelActivity reminders = open(RemindModelActivity.class, shadowOf(cycle).getNextStartedActivity());
        ScreenCheck.assertTappable(reminders, "watch-remind-model", R.id.period_remind_Layout, R.id.ovulation_remind_Layout,
                R.id.ovulation_peak_remind_Layout, R.id.ovulation_end_remind_Layout);
        cycle.findViewById(R.id.cycle_calendar_Layout).performClick();
        MenstrualCalendarAty calendar = open(MenstrualCalendarAty.class, shadowOf(cycle).getNextStartedActivity());
        ScreenCheck.assertTappable(calendar, "watch-menstrual-calendar", R.id.tv_title);
    }

    @Test
    public void cycleRemindersSwitchedOffStayOffAndReachTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        AppStart.openTabHost();
        PreferenceUtils.getInstance(app).putBoolean("watch_ovulation_reminder_flag", true);
        MenstrualCycleActivity cycle = open(MenstrualCycleActivity.class, new Intent(app, MenstrualCycleActivity.class));
        assertEquals(View.VISIBLE, cycle.findViewById(R.id.menstrual_turn_on_off_Layout).getVisibility());

        cycle.findViewById(R.id.menstrual_cycle_layout_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CRPPhysiologcalPeriodInfo) CRPBleConnection.watch(MAC).get("physiologcalPeriod")).isOvulationReminder());
        MenstrualCycleActivity again = open(MenstrualCycleActivity.class, new Intent(app, MenstrualCycleActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.menstrual_turn_on_off_Layout).getVisibility());
    }

    @Test
    public void aDoNotDisturbStartPickedOnTheWheelsIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        AppStart.openTabHost();
        WatchesSettingActivity settings = open(WatchesSettingActivity.class, new Intent(app, WatchesSettingActivity.class));
        settings.findViewById(R.id.no_disturb_time_layout).performClick();
        TimeSettingActivity hours = open(TimeSettingActivity.class, shadowOf(settings).getNextStartedActivity());

        // 开始时间: the hour and minute wheels turned to 22:30, then 完成
        hours.findViewById(R.id.startTimeLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View sheet = ScreenCheck.drawWithDialog(hours, picker, "watch-no-disturb-start");
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.tv_cancel));
        ScreenCheck.assertTappable(sheet, sheet.findViewById(R.id.tv_finish));
        ((WheelPicker) sheet.findViewById(R.id.wp_middle)).setSelectedItemPosition(22);
        ((WheelPicker) sheet.findViewById(R.id.wp_right)).setSelectedItemPosition(30);
        sheet.findViewById(R.id.tv_finish).performClick();
        assertEquals("22:30", ((TextView) hours.findViewById(R.id.startTimeTv)).getText().toString());
        ScreenCheck.assertTappable(hours, "watch-no-disturb-start-set", R.id.startTimeTv);
    }

    @Test
    public void theWatchsScenePlaysOnItsPlayPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        // the watch's sound comes through the phone's headset
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        for (String song : new String[]{"7001", "7002"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/scene/" + song + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        AppStart.openTabHost();
        StartResUtil.goWatchActivity(app);
        WatchHomeActivity home = open(WatchHomeActivity.class, shadowOf(app).getNextStartedActivity());

        // the home's play finds the scene (default, no steps) and plays its songs on its own page
        home.findViewById(R.id.playBtn).performClick();
        AppStart.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        WatchPlayActivity play = open(WatchPlayActivity.class, shadowOf(home).getNextStartedActivity());
        PlayerControlManager player = PlayerControlManager.getManagerInstance();
        AppStart.await(player::isPlaying);
        String song = ((TextView) play.findViewById(R.id.playTitleTv)).getText().toString();
        assertTrue(song, Arrays.asList("林间小路", "湖边微风").contains(song));
        assertEquals("默认", ((TextView) play.findViewById(R.id.playSceneTv)).getText().toString());
        ScreenCheck.assertTappable(play, "watch-play", R.id.ivLeft, R.id.sceneImg, R.id.playTitleTv, R.id.playSceneTv,
                R.id.previousBtn, R.id.playBtn, R.id.nextBtn);

        play.findViewById(R.id.playBtn).performClick();
        AppStart.await(() -> !player.isPlaying());
        ScreenCheck.assertTappable(play, "watch-play-paused", R.id.playBtn);
    }

    @Test
    public void aPhotoIsTakenFromTheWatchsSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        AppStart.openTabHost();
        WatchesSettingActivity settings = open(WatchesSettingActivity.class, new Intent(app, WatchesSettingActivity.class));
        settings.findViewById(R.id.taking_pictures_layout).performClick();
        CameraActivity camera = open(CameraActivity.class, shadowOf(settings).getNextStartedActivity());
        CameraView lens = camera.findViewById(R.id.camera);
        AppStart.await(lens::isStarted);
        ScreenCheck.assertTappable(camera, "watch-camera", R.id.flashButton, R.id.previewIv, R.id.captureImageButton,
                R.id.facingButton);

        // a picture before the lens
        CameraView.picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        CameraView.picture.eraseColor(Color.rgb(0x5E, 0xA0, 0xD1));
        View shutter = camera.findViewById(R.id.captureImageButton);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        ImageView preview = camera.findViewById(R.id.previewIv);
        AppStart.await(() -> preview.getDrawable() != null);
        // the photo is the phone's gallery's picture
        try (Cursor photos = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(photos.moveToFirst());
            try (FileInputStream saved = new FileInputStream(photos.getString(0))) {
                assertEquals(160, BitmapFactory.decodeStream(saved).getHeight());
            }
        }
        ScreenCheck.assertTappable(camera, "watch-camera-photo", R.id.previewIv);
    }

    @Test
    public void theWatchsCallAndMessageNotificationsAreSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS);
        // the phone's call log, messages and contacts, which the permission check reads, are empty
        for (Uri readable : new Uri[]{CallLog.Calls.CONTENT_URI, Telephony.Sms.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_URI}) {
            shadowOf(app.getContentResolver()).setCursor(readable, new RoboCursor());
        }
        // WeChat is on the phone
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.nonLocalizedLabel = "微信";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        BoundWatchHomeTest.bootLinkedTo(MAC, "MW-W3", "MW-W3");
        AppStart.openTabHost();
        WatchesSettingActivity settings = open(WatchesSettingActivity.class, new Intent(app, WatchesSettingActivity.class));
        settings.findViewById(R.id.info_pushed_layout).performClick();
        WatchNotificationAty push = open(WatchNotificationAty.class, shadowOf(settings).getNextStartedActivity());
        RecyclerView apps = push.findViewById(R.id.recyclerView);
        AppStart.await(() -> apps.getAdapter().getItemCount() == 1);
        check(push, "watch-notifications", apps);
        ScreenCheck.assertTappable(push, "watch-notifications", R.id.phoneIcon, R.id.smsIcon, R.id.notificationPermissionTv,
                R.id.keeyAliveTv);
        // the switches draw themselves: their rows are checked
        View root = push.getWindow().getDecorView();
        ScreenCheck.assertTappable(root, (View) push.findViewById(R.id.phoneCb).getParent());
        ScreenCheck.assertTappable(root, (View) push.findViewById(R.id.msCb).getParent());

        push.findViewById(R.id.phoneCb).performClick();
        push.findViewById(R.id.msCb).performClick();
        assertTrue(BluetoothUtils.isPhonePushOpen() && BluetoothUtils.isSmsPushOpen());
        assertTrue(((SwitchView) push.findViewById(R.id.phoneCb)).isOpened() && ((SwitchView) push.findViewById(R.id.msCb)).isOpened());
        ScreenCheck.draw(push, "watch-notifications-on");
    }

    /** Draws the screen and checks its title, back and the first row of each list. */
    private static void check(Activity activity, String name, View... lists) throws Exception {
        ScreenCheck.assertTappable(activity, name, R.id.tv_title, R.id.btn_left);
        View root = activity.getWindow().getDecorView();
        for (View list : lists) {
            ScreenCheck.assertTappable(root, ((RecyclerView) list).getChildAt(0));
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup().get();
    }
}
