/*
 * Sends two protobuf requests through MagicNet: one uploads a list of audio URLs, and one fetches
 * podcast details by id. Each request is serialized and wrapped by MagicUtil.getRequestMapEnc
 * using the static context that getInstance last stored. The reply bytes are parsed first as a
 * Magic.MsgBody envelope, and its body is then parsed as the typed response. A call counts as
 * successful only when the response's ErrorInfo code is 0.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.content.Context;

import com.annimon.stream.function.Consumer;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;

import java.util.List;

import main.player.BroadRadio;
import main.player.FindRadio;
import main.player.Magic;

public class ShareNetWorkHelper {
    /**
     * Lazily created single instance; creation is guarded by the class lock in getInstance.
     */
    private static ShareNetWorkHelper helper;
    /**
     * Shared by every caller and reassigned on each getInstance call. It is null when no activity
     * is current, and both request methods build their request map with whatever value it holds.
     */
    private static Context mContext;
    private int getAnchorDetailCount = 0;

    private ShareNetWorkHelper() {

    }

    public static ShareNetWorkHelper getInstance() {
        synchronized (ShareNetWorkHelper.class) {
            if (helper == null) {
                helper = new ShareNetWorkHelper();
            }
        }
        // Refreshes the context on every call from the current activity's application context;
        // the request map is built with it.
        Context activity = AppManager.getAppManager().currentActivity();
        // Keeping the application context rather than the activity means this static field does
        // not hold on to the activity object itself.
        mContext = activity != null ? activity.getApplicationContext() : null;
        return helper;
    }

    /**
     * 上传真实播放地址接口
     *
     * @param list
     */
    public void uploadRealUrl(List<BroadRadio.AudioUrl> list, Consumer<Boolean> callback) {
        // A null or empty list sends nothing and never invokes the callback, so callers get no
        // answer in that case.
        if (list == null || list.isEmpty()) {
            return;
        }
        BroadRadio.ShareUrlUpdateRequest request = BroadRadio.ShareUrlUpdateRequest.newBuilder().addAllList(list).build();
        // The serialized request and the two fixed numbers 3 and 2043 go into the request map; the
        // listener below receives the raw reply or a failure message.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext,
                request.toByteString(),
                3,
                2043), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    // The reply is an envelope whose body holds the serialized
                    // ShareUrlUpdateResponse, so it takes two parse steps.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    BroadRadio.ShareUrlUpdateResponse response = BroadRadio.ShareUrlUpdateResponse.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = response.getErrInfo();
                    if (null != callback) {
                        // The callback gets true only for error code 0 and is called before the
                        // log line is written.
                        callback.accept(errInfo.getErrorCode() == 0);
                    }
                    LogUtil.i("Net",
                            "reqServant = 2043"
                                    + " , errorCode = " + errInfo.getErrorCode()
                                    + "  , errorMsg = " + new String(errInfo.toByteArray())
                                    + ", req = " + request
                                    + " , server = 3");

                    LogUtil.debug("上传真实播放地址 errInfo.getErrorCode()：" + errInfo.getErrorCode() + "，errInfo.getErrorMessage()：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    LogUtil.i("Net",
                            "reqServant = 2043"
                                    + " , errorCode = InvalidProtocolBufferException"
                                    + "  , errorMsg = " + e.getMessage()
                                    + ", req = " + request
                                    + " , server = 3");
                    // A parse failure still reports false, so each listener path answers a
                    // non-null callback once.
                    if (null != callback) {
                        callback.accept(false);
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.debug("上传真实播放地址异常，message:" + message);
                LogUtil.i("Net",
                        "reqServant = 2043"
                                + " , errorCode = onFailed"
                                + "  , errorMsg = " + message
                                + ", req = " + request
                                + " , server = 3");
                if (null != callback) {
                    callback.accept(false);
                }
            }
        });
    }

    /**
     * @param onResponseState
     */
    public void getAnchorRadioDetail(long radioId, OnResponseState onResponseState) {
        // The request carries only the podcast id.
        FindRadio.AppGetPodcastDetailsReq request = FindRadio.AppGetPodcastDetailsReq.newBuilder().setId(radioId).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mContext,
                request.toByteString(),
                3,
                2021), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    FindRadio.AppGetPodcastDetailsRsp response = FindRadio.AppGetPodcastDetailsRsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = response.getErrInfo();
                    LogUtil.debug("获取主播电台详情 code：" + errInfo.getErrorCode());
                    LogUtil.debug("获取主播电台详情：" + MagicUtil.convertText(errInfo.getErrorMessage()));

                    // A non-zero error code calls onResponseFailed without passing the parsed
                    // response on.
                    if (errInfo.getErrorCode() == 0) {
                        onResponseState.onResponseSuccess(response);
                    } else {
                        onResponseState.onResponseFailed();
                    }
                    getAnchorDetailCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // onResponseState must be non-null here, because unlike uploadRealUrl's
                    // callback it is invoked without a null check on every path.
                    onResponseState.onResponseFailed();
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.debug("获取主播电台详情，message:" + message);
                getAnchorDetailCount = 0;
                onResponseState.onResponseFailed();
            }
        });
    }
}
