package com.lorsarex.usercenter.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lorsarex.usercenter.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.User;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * Editing the nickname in the user centre sends the profile update (1029) with the new name and the
 * stored signature; once the backend accepts it the new name is the signed-in user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class EditNickNameFragmentTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void theNewNicknameIsSentAndStored() throws Exception {
        SessionStandIn session = AppStart.boot();
        UserInfoManager.INSTANCE.setUserName("Old name");
        UserInfoManager.INSTANCE.setUserSign("Morning radio");
        int sent = session.received(1029).size();

        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        SupportActivity activity = controller.setup().get();
        EditNickNameFragment fragment = EditNickNameFragment.newInstance(UserInfoManager.INSTANCE.getUserName());
        activity.loadRootFragment(android.R.id.content, fragment);
        shadowOf(Looper.getMainLooper()).idle();

        EditText nickName = fragment.getView().findViewById(R.id.nickNameEt);
        assertEquals("Old name", nickName.getText().toString());
        nickName.setText("New name");
        fragment.getView().findViewById(R.id.endTv).performClick();

        await(() -> session.received(1029).size() > sent);
        List<byte[]> profiles = session.received(1029);
        User.user_info_detail_update_req req =
                User.user_info_detail_update_req.parseFrom(profiles.get(profiles.size() - 1));
        assertEquals(7, req.getId());
        assertEquals("New name", req.getNickname().toStringUtf8());
        assertEquals("Morning radio", req.getSignature().toStringUtf8());
        await(() -> "New name".equals(UserInfoManager.INSTANCE.getUserName()));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}
