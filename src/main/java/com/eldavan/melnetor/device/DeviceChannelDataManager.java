/*
 * Registers a device with the backend and loads the user's channel list, keeping the local audio,
 * channel and album tables and the saved play position in step. initDeviceAndGetChannelList chains
 * the steps. setInitChannelLabel sends the add-device request on a worker thread. Only on error
 * code 0 does it continue: local data is wiped, then getDeviceChannelData serves channels from the
 * database, or fetches and stores them from the server when the table is empty. Results return
 * through listener callbacks and a caller Consumer holding a code and a message, while a shared
 * per-UID cache keeps a temporary channel id that getTempChannelId reads.
 */
package com.eldavan.melnetor.device;

import android.support.v4.util.Consumer;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.protobuf.ByteString;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.ChannelRepositoryKt;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.eldavan.melnetor.listeners.OnChannelDataBackListener;
import com.eldavan.melnetor.listeners.OnChannelDataListener;
import com.eldavan.melnetor.listeners.OnInitChannelListener;
import com.eldavan.melnetor.util.DeviceConstantUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import main.player.Channel;
import main.player.Device;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton whose only state is the temporary channel id cache, so every caller of getInstance
 * shares that cache.
 */
public class DeviceChannelDataManager {

    private static DeviceChannelDataManager mInstance;
    /**
     * Maps a device UID to the id of the first channel returned by the 13L lookup in
     * getDeviceChannelData. Hashtable synchronizes each get and put, since pool threads write
     * entries and getTempChannelId reads them. No entry is removed in this class, so a UID that
     * has an entry is not looked up again.
     */
    private Hashtable<String, Long> tempChannelIdMap = new Hashtable<>();

    /**
     * Every call takes the class lock, so the first caller on any thread creates the instance and
     * all later calls return that same object.
     */
    public static DeviceChannelDataManager getInstance() {
        synchronized (DeviceChannelDataManager.class) {
            synchronized (DeviceChannelDataManager.class) {
                if (null == mInstance) {
                    mInstance = new DeviceChannelDataManager();
                }
            }
        }
        return mInstance;
    }

    //初始化设备并且获取设备频道
    public void initDeviceAndGetChannelList(NewDeviceBean newDeviceBean, BDLocation bdLocation, List<Long> channelLabelList, boolean iswifiListPage, boolean isAutoPlay, Consumer<BaseBean<String>> consumer) {
        // Step one registers the device. When iswifiListPage is true, setInitChannelLabel clears
        // the caller's channelLabelList in place and refills it with label 4, so the list must be
        // mutable.
        DeviceChannelDataManager.getInstance().setInitChannelLabel(newDeviceBean, bdLocation, channelLabelList, iswifiListPage, new OnInitChannelListener() {
            @Override
            public void onSuccess() {
                // Channel work moves to a new pool task. Local data is cleared first, so with the
                // channel table empty, getDeviceChannelData takes its server branch rather than
                // returning old rows.
                ThreadPoolManager.executeThread(() -> {
                    DeviceChannelDataManager.getInstance().clearChannelData();
                    PlayInfoUtil.cleanChannelPosition();
                    DeviceChannelDataManager.getInstance().getDeviceChannelData(newDeviceBean, new OnChannelDataBackListener() {
                        @Override
                        public void onSuccess(List<ChannelBean> channelBeanList, boolean isLocalData) {
                            LogUtil.d("=========TTT=====更新信息====");
                            // Stores 0 as this user's last played channel, replacing the -1 that
                            // clearChannelData wrote through the one-argument overload.
                            PreferenceUtils.getInstance(ApplicationUtils.getContext())
                                    .setLastPlayChannel(UserInfoManager.INSTANCE.getUserId() + "", 0);
                            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.ADD_DEVICE_NOTIFY));
                            // Playback is posted when the caller asks for it, or for any non-null
                            // device whose type is not 6. With a null device and isAutoPlay false,
                            // nothing is posted.
                            if (isAutoPlay || (newDeviceBean != null && newDeviceBean.getDeviceType() != 6)) {
                                EventBus.getDefault().post(new PlayEvent(1992, 0));
                            }
                            if (consumer != null) {
                                // Code 0 means success. The channel failure paths below report -2
                                // and a registration failure reports -1, so a caller can tell
                                // which stage failed.
                                consumer.accept(new BaseBean<>(0, "success"));
                            }
                            //同步数据上报
                            String uid = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                            // The sync report targets the device currently checked in
                            // DeviceManager, which may differ from newDeviceBean. If no device is
                            // checked, no report is sent, and the channel list argument is always
                            // "ALL".
                            NewDeviceBean checkedDevice = DeviceManager.getInstance().getCheckedNewDeviceBean();
                            if (checkedDevice != null) {
                                String deviceIp = checkedDevice.getDeviceCtrlURL_3();
                                String deviceType = checkedDevice.getDeviceCtrlServiceTYPE();
                                String currentTime = TimeUtil.getTimeStampStr();
                                String channelList = "ALL";
                                DeviceManager.getInstance().setUpdateChannel(deviceIp, uid, currentTime, channelList, deviceType);
                            }
                        }

                        @Override
                        public void onEmpty() {
                            if (consumer != null) {
                                consumer.accept(new BaseBean<>(-2, ApplicationUtils.getString(R.string.channel_init_info_fail1)));
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (consumer != null) {
                                consumer.accept(new BaseBean<>(-2, ApplicationUtils.getString(R.string.channel_init_info_fail1)));
                            }
                        }
                    });
                });

            }

            @Override
            public void onFailed(String msg) {
                // A registration failure returns -1 with a fixed localized text; the server's msg
                // is not passed on.
                if (consumer != null) {
                    consumer.accept(new BaseBean<>(-1, ApplicationUtils.getString(R.string.add_device_fail)));
                }
            }
        });
    }

    /**
     * 保存频道标签,并初始化频道信息
     */
    public void setInitChannelLabel(NewDeviceBean newDeviceBean, BDLocation lastLocation, List<Long> channelLabelList, boolean reset, OnInitChannelListener listener) {
        // The whole request runs on the thread pool, and the listener is called from the network
        // response callback, not from the caller's thread.
        ThreadPoolManager.executeThread(() -> {
            String deviceIP = "";
            String deviceMode = "";
            String deviceName = "";
            if (newDeviceBean != null) {
                // Types 1 and 6 send an empty MAC field and every other type sends the device UID.
                // A null device sends empty MAC, model and name.
                deviceIP = (newDeviceBean.getDeviceType() == 1 || newDeviceBean.getDeviceType() == 6)
                        ? "" : newDeviceBean.getDeviceUID();
                deviceMode = newDeviceBean.getDeviceProductModel();
                deviceName = newDeviceBean.getDeviceName();

            }
            LogUtil.d("====deviceMode====:" + (newDeviceBean != null ? newDeviceBean.getDeviceType() : ""));
            LogUtil.d("====deviceMode====:" + deviceMode);
            int uid = UserInfoManager.INSTANCE.getUserId();
            String region = "";
            // Region is the city with 市 removed, or the province with 省 removed when the city is
            // empty; for example, 杭州市 becomes 杭州.
            if (lastLocation != null) {
                region = lastLocation.getCity();
                if (!TextUtils.isEmpty(region)) {
                    region = region.replace("市", "");
                } else if (!TextUtils.isEmpty(lastLocation.getProvince())) {
                    region = lastLocation.getProvince().replace("省", "");
                }
            }
            // reset discards the caller's labels, keeping only label 4, and sends no region. The
            // list is mutated in place, so clear() throws on an unmodifiable list.
            if (reset) {
                channelLabelList.clear();
                channelLabelList.add(4L);
                region = "";
            }
            // Turns a null city or province into an empty string, because protobuf setters reject
            // null.
            if (TextUtils.isEmpty(region)) {
                region = "";
            }
            String clientType = TextUtils.isEmpty(deviceMode) ? "" : deviceMode;
            //4G机型按MW-M2_Pro上报，且不带MAC
            if (clientType.equals("MW-M2(4G)") || clientType.equals("MW-M3(4G)") || clientType.equals("MW-V(4G)")) {
                clientType = "MW-M2_Pro";
                deviceIP = "";
            }
            // Id and userDeviceId are sent as 0, and the labels go into the repeated list field.
            Device.app_device_add_req request = Device.app_device_add_req.newBuilder().setId(0)
                    .setUid(uid)
                    .setName(deviceName)
                    .setMac(deviceIP)
                    .setClientType(clientType)
                    .addAllList(channelLabelList)
                    .setRegion(region)
                    .setUserDeviceId(0).build();
            // The serialized request is wrapped by getRequestMapEnc with 2 and 1351, the same
            // arguments addDeviceToService uses, and the reply is parsed as app_device_add_rsp.
            MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(request.toByteString(), 2, 1351), new ResponseListener<Device.app_device_add_rsp>(Device.app_device_add_rsp.parser()) {
                @Override
                public void onSuccess(Device.app_device_add_rsp response) {
                    MagicLog.net(1351, request, response);
                    Magic.ErrorInfo errorinfo = response.getErrInfo();
                    LogUtil.d("=====同步返回Code:" + errorinfo.getErrorCode());
                    // Only error code 0 counts as success. The response thread then sleeps three
                    // seconds before onSuccess, so the caller's channel fetch starts no earlier
                    // than that. An interrupt ends the wait early and success is still reported.
                    if (errorinfo.getErrorCode() == 0) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }

                    } else {
                        ByteString byteString = errorinfo.getErrorMessage();
                        // The error message bytes are decoded with the platform default charset.
                        String msg = new String(byteString.toByteArray());
                        LogUtil.d("初始化失败msg:" + msg);
                        if (listener != null) {
                            listener.onFailed(msg);
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    // A transport failure passes the network library's message to the listener,
                    // whereas a server error passes the decoded errorMessage.
                    if (listener != null) {
                        listener.onFailed(msg);
                    }
                    MagicLog.net(1351, errorCode, msg);
                }
            });
        });
    }

    //获取设备频道数据
    public void getDeviceChannelData(NewDeviceBean newDeviceBean, OnChannelDataBackListener listener) {
        // Here types 1 and 4 send an empty MAC, unlike setInitChannelLabel, which blanks types 1
        // and 6.
        ThreadPoolManager.executeThread(() -> {
            String deviceIP = "";
            String deviceMode = "";
            if (newDeviceBean != null) {
                deviceIP = (newDeviceBean.getDeviceType() == 1 || newDeviceBean.getDeviceType() == 4)
                        ? "" : newDeviceBean.getDeviceUID();
                deviceMode = newDeviceBean.getDeviceProductModel();
            }
            List<ChannelBean> channelBeanList = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
            // An empty local table triggers a server fetch with 0L. The returned protos are
            // written through insertOrReplaceChannel, and the stored rows go back with isLocalData
            // false. A non-empty table is returned at once with isLocalData true.
            if (channelBeanList.size() == 0) {
                ChannelNetWorkHelper.getHelper().getServiceChannelListInThread(UserInfoManager.INSTANCE.getUserId(), deviceIP, deviceMode, 0L, new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object object) {
                        List<Channel.channel> channelBeanList = (List<Channel.channel>) object;
                        List<ChannelBean> channelDBList = ChannelDBManager.getInstance().insertOrReplaceChannel(UserInfoManager.INSTANCE.getUserId(), channelBeanList);
                        if (listener != null) {
                            listener.onSuccess(channelDBList, false);
                        }
                    }

                    @Override
                    public void onResponseEmpty() {
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    }

                    @Override
                    public void onResponseFailed() {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onSuccess(channelBeanList, true);
                }
            }

            // Runs whichever branch ran above, without waiting for its result. For WiFi or MQTT
            // devices it resets TempChannelUpdateHelper and, when this UID has no cached id,
            // requests channels with 13L. On error or empty data nothing is cached, so the next
            // call tries again.
            if (newDeviceBean != null && (newDeviceBean.getDeviceType() == DeviceConstantUtils.Type_Device_WiFi || newDeviceBean.getDeviceType() == DeviceConstantUtils.Type_Device_MQTT)) {
                TempChannelUpdateHelper.getInstance().reset();
                String deviceUid = newDeviceBean.getDeviceUID();
                Long tempChannelId = tempChannelIdMap.get(deviceUid);
                if (tempChannelId == null) {
                    ChannelRepositoryKt.getChannelList(-1,
                            UserInfoManager.INSTANCE.getUserId(),
                            deviceMode,
                            deviceUid,
                            13L,
                            response -> {
                                if (response.getError() == 0 && response.getData() != null && !response.getData().isEmpty()) {
                                    long tempId = response.getData().get(0).getChannelId();
                                    tempChannelIdMap.put(deviceUid, tempId);
                                }
                                // The Kotlin callback returns Unit, so the Java lambda returns
                                // null.
                                return null;
                            });
                }
            }
        });
    }

    /**
     * Returns the cached id only when the checked device is a WiFi or MQTT device. It returns null
     * when no device is checked, when the type differs, or when getDeviceChannelData has not yet
     * stored an id for that UID.
     */
    public Long getTempChannelId() {
        NewDeviceBean currentDevice = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (currentDevice != null
                && (currentDevice.getDeviceType() == DeviceConstantUtils.Type_Device_WiFi || currentDevice.getDeviceType() == DeviceConstantUtils.Type_Device_MQTT)) {
            return tempChannelIdMap.get(currentDevice.getDeviceUID());
        }
        return null;
    }

    //设备频道是否初始化
    public void checkChannelInit(NewDeviceBean newDeviceBean, OnChannelDataListener onChannelDataListener) {
        // Unlike the other entry points, this one dereferences newDeviceBean on the caller's
        // thread, so it must not be null. The listener fires only for a non-empty server list;
        // empty and failed responses are only logged, and the caller gets no callback for them.
        String deviceIP = (newDeviceBean.getDeviceType() == 1 || newDeviceBean.getDeviceType() == 4)
                ? "" : newDeviceBean.getDeviceUID();
        String deviceMode = newDeviceBean.getDeviceProductModel();
        ChannelNetWorkHelper.getHelper().getServiceChannelListInThread(UserInfoManager.INSTANCE.getUserId(), deviceIP, deviceMode, 0L, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object object) {
                List<ChannelBean> channelBeanList = (List<ChannelBean>) object;
                if (channelBeanList != null && channelBeanList.size() > 0) {
                    if (onChannelDataListener != null) {
                        onChannelDataListener.onChannelData();
                    }
                } else {
                    LogUtil.d("数据异常啦啦啦===channelList====");
                }
            }

            @Override
            public void onResponseEmpty() {
                LogUtil.d("频道数据为空=====onResponseEmpty===>");
            }

            @Override
            public void onResponseFailed() {
                LogUtil.d("加载频道数据失败=====onResponseFailed===>");
            }
        });
    }

    //将设备上报
    public void addDeviceToService(NewDeviceBean newDeviceBean) {
        // Sends the same add-device request as setInitChannelLabel, but with no labels, no region
        // and no 4G model mapping; newDeviceBean must be non-null. No result reaches the caller,
        // and only transport failures are logged.
        ThreadPoolManager.executeThread(() -> {
            String mac = (newDeviceBean.getDeviceType() == 1 || newDeviceBean.getDeviceType() == 4)
                    ? "" : newDeviceBean.getDeviceUID();
            String clientType = newDeviceBean.getDeviceProductModel();
            String deviceName = newDeviceBean.getDeviceName();
            int uid = UserInfoManager.INSTANCE.getUserId();
            String region = "";
            if (TextUtils.isEmpty(clientType)) {
                clientType = "";
            }
            Device.app_device_add_req request = Device.app_device_add_req.newBuilder().setId(0)
                    .setUid(uid)
                    .setName(deviceName)
                    .setMac(mac)
                    .setClientType(clientType)
                    .addAllList(new ArrayList<>())
                    .setRegion(region)
                    .setUserDeviceId(0).build();
            MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(request.toByteString(), 2, 1351),
                    new ResponseListener<Device.app_device_add_rsp>(Device.app_device_add_rsp.parser()) {
                        @Override
                        public void onSuccess(Device.app_device_add_rsp app_device_add_rsp) {
                            app_device_add_rsp.getErrInfo();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LogUtil.d("=========上报失败====Code=============:" + code);
                        }
                    });
        });
    }

    /**
     * Deletes the audio, channel and album tables, sets the last played channel to -1 through the
     * one-argument overload, and removes this user's saved play position from the BOOK_PLAY Paper
     * book. It does database work, and its shown caller runs it on a pool thread.
     */
    public void clearChannelData() {
        MusicDaoManager.getInstance().deleteAllAudio();
        ChannelDBManager.getInstance().deleteAllChannel();
        AlbumDaoManager.getInstance().deleteAllAlbum();
        PreferenceUtils.getInstance(ApplicationUtils.getContext())
                .setLastPlayChannel(-1);
        Paper.book("BOOK_PLAY")
                .delete(UserInfoManager.INSTANCE.getUserId() + "_PLAY_POS");
    }
}
