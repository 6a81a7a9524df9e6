/*
 * Uploads the audio content of the temporary channel for the currently checked device, but only
 * when that device is of the MQTT or WiFi type and its online flag is 1. Both public entry points
 * build a channel_audio_add_req and compare it with addChannelAudioReq, the last request the
 * server accepted. An identical request is skipped, and a different one goes through
 * updateChannelAudioList. That method first clears the channel, then sends command 1401, and
 * caches the request only on success. Sort order goes separately through command 1441, and mIsAsc
 * holds the last order the server confirmed. reset clears both fields, so the next call uploads
 * again.
 */
package com.eldavan.melnetor.device;

import android.support.v4.util.Consumer;

import com.annimon.stream.Stream;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.ChannelRepositoryKt;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.eldavan.melnetor.util.DeviceConstantUtils;

import java.util.Collections;
import java.util.List;

import main.player.Channel;
import main.player.Magic;

public class TempChannelUpdateHelper {

    public static final String TAG = "TempChannelUpdateHelper";
    /**
     * Last sort order the server confirmed (true means ascending). It is changed only by a
     * successful sort response, and reset sets it back to true.
     */
    boolean mIsAsc = true;
    /**
     * null 表示没有上传过
     */
    volatile Channel.channel_audio_add_req addChannelAudioReq = null;

    /**
     * JVM class initialisation creates helper once, the first time getInstance reads SingieInner.
     */
    private static class SingieInner {
        private static TempChannelUpdateHelper helper = new TempChannelUpdateHelper();
    }

    public static TempChannelUpdateHelper getInstance() {
        return SingieInner.helper;
    }

    /**
     * wifi/4G设备 上传临时频道
     */
    public void updateTempChannelAlbum(long albumId, boolean isAsc) {
        NewDeviceBean deviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        LogUtil.i(TAG, "updateTempChannelAlbum wifi/4G设备 上传零时频道 deviceBean = " + deviceBean);
        // Devices that fail this check, or have no temporary channel, get no request and no
        // callback.
        if (deviceBean != null && (deviceBean.getDeviceType() == DeviceConstantUtils.Type_Device_MQTT || deviceBean.getDeviceType() == DeviceConstantUtils.Type_Device_WiFi) && deviceBean.getDeviceOnLine() == 1) {//先判断设备是否在线
            Long tempChannelId = DeviceChannelDataManager.getInstance().getTempChannelId();
            LogUtil.i(TAG, "updateTempChannelAlbum 临时频道id tempChannelId = " + tempChannelId);
            if (tempChannelId != null) {
                // The album id is both the single audio id and the album id. Equality with the
                // cached request therefore means same user, channel, type and album.
                Channel.channel_audio_add_req audioAddReq = Channel.channel_audio_add_req.newBuilder()
                        .setUid(UserInfoManager.INSTANCE.getUserId())
                        .setChannelId(tempChannelId)
                        .setChannelType(2) //用户频道type都为2
                        .setType(Magic.audio_type.RADIO_UNICAST)
                        .addAudioId(albumId)
                        .setAlbumId(albumId)
                        .build();
                //1.如果相同 说明不需要在上传集合给服务器了, 但是有可能 mIsAsc 变化了,需要重新修改一下
                if (addChannelAudioReq != null && addChannelAudioReq.getAlbumId() != 0
                        && audioAddReq.equals(addChannelAudioReq)) {
                    // Only the order changed. For example, if the cached order is ascending and
                    // the caller passes false, just a sort request with sort 2 is sent.
                    if (mIsAsc != isAsc) {
                        updateChannelSort(tempChannelId, isAsc);
                    }
                } else {
                    // On success the sort order is sent if it differs; a failure leaves
                    // addChannelAudioReq null, so the next call uploads again.
                    updateChannelAudioList(audioAddReq, tempChannelId, isAsc, new Consumer<BaseBean>() {
                        @Override
                        public void accept(BaseBean baseBean) {
                            if (baseBean.getError() == 0 && mIsAsc != isAsc) {
                                updateChannelSort(tempChannelId, isAsc);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 修改与服务器交互的逻辑,需要的数据 , 存入BaseBean中,  在Callback中的accept()回调, 关注ErrorCode
     * ErrorCode = 0 success
     *           = 0 List not Changed
     *           = -1 Is not Wifi
     */
    public void updateTempChannelAudioList(List<MusicBean> musicBeans, int type, Consumer<BaseBean> ResultCallback) {
        NewDeviceBean deviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        LogUtil.i(TAG, "updateTempChannelAlbum wifi/4G设备 上传零时频道 deviceBean = " + deviceBean);
        //WIFI/4G设备才发送网络命令
        if (deviceBean == null || !(deviceBean.getDeviceType() == DeviceConstantUtils.Type_Device_MQTT || deviceBean.getDeviceType() == DeviceConstantUtils.Type_Device_WiFi) || deviceBean.getDeviceOnLine() != 1) {//先判断设备是否在线
            // Unlike updateTempChannelAlbum, every early exit here reports to the callback.
            ResultCallback.accept(new BaseBean(-1, "Is not Wifi"));
            return;
        }

        Long tempChannelId = DeviceChannelDataManager.getInstance().getTempChannelId();
        LogUtil.i(TAG, "updateTempChannelAlbum 临时频道id tempChannelId = " + tempChannelId);
        // A missing temporary channel reports error 0, the same result as an unchanged list, so
        // the caller cannot tell the two apart.
        if (tempChannelId == null) {
            ResultCallback.accept(new BaseBean(0, "List not Changed"));
            return;
        }

        // Types 1, 2 and 7 map to channel type 1 and every other type maps to 2. For example, type
        // 7 gives 1 and type 3 gives 2, while the raw type is still sent through setTypeValue.
        int channelType = (type == 1 || type ==2 || type == 7)?1:2;
        // Audio ids keep the order of musicBeans, so the same songs in a different order make a
        // different request and cause a new upload.
        List<Long> audioIds = Stream.of(musicBeans).map(musicBean -> GeneralUtil.stringToLong(musicBean.getSongInfoID())).toList();
        Channel.channel_audio_add_req addReq = Channel.channel_audio_add_req.newBuilder()
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .setChannelId(tempChannelId)
                .setChannelType(channelType)
                .addAllAudioId(audioIds)
                .setTypeValue(type)
                .build();
        // The size check runs before the full message comparison, and equals also compares channel
        // type, type value and every id.
        if (addChannelAudioReq != null && addChannelAudioReq.getAudioIdCount() == musicBeans.size() && addReq.equals(addChannelAudioReq)) {
            //1.如果相同 说明不需要在上传集合给服务器了,
            ResultCallback.accept(new BaseBean(0, "List not Changed"));
            return;
        } else {
            // No sort request follows on this path; the callback receives the clear or upload
            // result directly.
            updateChannelAudioList(addReq, tempChannelId, true, ResultCallback);
        }

    }

    /**
     * 先清空频道下的内容, 成功后再上传音频集合
     */
    void updateChannelAudioList(Channel.channel_audio_add_req addReq, long tempChannelId, boolean isAsc, Consumer<BaseBean> ResultCallback) {
        //1.先清空频道下的内容
        ChannelRepositoryKt.cleanAllChannelAudio(Collections.singletonList(tempChannelId), UserInfoManager.INSTANCE.getUserId(), baseBean -> {
            LogUtil.d("清空频道返回ErrorCode:" + baseBean.getError());
            // Upload only after the clear succeeds; otherwise the clear's own BaseBean goes to the
            // callback. The cache is nulled before sending because the channel is now empty, so a
            // failed upload cannot look already done.
            if (baseBean.getError() == 0) {
                //2.上传音频集合
                addChannelAudioReq = null;
                MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(addReq, 2, 1401),
                        new ResponseListener<Channel.channel_audio_add_rsp>(Channel.channel_audio_add_rsp.parser()) {
                            @Override
                            public void onSuccess(Channel.channel_audio_add_rsp response) {
                                LogUtil.d("上传歌曲数据到服务器ErrorCode:" + response.getErrInfo().getErrorCode());
                                if (response.getErrInfo().getErrorCode() == 0) {
                                    // The request is cached only when the server error code is 0,
                                    // and later equality checks compare against it.
                                    addChannelAudioReq = addReq;
                                    ResultCallback.accept(new BaseBean(0, "success"));
                                } else {
                                    // A non-zero server code is forwarded with its message bytes,
                                    // decoded with the platform default charset.
                                    ResultCallback.accept(new BaseBean(response.getErrInfo().getErrorCode(),
                                            new String(response.getErrInfo().getErrorMessage().toByteArray())));
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                                MagicLog.net(1401, addReq, errorCode, errorMsg);
                                // On a transport failure addChannelAudioReq stays null, so the
                                // next call uploads again.
                                ResultCallback.accept(new BaseBean(errorCode, errorMsg));
                            }
                        });
            } else {
                ResultCallback.accept(baseBean);
            }
            // The clear callback must return a value; null is returned because its result is not
            // used.
            return null;
        });
    }

    //服务器排序协议
    private void updateChannelSort(long tempChannelId, boolean isAsc) {
        Channel.channel_sort_req sortReq = Channel.channel_sort_req.newBuilder()
                .setId(tempChannelId)
                .setSort(isAsc ? 1 : 2)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(sortReq, 2, 1441),
                new ResponseListener<Channel.channel_sort_rsp>(Channel.channel_sort_rsp.parser()) {
                    @Override
                    public void onSuccess(Channel.channel_sort_rsp response) {
                        MagicLog.net(1441, sortReq, response);
                        // A failed or rejected sort leaves mIsAsc unchanged, so a later call with
                        // the same isAsc sends the sort again.
                        if (response.getErrinfo().getErrorCode() == 0) {
                            mIsAsc = isAsc;
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        MagicLog.net(1441, sortReq, errorCode, errorMsg);
                    }
                });
    }

    /**
     * After reset, updateTempChannelAlbum with isAsc false re-uploads the album and then, on
     * success, sends sort 2.
     */
    public void reset(){
        addChannelAudioReq = null;
        mIsAsc = true;
    }
}
