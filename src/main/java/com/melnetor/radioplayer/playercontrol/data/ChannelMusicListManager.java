/*
 * Fetches a channel's audio list from the server through ChannelNetWorkHelper and caches it in the
 * local music or album database, through one shared instance from getManagerInstance.
 * getChannelAudioList converts each returned channel_audio to a MusicBean, stores the batch and
 * passes it to an optional listener. updateChannelAudioList refreshes the cache during playback
 * and can clear it first, and checkTimeStampAudioList rewrites it only when the server and local
 * counts differ. checkChannelTimeStamp asks the server for the channel's update time; on a
 * mismatch it clears the cached list and calls getChannelAudioList, and several error or
 * incomplete answers also trigger that refetch without clearing. Conversion and database writes
 * run in ThreadPoolManager tasks, and an empty channel is announced as a CHANNEL_AUDIO_EMPTY
 * PlayEvent on the default EventBus.
 */
package com.melnetor.radioplayer.playercontrol.data;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.convert.ChannelAudio2AlbumConvert;
import com.melnetor.radioplayer.baselibrary.convert.DataConversion;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnPlayChannelResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.listeners.OnChannelEmptyPlayListener;

import java.util.ArrayList;
import java.util.List;

import main.player.Channel;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

public class ChannelMusicListManager {
    /**
     * Single shared instance, created lazily on the first getManagerInstance call and kept for the
     * life of the process.
     */
    private static ChannelMusicListManager mInstance ;

    /**
     * Returns the shared instance, creating it on first use; holding the class lock during the
     * null check means concurrent first calls all receive the same object.
     */
    public static ChannelMusicListManager getManagerInstance() {
        synchronized (ChannelMusicListManager.class) {
            synchronized (ChannelMusicListManager.class) {
                if (mInstance == null) {
                    mInstance = new ChannelMusicListManager();
                }
            }
            return mInstance;
        }
    }

    /**
     *获取频道流数据列表
     *
     * @param channelBean
     * @param uid                         当前登录用户userid
     * @param onChannelEmptyPlayListener  回调
     */
    public void getChannelAudioList(final ChannelBean channelBean, final int uid,final OnChannelEmptyPlayListener onChannelEmptyPlayListener) {

        // A null channel makes the whole call a no-op, and the listener is never called.
        if (channelBean != null) {
            final int channelNumber = channelBean.getChannelNumber();

            // The request passes the user id, channel id and channel number together with the
            // fixed arguments 50 and 1; the anonymous listener handles the success, empty and
            // failure outcomes.
            ChannelNetWorkHelper.getHelper().
                    getChannelDetail(uid, channelBean.getChannelId(),
                            50, 1, channelNumber, new OnPlayChannelResponseState() {
                        @Override
                        public void onResponseSuccess(int errorCode, Object o) {
                            // Conversion, the database insert and the listener call all run inside
                            // the task handed to ThreadPoolManager.executeThread, not on the
                            // network callback itself.
                            ThreadPoolManager.executeThread(() -> {
                                // The success payload must be a channel_audio_get_rsp; any other
                                // type throws ClassCastException inside the task.
                                Channel.channel_audio_get_rsp audio_get_rsp = (Channel.channel_audio_get_rsp) o;
                                List<Channel.channel_audio> channelAudios = audio_get_rsp.getListList();
                                List<MusicBean> musicBeans = new ArrayList<>();
                                // Each server entry is converted with the channel bean so the
                                // stored MusicBean is tied to this channel; the order is kept, so
                                // three server entries give three beans in the same order.
                                for (int i = 0; i < channelAudios.size(); i++) {
                                    musicBeans.add(DataConversion.convertResource(channelAudios.get(i),channelBean));
                                }

                                    // Storing happens before the listener is told, so the list the
                                    // listener receives is already in the database when
                                    // onChannelPlay runs.
                                    MusicDaoManager.getInstance().insertAudioToChannelList(musicBeans);


                                    // checkChannelTimeStamp passes null here, so in that path only
                                    // the database is refreshed.
                                    if (onChannelEmptyPlayListener != null) {
                                        onChannelEmptyPlayListener.onChannelPlay(musicBeans);
                                }
                            });
                        }

                        @Override
                        public void onResponseEmpty() {
                            LogUtil.d("更换数据库_当前数据库返回的歌曲列表集合大小为0=============>");
                            // The event carries the channel number boxed as an Integer and 0 as
                            // its last argument, so subscribers can tell which channel came back
                            // empty.
                            PlayEvent playEvent = new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY, Integer.valueOf(channelNumber), 0);
                            EventBus.getDefault().post(playEvent);
                        }

                        @Override
                        public void onResponseFailed() {
                            // 切换频道失败
                            String channelKey = channelBean.getChannelKey();
                            // On failure the code falls back to the locally cached list: only an
                            // empty cached list posts CHANNEL_AUDIO_EMPTY, while a non-empty or
                            // null list is only logged and playback is left alone.
                            List<MusicBean> musicBeans = MusicDaoManager.getInstance().getAllChannelMusicList(channelKey);
                            LogUtil.d("更换数据库_加载频道数据为空channelNumber:" + channelNumber);
                            if (musicBeans != null) {
                                if (musicBeans.size() == 0) {
                                    PlayEvent playEvent = new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY, Integer.valueOf(channelNumber), 0);
                                    EventBus.getDefault().post(playEvent);
                                } else {
                                    LogUtil.d("更换数据库_musicBeans===size===0===");
                                }
                            } else {
                                LogUtil.d("更换数据库_加载频道数据为空==musicBeans==NULL==");
                            }
                        }
                    });
        }
    }


    /**
     * 在播放过程中更新列表接口
     *
     * @param channelBean  更新频道对象
     * @param uid            当前登录用户userid
     */
    public void updateChannelAudioList(final ChannelBean channelBean, final int uid, final boolean isDeleteAudio) {
        // Like getChannelAudioList, a null channel does nothing; unlike it, there is no listener
        // and nothing is posted on empty or failed responses.
        if (channelBean != null) {
            final int channelNumber = channelBean.getChannelNumber();
            ChannelNetWorkHelper.getHelper().
                    getChannelDetail(uid, channelBean.getChannelId(),
                            50, 1, channelNumber, new OnPlayChannelResponseState() {
                        @Override
                        public void onResponseSuccess(int errorCode, Object o) {
                            ThreadPoolManager.executeThread(() -> {
                                // Clearing runs first in the same task, so the old entries are
                                // removed before the new ones are written.
                                if (isDeleteAudio) {
                                    //先去清空列表
                                    PlayInfoUtil.cleanChannelAudio(channelBean);
                                }
                                // The payload is cast to channel_audio_get_rsp as in
                                // getChannelAudioList.
                                Channel.channel_audio_get_rsp channel_audio_get_rsp = (Channel.channel_audio_get_rsp) o;
                                List<Channel.channel_audio> channelAudios = channel_audio_get_rsp.getListList();
                                // Channel type 4 is saved as albums through AlbumDaoManager, and
                                // every other type as individual MusicBeans through
                                // MusicDaoManager.
                                if (channelBean.getChannelType() == 4) {
                                            //专辑频道按专辑保存
                                            List<AlbumBean> albumBeans = ChannelAudio2AlbumConvert.convert(channelBean,channelAudios);
                                    // A null or empty album conversion skips the insert, so the
                                    // album table is left untouched.
                                    if (albumBeans != null && !albumBeans.isEmpty()) {
                                        AlbumDaoManager.getInstance().insertAlbumList(albumBeans);
                                    }
                                } else {
                                    List<MusicBean> musicBeans = new ArrayList<>();
                                    for (int i = 0; i < channelAudios.size(); i++) {
                                        musicBeans.add(DataConversion.convertResource(channelAudios.get(i),channelBean));
                                    }
                                    MusicDaoManager.getInstance().insertAudioToChannelList(musicBeans);
                                }

                            });
                        }

                        // Empty and failed responses are ignored here, so whatever is already
                        // cached stays in use.
                        @Override
                        public void onResponseEmpty() {

                        }

                        @Override
                        public void onResponseFailed() {

                        }
                    });
        }
    }

    /**
     * 对比频道列表数量,不一致时更新列表
     *
     * @param channelBean 音频频道
     * @param uid 当前登录用户userid
     */
    private void checkTimeStampAudioList(final ChannelBean channelBean, final int uid) {
        if (channelBean != null) {
            final int channelNumber = channelBean.getChannelNumber();
            ChannelNetWorkHelper.getHelper().
                    getChannelDetail(uid, channelBean.getChannelId(),
                            50, 1, channelNumber, new OnPlayChannelResponseState() {
                        @Override
                        public void onResponseSuccess(int errorCode, Object o) {
                            // The comparison against the cache runs inside the pool task, so the
                            // database read stays off the network callback.
                            ThreadPoolManager.executeThread(() -> {
                                Channel.channel_audio_get_rsp channel_audio_get_rsp = (Channel.channel_audio_get_rsp) o;
                                List<MusicBean> musicBeans = MusicDaoManager.getInstance().getAllChannelMusicList(channelBean.getChannelKey());
                                List<Channel.channel_audio> channelAudios = channel_audio_get_rsp.getListList();
                                // Only the counts are compared: a cache of 50 songs against 48
                                // from the server triggers a rewrite, while 50 against 50 is kept
                                // even if the songs differ.
                                if (musicBeans.size() != channelAudios.size()) {
                                    List<MusicBean> listAudios = new ArrayList<>();
                                    for (int i = 0; i < channelAudios.size(); i++) {
                                        listAudios.add(DataConversion.convertResource(channelAudios.get(i),channelBean));
                                    }
                                    // The fresh list is inserted without clearing the old entries
                                    // first.
                                    MusicDaoManager.getInstance().insertAudioToChannelList(listAudios);
                                } else {
                                    LogUtil.d("列表歌曲相同,不处理");
                                }

                            });
                        }

                        // Empty and failed responses are handled the same way as in
                        // getChannelAudioList.
                        @Override
                        public void onResponseEmpty() {
                            LogUtil.d("更换数据库_当前数据库返回的歌曲列表集合大小为0=============>");
                            PlayEvent playEvent = new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY, Integer.valueOf(channelNumber), 0);
                            EventBus.getDefault().post(playEvent);
                        }

                        @Override
                        public void onResponseFailed() {
                            // 切换频道失败
                            String channelKey = channelBean.getChannelKey();
                            List<MusicBean> musicBeans = MusicDaoManager.getInstance().getAllChannelMusicList(channelKey);
                            LogUtil.d("更换数据库_加载频道数据为空channelNumber:" + channelNumber);
                            if (musicBeans != null) {
                                if (musicBeans.size() == 0) {
                                    PlayEvent playEvent = new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY, Integer.valueOf(channelNumber), 0);
                                    EventBus.getDefault().post(playEvent);
                                } else {
                                    LogUtil.d("更换数据库_musicBeans===size===0===");
                                }
                            } else {
                                LogUtil.d("更换数据库_加载频道数据为空==musicBeans==NULL==");
                            }
                        }
                    });
        }
    }

    /**
     * 检查频道时间戳是否更新
     * @param channelBean 音频频道
     * @param channelTimeStamp  频道时间戳
     * @param uid 用户id
     */
    public void  checkChannelTimeStamp(Context context,NewDeviceBean newDeviceBean,final ChannelBean channelBean,int channelTimeStamp,int uid){
        //获取频道id获取频道时间戳
        if(channelBean!=null&&newDeviceBean!=null){
            long channel_id = channelBean.getChannelId();
            // Devices of type 1 send an empty MAC; every other type sends its device UID in that
            // field.
            String device_mac = newDeviceBean.getDeviceType()== 1?"":newDeviceBean.getDeviceUID();
            // The request also carries the device's product model as the client type and a fixed
            // device id of 0.
            Channel.channel_get_req channel_get_req = Channel.channel_get_req.newBuilder()
                    .setUid(uid)
                    .setDeviceMac(device_mac)
                    .setClientType(newDeviceBean.getDeviceProductModel())
                    .setChannelId(channel_id)
                    .setDeviceId(0L)
                    .build();
            // The serialized request is wrapped by MagicUtil.getRequestMapEnc with the fixed
            // arguments 2 and 1413; the reply comes back as raw bytes in onSuccess.
            MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(context, channel_get_req.toByteString(), 2, 1413), new SocketListener() {
                @Override
                public void onSuccess(byte[] data) {
                    try {
                        // The reply is parsed in two layers, first the outer MsgBody and then its
                        // body as channel_get_rsp; a parse failure in either jumps to the catch
                        // below.
                        Magic.MsgBody receiverMsgBody = Magic.MsgBody.parseFrom(data);
                        Channel.channel_get_rsp model = Channel.channel_get_rsp.parseFrom(receiverMsgBody.getBody());
                        Magic.ErrorInfo errorInfo = model.getErrInfo();
                        // A refetch without clearing happens when error info is missing, the error
                        // code is non-zero, the channel list is null or the first channel is null.
                        if (errorInfo != null) {
                            if (errorInfo.getErrorCode() == 0) {
                                List<Channel.channel> channels = model.getListList();
                                if (channels != null) {
                                    // An empty channel list with error code 0 falls through and
                                    // triggers nothing.
                                    if (channels.size() > 0) {
                                        //服务器时间戳
                                        Channel.channel channel = channels.get(0);

                                        if (channel != null) {
                                            // Only the first channel is checked: if the caller
                                            // passed 100 and the server reports 120, the cache is
                                            // cleared and reloaded; equal values leave everything
                                            // as it is.
                                            if (channelTimeStamp != channel.getUpdateTime()) {
                                                //时间戳不相等
                                                //清空本地缓存的频道列表
                                                ThreadPoolManager.executeThread(() -> {
                                                    String channelKey = channelBean.getChannelKey();
                                                    List<MusicBean> musicBeans = MusicDaoManager.getInstance().getAllChannelMusicList(channelKey);
                                                    // The delete is only issued when something is cached
                                                    // for this channel key.
                                                    if (musicBeans.size() != 0) {
                                                        MusicDaoManager.getInstance().deleteMusicListByKey(channelKey);
                                                    }
                                                });
                                                //获取流数据更新频道列表
                                                getChannelAudioList(channelBean, uid,null);
                                            }
                                        }else {
                                            //没有频道信息  直接更新列表
                                            getChannelAudioList(channelBean, uid,null);
                                        }
                                    }
                                } else {
                                    //没有频道信息  直接更新列表
                                    getChannelAudioList(channelBean, uid,null);
                                }
                            } else {
                                //状态异常  直接更新列表
                                getChannelAudioList(channelBean, uid,null);
                            }
                        } else {
                            //没有状态信息  直接更新列表
                            getChannelAudioList(channelBean, uid,null);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A malformed reply is only printed, with no refetch and no event.
                        e.printStackTrace();
                    }
                }

                // A failed network call leaves the cached list unchanged.
                @Override
                public void onFailed(String message) {

                }
            });
        }

    }
}
