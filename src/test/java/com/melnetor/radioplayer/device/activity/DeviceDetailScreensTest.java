package com.melnetor.radioplayer.device.activity;

import static com.melnetor.ohplay.ScreenCheck.checkDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bluetooth.entity.BleDeviceEntity;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.login.ui.activities.LoginActivity;
import com.eldavan.melnetor.login.ui.activities.WelcomeActivity;
import com.eldavan.melnetor.login.ui.fragments.LoginInputPwdFragment;
import com.eldavan.melnetor.find.baby.BabyColumnDetailActivity;
import com.eldavan.melnetor.upnp.UpNpPlayInfoManager;
import com.galtario.base.utils.SPUtil;
import com.lorsarex.module.speech.bluetooth.BleDevicePopupAty;
import com.lorsarex.player.ui.activity.PlayerActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.widget.dialog.VMDeviceStateDialog;
import com.melnetor.radioplayer.channel.dialog.ExportChannelDialog;
import com.melnetor.radioplayer.device.dialog.DeviceSimEditorDialog;
import com.melnetor.radioplayer.device.fragment.SelectMqttFlowSetmealFragment;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.fragment.DeviceWifiUpgradeProcessFragment;
import com.melnetor.radioplayer.device.widget.pullextend.PullExtendLayout;
import com.melnetor.radioplayer.device.watches.activity.WatchHomeActivity;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.device.UpnpRendererStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device screens as a user sees them from the device tab: a headset's connect card, its details,
 * its EQ and gestures pages; a watch's home; a 4G radio's wake-up and sleep pages, and a wake-up
 * time picked and shown; an offline radio deleted from the tab through its confirm dialog; a Wi-Fi
 * radio's row with its name and battery, its update offer once the discover tab's advert is closed,
 * a channel tapped on the wheel (and what the radio says it plays), a track played on the radio and
 * two programmes of one kids' column, each played by the radio; the radio's firmware upgraded from
 * its details, after which it reports the new version and is chosen again at the next start; a
 * speaker's low-battery warning stands instead of its upgrade; a 4G radio's plans, the second chosen
 * and bought; a radio set asleep and its wake-up opened from the success page, and a Wi-Fi radio told
 * to sleep after 30 minutes; the virtual device claimed by a user who signs in without one.
 */
@RunWith(RobolectricTestRunner.class)
// the window is as big as the drawing, so views below 470 px are on the screen
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceDetailScreensTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private UpnpRendererStandIn radio;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        DeviceDBManager.getInstance().deleteAllDevice();
    }

    @After
    public void stop() throws Exception {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        AppStart.stop();
        DeviceDBManager.getInstance().deleteAllDevice();
        if (radio != null) {
            // later tests get no device chosen, no channel played and a player without one, as at the app's start
            UpNpPlayInfoManager.getInstance().stopGetDeviceInfo();
            Field channel = UpNpPlayInfoManager.class.getDeclaredField("channelNumberInt");
            channel.setAccessible(true);
            channel.setInt(UpNpPlayInfoManager.getInstance(), 0);
            DeviceManager.getInstance().resetCheckDevice(null);
            Field player = PlayerControlManager.class.getDeclaredField("mInstance");
            player.setAccessible(true);
            player.set(null, null);
            radio.close();
        }
    }

    @Test
    public void headsetPagesShowTheirControls() throws Exception {
        AppStart.openTabHost();
        // a headset found nearby brings up its card, as the Bluetooth scan starts it
        BleDeviceEntity found = new BleDeviceEntity("MW-B5", "MW-B5", BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"));
        BleDevicePopupAty card = open(BleDevicePopupAty.class, new Intent(RuntimeEnvironment.getApplication(), BleDevicePopupAty.class)
                .putExtra("BleDeviceEntity", found));
        ScreenCheck.assertTappable(card, "headset-card", R.id.dialogTitle, R.id.thumbIv, R.id.connectTv);

        NewDeviceBean headset = new NewDeviceBean();
        headset.setDeviceUID("MW-B5");
        headset.setDeviceName("My Buds");
        headset.setDeviceProductModel("MW-B5");
        headset.setDeviceType(1);
        // as the device tab opens a checked MW-B5
        DeviceB5DetailAty detail = open(DeviceB5DetailAty.class, new Intent(RuntimeEnvironment.getApplication(), DeviceB5DetailAty.class)
                .putExtra("deviceBean", headset).putExtra("deviceUID", "MW-B5"));
        ScreenCheck.assertTappable(detail, "device-b5-detail", R.id.ivLeft, R.id.tv_title, R.id.gameRadioBtn, R.id.musicRadioBtn,
                R.id.movieRadioBtn, R.id.eqSettingLayout, R.id.useInfoLayout, R.id.otaLayout);

        detail.findViewById(R.id.eqSettingLayout).performClick();
        DeviceEQSettingAty eq = open(DeviceEQSettingAty.class, shadowOf(detail).getNextStartedActivity());
        ScreenCheck.assertTappable(eq, "device-eq", R.id.ivLeft, R.id.tv_title, R.id.sceneTv, R.id.sceneTv3, R.id.sceneTv4,
                R.id.sceneTv7, R.id.mySeekBar1, R.id.mySeekBar10);

        detail.findViewById(R.id.useInfoLayout).performClick();
        DeviceB5InstructionAty gestures = open(DeviceB5InstructionAty.class, shadowOf(detail).getNextStartedActivity());
        ScreenCheck.assertTappable(gestures, "device-b5-gestures", R.id.ivLeft, R.id.tv_title, R.id.layout_instruction_click,
                R.id.layout_instruction_double_click, R.id.layout_instruction_long_press_two);
    }

    @Test
    public void deviceTabShowsTheStoredRadio() throws Exception {
        DeviceDetailActivityTest.storeRadio();
        MainActivity main = deviceTabWithItsListPulledOpen();
        RecyclerView list = main.findViewById(R.id.rvHeader);
        ScreenCheck.assertTappable(main, "device-tab", R.id.tvMyDevice, R.id.ivDeviceArrow, R.id.tvMyDeviceName, R.id.ivChannel,
                R.id.ivPlayControl);
        View root = main.getWindow().getDecorView();
        View radio = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Car Radio", ((TextView) radio.findViewById(R.id.tvDeviceName)).getText().toString());
        ScreenCheck.assertTappable(root, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clAdd));
        ScreenCheck.assertTappable(root, radio.findViewById(R.id.clItem));
        ScreenCheck.assertTappable(root, radio.findViewById(R.id.tv_delete_device));
        // the wheel turns by its channel items round the channel's name
        ScreenCheck.assertTappable(root, ((ViewGroup) main.findViewById(R.id.cwl_channel_play_wheel)).getChildAt(0));
    }

    @Test
    public void anOfflineRadioIsDeletedFromTheList() throws Exception {
        AppStart.storeWifiRadio("uuid:LorsaRex_DT0001", "Kitchen Radio", null);
        MainActivity main = deviceTabWithItsListPulledOpen();
        RecyclerView list = main.findViewById(R.id.rvHeader);
        // the offline radio's row offers its delete
        View deleteRow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete_device);
        ScreenCheck.assertTappable(ScreenCheck.draw(main, "device-tab-offline-radio"), deleteRow);
        deleteRow.performClick();
        // the confirm dialog on its panel, its two buttons side by side (the centred window is smaller
        // than the screen, so each is checked for a size and a word)
        View panel = ScreenCheck.drawWithDialog(main, ShadowDialog.getLatestDialog(), "device-delete-confirm");
        TextView title = panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.titleTv);
        TextView cancel = panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.cancelBtn);
        TextView delete = panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.confirmBtn);
        assertEquals(main.getString(R.string.ask_delete_device_info_ok), title.getText().toString());
        for (TextView view : new TextView[] {title, cancel, delete}) {
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getText().length() > 0);
        }
        assertTrue(cancel.getRight() <= delete.getLeft() && cancel.getTop() == delete.getTop());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // only the add box is left, and the radio is no longer stored
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(null, DeviceDBManager.getInstance().getDeviceBeanByUID("uuid:LorsaRex_DT0001"));
        ((PullExtendLayout) main.findViewById(R.id.pullExtendLayout)).openExtentHead(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenCheck.draw(main, "device-tab-radio-deleted");
    }

    @Test
    public void radioDetailsShowTheirRows() throws Exception {
        DeviceDetailActivityTest.storeRadio();
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        // the radio's row in the device tab opens its details
        AppStart.await(() -> {
            RecyclerView list = main.findViewById(R.id.rvHeader);
            if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() != 2) {
                return false;
            }
            list.scrollToPosition(1);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        RecyclerView list = main.findViewById(R.id.rvHeader);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceDetailActivity detail = open(DeviceDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ScreenCheck.assertTappable(detail, "device-detail", R.id.btn_left, R.id.tv_title, R.id.tvDeviceType, R.id.tvTimeSetHelp,
                R.id.tvWakeTime, R.id.tvDormancyTime, R.id.clFirmwareUpdate, R.id.tvUseGuide, R.id.cl4G, R.id.clWifi);
    }

    @Test
    public void radioWakeUpAndSleepPagesShowTheirControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceDetailActivityTest.storeRadio();
        AppStart.openTabHost();
        // as the radio's detail page opens its wake-up and sleep rows
        DeviceWakeUpActivity wakeUp = open(DeviceWakeUpActivity.class, new Intent(app, DeviceWakeUpActivity.class).putExtra("deviceUID", "MQTT-4G-0001"));
        ScreenCheck.assertTappable(wakeUp, "device-wake-up", R.id.btn_left, R.id.tv_title, R.id.btn_right, R.id.tvWakeUpSet,
                R.id.tvIsRepeat, R.id.tvChooseChannel);
        // the time picked in the picker is shown as hours:minutes
        wakeUp.findViewById(R.id.tvWakeUpSet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelPicker) picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_left)).setSelectedItemPosition(6);
        ((WheelPicker) picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_right)).setSelectedItemPosition(30);
        picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tv_finish).performClick();
        assertEquals("06:30", ((TextView) wakeUp.findViewById(R.id.tvWakeUpSet)).getText().toString());

        DeviceDormancyActivity sleep = open(DeviceDormancyActivity.class, new Intent(app, DeviceDormancyActivity.class).putExtra("deviceUID", "MQTT-4G-0001"));
        RecyclerView times = sleep.findViewById(R.id.rvAutoSleep);
        View root = ScreenCheck.draw(sleep, "device-dormancy");
        ScreenCheck.assertTappable(sleep, "device-dormancy", R.id.btn_left, R.id.tv_title, R.id.tvDormancyOk);
        ScreenCheck.assertTappable(root, times.getChildAt(0));
        assertEquals("15" + sleep.getString(R.string.string_second), ((TextView) times.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void watchHomeShowsItsCards() throws Exception {
        AppStart.openTabHost();
        // as the device tab opens a watch's home
        StartResUtil.goWatchActivity(RuntimeEnvironment.getApplication());
        WatchHomeActivity home = open(WatchHomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ScreenCheck.assertTappable(home, "watch-home", R.id.ivLeft, R.id.tv_title, R.id.ivRight, R.id.deviceIv, R.id.stepLayout,
                R.id.heartRateLayout);
    }

    @Test
    public void radioDialogsAndPagesShowTheirButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceDetailActivityTest.storeRadio();
        AppStart.openTabHost();
        NewDeviceBean radio = DeviceDBManager.getInstance().getDeviceBeanByUID("MQTT-4G-0001");
        DeviceDetailActivity detail = open(DeviceDetailActivity.class, new Intent(app, DeviceDetailActivity.class)
                .putExtra("deviceBean", radio).putExtra("deviceUID", "MQTT-4G-0001"));

        // the firmware reminder, as the radio's version row opens it: the tick row and the start button
        DeviceUpgradeRemindActivity remind = open(DeviceUpgradeRemindActivity.class,
                new Intent(app, DeviceUpgradeRemindActivity.class).putExtra("deviceBean", radio));
        ScreenCheck.assertTappable(remind, "device-upgrade-remind", R.id.upgrade_remind_icon, R.id.upgrade_remind_click,
                R.id.upgrade_remind_confirm);

        // the virtual radio's dialogs: received, free to use, and switching to it
        VMDeviceStateDialog received = new VMDeviceStateDialog(detail, "小猫电台");
        received.showDialog();
        checkDialog(received.getDialog(), "device-vm-received", R.id.ivVM, R.id.tvVMName, R.id.tvOk);
        VMDeviceStateDialog free = new VMDeviceStateDialog(detail, 1);
        free.showDialog();
        checkDialog(free.getDialog(), "device-vm-free", R.id.ivVM, R.id.tvTitle, R.id.tvContent, R.id.tvOk);
        VMDeviceStateDialog switchTo = new VMDeviceStateDialog(detail, 2);
        switchTo.showDialog();
        checkDialog(switchTo.getDialog(), "device-vm-switch", R.id.tvTitle, R.id.tvContent, R.id.tvOk);

        // the SIM card choice (nothing in the app opens it) and the channel export's confirm and failure dialogs
        DeviceSimEditorDialog sim = new DeviceSimEditorDialog(detail, "MQTT-4G-0001");
        sim.show();
        checkDialog(ShadowDialog.getLatestDialog(), "device-sim-editor", R.id.sim_editor_click_left_layout, R.id.sim_editor_click_right_layout,
                R.id.sim_editor_cancel_text, R.id.sim_editor_ok);
        ExportChannelDialog confirm = new ExportChannelDialog(detail);
        confirm.setType(0);
        confirm.setChannelName("早间新闻", "晚间音乐");
        confirm.showDialog();
        checkDialog(confirm.getDialog(), "channel-export-confirm", R.id.tvDialogTip1, R.id.tvDialogCancel, R.id.tvDialogRightBtn);
        ExportChannelDialog failed = new ExportChannelDialog(detail);
        failed.setType(2);
        failed.showDialog();
        checkDialog(failed.getDialog(), "channel-export-failed", R.id.ivDialogCenter, R.id.tvDialogCancel, R.id.tvDialogRightBtn);

    }

    @Test
    public void aSpeakersLowBatteryWarningIsReadAndClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.openTabHost();
        NewDeviceBean speaker = new NewDeviceBean();
        speaker.setDeviceUID("MW-P2-S1");
        speaker.setDeviceName("Kitchen Speaker");
        speaker.setDeviceProductModel("MW-P2");
        speaker.setDeviceVersion("1.0.0");
        speaker.setDeviceType(1);
        speaker.setDeviceOnLine(1);
        DeviceDBManager.getInstance().insertDevice(speaker);
        // as the speaker's details open its firmware row: the backend offers 1.2.0
        DeviceUpgradeActivity version = open(DeviceUpgradeActivity.class, new Intent(app, DeviceUpgradeActivity.class)
                .putExtra("deviceUID", "MW-P2-S1").putExtra("type", 3));
        TextView newest = version.findViewById(R.id.newVersionTv);
        AppStart.await(() -> "1.2.0".contentEquals(newest.getText()));

        // 升级: the speaker answers the battery query with 1%, so the warning stands instead of the upgrade
        version.findViewById(R.id.upgradeBtn).performClick();
        Method battery = BlueToothDeviceManager.class.getDeclaredMethod("onBluetoothBattery", int.class);
        battery.setAccessible(true);
        battery.invoke(BlueToothDeviceManager.getInstance(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        View panel = ScreenCheck.drawWithDialog(version, warning, "device-low-battery");
        TextView words = (TextView) ((ViewGroup) panel.findViewById(R.id.okBtn).getParent()).getChildAt(0);
        assertEquals(version.getString(R.string.ota_barrery_tip), words.getText().toString());
        ScreenCheck.assertTappable(panel, words);
        ScreenCheck.assertTappable(panel, panel.findViewById(R.id.okBtn));
        panel.findViewById(R.id.okBtn).performClick();
        assertTrue(!warning.isShowing() && shadowOf(version).getNextStartedActivity() == null);
    }

    @Test
    public void theSecond4GPlanIsChosenAndBought() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceDetailActivityTest.storeRadio();
        AppStart.openTabHost();
        NewDeviceBean radio = DeviceDBManager.getInstance().getDeviceBeanByUID("MQTT-4G-0001");
        DeviceDetailActivity detail = open(DeviceDetailActivity.class, new Intent(app, DeviceDetailActivity.class)
                .putExtra("deviceBean", radio).putExtra("deviceUID", "MQTT-4G-0001"));
        // the radio's 流量 row, then 选择流量套餐: the 4G server's plans for its card
        detail.findViewById(R.id.cl4G).performClick();
        ShowmacFlowControlActivity flow = open(ShowmacFlowControlActivity.class, shadowOf(detail).getNextStartedActivity());
        flow.findViewById(R.id.tv_flow_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectMqttFlowSetmealFragment plans = flow.findFragment(SelectMqttFlowSetmealFragment.class);
        RecyclerView list = plans.getView().findViewById(R.id.rv_4g_set_meal);
        AppStart.await(() -> plans.getMSetmeals().size() == 3 && list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = ScreenCheck.draw(flow, "flow-plans");
        assertEquals("10GB套餐", ((TextView) list.getChildAt(1).findViewById(R.id.tv_mao_coin_amount)).getText().toString());
        assertEquals("¥49.0", ((TextView) list.getChildAt(1).findViewById(R.id.tv_money_amount)).getText().toString());
        ScreenCheck.assertTappable(root, list.getChildAt(1).findViewById(R.id.ll_mao_coin_content));
        assertTrue(list.getChildAt(0).findViewById(R.id.ll_mao_coin_content).isSelected());

        list.getChildAt(1).findViewById(R.id.ll_mao_coin_content).performClick();
        ScreenCheck.assertTappable(flow, "flow-plans-second", R.id.tv_recharge_set_meal);
        assertTrue(list.getChildAt(1).findViewById(R.id.ll_mao_coin_content).isSelected());
        assertTrue(!list.getChildAt(0).findViewById(R.id.ll_mao_coin_content).isSelected());
        // 购买 goes on with the card: the page asks the 4G server for the card's device number
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        flow.findViewById(R.id.tv_recharge_set_meal).performClick();
        AppStart.await(() -> !backend.calls("api.fourg.example/sdk/v1/device/registration/89860000000000000001").isEmpty());
    }

    @Test
    public void aWifiRadioRowShowsItsWholeNameAndBattery() throws Exception {
        MainActivity main = deviceTabWithWifiRadio("书房收音机", 70);
        RecyclerView list = main.findViewById(R.id.rvHeader);
        // the list closes at three seconds after the pick; the user pulls it open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((PullExtendLayout) main.findViewById(R.id.pullExtendLayout)).openExtentHead(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = ScreenCheck.draw(main, "device-tab-wifi-radio");
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        TextView name = row.findViewById(R.id.tvDeviceName);
        TextView battery = row.findViewById(R.id.tvBattery);
        assertEquals("书房收音机", name.getText().toString());
        assertEquals(main.getString(R.string.device_power, 70, "%"), battery.getText().toString());
        // the label with its small icon lies under the name, which it leaves whole
        ScreenCheck.assertTappable(root, name);
        ScreenCheck.assertTappable(root, battery);
        assertTrue(battery.getTop() >= name.getBottom());
        ScreenCheck.assertTappable(root, main.findViewById(R.id.addDeviceBtn));
    }

    @Test
    public void aWifiRadiosUpdateOfferShowsOnceTheAdvertIsClosed() throws Exception {
        // the radio at 1.0.0, for which the backend offers 1.2.0 (1355)
        MainActivity main = deviceTabWithWifiRadio("书房收音机", 70);
        // the tab host shows its queued dialogs in turn: the discover tab's advert, closed, then the offer
        AppStart.await(() -> shown(com.melnetor.radioplayer.baselibrary.R.id.iv_close_advert) != null);
        shown(com.melnetor.radioplayer.baselibrary.R.id.iv_close_advert).findViewById(com.melnetor.radioplayer.baselibrary.R.id.iv_close_advert)
                .performClick();
        AppStart.await(() -> shown(com.melnetor.radioplayer.baselibrary.R.id.tvConfirm) != null);
        Dialog offer = shown(com.melnetor.radioplayer.baselibrary.R.id.tvConfirm);
        View panel = ScreenCheck.drawWithDialog(main, offer, "device-update-offer");
        assertEquals("发现新固件", ((TextView) panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tvTitle)).getText().toString());
        TextView later = panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tvCancel);
        TextView upgrade = panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tvConfirm);
        ScreenCheck.assertTappable(panel, later);
        ScreenCheck.assertTappable(panel, upgrade);
        assertTrue(later.getRight() <= upgrade.getLeft() && later.getTop() == upgrade.getTop());
    }

    /** The dialog on show that holds the view, if any. */
    private static Dialog shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void tappingAChannelOnTheWheelPlaysIt() throws Exception {
        MainActivity main = deviceTabWithWifiRadio("客厅收音机", 80);
        // what the radio tells it plays on channel 2
        radio.setSong("2", "5001", "晚安小熊", "月亮船");
        // the list closes at three seconds; the wheel's second channel is tapped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tapWheelsSecondChannel(main);
        // the radio is told to play the channel (its songs from 1415) and plays it
        AppStart.await(() -> "PLAYING".equals(radio.getTransportState()));
        AppStart.await(() -> "睡前故事".contentEquals(((TextView) main.findViewById(R.id.tvChannelName)).getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView nowPlaying = main.findViewById(R.id.tvNowPlay);
        AppStart.await(() -> nowPlaying.getText().toString().startsWith(main.getString(R.string.string_now_play_format, "晚安小熊", "")));
        ScreenCheck.assertTappable(main, "device-tab-wheel-channel-2", R.id.tvChannelNumber, R.id.tvChannelName, R.id.tvNowPlay);
        assertEquals("FM.02", ((TextView) main.findViewById(R.id.tvChannelNumber)).getText().toString());
    }

    @Test
    public void aWheelChannelTappedAfterAListReadsAsPlayingOnceTheRadioReportsIt() throws Exception {
        MainActivity main = deviceTabWithWifiRadio("客厅收音机", 80);
        radio.setSong("13-1", "72", "小熊过河", "月亮船");
        radio.setSong("2", "5001", "晚安小熊", "月亮船");
        radio.setDuration(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // two programmes of a kids' column play on the radio's temporary channel, and the radio reports it
        BabyColumnDetailActivity column = open(BabyColumnDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BabyColumnDetailActivity.class).putExtra("columnId", "7").putExtra("columnSource", 3));
        RecyclerView programs = column.findViewById(com.eldavan.melnetor.find.R.id.babyD_recyclerView);
        AppStart.await(() -> programs.getAdapter().getItemCount() == 2);
        programs.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.await(() -> "13-0".equals(radio.getPlayNumber()));
        programs.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.await(() -> "13-1".equals(radio.getPlayNumber()));
        // the app holds the radio's channel reports for ten seconds after each switch, then takes the next one
        AppStart.await(() -> !UpNpPlayInfoManager.getInstance().isStopUpdateRoulette());
        AppStart.await(() -> UpNpPlayInfoManager.getInstance().getUpNpChannelNumber() == 12);
        // back on the device tab the wheel's second channel is tapped; the radio plays it
        tapWheelsSecondChannel(main);
        AppStart.await(() -> "2".equals(radio.getPlayNumber()));
        AppStart.await(() -> !UpNpPlayInfoManager.getInstance().isStopUpdateRoulette());
        AppStart.await(() -> UpNpPlayInfoManager.getInstance().getUpNpChannelNumber() == 1);
        // once the radio's channel has come, the play line reads the song it plays, with its length
        TextView nowPlaying = main.findViewById(R.id.tvNowPlay);
        AppStart.await(() -> main.getString(R.string.string_now_play_format, "晚安小熊", "05:00").contentEquals(nowPlaying.getText()));
        ScreenCheck.assertTappable(main, "device-tab-wheel-after-list", R.id.tvChannelName, R.id.tvNowPlay);
    }

    /** Taps the second channel of the device tab's wheel. */
    private static void tapWheelsSecondChannel(MainActivity main) {
        View second = ((ViewGroup) main.findViewById(R.id.cwl_channel_play_wheel)).getChildAt(1);
        int[] at = new int[2];
        second.getLocationInWindow(at);
        float x = at[0] + second.getWidth() / 2f, y = at[1] + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTrackPlayedOnAWifiRadioShowsAsPlaying() throws Exception {
        MainActivity main = deviceTabWithWifiRadio("卧室收音机", 60);
        // a track handed to the player (as the voice assistant does) goes to the radio's temporary channel
        MusicBean song = new MusicBean();
        song.setSongUid("12");
        song.setSongInfoID("603");
        song.setSongName("Bedtime Song");
        song.setSongFrom("7");
        song.setSongType("2");
        song.setCanPlay(true);
        PlayerControlManager.getManagerInstance().play(main, Collections.singletonList(song), 0, false);
        AppStart.await(() -> "LORSAREX//ID_603//".equals(radio.getTrackUri()));
        // now playing, opened from the device tab's play button once the list has closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AppStart.drainStarted();
        main.findViewById(R.id.ivPlayControl).performClick();
        PlayerActivity player = open(PlayerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ImageButton play = player.findViewById(com.lorsarex.player.R.id.playBtn);
        AppStart.await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == com.lorsarex.player.R.drawable.play_btn_pause_selector);
        ScreenCheck.assertTappable(player, "player-wifi-radio-playing", com.lorsarex.player.R.id.playBtn);
    }

    @Test
    public void aUserWithoutAVirtualDeviceClaimsOneAfterSigningIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.signOut();
        SPUtil.INSTANCE.putSpBoolean("user_guide_shown", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LoginActivity login = open(LoginActivity.class, shadowOf(app).getNextStartedActivity());
        ((EditText) login.findViewById(com.eldavan.melnetor.login.R.id.et_phone_number)).setText("13800000007");
        ((CheckBox) login.findViewById(com.eldavan.melnetor.login.R.id.cb_read_info)).setChecked(true);
        // taps after the login screen's 600 ms guard against double taps
        Thread.sleep(650);
        login.findViewById(com.eldavan.melnetor.login.R.id.password_login).performClick();
        AppStart.await(() -> login.getTopFragment() instanceof LoginInputPwdFragment);
        ((EditText) login.findViewById(com.eldavan.melnetor.login.R.id.et_password)).setText("secret123");
        Thread.sleep(650);
        login.findViewById(com.eldavan.melnetor.login.R.id.iv_login_next_btn).performClick();
        // user 7 has no virtual device on the server (1353), so sign-in lands on the claim screen
        AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        DeviceReceiveVMActivity claim = open(DeviceReceiveVMActivity.class, shadowOf(app).getNextStartedActivity());
        ScreenCheck.assertTappable(claim, "device-receive-vm", R.id.etVMName, R.id.tvReceiveVM);
        ((EditText) claim.findViewById(R.id.etVMName)).setText("小猫电台");
        claim.findViewById(R.id.tvReceiveVM).performClick();
        AppStart.await(claim::isFinishing);
        assertEquals("小猫电台", DeviceDBManager.getInstance().getDeviceBeanByUID("vm_device").getDeviceName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRadioSetAsleepOpensItsWakeUp() throws Exception {
        DeviceDetailActivityTest.storeRadio();
        MainActivity main = deviceTabWithItsListPulledOpen();
        AppStart.drainStarted();
        ((RecyclerView) main.findViewById(R.id.rvHeader)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clItem).performClick();
        DeviceDetailActivity detail = open(DeviceDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        detail.findViewById(R.id.tvDormancyTime).performClick();
        DeviceDormancyActivity sleep = open(DeviceDormancyActivity.class, shadowOf(detail).getNextStartedActivity());
        ((RecyclerView) sleep.findViewById(R.id.rvAutoSleep)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sleep.findViewById(R.id.tvDormancyOk).performClick();
        DeviceDormancySuccessActivity done = open(DeviceDormancySuccessActivity.class, shadowOf(sleep).getNextStartedActivity());
        ScreenCheck.assertTappable(done, "device-dormancy-success", R.id.ivDevice, R.id.tvTip3, R.id.tvLater, R.id.tvSetWakeUp);
        done.findViewById(R.id.tvSetWakeUp).performClick();
        // the radio's wake-up page, for the radio the tab has checked
        DeviceWakeUpActivity wakeUp = open(DeviceWakeUpActivity.class, shadowOf(done).getNextStartedActivity());
        assertTrue(done.isFinishing());
        ScreenCheck.assertTappable(wakeUp, "device-dormancy-wake-up", R.id.tvWakeUpSet, R.id.btn_right);
    }

    @Test
    public void aWifiRadioIsPutToSleepForThirtyMinutes() throws Exception {
        DeviceDetailActivity detail = radioDetails(deviceTabWithWifiRadio("书房收音机", 80));
        detail.findViewById(R.id.tvDormancyTime).performClick();
        DeviceDormancyActivity sleep = open(DeviceDormancyActivity.class, shadowOf(detail).getNextStartedActivity());
        // 休眠 -> 30分钟, then the button: the radio is told to sleep after 30 minutes
        View thirty = ((RecyclerView) sleep.findViewById(R.id.rvAutoSleep)).getChildAt(2);
        thirty.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCheck.assertTappable(sleep, "device-wifi-dormancy", R.id.tvDormancyOk);
        assertEquals("30分钟", ((TextView) thirty.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("确定", ((TextView) sleep.findViewById(R.id.tvDormancyOk)).getText().toString());
        sleep.findViewById(R.id.tvDormancyOk).performClick();
        AppStart.await(() -> "30".equals(radio.getPauseShutDownTime()));
        assertEquals(DeviceDormancySuccessActivity.class.getName(), shadowOf(sleep).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoProgramsOfOneColumnPlayOnAWifiRadio() throws Exception {
        deviceTabWithWifiRadio("儿童房收音机", 70);
        // a kids' column (two programmes), as the kids' home opens it; each tap plays the column's list from that programme
        BabyColumnDetailActivity column = open(BabyColumnDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BabyColumnDetailActivity.class).putExtra("columnId", "7").putExtra("columnSource", 3));
        RecyclerView programs = column.findViewById(com.eldavan.melnetor.find.R.id.babyD_recyclerView);
        AppStart.await(() -> programs.getAdapter().getItemCount() == 2);
        View root = ScreenCheck.draw(column, "baby-column-on-wifi-radio");
        ScreenCheck.assertTappable(root, programs.findViewHolderForAdapterPosition(1).itemView);
        programs.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.await(() -> "LORSAREX//ID_71//".equals(radio.getTrackUri()) && "13-0".equals(radio.getPlayNumber()));
        // the same list again, from its second programme: the radio is told its position 1
        programs.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.await(() -> "LORSAREX//ID_72//".equals(radio.getTrackUri()) && "13-1".equals(radio.getPlayNumber()));
    }

    @Test
    public void aWifiRadioIsUpgradedAndThenReportsItsNewVersion() throws Exception {
        MainActivity main = deviceTabWithWifiRadio("阳台收音机", 90);
        DeviceUpgradeActivity page = firmwarePage(main);
        // the backend offers 1.2.0 for the radio's 1.0.0: the row's button is on, with its word
        TextView upgrade = upgradeRow(page, "1.2.0").findViewById(R.id.upgradeBtn);
        ScreenCheck.assertTappable(ScreenCheck.draw(page, "device-wifi-upgrade"), upgrade);
        assertTrue(upgrade.isEnabled());
        assertEquals(page.getString(R.string.device_update_dialog_confirm), upgrade.getText().toString());
        upgrade.performClick();
        // the confirm dialog on its panel, cancel and upgrade side by side
        View panel = ScreenCheck.drawWithDialog(page, ShadowDialog.getLatestDialog(), "device-wifi-upgrade-confirm");
        TextView cancel = panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tvCancel);
        TextView confirm = panel.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tvConfirm);
        // (the centred window is smaller than the screen, so each is checked for a size and a word)
        for (TextView view : new TextView[] {cancel, confirm}) {
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getText().length() > 0);
        }
        assertTrue(cancel.getRight() <= confirm.getLeft() && cancel.getTop() == confirm.getTop());
        confirm.performClick();
        // the radio takes the upgrade; the page after it says so above the help
        AppStart.await(() -> page.getTopFragment() instanceof DeviceWifiUpgradeProcessFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCheck.assertTappable(page, "device-wifi-upgrade-process", R.id.tvWrong, R.id.tvOk);
        TextView under = (TextView) ((ViewGroup) page.findViewById(R.id.tvWrong).getParent()).getChildAt(0);
        assertEquals(page.getString(R.string.ota_in_updating), under.getText().toString());
        // the help below it is for a failure to come, not a failure
        assertEquals("如升级失败，请查看帮助", ((TextView) page.findViewById(R.id.tvWrong)).getText().toString());
        page.findViewById(R.id.tvOk).performClick();

        // the app started again (a new process: no radio chosen or checked for an upgrade) finds the
        // radio with its new firmware, the newest, and chooses it as the user's radio; its page offers no upgrade
        AppStart.stop();
        DeviceManager.getInstance().resetCheckDevice(null);
        DeviceManager.getInstance().setAutoSelectReset();
        Field checked = DeviceManager.class.getDeclaredField("stopCheckUpgrades");
        checked.setAccessible(true);
        ((java.util.Map<?, ?>) checked.get(null)).clear();
        AppStart.boot();
        MainActivity again = AppStart.openTabHost();
        again.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        AppStart.await(() -> "1.2.0".equals(DeviceDBManager.getInstance().getOnLineDeviceBeanByUID("uuid:LorsaRex_DS0001").getDeviceVersion()));
        TextView chosen = again.findViewById(R.id.tvMyDeviceName);
        AppStart.await(() -> DeviceManager.getInstance().getCheckedNewDeviceBean() != null
                && "uuid:LorsaRex_DS0001".equals(DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID())
                && "阳台收音机".contentEquals(chosen.getText()));
        // the list closes at three seconds after the pick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ScreenCheck.assertTappable(again, "device-tab-upgraded-radio", R.id.tvMyDeviceName, R.id.ivPlayControl);
        DeviceUpgradeActivity reopened = firmwarePage(again);
        View row = upgradeRow(reopened, "1.2.0");
        ScreenCheck.assertTappable(ScreenCheck.draw(reopened, "device-wifi-upgrade-latest"), row.findViewById(R.id.upgradeBtn));
        assertEquals("1.2.0", ((TextView) row.findViewById(R.id.versionTv)).getText().toString());
        assertEquals(reopened.getString(R.string.no_need_update), ((TextView) row.findViewById(R.id.upgradeBtn)).getText().toString());
    }

    /** The firmware page of the checked radio: its details' 固件升级 row opens the page. */
    private DeviceUpgradeActivity firmwarePage(MainActivity main) {
        radioDetails(main).findViewById(R.id.clFirmwareUpdate).performClick();
        return open(DeviceUpgradeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The checked radio's details: its picture on the tab opens them. */
    private DeviceDetailActivity radioDetails(MainActivity main) {
        // the list closes at three seconds after the pick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AppStart.drainStarted();
        ((View) main.findViewById(R.id.tvMyDeviceName).getParent()).findViewById(R.id.ivDevice).performClick();
        return open(DeviceDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The radio's row once it shows the version the backend offers (or the radio's own when it has the newest). */
    private static View upgradeRow(DeviceUpgradeActivity page, String version) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.rvDeviceUpgrade);
        View root = page.getWindow().getDecorView();
        AppStart.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(ScreenCheck.WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ScreenCheck.HEIGHT, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, ScreenCheck.WIDTH, ScreenCheck.HEIGHT);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                    && version.contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.newVersionTv)).getText());
        });
        return list.getChildAt(0);
    }

    /** The device tab with one stored device, once its list has closed again and the user pulled it open. */
    private static MainActivity deviceTabWithItsListPulledOpen() throws InterruptedException {
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        AppStart.await(() -> main.findViewById(R.id.cwl_channel_play_wheel) != null && main.findViewById(R.id.rvHeader) != null);
        // a second after the tab first shows, the list of the user's devices opens above it: the add box, then the device;
        RecyclerView list = main.findViewById(R.id.rvHeader);
        AppStart.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // it closes again at three seconds, with a device checked; the user pulls it open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((PullExtendLayout) main.findViewById(R.id.pullExtendLayout)).openExtentHead(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /**
     * The device tab with the user's Wi-Fi radio, stored with its address when it was set up, found on
     * the network by the tab's search and picked by the user, once it has told its battery.
     */
    private MainActivity deviceTabWithWifiRadio(String name, int battery) throws Exception {
        String udn = "uuid:LorsaRex_DS0001";
        radio = new UpnpRendererStandIn(name, udn, "MW-2A", 49154);
        radio.setDeviceInfo("1.0.0", battery);
        AppStart.storeWifiRadio(udn, name, radio.getDescriptionUrl());
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        AppStart.await(() -> main.findViewById(R.id.rvHeader) != null);
        RecyclerView list = main.findViewById(R.id.rvHeader);
        AppStart.await(() -> DeviceDBManager.getInstance().getOnLineDeviceBeanByUID(udn) != null && list.getAdapter() != null
                && list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete_device).getVisibility() != View.VISIBLE);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clItem).performClick();
        AppStart.await(() -> {
            NewDeviceBean checked = DeviceManager.getInstance().getCheckedNewDeviceBean();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            return checked != null && udn.equals(checked.getDeviceUID()) && row != null && main.getString(R.string.device_power, battery, "%")
                    .contentEquals(((TextView) row.itemView.findViewById(R.id.tvBattery)).getText());
        });
        return main;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
