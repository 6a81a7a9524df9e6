package com.lorsarex.usercenter.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarex.usercenter.R;
import com.lorsarex.usercenter.ui.activity.FeedBackActivity;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.standin.backend.BackendStandIn;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Feedback from the mine tab's help entry: two pictures are uploaded, and the submit button sends
 * the text, the checked kind and the pictures' urls (V6/addsuggestion); the server's answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackFragmentTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void feedbackWithTwoPicturesIsSentAndAnswered() throws Exception {
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        AppStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> host.getSupportFragmentManager().findFragmentByTag(PathUtils.MINE_UI_MINEFRG) != null
                && host.findViewById(R.id.helpTv) != null);
        AppStart.drainStarted();
        host.findViewById(R.id.helpTv).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FeedBackFragment feedback = (FeedBackFragment) screen.getTopFragment();

        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            File picture = new File(screen.getCacheDir(), name);
            Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
            feedback.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                    new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)));
        }
        AppStart.await(() -> feedback.adapter.getPicPaths() != null && feedback.adapter.getPicPaths().size() == 2);
        ((EditText) screen.findViewById(R.id.feedbackEt)).setText("播放时偶尔断开");
        screen.findViewById(R.id.deviceRb).performClick();
        ScreenCheck.assertTappable(screen, "mine-feedback-filled", R.id.deviceRb, R.id.feedbackEt, R.id.commitBtn);

        screen.findViewById(R.id.commitBtn).performClick();
        AppStart.await(() -> "感谢您的反馈，我们会尽快处理".equals(latestToast()));
        List<Map<String, String>> sent = BackendStandIn.start("backend-seed.json").calls("api1.radio.example/V6/addsuggestion");
        // the last answer is this feedback's
        Map<String, String> call = sent.get(sent.size() - 1);
        assertEquals("播放时偶尔断开", call.get("msg"));
        assertEquals("2", call.get("facility_type"));
        String pics = call.get("pic");
        assertEquals(pics, 2, pics.split(",").length);
        assertTrue(pics, pics.contains("oss.radio.example/image/") && pics.contains("_one.jpg") && pics.contains("_two.jpg"));
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
