package com.eldavan.melnetor.third.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.eldavan.melnetor.third.login.bean.LoginInfoBean;
import com.eldavan.melnetor.third.login.listener.IThirdLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Signing in with QQ, WeChat or Weibo first asks whether the platform app is there; with none
 * installed each request is answered with onThirdAppNoInstalled for that platform and no login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdLoginTest {

    @Test
    public void eachPlatformWithoutItsAppIsReportedNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        ThirdLogin login = new ThirdLogin(activity, new IThirdLoginListener() {
            @Override
            public void onThirdLoginCancel() {
                events.add("cancel");
            }

            @Override
            public void onThirdLoginFailed() {
                events.add("failed");
            }

            @Override
            public void onThirdLoginSuceess(ThirdLoginType thirdType, LoginInfoBean thirdLoginNetBean) {
                events.add("success " + thirdType);
            }

            @Override
            public void onThirdAppNoInstalled(ThirdLoginType thirdType) {
                events.add("notInstalled " + thirdType);
            }
        });

        login.thirdLogin(ThirdLoginType.Wechat);
        login.thirdLogin(ThirdLoginType.QQ);
        login.thirdLogin(ThirdLoginType.Weibo);
        login.release();

        assertEquals(Arrays.asList("notInstalled Wechat", "notInstalled QQ", "notInstalled Weibo"), events);
    }
}
