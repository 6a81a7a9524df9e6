package com.melnetor.ohplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.ohplay.service.OhplayService;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.DialogQueueUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.local.manager.IPlayerWrapperImpl;
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerManager;
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerWrapperProxy;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MainThreadSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.manager.BluetoothDeviceManagerProxy;

/**
 * The app's start for tests that leave the manifest's application (RadioPlayerApplication) in
 * place: the backend stand-in, the services the start asked for run as the system would run them,
 * user 7 signed in as phone login leaves them, and the tab host as login opens it. stop() ends them.
 */
public final class AppStart {
    private static ActivityController<MainActivity> tabHost;

    private AppStart() {
    }

    public static SessionStandIn boot() throws Exception {
        SessionStandIn session = BackendStandIn.start("backend-seed.json").session();
        // the users' profiles and coupons as the seed has them, whatever an earlier test edited or redeemed
        session.forgetEdits();
        Application app = RuntimeEnvironment.getApplication();
        // ARouter keeps the first test's application while its init flag is set; start it afresh
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        hasInit.setBoolean(null, false);
        ARouter.init(app);
        AppManager.getAppManager().finishAllActivity();
        // a new process: no player that an earlier test made, no 4G radio stored unless a test stores one
        forget(PlayerControlManager.class, "mInstance");
        forget(PlayerManager.class, "instance");
        forget(LocalPlayer.class, "sInstance");
        // the proxy and its wrapper would keep the earlier PlayerManager, whose player watches the earlier app
        forget(PlayerWrapperProxy.class, "playerWrapperProxy");
        forget(IPlayerWrapperImpl.class, "iPlayerWrapper");
        // the Bluetooth managers are made afresh with this phone's adapter (an earlier test's would keep its own)
        forget(BluetoothDeviceManagerProxy.class, "proxy");
        forget(BluetoothDeviceManagerProxy.class, "bluzDeviceMan");
        forget(BluetoothDeviceManager.class, "sInstance");
        // nor a device that an earlier test chose
        DeviceManager.getInstance().resetCheckDevice(null);
        // no dialog that an earlier test's tab host queued or showed
        Constructor<DialogQueueUtils> queue = DialogQueueUtils.class.getDeclaredConstructor();
        queue.setAccessible(true);
        Field dialogs = Class.forName(DialogQueueUtils.class.getName() + "$DialogQueueHolder").getDeclaredField("singleton");
        dialogs.setAccessible(true);
        dialogs.set(null, queue.newInstance());
        PreferenceUtils.getInstance(app).set4GSubscribeID("");
        // an event posted to the main thread that an earlier test's looper dropped leaves EventBus's
        // main poster waiting on it for good: a new process starts with a new poster
        EventBus bus = EventBus.getDefault();
        Field support = EventBus.class.getDeclaredField("mainThreadSupport");
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        support.setAccessible(true);
        poster.setAccessible(true);
        poster.set(bus, ((MainThreadSupport) support.get(bus)).createPoster(bus));
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (OhplayService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(OhplayService.class, started).create().startCommand(0, 1);
            }
        }
        // a client that an earlier test started must have stopped, else startClient() is a no-op
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        MagicUtil.saveToken(app, "token-7");
        MagicUtil.saveUserId(app, 7);
        UserInfoManager.INSTANCE.setUserId(7);
        // as phone sign-in stores them (LoginInputPwdFragment.login)
        UserInfoManager.INSTANCE.setUserPhone("13800000007");
        UserInfoManager.INSTANCE.setLoginType(0);
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        return session;
    }

    /** What signing out leaves (SettingViewModel.doLogout): no token and no session. */
    public static void signOut() throws InterruptedException {
        MagicUtil.saveToken(RuntimeEnvironment.getApplication(), "");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
    }

    private static void forget(Class<?> singleton, String field) throws Exception {
        Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The tab host, as login opens it after the token is accepted. */
    public static MainActivity openTabHost() {
        tabHost = Robolectric.buildActivity(MainActivity.class);
        MainActivity host = tabHost.setup().get();
        drainStarted();
        return host;
    }

    /** A Wi-Fi radio (MW-2A) of user 7's, stored as its set-up left it (offline until found), at this description address. */
    public static NewDeviceBean storeWifiRadio(String udn, String name, String baseUrl) {
        NewDeviceBean saved = new NewDeviceBean();
        saved.setDeviceUID(udn);
        saved.setDeviceName(name);
        saved.setDeviceBaseURL(baseUrl);
        saved.setDeviceUserID("7");
        saved.setDeviceProductModel("MW-2A");
        saved.setDeviceVersion("1.0.0");
        saved.setDeviceType(2);
        saved.setDeviceOnLine(0);
        DeviceDBManager.getInstance().insertDevice(saved);
        return saved;
    }

    /** A Bluetooth radio of the user's, online, stored and checked on the device tab as the user leaves it. */
    public static NewDeviceBean checkRadio(String uid, String model) {
        NewDeviceBean radio = new NewDeviceBean();
        radio.setDeviceUID(uid);
        radio.setDeviceType(1);
        radio.setDeviceOnLine(1);
        radio.setDeviceProductModel(model);
        DeviceDBManager.getInstance().insertDevice(radio);
        DeviceManager.getInstance().resetCheckDevice(radio);
        return radio;
    }

    /** Forgets the screens started so far. */
    public static void drainStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before the step under test
        }
    }

    /** The screen the last tap started, built from the intent it was started with. */
    public static <T extends Activity> T started(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The screen built from the intent in the manifest's theme, once its first posted work has run. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void stop() {
        if (tabHost != null) {
            tabHost.pause().stop().destroy();
            tabHost = null;
        }
        PlayerControlManager.getManagerInstance().setOnScreenLockOffListener(null);
        OhPlayNetClient.getInstance().closeAll();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // a session that closed meanwhile failed the answers it owed (seen in a flaky run)
        OhPlayNetClient client = OhPlayNetClient.getInstance();
        assertTrue("not so after 15 s; session " + client.getNetState() + (client.isConnectRuning() ? "" : ", client stopped"),
                condition.getAsBoolean());
    }
}
