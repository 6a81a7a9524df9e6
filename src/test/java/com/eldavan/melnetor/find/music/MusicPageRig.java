package com.eldavan.melnetor.find.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;
import com.melnetor.standin.backend.BackendStandIn;
import com.melnetor.standin.backend.SessionStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;

/** Shared set-up for the music pages' tests: the app's init and a verified backend session. */
final class MusicPageRig {
    private MusicPageRig() {
    }

    static SessionStandIn start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        ARouter.init(app);
        GreenDaoHelper.init(app);
        Paper.init(app);
        ThreadPoolManager.initThreadPool(Runtime.getRuntime().availableProcessors());
        AppManager.getAppManager().finishAllActivity();
        SessionStandIn session = BackendStandIn.start("backend-seed.json").session();
        // a client that an earlier test started must have stopped, else startClient() is a no-op
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        return session;
    }

    static void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    /** Starts the screen as its route does, with the "id" extra (and any more extras given). */
    static <T extends Activity> T open(Class<T> screen, long id, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("id", id);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The last request the page sent with this command number. */
    static byte[] lastSent(SessionStandIn session, int command) throws InterruptedException {
        await(() -> !session.received(command).isEmpty());
        List<byte[]> sent = session.received(command);
        return sent.get(sent.size() - 1);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
