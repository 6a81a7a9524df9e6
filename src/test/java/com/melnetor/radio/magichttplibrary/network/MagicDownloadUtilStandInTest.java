package com.melnetor.radio.magichttplibrary.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.listener.MagicDownloadListener;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A download through MagicDownloadUtil is fetched from its own host (host and path on the
 * stand-in) and lands in the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicDownloadUtilStandInTest {

    @Test
    public void lyricFileIsDownloadedToThePath() throws Exception {
        BackendStandIn.start("backend-seed.json");
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lrc/101.lrc").getPath();
        AtomicReference<File> finished = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        MagicDownloadUtil.getInstance().downloadFile("https://cdn.radio.example/lrc/101.lrc?v=1", path,
                new MagicDownloadListener() {
                    @Override
                    public void onFinish(File file) {
                        finished.set(file);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailed(String error) {
                        failed.set(error);
                    }
                });
        AppStart.await(() -> finished.get() != null || failed.get() != null);
        assertNotNull("failed: " + failed.get(), finished.get());
        assertEquals(path, finished.get().getPath());
        assertEquals("[00:00.00]晚安故事\n[00:05.00]从前有座山\n",
                new String(Files.readAllBytes(finished.get().toPath()), StandardCharsets.UTF_8));
    }
}
