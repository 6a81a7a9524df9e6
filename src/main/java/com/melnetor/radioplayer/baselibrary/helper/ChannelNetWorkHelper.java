/*
 * Wraps the player's channel, curated-radio and collection requests behind one shared helper. Each
 * request method builds a protobuf request from the Channel or FindRadio messages and wraps it
 * with MagicUtil.getRequestMapEnc under a group number (2 or 3) and a command code. It then sends
 * the request through MagicNet. Replies arrive either as raw bytes in a SocketListener, which the
 * method unwraps from Magic.MsgBody and parses itself, or already parsed through a
 * ResponseListener built with the response parser. An ErrorInfo code of 0 means success, and
 * results go out as EventBus events or through the OnResponseState callback passed in, with
 * success, empty and failed branches. Several methods keep an instance counter that resends the
 * same request after a body parse error, up to ten attempts in a row.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.ChannelEvent;
import com.melnetor.radioplayer.baselibrary.listener.OnPlayChannelResponseState;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.PollingTaskHelper;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;

import java.util.List;

import main.player.Channel;
import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

/**
 * Single shared instance. The retry counters below are instance fields, so every caller of a given
 * retrying method draws on one shared count.
 */
public class ChannelNetWorkHelper {

    /**
     * Created lazily in getHelper under the class lock and never reassigned after that.
     */
    private static ChannelNetWorkHelper helper;
    /**
     * Static context used by most of the request builders below. getHelper overwrites it with the
     * application context on every call, and getHelper is the only way to reach an instance, so it
     * is set before any instance method runs.
     */
    private static Context mContext;

    /**
     * Counts consecutive parse-error retries of getSpecialRadio(state). It returns to 0 after any
     * parsed reply, after the final failed retry, or on a transport failure.
     */
    private int getDataCount = 0; // 精选电台解析失败重试次数
    private int getChannelListCount = 0; // 获取频道列表
    private int getServiceChannelListCount = 0; // 获取服务器频道列表
    private int getChannelDetailCount = 0; // 获取服务器中频道详情
    /**
     * Parse-error retry count for exportChannel. A new request is sent while the count stays below
     * 10. It returns to 0 on a parsed reply, a transport failure, a non-parse exception or the
     * final failure.
     */
    private int exportChannelCount = 0;
    /**
     * Parse-error retry count for getSpecialRadioProgram(broadcastId, state). It is reset to 0
     * after a parsed reply or when parse failures end in onResponseFailed.
     */
    private int getListCount = 0;
    /**
     * Parse-error retry count for getMKRadioAudio. It is reset on a parsed reply, a transport
     * failure, a non-parse exception or the tenth consecutive parse error.
     */
    private int getMKRadioAudioCount = 0;
    /**
     * Parse-error retry count for getMKRadioFreePrograms. It follows the same reset rules as
     * getMKRadioAudioCount.
     */
    private int getMKRadioFreeProgramsCount = 0;
    /**
     * Parse-error retry count for the getDeviceOldChannelThree method of the same name. It is
     * reset after a parsed reply or when parse failures end in onResponseFailed.
     */
    private int getDeviceOldChannelThree = 0;
    /**
     * Bound to the main looper. Callbacks posted through it run on the Android UI thread,
     * whichever thread delivered the network reply.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Private, so getHelper is the only way to obtain the instance.
     */
    private ChannelNetWorkHelper() {

    }

    /**
     * Returns the shared helper and creates it on first use. The class lock makes concurrent first
     * calls produce a single instance.
     */
    public static ChannelNetWorkHelper getHelper() {
        synchronized (ChannelNetWorkHelper.class) {
            if (helper == null) {
                helper = new ChannelNetWorkHelper();
            }
        }
        // Runs outside the lock on every call, so the static context is refreshed each time the
        // helper is fetched, not only when it is created.
        mContext = ApplicationUtils.getContext();
        return helper;
    }

    /**
     * Loads a user's channel list and prefers the local database. Exactly 12 stored rows are
     * returned at once. Otherwise the server list for the device is fetched, written to the
     * database and returned. The type argument is sent in the request's channel id field.
     */
    public void getNetChannelList(final int uid, final long currentChannelId, NewDeviceBean device, long type, final OnResponseState state) {
        MagicLog.d("主页请求----获取频道列表3");
        // Both strings start empty, so with a null device the request carries an empty MAC and an
        // empty client type.
        String deviceUID = "";
        String clientType = "";
        if (device != null) {
            // Device type 1 keeps the MAC empty and any other type sends its UID. The product
            // model becomes the client type for every non-null device.
            if (device.getDeviceType() != 1) {
                deviceUID = device.getDeviceUID();
            }
            clientType = device.getDeviceProductModel();
        }
        // The local copy is checked first. Any count other than 12, for example 0 or 11, falls
        // through to the network request.
        List<ChannelBean> channelBeans = ChannelDBManager.getInstance().getChannelList(uid);
        // 数据库已有12个频道时直接返回
        if (channelBeans != null && channelBeans.size() == 12) {
            LogUtil.debug("-------数据库有频道记录");
            // Called synchronously on the caller's thread, unlike the network results below, which
            // are posted to the main thread.
            state.onResponseSuccess(channelBeans);
            return;
        }
        LogUtil.debug("--------数据库无频道记录");
        // The type argument goes into the channel id field, so the server answers for that type
        // rather than for a single channel.
        final Channel.channel_get_req getChannelRequest = Channel.channel_get_req.newBuilder().setUid(uid)
                .setDeviceMac(deviceUID).setClientType(clientType).setChannelId(type).build();
        // Uses the same group 2 and command 1413 as getServiceChannelList. The reply is delivered
        // as raw bytes that must be unwrapped here.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mContext, getChannelRequest.toByteString(), 2, 1413),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // The reply is wrapped twice. The outer MsgBody is parsed first, and
                            // its body bytes hold the channel response. A parse error in either
                            // step lands in the catch below.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_get_rsp getChannelResponse = Channel.channel_get_rsp.parseFrom(body.getBody());

                            // 存放频道信息
                            Magic.ErrorInfo errInfo = getChannelResponse.getErrInfo();
                            // Only error code 0 counts as success. Any other code reports failure
                            // without touching the database.
                            if (errInfo.getErrorCode() == 0) {
                                final List<Channel.channel> serviceListList = getChannelResponse.getListList();
                                // Protobuf repeated-field getters return an empty list rather than
                                // null, so the isEmpty test decides this branch. An empty reply
                                // leaves the database unchanged.
                                if (serviceListList == null || serviceListList.isEmpty()) {
                                    handler.post(() -> state.onResponseEmpty());
                                } else {
                                    // The server list is written to the database on the listener's
                                    // thread before the callback is posted. The caller receives
                                    // the ChannelBean rows returned by the database, not the
                                    // protobuf list.
                                    final List<ChannelBean> dbList = ChannelDBManager.getInstance().insertOrReplaceChannel(uid, serviceListList);
                                    handler.post(() -> state.onResponseSuccess(dbList));
                                }
                            } else {
                                handler.post(() -> state.onResponseFailed());
                            }
                            // Reset after any reply that parses, whatever its error code.
                            getChannelListCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            // A malformed reply is not retried in this method. It is reported as a
                            // single failure on the main thread.
                            handler.post(() -> state.onResponseFailed());
                        }

                    }

                    @Override
                    public void onFailed(String message) {
                        // Invoked directly rather than posted through the handler, so it runs on
                        // the thread that delivers onFailed.
                        state.onResponseFailed();
                    }
                }
        );
    }

    /**
     * Fetches the channel list straight from the server for a device, bypassing the database and
     * not storing the result. A list of exactly 3 channels is reported as empty. For example, 12
     * channels give success, 3 give empty and 0 give empty.
     */
    public void getServiceChannelList(final int uid, final long currentChannelId, String deviceUID, String clientType, long type, final OnResponseState state) {
        final Channel.channel_get_req getChannelRequest = Channel.channel_get_req.newBuilder().setUid(uid)
                .setDeviceMac(deviceUID).setClientType(clientType).setChannelId(type).build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mContext, getChannelRequest.toByteString(), 2, 1413),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // Same two-step unwrap: outer MsgBody first, then the channel_get_rsp
                            // inside its body bytes.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_get_rsp getChannelResponse = Channel.channel_get_rsp.parseFrom(body.getBody());
                            // Logs the request and the reply under the same command code used to
                            // send them.
                            MagicLog.net(1413, getChannelRequest, getChannelResponse);
                            Magic.ErrorInfo errInfo = getChannelResponse.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<Channel.channel> serviceListList = getChannelResponse.getListList();
                                // The whole decision is posted, so every callback of this method,
                                // success, empty or failure, runs on the main thread.
                                handler.post(() -> {
                                    if (serviceListList == null || serviceListList.isEmpty()) {
                                        state.onResponseEmpty();
                                    } else {
                                        // A count of exactly 3 never reaches onResponseSuccess,
                                        // while 2 or 4 channels would.
                                        if (serviceListList.size() == 3) {
                                            // 只有3个频道时按空处理
                                            state.onResponseEmpty();
                                        } else {
                                            state.onResponseSuccess(serviceListList);
                                        }
                                    }
                                });
                            } else {
                                // The server message is passed through MagicUtil.convertText
                                // before it is logged.
                                LogUtil.debug("AAAA===ChannelNetHelper 获取服务器频道列表，errCode:" +
                                        errInfo.getErrorCode() + ",errMsg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                handler.post(() -> state.onResponseFailed());
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            handler.post(() -> state.onResponseFailed());
                        }

                    }

                    @Override
                    public void onFailed(String message) {
                        // -1 is logged as the error code because a SocketListener failure carries
                        // only a message.
                        MagicLog.net(1413, getChannelRequest, -1, message);
                        handler.post(() -> state.onResponseFailed());
                    }
                }
        );
    }

    /**
     * 获取服务器频道，线程中运行
     * @param uid
     * @param state
     */
    public void getServiceChannelListInThread(final int uid, String deviceUID, String clientType, long type, final OnResponseState state) {
        // Sends the same request as getServiceChannelList, but builds it without the context and
        // answers through a ResponseListener that hands over a parsed channel_get_rsp. Success,
        // empty and error-code results are delivered on the listener's thread. Only the transport
        // failure is posted to the main thread.
        final Channel.channel_get_req getChannelRequest = Channel.channel_get_req.newBuilder().setUid(uid)
                .setDeviceMac(deviceUID).setClientType(clientType).setChannelId(type).build();
        // This getRequestMapEnc overload takes no context. The byte body, group 2 and command 1413
        // match the other list calls.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(getChannelRequest.toByteString(), 2, 1413),
                new ResponseListener<Channel.channel_get_rsp>(Channel.channel_get_rsp.parser()) {
                    @Override
                    public void onSuccess(Channel.channel_get_rsp channel_get_rsp) {
                        Magic.ErrorInfo errInfo = channel_get_rsp.getErrInfo();
                        MagicLog.net(1413, getChannelRequest, channel_get_rsp);
                        if (errInfo.getErrorCode() == 0) {
                            final List<Channel.channel> serviceListList = channel_get_rsp.getListList();
                            if (serviceListList == null || serviceListList.isEmpty()) {
                                // Called directly on the listener's thread, not through the
                                // handler.
                                state.onResponseEmpty();
                            } else {
                                // Same rule as getServiceChannelList: exactly 3 channels are
                                // reported as empty.
                                if (serviceListList.size() == 3) {
                                    // 只有3个频道时按空处理
                                    state.onResponseEmpty();
                                } else {
                                    state.onResponseSuccess(serviceListList);
                                }
                            }
                        } else {
                            LogUtil.d("BBBB===ChannelNetHelper 获取服务器频道列表，errCode:" +
                                    errInfo.getErrorCode() + ",errMsg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        MagicLog.net(1413, getChannelRequest, errorCode, message);
                        // Only this branch goes through the main-thread handler.
                        handler.post(() -> state.onResponseFailed());
                    }
                }
        );
    }

    /**
     * Sends a new channel order for the user id read from UserInfoManager, not from a parameter.
     * The outcome is announced on EventBus as MOVE_CHANNEL_SUCCESS or MOVE_CHANNEL_FAILED, and
     * nothing is returned to the caller.
     */
    public void moveChannel(final List<Channel.channel_order_info> order) {
        final Channel.channel_order_change_req request = Channel.channel_order_change_req.newBuilder()
                .addAllChannel(order).setUid(UserInfoManager.INSTANCE.getUserId()).build();
        // This getRequestMapEnc overload takes the message itself rather than its bytes, and no
        // context.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(request, 2, 1419),
                new ResponseListener<Channel.channel_order_change_rsp>(Channel.channel_order_change_rsp.parser()) {

                    @Override
                    public void onSuccess(Channel.channel_order_change_rsp channel_order_change_rsp) {
                        MagicLog.net(1419, request, channel_order_change_rsp);
                        // Any non-zero error code posts the same failure event as a transport
                        // failure, so subscribers receive one failure type for both.
                        if (channel_order_change_rsp.getErrInfo().getErrorCode() == 0) {
                            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.MOVE_CHANNEL_SUCCESS));
                        } else {
                            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.MOVE_CHANNEL_FAILED));
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        MagicLog.net(1419, request, errorCode, message);
                        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.MOVE_CHANNEL_FAILED));
                    }
                });
    }

    /**
     * EventBus variant of the audio page query. Results go out as ChannelEvent with a
     * GET_CHANNEL_DETAIL type instead of through a callback. pageSize and pageIndex are passed to
     * the server unchanged.
     */
    public void getChannelDetail(int userId, long channelId, int pageSize, int pageIndex) {
        Channel.channel_audio_get_req request = Channel.channel_audio_get_req.newBuilder().setUid(userId)
                .setChannelId(channelId).setPageSize(pageSize).setPageIndex(pageIndex).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 2, 1415),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // The outer MsgBody is parsed first, then the channel_audio_get_rsp is
                            // parsed from its body. Either failure reaches the catch.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_audio_get_rsp response = Channel.channel_audio_get_rsp.parseFrom(body.getBody());

                            Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<Channel.channel_audio> channelAudioList = response.getListList();
                                // getTotalCount comes from the reply and travels in the success
                                // event alongside this page's list, so it can differ from the list
                                // size.
                                LogUtil.debug("获取频道音频总数量：" + response.getTotalCount());
                                if (channelAudioList == null || channelAudioList.isEmpty()) {
                                    // An empty page posts GET_CHANNEL_DETAIL_EMPTY, which carries
                                    // no list or count.
                                    EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.GET_CHANNEL_DETAIL_EMPTY));
                                } else {
                                    EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.GET_CHANNEL_DETAIL_SUCCESS, channelAudioList, response.getTotalCount()));
                                }
                            } else {
                                LogUtil.debug("获取频道音频：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                // A server error, a parse error and a transport failure all post
                                // the same GET_CHANNEL_DETAIL_FAILED event.
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.GET_CHANNEL_DETAIL_FAILED));
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.GET_CHANNEL_DETAIL_FAILED));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.GET_CHANNEL_DETAIL_FAILED));
                    }
                });
    }

    /**
     * 获取频道一段音频
     * @param uid
     * @param channelId
     * @param state
     */
    public void getChannelDetail(final int uid, final long channelId, final int pageSize, final int pageIndex, final OnResponseState state) {
        // Callback variant of the audio page query. The whole channel_audio_get_rsp, not just its
        // list, goes to onResponseSuccess, so callers read both the list and the total count from
        // it. No callback here is posted through the handler.
        final Channel.channel_audio_get_req audioGetReq = Channel.channel_audio_get_req.newBuilder().setUid(uid)
                .setChannelId(channelId).setPageSize(pageSize).setPageIndex(pageIndex).build();
        // Context-free overload of getRequestMapEnc, with the same group 2 and command 1415 as the
        // other detail calls.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(audioGetReq.toByteString(),
                2, 1415),
                new ResponseListener<Channel.channel_audio_get_rsp>(Channel.channel_audio_get_rsp.parser()) {
                    @Override
                    public void onSuccess(Channel.channel_audio_get_rsp channel_audio_get_rsp) {
                        MagicLog.net(1415, audioGetReq, channel_audio_get_rsp);
                        Magic.ErrorInfo errInfo = channel_audio_get_rsp.getErrInfo();
                        if (errInfo.getErrorCode() == 0) {
                            final List<Channel.channel_audio> audioList = channel_audio_get_rsp.getListList();
                            LogUtil.debug("获取频道音频总数量：" + channel_audio_get_rsp.getTotalCount());
                            if (audioList == null || audioList.isEmpty()) {
                                // A page with no audio is reported as empty even when the error
                                // code is 0.
                                state.onResponseEmpty();
                            } else {
                                state.onResponseSuccess(channel_audio_get_rsp);
                            }
                        } else {
                            LogUtil.debug("获取频道音频：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                            // The converted server message is logged before the failure callback.
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        MagicLog.net(1415, audioGetReq, errorCode, message);
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * 获取频道详情
     * @param uid
     * @param channelId
     * @param pageSize
     * @param pageIndex
     * @param state
     */
    public void getChannelDetail(final int uid, final long channelId, final int pageSize, final int pageIndex,
                                 final int position, final OnPlayChannelResponseState state) {
        // Playback variant of the audio page query. position is not sent to the server but is
        // handed back with the response in onResponseSuccess(position, response), so the caller
        // gets back the position it passed in.
        final Channel.channel_audio_get_req request = Channel.channel_audio_get_req.newBuilder().setUid(uid)
                .setChannelId(channelId).setPageSize(pageSize).setPageIndex(pageIndex).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext,request.toByteString(), 2, 1415),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_audio_get_rsp response = Channel.channel_audio_get_rsp.parseFrom(body.getBody());

                            Magic.ErrorInfo errInfo = response.getErrInfo();
                            // Logged before branching, so both successful and error replies appear
                            // in the network log.
                            MagicLog.net(1415, request, response);
                            if (errInfo.getErrorCode() == 0) {
                                final List<Channel.channel_audio> audioList = response.getListList();
                                if (audioList == null || audioList.isEmpty()) {
                                    state.onResponseEmpty();
                                } else {
                                    // position is passed back unchanged, together with the full
                                    // response.
                                    state.onResponseSuccess(position,response);
                                }
                            } else {
                                LogUtil.d("获得频道下属音频总数===getErrorCode:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                state.onResponseFailed();
                            }
                            getChannelDetailCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                            getChannelDetailCount = 0;
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        state.onResponseFailed();
                        // The failure callback runs first, and then -1 is logged as the error code
                        // because this listener supplies only a message.
                        MagicLog.net(1415, request, -1, message);
                        getChannelDetailCount = 0;
                    }
                });
    }

    /**
     * Renames a channel on the server by id. The name is converted with MagicUtil.convertBs before
     * sending, and no user id is included. The outcome is posted on EventBus as
     * RENAME_CHANNEL_SUCCESS or RENAME_CHANNEL_FAILED.
     */
    public void updateChannelName(long channelId, String channelName) {
        final Channel.channel_rename_req request = Channel.channel_rename_req.newBuilder().setId(channelId).setName(MagicUtil.convertBs(channelName)).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 2, 1411),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // Same two-step unwrap: MsgBody first, then the channel_rename_rsp
                            // from its body bytes.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_rename_rsp response = Channel.channel_rename_rsp.parseFrom(body.getBody());

                            Magic.ErrorInfo errInfo = response.getErrInfo();
                            LogUtil.debug("获取频道列表返回code：" + errInfo.getErrorCode());
                            if (errInfo.getErrorCode() == 0) {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.RENAME_CHANNEL_SUCCESS));
                            } else {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.RENAME_CHANNEL_FAILED));
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            // A malformed reply is reported with the same event as a server-side
                            // error.
                            EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.RENAME_CHANNEL_FAILED));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.RENAME_CHANNEL_FAILED));
                    }
                });
    }

    /**
     * Deletes the given audio ids from one channel. The server either finishes at once or returns
     * a task id. With a task id, the result is known only after PollingTaskHelper reports that
     * task's error code. Success always delivers the ErrorInfo of the first reply.
     */
    public void deleteChannelAudio(long channelId, int userId, List<Long> channelAudioIds, final OnResponseState state) {
        final Channel.channel_del_audio_req request = Channel.channel_del_audio_req.newBuilder().setId(channelId).setUid(userId).addAllList(channelAudioIds).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 2, 1403),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // Same two-step unwrap as the other raw-byte listeners: MsgBody, then
                            // channel_del_audio_rsp.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_del_audio_rsp response = Channel.channel_del_audio_rsp.parseFrom(body.getBody());
                            MagicLog.net(1403, request, response);
                            final Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                // 有taskRateId时轮询任务结果，否则直接回调成功
                                long taskRateId = response.getTaskRateId();
                                // A taskRateId of 0 means there is no follow-up task, so success
                                // is reported at once. For example, 0 gives immediate success,
                                // while a non-zero id such as 57 polls that task and decides from
                                // its error.
                                if (taskRateId != 0) {
                                    // The polling callback decides the outcome: its error 0 gives
                                    // success with the earlier errInfo, and anything else gives
                                    // failure. When that callback runs depends on
                                    // PollingTaskHelper.
                                    PollingTaskHelper.INSTANCE.pollingTask(taskRateId, taskRateBean -> {
                                        if (taskRateBean.getError() == 0) {
                                            state.onResponseSuccess(errInfo);
                                        } else {
                                            state.onResponseFailed();
                                        }
                                    });
                                } else {
                                    state.onResponseSuccess(errInfo);
                                }
                            } else {
                                // A non-zero server error code fails immediately, without any
                                // polling.
                                state.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        MagicLog.net(1403, -1, message);
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * Reorders audio inside one channel by sending channel_audio_order entries for the channel and
     * user. Success passes the reply's ErrorInfo to the callback. No task polling is done here,
     * unlike the delete and move-to-channel calls.
     */
    public void moveChannelAudio(long channelId, int userId, List<Channel.channel_audio_order> orderInfoList, final OnResponseState state) {
        final Channel.channel_audio_order_change_req request =
                Channel.channel_audio_order_change_req.newBuilder().setId(channelId).setUid(userId).addAllList(orderInfoList).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 2, 1407),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_audio_order_change_rsp response = Channel.channel_audio_order_change_rsp.parseFrom(body.getBody());
                            // Request and reply are logged together under the command code before
                            // the error code is checked.
                            MagicLog.net(1407, request, response);
                            final Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                state.onResponseSuccess(errInfo);
                            } else {
                                state.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        MagicLog.net(1407, request, -1, message);
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * 移动到目标频道
     * @param userId
     * @param fromChannelId
     * @param toChannelId
     * @param audioIds
     * @param state
     */
    public void moveAudioToChannel(final int userId, final long fromChannelId, final long toChannelId, final List<Long> audioIds, final OnResponseState state) {
        // 上传要移动的频道音频
        final Channel.channel_audio_move_req audioMoveReq = Channel.channel_audio_move_req.newBuilder().setUid(userId)
                .setFromChannelId(fromChannelId).setToChannelId(toChannelId).addAllList(audioIds).build();
        // Moves audio ids from one channel to another. The request message goes to the
        // context-free getRequestMapEnc overload, and the reply arrives already parsed.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(audioMoveReq, 2, 1409),
                new ResponseListener<Channel.channel_audio_move_rsp>(Channel.channel_audio_move_rsp.parser()) {
                    @Override
                    public void onSuccess(Channel.channel_audio_move_rsp response) {
                        MagicLog.net(1409, audioMoveReq, response);
                        Magic.ErrorInfo errInfo = response.getErrInfo();
                        if (errInfo.getErrorCode() == 0) {
                            // 有taskRateId时轮询任务结果，否则直接回调成功
                            long taskRateId = response.getTaskRateId();
                            // Same task rule as deleteChannelAudio: a non-zero taskRateId defers
                            // the result to PollingTaskHelper, and 0 reports success immediately.
                            if (taskRateId != 0) {
                                PollingTaskHelper.INSTANCE.pollingTask(taskRateId, taskRateBean -> {
                                    if (taskRateBean.getError() == 0) {
                                        // The success payload is the integer 1019, not the reply
                                        // object, and both success paths pass this same constant.
                                        state.onResponseSuccess(1019);
                                    } else {
                                        state.onResponseFailed();
                                    }
                                });
                            } else {
                                state.onResponseSuccess(1019);
                            }
                        } else {
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        // Transport failures are logged with the numeric code supplied by the
                        // ResponseListener.
                        MagicLog.net(1409, audioMoveReq, errorCode, message);
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * Clears all audio from each listed channel for the user in one request. The outcome is
     * announced on EventBus as DELETE_CHANNEL_ALL_AUDIO_SUCCESS or
     * DELETE_CHANNEL_ALL_AUDIO_FAILED. It shares its name with the per-audio delete but takes no
     * callback.
     */
    public void deleteChannelAudio(List<Long> channelIds, int userId) {
        final Channel.channel_delall_audio_req request = Channel.channel_delall_audio_req.newBuilder().addAllList(channelIds).setUid(userId).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 2, 1405),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // MsgBody is parsed first, then the channel_delall_audio_rsp from its
                            // body bytes.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_delall_audio_rsp response = Channel.channel_delall_audio_rsp.parseFrom(body.getBody());

                            Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.DELETE_CHANNEL_ALL_AUDIO_SUCCESS));
                            } else {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.DELETE_CHANNEL_ALL_AUDIO_FAILED));
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.DELETE_CHANNEL_ALL_AUDIO_FAILED));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.DELETE_CHANNEL_ALL_AUDIO_FAILED));
                    }
                });
    }

    /**
     * EventBus variant of adding audio to a channel. channelType and the audio_type enum are sent
     * with the ids, and the outcome posts ADD_AUDIO_SUCCESS or ADD_AUDIO_FAILED.
     */
    public void addAudioToChannel(final int userId, final long channelId, int channelType, final List<Long> audioIds, Magic.audio_type audio_type) {
        // 上传要添加到频道的音频
        final Channel.channel_audio_add_req request = Channel.channel_audio_add_req.newBuilder().setUid(userId)
                .setChannelId(channelId).setChannelType(channelType).addAllAudioId(audioIds).setType(audio_type).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 2, 1401),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // Any parse failure in these two steps posts ADD_AUDIO_FAILED through
                            // the catch.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_audio_add_rsp response = Channel.channel_audio_add_rsp.parseFrom(body.getBody());

                            Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.ADD_AUDIO_SUCCESS));
                            } else {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.ADD_AUDIO_FAILED));
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.ADD_AUDIO_FAILED));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.ADD_AUDIO_FAILED));
                    }
                });
    }

    /**
     * Callback variant of the same add request, command 1401. Success passes the reply's
     * ErrorInfo. A server error is logged with its converted message before the failure is
     * reported.
     */
    public void addAudioToChannel(int userId, final long channelId, int channelType, List<Long> audioIds, Magic.audio_type audio_type, final OnResponseState state) {
        // 上传要添加到频道的音频
        final Channel.channel_audio_add_req addReq = Channel.channel_audio_add_req.newBuilder().setUid(userId)
                .setChannelId(channelId).setChannelType(channelType).addAllAudioId(audioIds).setType(audio_type).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, addReq.toByteString(), 2, 1401),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_audio_add_rsp response = Channel.channel_audio_add_rsp.parseFrom(body.getBody());

                            Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                state.onResponseSuccess(errInfo);
                            } else {
                                LogUtil.debug("收藏异常：---" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                state.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Transport failures report failure without logging the message.
                        state.onResponseFailed();
                    }
                });
    }


    /**
     * 快速导入服务器前置接口
     * @param uid
     * @param fromDevice
     */
    public void exportChannel(final int uid, final NewDeviceBean fromDevice, NewDeviceBean toDevice) {
        // Starts a server-side copy of channels from one device to another. Both devices must be
        // non-null, because their product models and types are read before the request is built.
        String fromClientType = fromDevice.getDeviceProductModel();
        String toClientType = toDevice.getDeviceProductModel();
        // Device types 1 and 4 send an empty MAC, and any other type sends its UID. This differs
        // from getNetChannelList, where only type 1 is blanked.
        String fromDeviceUID = (fromDevice.getDeviceType() == 1 || fromDevice.getDeviceType() == 4) ? "" : fromDevice.getDeviceUID();
        String toDeviceUID = (toDevice.getDeviceType() == 1 || toDevice.getDeviceType() == 4) ? "" : toDevice.getDeviceUID();
        // Both device ids are sent as 0, so the devices are identified only by MAC and client
        // type.
        final Channel.channel_import_req request = Channel.channel_import_req.newBuilder().setUid(uid).setFromDeviceId(0).setToDeviceId(0)
                .setFromDeviceMac(fromDeviceUID).setFromClientType(fromClientType).setToDeviceMac(toDeviceUID).setToClientType(toClientType).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 2, 1417),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // The outer MsgBody and then the channel_import_rsp are parsed. Only
                            // an exception thrown here can trigger the retry below.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_import_rsp response = Channel.channel_import_rsp.parseFrom(body.getBody());

                            final Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.EXPORT_CHANNEL_SUCCESS));
                            } else {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.EXPORT_CHANNEL_FAILED));
                            }
                            // A reply that parses, successful or not, clears the retry budget.
                            exportChannelCount = 0;
                        } catch (InvalidProtocolBufferException e) { // 包体解析出错时重新请求
                            e.printStackTrace();
                            // Only errors accepted by MagicUtil.isParseError are retried. Other
                            // InvalidProtocolBufferExceptions fail at once and clear the count.
                            if (MagicUtil.isParseError(e.getMessage())) {
                                exportChannelCount++;
                                // Retry bound: with the counter starting at 0, parse errors 1 to 9
                                // each resend the request and the 10th posts
                                // EXPORT_CHANNEL_FAILED. At most 10 requests go out per export.
                                if (exportChannelCount < 10) {
                                    LogUtil.debug("ChannelNetHelper 获取频道数据解析异常第" + exportChannelCount + "次");
                                    // Resends with the same uid and devices. Because the counter
                                    // is a shared field, concurrent exports draw on the same
                                    // budget.
                                    exportChannel(uid, fromDevice, toDevice);
                                } else {
                                    EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.EXPORT_CHANNEL_FAILED));
                                    exportChannelCount = 0;
                                }
                            } else {
                                EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.EXPORT_CHANNEL_FAILED));
                                exportChannelCount = 0;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Transport failures are not retried and leave the counter at 0 for the
                        // next export.
                        exportChannelCount = 0;
                        EventBus.getDefault().post(new ChannelEvent(EventTypeUtils.EXPORT_CHANNEL_FAILED));
                    }
                });
    }

    /**
     * 精选电台
     */
    public void getSpecialRadio() {
        // EventBus variant that fetches the curated broadcast list with an empty RadioMain
        // request, group 3 and command 2031. It posts GET_SPECIAL_SUCCESS with the list,
        // GET_SPECIAL_EMPTY or GET_SPECIAL_FAILED, and it does not retry on parse errors.
        final FindRadio.RadioMain request = FindRadio.RadioMain.newBuilder().build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 3, 2031),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // The outer MsgBody is parsed first, and the WellChosenBroadcastsRsp
                            // is parsed from its body.
                            body = Magic.MsgBody.parseFrom(bs);
                            FindRadio.WellChosenBroadcastsRsp response = FindRadio.WellChosenBroadcastsRsp.parseFrom(body.getBody());
                            final Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<FindRadio.AppBroadcastRadio> broadcastRadioList = response.getDataList();
                                if (broadcastRadioList == null || broadcastRadioList.isEmpty()) {
                                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_EMPTY));
                                } else {
                                    // The list of AppBroadcastRadio entries is attached to the
                                    // BaseEvent for subscribers.
                                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_SUCCESS, broadcastRadioList));
                                }
                            } else {
                                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_FAILED));
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_FAILED));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_FAILED));
                    }
                });
    }

    /**
     * 精选电台
     */
    public void getSpecialRadio(final OnResponseState state) {

        // Callback variant of the curated list. Parse errors recognised by MagicUtil.isParseError
        // resend the request until getDataCount reaches 10.
        final FindRadio.RadioMain request = FindRadio.RadioMain.newBuilder().build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 3, 2031),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            FindRadio.WellChosenBroadcastsRsp response = FindRadio.WellChosenBroadcastsRsp.parseFrom(body.getBody());
                            final Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<FindRadio.AppBroadcastRadio> broadcastRadioList = response.getDataList();
                                if (broadcastRadioList == null || broadcastRadioList.isEmpty()) {
                                    state.onResponseEmpty();
                                } else {
                                    state.onResponseSuccess(broadcastRadioList);
                                }
                            } else {
                                state.onResponseFailed();
                            }
                            // Any parsed reply clears the retry budget for the next call.
                            getDataCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            if (MagicUtil.isParseError(e.getMessage())) { // 数据解析出错则重新请求
                                getDataCount++; // 已获取数据次数
                                // Trace: parse errors 1 to 9 each call getSpecialRadio(state)
                                // again with the same callback. On the 10th, the callback gets
                                // onResponseFailed and the count returns to 0.
                                if (getDataCount < 10) {
                                    LogUtil.debug("ChannelNetHelper 获取精选电台解析异常第" + getDataCount + "次");
                                    getSpecialRadio(state);
                                } else {
                                    state.onResponseFailed();
                                    getDataCount = 0;
                                }
                            } else {
                                state.onResponseFailed();
                                getDataCount = 0;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        state.onResponseFailed();
                        // Transport failures are not retried and also clear the count.
                        getDataCount = 0;
                    }
                });
    }

    /**
     * 获取精选电台节目信息
     *
     * @param broadcastId
     */
    public void getSpecialRadioProgram(final long broadcastId) {
        // EventBus variant that fetches the program list of one curated broadcast, group 3 and
        // command 2035. Results post GET_SPECIAL_PROGRAM_SUCCESS with the programs,
        // GET_SPECIAL_PROGRAM_EMPTY or GET_SPECIAL_PROGRAM_FAILED, with no retry.
        final FindRadio.AppGetWellChosenBroadcastPlayInfoReq req = FindRadio.AppGetWellChosenBroadcastPlayInfoReq.newBuilder().setId(broadcastId).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2035),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            FindRadio.AppGetWellChosenBroadcastPlayInfoRsp response = FindRadio.AppGetWellChosenBroadcastPlayInfoRsp.parseFrom(body.getBody());

                            final Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                // The programs field of the reply is the list that is checked and
                                // forwarded.
                                final List<FindRadio.AppSubbroadcast> subbroadcastList = response.getProgramsList();
                                if (subbroadcastList == null || subbroadcastList.isEmpty()) {
                                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_PROGRAM_EMPTY));
                                } else {
                                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_PROGRAM_SUCCESS, subbroadcastList));
                                }
                            } else {
                                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_PROGRAM_FAILED));
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_PROGRAM_FAILED));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_SPECIAL_PROGRAM_FAILED));
                    }
                });
    }

    /**
     * 获取精选电台节目
     *
     * @param broadcastId
     */
    public void getSpecialRadioProgram(final long broadcastId, final OnResponseState state) {
        // Callback variant of the program fetch. Parse-error retries are tracked in getListCount,
        // and the AppSubbroadcast list goes to onResponseSuccess.
        final FindRadio.AppGetWellChosenBroadcastPlayInfoReq req = FindRadio.AppGetWellChosenBroadcastPlayInfoReq.newBuilder().setId(broadcastId).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2035),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            FindRadio.AppGetWellChosenBroadcastPlayInfoRsp response = FindRadio.AppGetWellChosenBroadcastPlayInfoRsp.parseFrom(body.getBody());
                            final Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<FindRadio.AppSubbroadcast> subbroadcastList = response.getProgramsList();
                                if (subbroadcastList == null || subbroadcastList.isEmpty()) {
                                    state.onResponseEmpty();
                                } else {
                                    state.onResponseSuccess(subbroadcastList);
                                }
                            } else {
                                state.onResponseFailed();
                            }
                            // Cleared after any reply that parses, including non-zero error codes.
                            getListCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            if (MagicUtil.isParseError(e.getMessage())) { // 数据解析出错则重新请求
                                getListCount++; // 已获取数据次数
                                // Up to 9 resends follow the first attempt. For example, the 10th
                                // consecutive parse error ends with onResponseFailed and a count
                                // of 0.
                                if (getListCount < 10) {
                                    LogUtil.debug("ChannelNetHelper getSpecialRadioProgram 失败:"+ getListCount + "次");
                                    // Resends with the same broadcast id and callback, so the
                                    // caller sees only one final outcome.
                                    getSpecialRadioProgram(broadcastId, state);
                                } else {
                                    state.onResponseFailed();
                                    getListCount = 0;
                                }
                            } else {
                                state.onResponseFailed();
                                getListCount = 0;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * 获取旧版电台数据
     *
     * @param uid
     */
    public void getOldVersionCollectData(int uid, final OnResponseState state) {
        // Asks the server for the user's collection items in the older collection format, command
        // 1425. A non-empty list hands the whole collect_transfer_get_rsp to the callback, and an
        // empty one reports empty.
        final Channel.collect_transfer_get_req collectGetReq = Channel.collect_transfer_get_req.newBuilder().setUid(uid).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, collectGetReq.toByteString(), 2, 1425),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.collect_transfer_get_rsp collectGetRsp = Channel.collect_transfer_get_rsp.parseFrom(body.getBody());

                            final Magic.ErrorInfo errInfo = collectGetRsp.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                // getListList is a protobuf repeated getter and does not return
                                // null, so the isEmpty test decides the branch.
                                if (collectGetRsp.getListList() == null || collectGetRsp.getListList().isEmpty()) {
                                    state.onResponseEmpty();
                                } else {
                                    state.onResponseSuccess(collectGetRsp);
                                }
                            } else {
                                state.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * 旧版电台迁移到新版中
     *
     * @param uid
     * @param localCollects
     */
    public void oldVersionCollectToChannel(final int uid, List<Channel.collect_audio> localCollects, final OnResponseState state) {
        // Submits the locally held collect_audio entries for the user, command 1427. Success
        // passes the full collect_transfer_rsp. On a server error, the converted message is logged
        // after the failure callback.
        final Channel.collect_transfer_req collectTransferReq = Channel.collect_transfer_req.newBuilder().setUid(uid).addAllAudio(localCollects).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, collectTransferReq.toByteString(), 2, 1427),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.collect_transfer_rsp collectTransferRsp = Channel.collect_transfer_rsp.parseFrom(body.getBody());
                            final Magic.ErrorInfo errInfo = collectTransferRsp.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                state.onResponseSuccess(collectTransferRsp);
                            } else {
                                state.onResponseFailed();
                                LogUtil.debug("ChannelNetWorkHelper 旧版收藏夹迁移，errCode：" + errInfo.getErrorCode() + "，errMsg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("ChannelNetWorkHelper 旧版收藏夹迁移，message：" + message);
                        state.onResponseFailed();
                    }
                }
        );
    }

    /**
     * 判断音频是否已经收藏
     *
     * @param localAudioIds
     */
    public void audioHasCollect(int uid, List<Long> localAudioIds, final OnResponseState state) {
        // Asks which of the given audio ids the user has already collected, command 1429. Success
        // passes only the ids the server returns. An empty id list goes to onResponseEmpty rather
        // than to success with an empty list.
        final Channel.channel_has_audio_req request = Channel.channel_has_audio_req.newBuilder().setUid(uid).addAllList(localAudioIds).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, request.toByteString(), 2, 1429),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            // MsgBody is parsed first, then the channel_has_audio_rsp from its
                            // body bytes.
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_has_audio_rsp response = Channel.channel_has_audio_rsp.parseFrom(body.getBody());
                            final Magic.ErrorInfo errInfo = response.getErrinfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<Long> hasCollectIds = response.getListList();
                                if (hasCollectIds == null || hasCollectIds.isEmpty()) {
                                    state.onResponseEmpty();
                                } else {
                                    state.onResponseSuccess(hasCollectIds);
                                }
                            } else {
                                state.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * 获取猫王音乐电台节目
     *
     * @param pageIndex
     * @param chargingType 免费、需要购买
     */
    public void getMKRadioAudio(final int pageIndex, final FindRadio.ProgramChargingType chargingType,
                                final int platformId, final OnResponseState state) {
        // Fetches one page of programs for a platform, filtered by charging type, under group 3
        // and command 2005. Parse-error retries are tracked in getMKRadioAudioCount, and each
        // retry resends the same page index, charging type and platform.
        final FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder().setPageIndex(pageIndex).setPlatformId(platformId).setChargingType(chargingType).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2005),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            FindRadio.AppGetProgramsRsp rsp = FindRadio.AppGetProgramsRsp.parseFrom(body.getBody());
                            // Request and reply are logged before the error code is checked.
                            MagicLog.net(2005, req, rsp);
                            final Magic.ErrorInfo errInfo = rsp.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<FindRadio.AppProgram> programList = rsp.getDataList();
                                if (programList == null || programList.isEmpty()) {
                                    state.onResponseEmpty();
                                } else {
                                    state.onResponseSuccess(programList);
                                }
                            } else {
                                state.onResponseFailed();
                            }
                            getMKRadioAudioCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            if (MagicUtil.isParseError(e.getMessage())) { // 数据解析出错则重新请求
                                getMKRadioAudioCount++; // 已获取数据次数
                                // The 10th consecutive parse error stops retrying: the callback
                                // fails and the count is cleared.
                                if (getMKRadioAudioCount < 10) {
                                    LogUtil.debug("kiwi_ChannelNetHelper 获取猫王音乐台节目解析异常第" + getMKRadioAudioCount + "次");
                                    getMKRadioAudio(pageIndex, chargingType, platformId, state);
                                } else {
                                    state.onResponseFailed();
                                    getMKRadioAudioCount = 0;
                                }
                            } else {
                                state.onResponseFailed();
                                getMKRadioAudioCount = 0;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Transport failures are reported once and clear the retry count.
                        state.onResponseFailed();
                        getMKRadioAudioCount = 0;
                    }
                });
    }

    /**
     * 获取猫王音乐电台免费节目
     */
    public void getMKRadioFreePrograms(final OnResponseState state) {
        // The platform id is fixed at 3 here. The AppPodcast list from group 3, command 2009 goes
        // to onResponseSuccess, and parse-error retries are tracked in
        // getMKRadioFreeProgramsCount.
        final FindRadio.AppGetPodcastsReq req = FindRadio.AppGetPodcastsReq.newBuilder().setPlatformId(3).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2009),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            FindRadio.AppGetPodcastsRsp rsp = FindRadio.AppGetPodcastsRsp.parseFrom(body.getBody());
                            final Magic.ErrorInfo errInfo = rsp.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<FindRadio.AppPodcast> podcastList = rsp.getDataList();
                                if (podcastList == null || podcastList.isEmpty()) {
                                    state.onResponseEmpty();
                                } else {
                                    state.onResponseSuccess(podcastList);
                                }
                            } else {
                                state.onResponseFailed();
                            }
                            getMKRadioFreeProgramsCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            if (MagicUtil.isParseError(e.getMessage())) { // 数据解析出错则重新请求
                                getMKRadioFreeProgramsCount++; // 已获取数据次数
                                // Same bound as the other retrying calls: resends after parse
                                // errors 1 to 9, and failure on the 10th.
                                if (getMKRadioFreeProgramsCount < 10) {
                                    LogUtil.debug("ChannelNetHelper 获取猫王音乐台免费节目解析异常第" + getMKRadioFreeProgramsCount + "次");
                                    getMKRadioFreePrograms(state);
                                } else {
                                    state.onResponseFailed();
                                    getMKRadioFreeProgramsCount = 0;
                                }
                            } else {
                                state.onResponseFailed();
                                getMKRadioFreeProgramsCount = 0;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        state.onResponseFailed();
                        getMKRadioFreeProgramsCount = 0;
                    }
                });
    }

    /**
     * 获取猫王音乐馆精选背景图
     */
    public void getMKFeaturedBG(final OnResponseState state) {
        // Requests background pictures with an empty request under group 2, command 1433. Only the
        // first picture of a non-empty list is passed on.
        final Channel.channeltwo_pic_get_req picGetReq = Channel.channeltwo_pic_get_req.newBuilder().build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, picGetReq.toByteString(), 2, 1433),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channeltwo_pic_get_rsp picGetRsp = Channel.channeltwo_pic_get_rsp.parseFrom(body.getBody());
                            // This reply type exposes its error info through getErrinfo, which is
                            // read the same way as getErrInfo elsewhere.
                            final Magic.ErrorInfo errInfo = picGetRsp.getErrinfo();
                            if (errInfo.getErrorCode() == 0) {
                                final List<Channel.channeltwo_pic> picList = picGetRsp.getListList();
                                if (picList == null || picList.isEmpty()) {
                                    state.onResponseEmpty();
                                } else {
                                    // Later entries are ignored. For example, a reply with three
                                    // pictures yields only the one at index 0.
                                    state.onResponseSuccess(picList.get(0));
                                }
                            } else {
                                state.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * 获取设备旧频道3数据
     * @param uid 用户UID
     * @param deviceUID 设备UID
     * @param clientType 客户端类型
     * @param state
     */
    public void getDeviceOldChannelThree(final int uid, final String deviceUID, final String clientType, final OnResponseState state) {
        // Looks up the older third-channel data stored for a device, command 1435. A reply channel
        // id of 0 counts as no data, and any other id passes the whole reply on. Parse errors are
        // retried through this method, with the counter of the same name.
        final Channel.channel_three_transfer_get_req req = Channel.channel_three_transfer_get_req.newBuilder().setUid(uid)
                .setDeviceMac(deviceUID).setClientType(clientType).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1435),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_three_transfer_get_rsp rsp = Channel.channel_three_transfer_get_rsp.parseFrom(body.getBody());
                            final Magic.ErrorInfo errInfo = rsp.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                final long channelId = rsp.getChannelId();
                                // Error code 0 alone does not mean data exists; the channel id
                                // decides the branch.
                                if (channelId == 0) { // 旧频道3数据为空
                                    LogUtil.debug("ChannelNetHelper 获取设备旧频道3数据为空");
                                    state.onResponseEmpty();
                                } else { // 旧频道3数据不为空
                                    state.onResponseSuccess(rsp);
                                }
                            } else {
                                LogUtil.debug("ChannelNetHelper 获取设备旧频道3数据异常,errCode:" + errInfo.getErrorCode() + ",errMsg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                state.onResponseFailed();
                            }
                            getDeviceOldChannelThree = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            if (MagicUtil.isParseError(e.getMessage())) { // 数据解析出错则重新请求
                                getDeviceOldChannelThree++; // 已获取数据次数
                                // Same bound as the other retrying calls: at most 10 requests
                                // before onResponseFailed, after which the count is cleared.
                                if (getDeviceOldChannelThree < 10) {
                                    LogUtil.debug("ChannelNetHelper 获取设备旧频道3数据解析异常第" + getDeviceOldChannelThree + "次");
                                    // Resends with the same uid, device UID, client type and
                                    // callback.
                                    getDeviceOldChannelThree(uid, deviceUID, clientType, state);
                                } else {
                                    state.onResponseFailed();
                                    getDeviceOldChannelThree = 0;
                                }
                            } else {
                                state.onResponseFailed();
                                getDeviceOldChannelThree = 0;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // The transport failure message is logged before the callback is told of
                        // the failure.
                        LogUtil.debug("ChannelNetHelper 获取设备旧频道3数据异常 message:" + message);
                        state.onResponseFailed();
                    }
                });
    }

    /**
     * 提交设备旧频道3数据迁移
     */
    public void transferOldThreeChannel(int uid, long fromChannelId, long toChannelId, final OnResponseState state) {
        // Submits the move of the old third-channel data from fromChannelId to toChannelId,
        // command 1437. Success hands the channel_three_transfer_rsp to the callback, and parse
        // errors are not retried.
        final Channel.channel_three_transfer_req req = Channel.channel_three_transfer_req.newBuilder().setUid(uid)
                .setFromChannelId(fromChannelId).setToChannelId(toChannelId).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1437),
                new SocketListener() {

                    @Override
                    public void onSuccess(byte[] bs) {
                        Magic.MsgBody body = null;
                        try {
                            body = Magic.MsgBody.parseFrom(bs);
                            Channel.channel_three_transfer_rsp rsp = Channel.channel_three_transfer_rsp.parseFrom(body.getBody());
                            final Magic.ErrorInfo errInfo = rsp.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                state.onResponseSuccess(rsp);
                            } else {
                                // The server error code and its converted message are logged
                                // before the failure callback.
                                LogUtil.debug("ChannelNetHelper 提交设备旧频道3迁移异常,errCode:" + errInfo.getErrorCode() + ",errMsg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                state.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            state.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("ChannelNetHelper 提交设备旧频道3迁移异常 message:" + message);
                        state.onResponseFailed();
                    }
                });
    }
}
