package com.actions.ibluz.ota.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Merging part files into one file-part index file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilePartGeneratorTest {

    @Test
    public void generateFilePart_reportsMergedPathAsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File part = new File(app.getFilesDir(), "part.bin");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        List<String> events = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        FilePartGenerator.generateFilePart(Collections.singletonList(part.getAbsolutePath()), app,
                new FilePartGenerator.FilePartGenerateListener() {
                    @Override
                    public void onGenerateSuccess(String path) {
                        events.add("success " + path);
                    }

                    @Override
                    public void onGenerateFail(int errorCode) {
                        events.add("fail " + errorCode);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("success "));
        assertTrue(new File(events.get(0).substring("success ".length())).isFile());
    }
}
