package com.lorsarex.usercenter.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.lorsarex.usercenter.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.OhPlayNetClient;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastCustomStyle;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.standin.backend.BackendStandIn;
import com.google.protobuf.InvalidProtocolBufferException;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import main.player.User;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * A cropped avatar is uploaded to the object storage host, which keeps and serves it, and the URL
 * it answers goes out as the new head image with the profile update (1029); a chosen sex and
 * birthday go out the same way and the profile shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoFragmentAvatarTest {

    @After
    public void stop() {
        OhPlayNetClient.getInstance().closeAll();
    }

    private BackendStandIn backend;

    private UserInfoFragment openProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtils.init(app);
        SPUtil.INSTANCE.init(app);
        ToastUtil.initToastUtil(app, new ToastCustomStyle());
        backend = BackendStandIn.start("backend-seed.json");
        OhPlayNetClient.getInstance().closeAll();
        for (int i = 0; i < 100 && OhPlayNetClient.getInstance().isConnectRuning(); i++) {
            Thread.sleep(50);
        }
        OhPlayNetUtil.init(app);
        MagicUtil.saveToken(app, "token-7");
        OhPlayNetClient.getInstance().startClient();
        await(() -> OhPlayNetClient.getInstance().isVerifySuccess());
        UserInfoManager.INSTANCE.setUserId(7);
        UserInfoManager.INSTANCE.setUserSign("Morning radio");

        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        SupportActivity activity = controller.setup().get();
        UserInfoFragment fragment = UserInfoFragment.Companion.newInstance();
        activity.loadRootFragment(android.R.id.content, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void theCroppedAvatarIsUploadedAndItsUrlSent() throws Exception {
        UserInfoFragment fragment = openProfile();
        Activity activity = fragment.getActivity();
        File avatar = new File(activity.getCacheDir(), "avatar.jpg");
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(avatar.toPath(), picture);
        fragment.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(avatar)));

        // the screen also asks for the profile with 1029: look for the update that carries the upload
        String[] headUrl = new String[1];
        await(() -> {
            for (byte[] request : backend.session().received(1029)) {
                try {
                    String url = User.user_info_detail_update_req.parseFrom(request).getHeadUrl().toStringUtf8();
                    headUrl[0] = url.contains("oss.radio.example/image/") ? url : headUrl[0];
                } catch (InvalidProtocolBufferException e) {
                    // another request of the screen
                }
            }
            return headUrl[0] != null;
        });
        assertTrue(headUrl[0], headUrl[0].endsWith("_avatar.jpg"));
        try (InputStream in = new URL(headUrl[0]).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void theChosenSexAndBirthdayAreSentAndShown() throws Exception {
        UserInfoManager.INSTANCE.setUserSex("");
        UserInfoManager.INSTANCE.setUserBirth("");
        UserInfoFragment fragment = openProfile();
        View page = fragment.getView();
        page.findViewById(R.id.sexLayout).performClick();
        LinearLayout sexes = ShadowDialog.getLatestDialog().findViewById(R.id.listLayout);
        sexes.getChildAt(0).findViewById(R.id.textView).performClick();
        TextView sex = page.findViewById(R.id.sexTv);
        await(() -> "男".equals(sex.getText().toString()));

        page.findViewById(R.id.birthdayLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        TextView birthday = page.findViewById(R.id.birthdayTv);
        await(() -> "1995-05-27".equals(birthday.getText().toString()));

        boolean[] sent = new boolean[2];
        for (byte[] request : backend.session().received(1029)) {
            User.user_info_detail_update_req update = User.user_info_detail_update_req.parseFrom(request);
            sent[0] |= update.getSex() == 1;
            sent[1] |= update.getBirth().toStringUtf8().equals("1995-05-27");
        }
        assertTrue(sent[0] && sent[1]);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
