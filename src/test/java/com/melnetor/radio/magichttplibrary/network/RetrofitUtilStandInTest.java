package com.melnetor.radio.magichttplibrary.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radio.magichttplibrary.entity.WeatherEntity;
import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

/**
 * REST calls through RetrofitUtil and its services reach the backend stand-in, set by the
 * radio.backend.http setting, and their answers are parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilStandInTest {
    private BackendStandIn standIn;

    @Before
    public void start() throws Exception {
        // RetrofitUtil as the start joined it
        AppStart.boot();
        standIn = BackendStandIn.start("backend-seed.json");
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void weatherOfTheAskedCityIsParsedIntoTheBean() throws Exception {
        Response<WeatherEntity> response = RetrofitUtil.getInstance().getWeatherService()
                .getWeather("appid", "secret", "101280101").execute();
        assertEquals("广州", response.body().getCity());
        assertEquals("22", response.body().getTem());
        List<Map<String, String>> calls = standIn.calls("tianqiapi.com/free/day");
        assertEquals("101280101", calls.get(calls.size() - 1).get("cityid"));
    }

    @Test
    public void weiboUserInfoComesBackThroughCallThirdData() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        RetrofitUtil.getInstance().callThirdData(RetrofitUtil.getInstance().getWeiboService()
                .getWeiboUserInfo("weibo-token", "1001"), new NetListener() {
            @Override
            public void onSuccess(String data) {
                result.set(data);
            }

            @Override
            public void onFailed(String msg) {
                result.set("failed " + msg);
            }
        });
        AppStart.await(() -> result.get() != null);
        assertTrue(result.get(), result.get().contains("\"screen_name\":\"radio_fan\""));
        List<Map<String, String>> calls = standIn.calls("api.weibo.com/2/users/show.json");
        assertEquals("weibo-token", calls.get(calls.size() - 1).get("access_token"));
    }
}
