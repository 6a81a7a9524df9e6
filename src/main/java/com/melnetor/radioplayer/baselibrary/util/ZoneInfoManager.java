/*
 * Keeps the list of country and code pairs, plus the user's last chosen pair. initZoneInfo first
 * fills the list from a stored JSON copy and then requests the list from the server. A successful,
 * non-empty reply replaces the list contents and rewrites the stored copy for the next start. The
 * last chosen pair is stored separately as JSON and falls back to a default when absent.
 * getInstance creates one shared instance on first use.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.Zone;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.eldavan.melnetor.third.utils.ThirdPartyUtils;

import java.util.ArrayList;
import java.util.List;

import main.player.Magic;
import main.player.User;

/**
 * 区号地区信息类
 */
public class ZoneInfoManager {

    private static ZoneInfoManager mInstance;

    private List<Zone> zoneList;

    private static String LAST_ZONE = "last_zone";

    private static String ZONE_LIST = "zone_list";

    /**
     * Creates the shared instance on first call. The constructor is public, so separately built
     * instances do not share this list.
     */
    public static ZoneInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZoneInfoManager();
        }
        return mInstance;
    }

    public ZoneInfoManager() {
        zoneList = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy. The network reply clears and refills this list, but
     * loading the stored copy swaps in a new list, so a reference taken before getSpZoneList runs
     * stops tracking later updates.
     */
    public List<Zone> getZoneList() {
        return zoneList;
    }

    public int getZoneCount() {
        return zoneList.size();
    }

    /**
     * 初始化区号 优先读本地的 然后再从服务器拉取最新的
     */
    public void initZoneInfo() {
        // Stored data is loaded first so the list has content before the server answers, and the
        // server result then overwrites it.
        getSpZoneList();
        getNetZoneList();
    }

    /**
     * 从SP中读取zonelist
     */
    private void getSpZoneList() {
        String spZone = SPUtil.INSTANCE.getSpString(ZONE_LIST, "");
        // An empty or missing stored value leaves the current list, initially empty, in place.
        if (!TextUtils.isEmpty(spZone)) {
            zoneList = ThirdPartyUtils.fromJsonArray(spZone, Zone.class);
        }
    }

    /**
     * 从网络上获取区号列表
     */
    private void getNetZoneList() {
        User.zone_get_req request = User.zone_get_req.newBuilder().build();
        // Sends the serialized empty request message, and the answer comes back through the
        // listener below.
        MagicNet.getInstance().takeDataMain(MagicUtil.getRequestMap(request.toByteString(),
                2, 1015), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    // The reply is a wrapper message whose body holds the zone response. A parse
                    // failure on either is printed and leaves the list unchanged.
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(bytes);
                    User.zone_get_rsp response = User.zone_get_rsp.parseFrom(body.getBody());

                    LogUtil.i("ZoneInfoManager", "错误码 ---> " + response.getErrInfo().getErrorCode() + "  错误信息 ---> "
                            + MagicUtil.convertText(response.getErrInfo().getErrorMessage()) +
                            "  listCount ---> " + response.getListCount());

                    // An error or empty response keeps the zones already loaded, like the stored
                    // copy.
                    if (response.getErrInfo().getErrorCode() == 0 && response.getListCount() > 0) {
                        // The list is cleared only after success is confirmed, then rebuilt in the
                        // server's order.
                        zoneList.clear();
                        List<User.zone> nzList = response.getListList();
                        for (User.zone nz : nzList) {
                            String country = MagicUtil.convertText(nz.getCountry());
                            String zone = MagicUtil.convertText(nz.getZone());

                            Zone z = new Zone(country, zone);
                            zoneList.add(z);
                        }
                        // The JSON copy is what getSpZoneList reads back on the next initZoneInfo.
                        String json = ThirdPartyUtils.toJson(zoneList);
                        if (!TextUtils.isEmpty(json)) {
                            SPUtil.INSTANCE.putSpString(ZONE_LIST, json);
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves whatever was loaded from storage.
            @Override
            public void onFailed(String s) {
            }
        });
    }

    public Zone getLastSelectedZone() {
        String spZone = SPUtil.INSTANCE.getSpString(LAST_ZONE, "");
        Zone zone = null;
        if (!TextUtils.isEmpty(spZone)) {
            zone = ThirdPartyUtils.fromJson(spZone, Zone.class);
        }
        // Also reached when fromJson returns null for the stored text.
        if (zone == null) {
            zone = new Zone("中国", "+86");//默认为"中国","+86"
        }
        return zone;
    }

    public void saveLastSelectedZone(Zone zone) {
        // A null zone is ignored, and the previously saved one stays.
        if (zone == null) {
            return;
        }
        String json = ThirdPartyUtils.toJson(zone);
        if (!TextUtils.isEmpty(json)) {
            SPUtil.INSTANCE.putSpString(LAST_ZONE, json);
        }
    }

}
