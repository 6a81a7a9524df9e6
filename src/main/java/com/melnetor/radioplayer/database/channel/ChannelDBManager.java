/*
 * Stores each user's channel list for one device through ChannelBeanDao, turning server
 * Channel.channel messages into ChannelBean rows. The single instance opens the DAO once from the
 * application context, and every method checks it for null. Each method except
 * getChannelBeanByChannelId ignores any device id passed in and uses
 * ConstantUtils.DEFAULT_DEVICE_UID. The list insert deletes the user's current rows, writes the
 * new set in one transaction, then reads it back sorted by channel number. The single-channel
 * insert only overwrites and does not delete.
 */
package com.melnetor.radioplayer.database.channel;

import android.text.TextUtils;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
import com.melnetor.radioplayer.database.dao.ChannelBeanDao;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.manager.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

import main.player.Channel;

public class ChannelDBManager {

    private static ChannelDBManager channelDBManager;
    private GreenDaoHelper greenDaoHelper;
    private ChannelBeanDao channelBeanDao;

    public static ChannelDBManager getInstance() {
        synchronized (ChannelDBManager.class) {
            if (channelDBManager == null) {
                channelDBManager = new ChannelDBManager();
            }
            return channelDBManager;
        }
    }

    private ChannelDBManager() {
        if (greenDaoHelper == null) {
            greenDaoHelper = new GreenDaoHelper();
            channelBeanDao = greenDaoHelper.getDaoSession(ApplicationUtils.getContext()).getChannelBeanDao();
        }
    }

    /**
     * 批量插入  先删除该用户的频道 再覆盖性添加插入
     */
    public List<ChannelBean> insertOrReplaceChannel(int userUID, List<Channel.channel> channelList) {
        // Rows are always filed under the default device id, whatever device is connected.
        String deviceUUID = ConstantUtils.DEFAULT_DEVICE_UID;
        ChannelBean channelBean;
        NewDeviceBean newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUUID);

        // 特定型号设备的第一个频道使用固定名称
        boolean isPartnerModel = false;
        // The flag is set only when the stored device is type 2 and its product model is one of
        // the two listed. In that case, the channel numbered 1 gets a fixed name instead of the
        // server's name.
        if (newDeviceBean != null && ((newDeviceBean.getDeviceProductModel().equals("MW-RWL") || newDeviceBean.getDeviceProductModel().equals("MW-RLX_WL")) && newDeviceBean.getDeviceType() == 2)) {
            isPartnerModel = true;
        }

        // Old rows are removed first, so channels dropped on the server disappear locally.
        // insertOrReplace alone would leave them.
        deleteChannel(userUID);
        List<ChannelBean> tempChannelBeanList = new ArrayList<>();

        for (int i = 0; i < channelList.size(); i++) {
            channelBean = new ChannelBean();
            Channel.channel channel = channelList.get(i);
            channelBean.setUserUID(userUID);
            channelBean.setDeviceUUID(deviceUUID);
            // The message's getId fills channelId, while its getChannelId fills channelNumber, the
            // position used for sorting and lookups.
            channelBean.setChannelId(channel.getId());
            channelBean.setChannelNumber(channel.getChannelId());


            if (channel.getChannelId() == 1 && isPartnerModel) {
                channelBean.setChannelName("Aurora FM");
            } else {
                channelBean.setChannelName(channel.getName());
            }
            channelBean.setChannelType(channel.getChannelType());
            channelBean.setChannelIcon(MagicUtil.convertText(channel.getPic()));

            channelBean.setChannelUpdateTime(channel.getUpdateTime());
            // Key example: user 7, default device D and channel id 42 give "7_D_42".
            channelBean.setChannelKey(userUID + "_" + deviceUUID + "_" + channel.getId());

            // Play mode 1 maps to REPEAT_ALL, 2 to REPEAT_ONE and 3 to SHUFFLE. Any other value, 0
            // included, falls back to REPEAT_ALL.
            if (channel.getPlayMode() == 1) {
                channelBean.setPlayMode("REPEAT_ALL");
            } else if (channel.getPlayMode() == 2) {
                channelBean.setPlayMode("REPEAT_ONE");
            } else if (channel.getPlayMode() == 3) {
                channelBean.setPlayMode("SHUFFLE");
            } else {
                channelBean.setPlayMode("REPEAT_ALL");
            }

            tempChannelBeanList.add(channelBean);
        }

        if (channelBeanDao != null) {
            // All rows go in one transaction, and an empty input list inserts nothing.
            channelBeanDao.insertOrReplaceInTx(tempChannelBeanList);
        }
        // The result is a fresh read sorted by channel number, not the list built above. It is
        // empty when the DAO is null.
        return getChannelList(userUID);
    }


    /**
     * 单个插入  如已存在该ChannelBean 覆盖性添加插入
     */
    public List<ChannelBean> insertOrReplaceChannel(int userUID, Channel.channel channel) {
        // Unlike the list insert, this path neither deletes old rows nor applies the fixed
        // first-channel name.
        List<ChannelBean> tempChannelBeanList = new ArrayList<>();

        if (channelBeanDao != null) {
            String deviceUUID = ConstantUtils.DEFAULT_DEVICE_UID;
            ChannelBean channelBean = new ChannelBean();
            channelBean.setUserUID(userUID);
            channelBean.setDeviceUUID(deviceUUID);
            channelBean.setChannelId(channel.getId());
            channelBean.setChannelNumber(channel.getChannelId());
            channelBean.setChannelName(channel.getName());
            channelBean.setChannelType(channel.getChannelType());
            channelBean.setChannelIcon(MagicUtil.convertText(channel.getPic()));
            channelBean.setChannelUpdateTime(channel.getUpdateTime());
            channelBean.setChannelKey(userUID + "_" + deviceUUID + "_" + channel.getId());

            if (channel.getPlayMode() == 1) {
                channelBean.setPlayMode("REPEAT_ALL");
            } else if (channel.getPlayMode() == 2) {
                channelBean.setPlayMode("REPEAT_ONE");
            } else if (channel.getPlayMode() == 3) {
                channelBean.setPlayMode("SHUFFLE");
            } else {
                channelBean.setPlayMode("REPEAT_ALL");
            }

            channelBeanDao.insertOrReplace(channelBean);
        }
        // The result is read back by channel number. If the DAO is null, the returned list holds a
        // single null entry. If several rows share that number, unique() throws.
        tempChannelBeanList.add(getChannelBean(channel.getChannelId(), userUID, ConstantUtils.DEFAULT_DEVICE_UID));
        return tempChannelBeanList;
    }

    /**
     * Beans are written as given. Keys and play modes are not rebuilt.
     */
    public void insertOrReplaceChannel(List<ChannelBean> channelList) {
        if (channelBeanDao != null) {
            channelBeanDao.insertOrReplaceInTx(channelList);
        }
    }


    public void deleteChannel(int userID) {
        if (channelBeanDao != null) {
            // Only the user's rows under the default device are removed, found through
            // getChannelList.
            channelBeanDao.deleteInTx(getChannelList(userID));

        }
    }


    public void deleteAllChannel() {
        if (channelBeanDao != null) {
            // Rows of every user are removed.
            channelBeanDao.deleteAll();
        }
    }

    public List<ChannelBean> getChannelList(int userUID) {
        String deviceUUID = ConstantUtils.DEFAULT_DEVICE_UID;
        List<ChannelBean> list = new ArrayList<>();
        if (channelBeanDao != null) {
            list = channelBeanDao.queryBuilder()
                    .where(ChannelBeanDao.Properties.UserUID.eq(userUID),
                            ChannelBeanDao.Properties.DeviceUUID.eq(deviceUUID))
                    .orderAsc(ChannelBeanDao.Properties.ChannelNumber)
                    .build().list();
        }
        return list;
    }


    public boolean hasChannelList(int userUID) {
        String deviceUUID = ConstantUtils.DEFAULT_DEVICE_UID;
        if (channelBeanDao != null) {
            long count = channelBeanDao.queryBuilder()
                    .where(ChannelBeanDao.Properties.UserUID.eq(userUID),
                            ChannelBeanDao.Properties.DeviceUUID.eq(deviceUUID))
                    .count();
            // Uses a count query, so no rows are loaded.
            return count > 0;
        }
        return false;
    }


    public void updateChannelBean(ChannelBean channelBean) {
        if (channelBeanDao != null) {
            // Updates the existing row with this bean's key and never inserts a new one.
            channelBeanDao.update(channelBean);
        }
    }

    public List<ChannelBean> getChannelBeanByChannelNum(int channelNUm, int userUID, String deviceUUID) {
        // The argument is replaced by the default id, so the result never depends on the device id
        // passed in. The first branch runs only when that default is empty.
        deviceUUID = ConstantUtils.DEFAULT_DEVICE_UID;
        if (channelBeanDao != null) {
            if (TextUtils.isEmpty(deviceUUID)) {
                return channelBeanDao.queryBuilder()
                        .where(ChannelBeanDao.Properties.ChannelNumber.eq(channelNUm),
                                ChannelBeanDao.Properties.UserUID.eq(userUID)).build().list();
            } else {
                return channelBeanDao.queryBuilder()
                        .where(ChannelBeanDao.Properties.ChannelNumber.eq(channelNUm),
                                ChannelBeanDao.Properties.UserUID.eq(userUID),
                                ChannelBeanDao.Properties.DeviceUUID.eq(deviceUUID)).build().list();
            }
        }

        return null;
    }

    public ChannelBean getChannelBean(int channelNum, int userUID, String deviceUUID) {
        // The passed device id is overwritten as above. unique() returns null when nothing matches
        // and throws when more than one row matches.
        deviceUUID = ConstantUtils.DEFAULT_DEVICE_UID;
        if (channelBeanDao != null) {
            return channelBeanDao.queryBuilder()
                    .where(ChannelBeanDao.Properties.ChannelNumber.eq(channelNum),
                            ChannelBeanDao.Properties.UserUID.eq(userUID),
                            ChannelBeanDao.Properties.DeviceUUID.eq(deviceUUID)).build().unique();

        }
        return null;
    }

    public ChannelBean getChannelBeanByChannelId(String deviceType, long channelID) {
        if (channelBeanDao != null) {
            // Unlike the other lookups, this one uses the caller's deviceType value, comparing it
            // against the DeviceUUID column.
            return channelBeanDao.queryBuilder()
                    .where(ChannelBeanDao.Properties.ChannelId.eq(channelID),
                            ChannelBeanDao.Properties.DeviceUUID.eq(deviceType)).build().unique();

        }
        return null;
    }

}
