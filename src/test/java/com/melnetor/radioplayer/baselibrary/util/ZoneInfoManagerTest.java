package com.melnetor.radioplayer.baselibrary.util;

import static org.junit.Assert.assertEquals;

import com.eldavan.melnetor.third.utils.ThirdPartyUtils;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radioplayer.baselibrary.entity.Zone;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import main.player.Magic;
import main.player.User;

/**
 * A zone request the server answers with an error keeps the zones loaded from the stored copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneInfoManagerTest {

    @Test
    public void anErrorAnswerKeepsTheStoredZones() throws Exception {
        SPUtil.INSTANCE.init(RuntimeEnvironment.getApplication());
        SPUtil.INSTANCE.putSpString("zone_list", ThirdPartyUtils.toJson(Collections.singletonList(new Zone("中国", "+86"))));
        Field instance = MagicNet.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        Object kept = instance.get(null);
        instance.set(null, new MagicNet() {
            @Override
            public void takeDataMain(Map<Integer, byte[]> paramsMap, SocketListener listener) {
                User.zone_get_rsp rsp = User.zone_get_rsp.newBuilder()
                        .setErrInfo(Magic.ErrorInfo.newBuilder().setErrorCode(500)).build();
                listener.onSuccess(Magic.MsgBody.newBuilder().setBody(rsp.toByteString()).build().toByteArray());
            }
        });
        try {
            ZoneInfoManager zones = new ZoneInfoManager();
            zones.initZoneInfo();
            assertEquals(1, zones.getZoneCount());
        } finally {
            instance.set(null, kept);
        }
    }
}
