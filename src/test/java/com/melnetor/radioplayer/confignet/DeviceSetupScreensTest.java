package com.melnetor.radioplayer.confignet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.channel.activity.ChannelExportActivity;
import com.melnetor.radioplayer.channel.fragment.ChoiceDeviceFragment;
import com.melnetor.radioplayer.channel.fragment.ExportChannelFragment;
import com.melnetor.radioplayer.channel.fragment.TargetDeviceFragment;
import com.melnetor.radioplayer.confignet.activity.DeviceConfigActivity;
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.activity.DeviceChoiceActivity;
import com.melnetor.radioplayer.device.activity.DevicePermissionActivity;
import com.melnetor.radioplayer.device.fragment.DeviceVoicePermissionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;
import spp.bluetooth.jackwaiting.lib.services.BluetoothBleScanServer;

/**
 * Adding a radio from the device tab as a user sees it: the tab's add entry, the model picker with
 * the backend's models, and the Wi-Fi setup steps, each with its words and buttons on the screen;
 * a network picked from the Wi-Fi name's drop-down fills the field; a Bluetooth radio's and a watch's
 * search pages, which search again from their buttons.
 */
@RunWith(RobolectricTestRunner.class)
// the window is as big as the drawing, so views below 470 px are on the screen
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSetupScreensTest {
    private ActivityController<DeviceChoiceActivity> choiceController;
    private ActivityController<DeviceConfigActivity> setupController;
    private final List<ActivityController<DeviceConfigActivity>> modelSetups = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        AppStart.boot();
        DeviceDBManager.getInstance().deleteAllDevice();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone is on the home Wi-Fi
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void stop() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        ExportChannelFragment.canClick = true;
        DeviceManager.getInstance().resetCheckDevice(null);
        for (ActivityController<DeviceConfigActivity> controller : modelSetups) {
            controller.pause().stop().destroy();
        }
        if (setupController != null) {
            setupController.pause().stop().destroy();
        }
        if (choiceController != null) {
            choiceController.pause().stop().destroy();
        }
        AppStart.stop();
    }

    @Test
    public void eachStepOfAddingARadioShowsItsControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        AppStart.await(() -> main.findViewById(R.id.addDeviceLayout) != null);
        ScreenCheck.assertTappable(main, "device-tab-empty", R.id.addDeviceLayout);
        // its word white on the purple page, as the header's
        assertEquals(Color.WHITE, ((TextView) ((ViewGroup) main.findViewById(R.id.addDeviceLayout)).getChildAt(0)).getCurrentTextColor());

        main.findViewById(R.id.addDeviceLayout).performClick();
        choiceController = Robolectric.buildActivity(DeviceChoiceActivity.class, shadowOf(app).getNextStartedActivity());
        DeviceChoiceActivity choice = choiceController.setup().get();
        RecyclerView models = choice.findViewById(R.id.deviceRv);
        AppStart.await(() -> models.getAdapter() != null && models.getAdapter().getItemCount() == 1);
        View root = ScreenCheck.draw(choice, "device-choice");
        // the refresh icon (ivRight) turns while the scan runs, so it is only looked at in the drawing
        ScreenCheck.assertTappable(choice, "device-choice", R.id.btn_left);
        ScreenCheck.assertTappable(root, ((RecyclerView) choice.findViewById(R.id.typeRv)).getChildAt(0));
        ScreenCheck.assertTappable(root, models.getChildAt(0));

        models.getChildAt(0).performClick();
        setupController = Robolectric.buildActivity(DeviceConfigActivity.class, shadowOf(choice).getNextStartedActivity());
        DeviceConfigActivity setup = setupController.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCheck.assertTappable(setup, "device-setup-first", R.id.btn_left, R.id.device_config_mwr_next);

        setup.findViewById(R.id.device_config_mwr_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCheck.assertTappable(setup, "device-setup-wifi", R.id.device_config_wifi_ssid, R.id.device_config_wifi_pwd,
                R.id.device_config_wifi_pwd_eyes, R.id.device_config_info_next);

        ((EditText) setup.findViewById(R.id.device_config_wifi_pwd)).setText("secret12");
        setup.findViewById(R.id.device_config_info_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.await(() -> setup.findViewById(R.id.device_config_progress_next) != null);
        ScreenCheck.assertTappable(setup, "device-setup-progress", R.id.btn_left, R.id.device_config_progress_next);
    }

    @Test
    public void eachStepOfSettingUpA4GRadioShowsItsControls() throws Exception {
        AppStart.openTabHost();
        // a Wi-Fi and 4G radio: the network choice, the Bluetooth step, the Wi-Fi form and its progress
        DeviceConfigActivity both = setUp("MW-V(4G)");
        ScreenCheck.assertTappable(both, "device-setup-4g-choice", R.id.btn_left, R.id.device_config_mwr_4g_wifi,
                R.id.device_config_mwr_only_4g);
        tap(both, R.id.device_config_mwr_4g_wifi);
        ScreenCheck.assertTappable(both, "device-setup-4g-bluetooth", R.id.device_config_mwv_bt_open);
        tap(both, R.id.device_config_mwv_bt_open);
        ScreenCheck.assertTappable(both, "device-setup-4g-wifi", R.id.device_config_wifi_ssid, R.id.device_config_wifi_pwd,
                R.id.device_config_wifi_pwd_eyes, R.id.device_config_help_icon, R.id.device_config_info_next);
        ((EditText) both.findViewById(R.id.device_config_wifi_pwd)).setText("secret12");
        tap(both, R.id.device_config_info_next);
        AppStart.await(() -> both.findViewById(R.id.device_config_progress_next) != null);
        ScreenCheck.assertTappable(both, "device-setup-4g-wifi-progress", R.id.btn_left, R.id.device_config_progress_next);

        // 4G only: the SIM step, the Bluetooth step and the progress page
        DeviceConfigActivity only4g = setUp("MW-V(4G)");
        tap(only4g, R.id.device_config_mwr_only_4g);
        ScreenCheck.assertTappable(only4g, "device-setup-4g-sim", R.id.device_config_mwr_4g_start);
        tap(only4g, R.id.device_config_mwr_4g_start);
        tap(only4g, R.id.device_config_mwv_bt_open);
        ScreenCheck.assertTappable(only4g, "device-setup-4g-progress", R.id.btn_left, R.id.device_config_wmv_bt_next);

        // the M3: its first step, its progress, and its Bluetooth page
        DeviceConfigActivity m3 = setUp("MW-M3(4G)");
        ScreenCheck.assertTappable(m3, "device-setup-m3", R.id.device_config_m3_next, R.id.device_config_bluetooth_connection);
        tap(m3, R.id.device_config_m3_next);
        ScreenCheck.assertTappable(m3, "device-setup-m3-progress", R.id.btn_left, R.id.device_config_m3_bt_next);
        DeviceConfigActivity m3Bluetooth = setUp("MW-M3(4G)");
        tap(m3Bluetooth, R.id.device_config_bluetooth_connection);
        ScreenCheck.assertTappable(m3Bluetooth, "device-setup-m3-bluetooth", R.id.m3_clickView);
        // the phone's Bluetooth is on, so the page searches once the permission check has answered (on
        // a background thread) and its button says so
        AppStart.await(() -> "正在搜索".contentEquals(((TextView) m3Bluetooth.findViewById(R.id.m3_stateTv)).getText()));

        // the MW-X skips the Wi-Fi form to its own progress page
        DeviceConfigActivity x = setUp("MW-X");
        tap(x, R.id.device_config_mwr_next);
        tap(x, R.id.device_config_device_wmx);
        ScreenCheck.assertTappable(x, "device-setup-wmx-progress", R.id.btn_left, R.id.device_config_wmx_next);
    }

    @Test
    public void aWifiNetworkIsPickedFromTheDropDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the networks that the phone's scan finds
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(network("HomeNet"), network("Neighbour")));
        AppStart.openTabHost();
        DeviceConfigActivity setup = setUp("MW-2A");
        tap(setup, R.id.device_config_mwr_next);
        View dropDown = setup.findViewById(R.id.device_config_wifi_drop_down);
        AppStart.await(() -> dropDown.isShown());
        tap(setup, R.id.device_config_wifi_drop_down);
        PopupWindow networks = shadowOf(app).getLatestPopupWindow();
        assertTrue(networks.isShowing());

        // the drop-down lies under the Wi-Fi name's row, on its panel, over the password
        View list = drawDropDown(setup, networks, setup.findViewById(R.id.layout_device_config_ssid), "device-setup-wifi-list");
        RecyclerView rows = list.findViewById(R.id.rv_wifi_list);
        assertEquals(2, rows.getChildCount());
        ScreenCheck.assertTappable(list, rows.getChildAt(0));
        ScreenCheck.assertTappable(list, rows.getChildAt(1));
        rows.getChildAt(1).performClick();
        assertEquals("Neighbour", ((TextView) setup.findViewById(R.id.device_config_wifi_ssid)).getText().toString());
        assertTrue(!networks.isShowing());
    }

    @Test
    public void aWifiAndFourGRadioOffersNoNextWhileNoNetworkIsNamed() {
        // without location access the phone does not tell the network's name
        WifiInfo unknown = ShadowWifiInfo.newInstance();
        shadowOf(unknown).setSSID("<unknown ssid>");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(unknown);
        AppStart.openTabHost();
        DeviceConfigActivity setup = setUp("MW-V(4G)");
        tap(setup, R.id.device_config_mwr_4g_wifi);
        tap(setup, R.id.device_config_mwv_bt_open);

        assertEquals("请选择Wi-Fi", ((TextView) setup.findViewById(R.id.device_config_wifi_ssid)).getText().toString());
        assertEquals(View.GONE, setup.findViewById(R.id.device_config_info_next).getVisibility());
    }

    private static android.net.wifi.ScanResult network(String name) {
        android.net.wifi.ScanResult network = new android.net.wifi.ScanResult();
        network.SSID = name;
        network.frequency = 2412;
        return network;
    }

    /** Draws the screen with the drop-down's content under its anchor to target/screens/NAME.png; the content. */
    private static View drawDropDown(Activity screen, PopupWindow popup, View anchor, String name) throws Exception {
        View root = ScreenCheck.draw(screen, name);
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(ScreenCheck.WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ScreenCheck.HEIGHT, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        Bitmap bitmap = Bitmap.createBitmap(ScreenCheck.WIDTH, ScreenCheck.HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        canvas.translate(0, at[1] + anchor.getHeight());
        content.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return content;
    }

    @Test
    public void exportingChannelsShowsBothRadiosAndTheConfirmCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.openTabHost();
        // user 9, who has two radios on the server, signs in as phone login leaves a user
        AppStart.signOut();
        MagicUtil.saveToken(app, "token-9");
        MagicUtil.saveUserId(app, 9);
        UserInfoManager.INSTANCE.setUserId(9);
        OhPlayNetClient.getInstance().startClient();
        AppStart.await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        // my channels' page starts the export (goActivity); its menu offers it only when canExport,
        // which nothing in the app sets, so the export page is started here as that page starts it
        ChannelExportActivity export = open(ChannelExportActivity.class, new Intent(app, ChannelExportActivity.class));
        pick(export, ChoiceDeviceFragment.class, "Living Room Radio");
        pick(export, TargetDeviceFragment.class, "Study Radio");
        AppStart.await(() -> shown(export, ExportChannelFragment.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenCheck.assertTappable(export, "channel-export", R.id.btn_left, R.id.ivChoiceDevice, R.id.tvChoiceDevice,
                R.id.ivTargetDevice, R.id.tvTargetDevice, R.id.tvConfirm);

        export.findViewById(R.id.tvConfirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View card = ScreenCheck.drawWithDialog(export, confirm, "channel-export-confirm");
        // the centred card's window is smaller than the screen, so its buttons are checked for a size and a word
        assertShownWithWords(card, R.id.tvDialogTip1, R.id.tvDialogCancel, R.id.tvDialogRightBtn);

        // exporting: the server copies the source radio's channels onto the target (1417), the rows' progress runs
        // to its end and the result card tells of the success
        card.findViewById(R.id.tvDialogRightBtn).performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        View result = ScreenCheck.drawWithDialog(export, ShadowDialog.getLatestDialog(), "channel-export-result");
        assertEquals(app.getString(com.melnetor.radioplayer.channel.R.string.export_success),
                ((TextView) result.findViewById(R.id.tvDialogTip1)).getText().toString());
        assertShownWithWords(result, R.id.tvDialogTip2, R.id.tvDialogConfirm);
    }

    /** A centred card's views: each shown, with a size and a word. */
    private static void assertShownWithWords(View card, int... ids) {
        for (int id : ids) {
            TextView view = card.findViewById(id);
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getText().length() > 0);
        }
    }

    @Test
    public void theVoiceGuideAndItsPermissionStepsShowTheirButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.openTabHost();
        // the radio that the device tab has checked
        AppStart.checkRadio("bt-p2", "MW-P2");
        // the app names this route (PathUtils.DEVICE_PERMISSION) but opens it nowhere
        RouteUtils.getUtilInstance().goActivity(PathUtils.DEVICE_PERMISSION);
        DevicePermissionActivity guide = open(DevicePermissionActivity.class, shadowOf(app).getNextStartedActivity());
        ScreenCheck.assertTappable(guide, "device-permission-guide", R.id.btn_left, R.id.ivDevice, R.id.tvHelp, R.id.tvContinue);

        guide.findViewById(R.id.tvContinue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenCheck.assertTappable(guide, "device-permission-traffic", R.id.tv_use_guide_tip, R.id.tv_allow, R.id.tv_skip);

        guide.findViewById(R.id.tv_allow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View voice = null;
        for (Fragment fragment : guide.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceVoicePermissionFragment) {
                voice = fragment.getView();
            }
        }
        View root = ScreenCheck.draw(guide, "device-permission-voice");
        for (int id : new int[]{R.id.tv_use_guide_tip_1, R.id.tv_voice_tip, R.id.tv_allow, R.id.tv_skip}) {
            ScreenCheck.assertTappable(root, voice.findViewById(id));
        }
        // skipping while the app may not record asks once more (提示 with 跳过 / 允许); 跳过 ends the guide
        // (Robolectric grants the app each permission it lists; the microphone is taken off the list)
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.requestedPermissions = Arrays.stream(self.requestedPermissions)
                .filter(asked -> !asked.equals(Manifest.permission.RECORD_AUDIO)).toArray(String[]::new);
        voice.findViewById(R.id.tv_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        View card = ScreenCheck.drawWithDialog(guide, ask, "device-permission-voice-ask");
        assertNotNull("the card has no panel", ((View) card.findViewById(R.id.tvTitle).getParent()).getBackground());
        for (int id : new int[]{R.id.tvTitle, R.id.tvContent, R.id.tvCancel, R.id.tvDefine}) {
            ScreenCheck.assertTappable(card, card.findViewById(id));
        }
        card.findViewById(R.id.tvCancel).performClick();
        assertTrue(!ask.isShowing() && guide.isFinishing());
    }

    @Test
    public void aBluetoothRadioAndAWatchAreSearchedForAgainWhenNoneIsFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone with Bluetooth LE, which the watch's search needs
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        AppStart.await(() -> main.findViewById(R.id.addDeviceLayout) != null);
        main.findViewById(R.id.addDeviceLayout).performClick();
        DeviceChoiceActivity choice = open(DeviceChoiceActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView types = choice.findViewById(R.id.typeRv);
        RecyclerView models = choice.findViewById(R.id.deviceRv);
        AppStart.await(() -> types.getChildCount() == 2 && models.getChildCount() == 1);
        // the second kind lists the Bluetooth radio and the watch
        types.getChildAt(1).performClick();
        AppStart.await(() -> models.getChildCount() == 2);

        // the Bluetooth radio's page searches at once
        models.getChildAt(0).performClick();
        DeviceConfigActivity radio = open(DeviceConfigActivity.class, shadowOf(choice).getNextStartedActivity());
        TextView state = radio.findViewById(R.id.stateTv);
        // the search starts once the permission check has answered
        AppStart.await(() -> "正在搜索".contentEquals(state.getText()));
        // the button's word lies under its tap area (clickView)
        ScreenCheck.assertTappable(radio, "device-setup-bt-searching", R.id.deviceIv, R.id.deviceHintTv, R.id.clickView);
        assertTrue(state.isShown() && state.getHeight() > 0);
        // it stops searching after 22 s, and the system reports the discovery finished: none found
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重新搜索", state.getText().toString());
        ScreenCheck.assertTappable(radio, "device-setup-bt-none-found", R.id.deviceHintTv, R.id.clickView);
        radio.findViewById(R.id.clickView).performClick();
        AppStart.await(() -> "正在搜索".contentEquals(state.getText()));

        // the user leaves the radio's page for the models
        ActivityController<?> radioPage = opened.remove(opened.size() - 1);
        radio.finish();
        radioPage.pause().stop().destroy();

        // the watch's page: the search's loading, none found in 15 s, and the retry's new search
        models.getChildAt(1).performClick();
        DeviceConfigActivity watch = open(DeviceConfigActivity.class, shadowOf(choice).getNextStartedActivity());
        AppStart.await(() -> watch.findViewById(R.id.layout_search_loading).isShown());
        ScreenCheck.assertTappable(watch, "device-setup-watch-searching", R.id.layout_search_loading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        ScreenCheck.assertTappable(watch, "device-setup-watch-none-found", R.id.retryBtn);
        assertTrue(watch.findViewById(R.id.emptyLayout).isShown());
        watch.findViewById(R.id.retryBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(watch.findViewById(R.id.layout_search_loading).isShown());
        // a watch nearby answers the new search and is listed under the tip
        byte[] record = {6, 0x09, 'M', 'W', '-', 'W', '3', 0};
        Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
        parse.setAccessible(true);
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03"),
                (ScanRecord) parse.invoke(null, (Object) record), -50, 0L);
        // the adapter the app's scan server took when it was first made (an earlier test's, when one ran before)
        Field adapter = BluetoothBleScanServer.class.getDeclaredField("mBluetoothAdapter");
        adapter.setAccessible(true);
        BluetoothAdapter scanning = (BluetoothAdapter) adapter.get(BluetoothBleScanServer.getInstance());
        List<ScanCallback> search = new ArrayList<>(shadowOf(scanning.getBluetoothLeScanner()).getScanCallbacks());
        search.get(0).onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenCheck.assertTappable(watch, "device-setup-watch-found", R.id.tipTv);
        assertEquals(1, ((RecyclerView) watch.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Waits for the export page to list the radio and taps its row. */
    private static void pick(ChannelExportActivity export, Class<? extends Fragment> page, String name) throws Exception {
        AppStart.await(() -> {
            Fragment fragment = shown(export, page);
            RecyclerView list = fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.rvDevice);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = shown(export, page).getView().findViewById(R.id.rvDevice);
        View root = ScreenCheck.draw(export, "channel-export-" + page.getSimpleName());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tvDevice)).getText())) {
                ScreenCheck.assertTappable(root, row);
                row.performClick();
                return;
            }
        }
        fail(name + " is not listed");
    }

    private static Fragment shown(ChannelExportActivity export, Class<? extends Fragment> page) {
        for (Fragment fragment : export.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The set-up screen as the model picker opens it for the model. */
    private DeviceConfigActivity setUp(String model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceConfigActivity.class)
                .putExtra("net_config_device_type", new DeviceModelEntity(1, 0, model, model, model, 0, 1));
        ActivityController<DeviceConfigActivity> controller = Robolectric.buildActivity(DeviceConfigActivity.class, intent);
        modelSetups.add(controller);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void tap(DeviceConfigActivity setup, int id) {
        setup.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
