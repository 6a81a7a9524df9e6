/*
 * Sends the app's parent-child requests (profile, favourites, filters, album lists, code exchange,
 * search) over MagicNet. Each method builds a protobuf request and wraps it with
 * MagicUtil.getRequestMapEnc using the shared mContext. It hands the result to callDataMain, then
 * unwraps the reply as a Magic.MsgBody and parses the body as the matching response. An ErrorInfo
 * code of 0 means success; the outcome goes to OnResponseState as success, empty or failed. All
 * methods run on the one instance from getHelper. getBabyCollect, queryBabyCollect and
 * getBabyFilterData also keep per-method counters there, which they use to re-send after parse
 * errors.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.entity.BabyCollectEvet;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;

import java.util.List;

import main.player.Baby;
import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

public class BabyNetWorkHelper {

    //获取亲子收藏数量统计
    private int getBabyCollectCount = 0;
    //查询专辑是否被收藏数量统计
    private int queryBabyCollectCount = 0;
    //根据条件-标签筛选专辑列表数量统计
    private int getDetailByFilterCount = 0;
    //获取亲子专辑详情数量统计
    private int getCategoryDetailCount = 0;
    //获取亲子-筛选条件数量统计
    private int getBabyFilterDataCount = 0;
    //亲子搜索数量统计
    private int babySearchCount = 0;

    /**
     * The single instance, created lazily by getHelper. The per-method retry counters are instance
     * fields, so every caller shares them, including overlapping calls to the same method.
     */
    private static BabyNetWorkHelper helper;
    /**
     * Static, so every call on the helper uses the application context of whichever activity the
     * last getHelper call saw.
     */
    private static Context mContext;

    /**
     * Private, so the instance can only be reached through getHelper. getHelper also assigns
     * mContext, so that runs before any request method can use it.
     */
    private BabyNetWorkHelper() {
    }

    public static BabyNetWorkHelper getHelper() {
        // The class lock means two threads making the first call at once still end up with one
        // instance. The context refresh below runs outside the lock.
        synchronized (BabyNetWorkHelper.class) {
            if (helper == null) {
                helper = new BabyNetWorkHelper();
            }
        }
        // This runs on every call, not just the first one, so mContext follows the activity that
        // is on top right now, held as its application context. It can be null if no activity is
        // current.
        Context activity = AppManager.getAppManager().currentActivity();
        mContext = activity != null ? activity.getApplicationContext() : null;
        return helper;
    }

    /**
     * Saves the current user's child sex and birth range. A zero error code passes the response to
     * onResponseSuccess. A non-zero code, an unparsable reply or a transport failure all end in
     * onResponseFailed, with no retry.
     */
    public void commitQZMessage(int sex, String birthBetween,
                                OnResponseState onResponseState) {
        FindRadio.QinziUserAddReq reqModel = FindRadio.QinziUserAddReq.newBuilder()
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .setSex(sex)
                .setBirthBetween(birthBetween)
                .build();
        // The request is serialized to a ByteString and wrapped together with mContext and the two
        // numbers. callDataMain sends it, and the result arrives later in one of the two listener
        // methods.
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, reqModel.toByteString(), 2, 1551),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            // Parsing happens in two steps: the outer MsgBody, then its body as
                            // the specific response. A malformed payload at either step throws
                            // InvalidProtocolBufferException, which is caught below.
                            FindRadio.QinziUserAddRsp rspModel = FindRadio.QinziUserAddRsp.parseFrom(Magic.MsgBody.parseFrom(bytes).getBody());
                            Magic.ErrorInfo errInfo = rspModel.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                onResponseState.onResponseSuccess(rspModel);
                            } else {
                                // The server's error message goes through MagicUtil.convertText
                                // before being logged. Only the log sees it; the caller gets
                                // onResponseFailed with no details.
                                LogUtil.debug("提交亲子信息异常，errInfo.code：" + errInfo.getErrorCode()
                                        + "，errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                onResponseState.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            onResponseState.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("提交亲子信息异常，message:" + message);
                        onResponseState.onResponseFailed();
                    }
                });
    }

    /**
     * Unlike the other methods, the uid comes from the argument rather than UserInfoManager, so
     * the caller chooses whose record is read.
     */
    public void getQZMessage(int uid, OnResponseState onResponseState) {
        FindRadio.QinziUserGetReq reqModel = FindRadio.QinziUserGetReq.newBuilder()
                .setUid(uid)
                .build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, reqModel.toByteString(), 2, 1553),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            FindRadio.QinziUserGetRsp rspModel = FindRadio.QinziUserGetRsp.parseFrom(Magic.MsgBody.parseFrom(bytes).getBody());
                            Magic.ErrorInfo errInfo = rspModel.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                // A sex of 0 in a successful reply counts as no saved record. The
                                // caller therefore gets three outcomes: empty, success with the
                                // stored values, or failed.
                                if (rspModel.getSex() == 0) {
                                    onResponseState.onResponseEmpty();
                                } else {
                                    onResponseState.onResponseSuccess(rspModel);
                                }
                            } else {
                                LogUtil.debug("获取亲子信息异常，errInfo.code:" + errInfo.getErrorCode()
                                        + ",errInfo.msg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                onResponseState.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            onResponseState.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("获取亲子信息异常，message:" + message);
                        onResponseState.onResponseFailed();
                    }
                });
    }

    //获取亲子收藏
    public void getBabyCollect(int pageIndex, OnResponseState onResponseState) {
        // Pages are requested at a fixed size of 20. pageIndex is passed through unchanged, so the
        // caller tracks which page comes next.
        Baby.QinziCollectGetReq reqModel = Baby.QinziCollectGetReq.newBuilder()
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .setPageIndex(pageIndex)
                .setPageSize(20)
                .build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, reqModel.toByteString(), 2, 1557),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            Baby.QinziCollectGetRsp rspModel = Baby.QinziCollectGetRsp.parseFrom(Magic.MsgBody.parseFrom(bytes).getBody());
                            // The pair is logged before the error code is checked, so failed
                            // business replies are logged too.
                            MagicLog.net(1557, reqModel, rspModel);
                            Magic.ErrorInfo errInfo = rspModel.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                List<Baby.Qinzi> list = rspModel.getListList();
                                // An empty list in a successful reply is reported as
                                // onResponseEmpty, not as success with no items. Callers can use
                                // this to tell that there are no more pages.
                                if (list == null || list.isEmpty()) {
                                    onResponseState.onResponseEmpty();
                                } else {
                                    onResponseState.onResponseSuccess(rspModel);
                                }
                            } else {
                                LogUtil.debug("获取亲子收藏异常，errInfo.code：" + errInfo.getErrorCode()
                                        + "errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                onResponseState.onResponseFailed();
                            }
                            // The counter resets after any reply that parsed, even one with a
                            // non-zero error code. A later parse failure therefore starts its
                            // count from 0 again.
                            getBabyCollectCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            // Only messages that MagicUtil.isParseError accepts lead to a retry.
                            // Example: failures 1 to 9 raise the count to 1..9, each below 10, so
                            // the request is re-sent nine times. The tenth failure makes the count
                            // 10, calls onResponseFailed once and resets to 0.
                            if (MagicUtil.isParseError(e.getMessage())) {
                                getBabyCollectCount++;
                                if (getBabyCollectCount < 10) {
                                    // The retry builds a new request with the same pageIndex and
                                    // callback. The callback is not called for the failed attempt,
                                    // only once the retries end.
                                    getBabyCollect(pageIndex, onResponseState);
                                } else {
                                    onResponseState.onResponseFailed();
                                    getBabyCollectCount = 0;
                                }
                            } else {
                                onResponseState.onResponseFailed();
                                getBabyCollectCount = 0;
                            }
                            // This log runs for every caught exception, including ones that
                            // trigger a retry, so a run of retries leaves one entry per failed
                            // attempt.
                            MagicLog.net(1557, reqModel, -3, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // A transport failure is never retried. It fails at once and clears any
                        // count left from earlier parse failures.
                        LogUtil.debug("获取亲子收藏异常，message：" + message);
                        onResponseState.onResponseFailed();
                        getBabyCollectCount = 0;
                        MagicLog.net(1557, reqModel, -2, message);
                    }
                });
    }

    /**
     * Adds one album id to the current user's favourites, with no retry on failure.
     */
    public void addBabyCollect(long id, OnResponseState onResponseState) {
        Baby.QinziCollectAddReq reqModel = Baby.QinziCollectAddReq.newBuilder()
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .setId(id)
                .build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, reqModel.toByteString(), 2, 1555),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            Baby.QinziCollectAddRsp rspModel = Baby.QinziCollectAddRsp.parseFrom(Magic.MsgBody.parseFrom(bytes).getBody());
                            Magic.ErrorInfo errInfo = rspModel.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                // BABY_ALBUM_COLLECT is the event code used for both adding and
                                // removing favourites; the boolean gives the direction, true here
                                // for added.
                                EventBus.getDefault().post(new BabyCollectEvet(
                                        ZConstant.BABY_ALBUM_COLLECT, true, id));
                                // The event is posted before the caller's callback runs, and only
                                // when the error code is 0.
                                onResponseState.onResponseSuccess(rspModel);
                            } else {
                                LogUtil.debug("添加亲子收藏异常，errInfo.code：" + errInfo.getErrorCode()
                                        + "errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                onResponseState.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            onResponseState.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("添加亲子收藏异常，message：" + message);
                        onResponseState.onResponseFailed();
                    }
                });
    }

    /**
     * The ids list is read again in the success listener, so it must stay unchanged until the
     * reply arrives.
     */
    public void deleteBabyCollect(List<Long> ids, boolean isDelAll, OnResponseState onResponseState) {
        Baby.QinziCollectDelReq.Builder builder = Baby.QinziCollectDelReq.newBuilder()
                .setUid(UserInfoManager.INSTANCE.getUserId());
        // Delete-all sends flag 1 and leaves the id list out of the request. Partial delete sends
        // flag 2 with every id appended in the given order.
        if (isDelAll) {
            //全部删除
            builder.setIsDelAll(1);
        } else {
            //局部删除
            builder.setIsDelAll(2);
            builder.addAllList(ids);
        }
        Baby.QinziCollectDelReq reqModel = builder.build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, reqModel.toByteString(), 2, 1559),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            Baby.QinziCollectDelRsp rspModel = Baby.QinziCollectDelRsp.parseFrom(Magic.MsgBody.parseFrom(bytes).getBody());
                            Magic.ErrorInfo errInfo = rspModel.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                // The event carries only the first id. It is posted only when ids
                                // holds at least one element.
                                if (!ids.isEmpty()) {
                                    EventBus.getDefault().post(new BabyCollectEvet(
                                            ZConstant.BABY_ALBUM_COLLECT, false, ids.get(0)));
                                }
                                onResponseState.onResponseSuccess(rspModel);
                            } else {
                                LogUtil.debug("删除亲子收藏异常，errInfo.code：" + errInfo.getErrorCode()
                                        + "errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                onResponseState.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            onResponseState.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("删除亲子收藏异常，message：" + message);
                        onResponseState.onResponseFailed();
                    }
                });
    }

    //查询专辑是否被收藏
    public void queryBabyCollect(long id, OnResponseState onResponseState) {
        // Uses the same request type and number as getBabyCollect, but sets an album id instead of
        // page fields. The caller reads onResponseEmpty (no matching entries) and
        // onResponseSuccess (entries returned) as the answer.
        Baby.QinziCollectGetReq reqModel = Baby.QinziCollectGetReq.newBuilder()
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .setId(id)
                .build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, reqModel.toByteString(), 2, 1557),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            Baby.QinziCollectGetRsp rspModel = Baby.QinziCollectGetRsp.parseFrom(Magic.MsgBody.parseFrom(bytes).getBody());
                            Magic.ErrorInfo errInfo = rspModel.getErrInfo();
                            // Logging runs after getErrInfo but before the error code is checked.
                            // Every parsed reply is logged, whatever its code.
                            MagicLog.net(1557, reqModel, rspModel);
                            if (errInfo.getErrorCode() == 0) {
                                List<Baby.Qinzi> list = rspModel.getListList();
                                if (list == null || list.isEmpty()) {
                                    onResponseState.onResponseEmpty();
                                } else {
                                    onResponseState.onResponseSuccess(rspModel);
                                }
                            } else {
                                LogUtil.debug("获取亲子专辑是否收藏异常，errInfo.code：" + errInfo.getErrorCode()
                                        + "errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                onResponseState.onResponseFailed();
                            }
                            // Reset after any parsed reply, so only consecutive parse failures
                            // move toward the limit of 10.
                            queryBabyCollectCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            if (MagicUtil.isParseError(e.getMessage())) {
                                queryBabyCollectCount++;
                                if (queryBabyCollectCount < 10) {
                                    // Same retry rule as getBabyCollect, with its own counter: up
                                    // to nine re-sends for the same id, then one onResponseFailed.
                                    queryBabyCollect(id, onResponseState);
                                } else {
                                    onResponseState.onResponseFailed();
                                    queryBabyCollectCount = 0;
                                }
                            } else {
                                onResponseState.onResponseFailed();
                                queryBabyCollectCount = 0;
                            }
                            MagicLog.net(1557, reqModel, -3, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("获取亲子专辑是否收藏异常，message：" + message);
                        onResponseState.onResponseFailed();
                        // A transport failure is logged and the counter cleared without retrying.
                        MagicLog.net(1557, reqModel, -2, message);
                        queryBabyCollectCount = 0;
                    }
                });
    }

    /**
     * Sends the caller's list as the new favourite order, keeping the elements in list order. A
     * failure of any kind is reported once, with no retry.
     */
    public void sortBabyCollect(List<Baby.QinziCollectSort> list, OnResponseState onResponseState) {
        Baby.QinziCollectSortChangeReq reqModel = Baby.QinziCollectSortChangeReq.newBuilder()
                .addAllList(list)
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, reqModel.toByteString(), 2, 1561),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            Baby.QinziCollectSortChangeRsp rspModel = Baby.QinziCollectSortChangeRsp.parseFrom(Magic.MsgBody.parseFrom(bytes).getBody());
                            Magic.ErrorInfo errInfo = rspModel.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                onResponseState.onResponseSuccess(rspModel);
                            } else {
                                LogUtil.debug("亲子收藏更换顺序异常，errInfo.code：" + errInfo.getErrorCode()
                                        + "errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                onResponseState.onResponseFailed();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            onResponseState.onResponseFailed();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("亲子收藏更换顺序异常，message：" + message);
                        onResponseState.onResponseFailed();
                    }
                });
    }

    /**
     * Requests one page of albums sorted by the given order. Child mode is always sent as false.
     */
    public void getDetailByFilter(int pageIndex, List<Long> tags, FindRadio.Order order, OnResponseState onResponseState) {
        FindRadio.GetChildModePodcastsRequest.Builder builder = FindRadio.GetChildModePodcastsRequest.newBuilder()
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setPageIndex(pageIndex)
                .setOrder(order)
                .setChildMode(false);
        // Tags are added only when present, so a null list and an empty list both produce a
        // request with no tag filter.
        if (tags != null && !tags.isEmpty()) {
            builder.addAllTags(tags);
        }
        FindRadio.GetChildModePodcastsRequest req = builder.build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2053),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            // The reply type here is AppGetPodcastsRsp, not a type named after the
                            // request.
                            FindRadio.AppGetPodcastsRsp response = FindRadio.AppGetPodcastsRsp.parseFrom(Magic.MsgBody.parseFrom(bytes).getBody());
                            Magic.ErrorInfo errInfo = response.getErrInfo();
                            MagicLog.net(2053, req, response);
                            if (errInfo.getErrorCode() == 0) {
                                List<?> podCasts = response.getDataList();
                                LogUtil.d("集合大小=====podCasts:" + podCasts.size());
                                // A successful reply with no data items is reported as
                                // onResponseEmpty, which the caller can treat as the end of the
                                // paging.
                                if (podCasts == null || podCasts.isEmpty()) {
                                    onResponseState.onResponseEmpty();
                                } else {
                                    onResponseState.onResponseSuccess(response);
                                }
                            } else {
                                // The failure callback runs before the error is logged here, the
                                // reverse of the order in the favourite methods.
                                onResponseState.onResponseFailed();
                                LogUtil.debug("获取标签详情异常,errInfo.code：" + errInfo.getErrorCode()
                                        + ",errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                            }
                            getDetailByFilterCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            onResponseState.onResponseFailed();
                            getDetailByFilterCount = 0;
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("获取标签详情异常,message：" + message);
                        onResponseState.onResponseFailed();
                        getDetailByFilterCount = 0;
                    }
                });
    }

    //获取亲子-筛选条件
    public void getBabyFilterData(OnResponseState onResponseState) {
        // The request message is built with no fields set. The server receives no filter input and
        // returns the full set of filter groups.
        FindRadio.RadioMain req = FindRadio.RadioMain.newBuilder().build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2055),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            // The reply is parsed as GetChildModeCategoriesResponse, whose
                            // category groups make up the filter options.
                            Baby.GetChildModeCategoriesResponse response = Baby.GetChildModeCategoriesResponse.parseFrom(
                                    Magic.MsgBody.parseFrom(bytes).getBody());
                            Magic.ErrorInfo errInfo = response.getErrInfo();
                            if (errInfo.getErrorCode() == 0) {
                                List<Baby.GroupCategory> groupList = response.getCategoriesList();
                                // No category groups in a successful reply gives onResponseEmpty.
                                if (groupList == null || groupList.isEmpty()) {
                                    onResponseState.onResponseEmpty();
                                } else {
                                    onResponseState.onResponseSuccess(response);
                                }
                            } else {
                                onResponseState.onResponseFailed();
                                LogUtil.debug("获取亲子-筛选条件异常,errInfo.code：" + errInfo.getErrorCode()
                                        + ",errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                            }
                            // Reset after any parsed reply, so the limit counts only consecutive
                            // parse failures.
                            getBabyFilterDataCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            // Same retry rule as the favourite queries: failures 1 to 9 re-send
                            // with the same callback, and the tenth fails once and resets to 0.
                            if (MagicUtil.isParseError(e.getMessage())) {
                                getBabyFilterDataCount++;
                                if (getBabyFilterDataCount < 10) {
                                    getBabyFilterData(onResponseState);
                                } else {
                                    onResponseState.onResponseFailed();
                                    getBabyFilterDataCount = 0;
                                }
                            } else {
                                onResponseState.onResponseFailed();
                                getBabyFilterDataCount = 0;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("获取亲子-筛选条件异常,message：" + message);
                        onResponseState.onResponseFailed();
                        getBabyFilterDataCount = 0;
                    }
                });
    }

    /**
     * Exchanges a code of the given type for the current user. Unlike every other method here, it
     * tolerates a null onResponseState.
     */
    public void babyCDKeyExchange(String cdKey, int type, OnResponseState onResponseState) {
        Baby.QinziCDKeyExchangeReq req = Baby.QinziCDKeyExchangeReq.newBuilder()
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .setType(type)
                .setCdkey(cdKey)
                .build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 2, 1563),
                new ResponseListener<Baby.QinziCDKeyExchangeRsp>(Baby.QinziCDKeyExchangeRsp.parser()) {
                    @Override
                    public void onSuccess(Baby.QinziCDKeyExchangeRsp response) {
                        // Logged before the error code is checked, so rejected exchanges are
                        // logged too.
                        MagicLog.net(1563, req, response);
                        Magic.ErrorInfo errInfo = response.getErrInfo();
                        if (errInfo.getErrorCode() == 0) {
                            //请求成功
                            if (onResponseState != null) {
                                onResponseState.onResponseSuccess(response);
                            }
                        } else {
                            //请求失败，业务错误
                            if (onResponseState != null) {
                                // For error code 10018, the server's converted message is also
                                // shown as a toast; the caller still gets onResponseFailed. Other
                                // error codes show no toast. Neither path runs when the callback
                                // is null.
                                if (errInfo.getErrorCode() == 10018) {
                                    ToastUtil.showToast(MagicUtil.convertText(errInfo.getErrorMessage()));
                                }
                                onResponseState.onResponseFailed();
                            }
                        }
                        // Only type 3 updates the stored status, whether or not a callback was
                        // given. Example: code 10018 stores 2; code 0 with expiration time 5
                        // stores 1; code 0 with expiration time 0 stores 3; any other code, for
                        // example 1, stores 0.
                        if (type == 3) {
                            int status;
                            if (errInfo.getErrorCode() == 10018) {
                                status = 2;
                            } else if (errInfo.getErrorCode() == 0) {
                                if (response.getExpirationTime() > 0) {
                                    status = 1;
                                } else {
                                    status = 3;
                                }
                            } else {
                                status = 0;
                            }
                            // Written after the callbacks above, so code running inside a callback
                            // still sees the previous status.
                            UserInfoManager.INSTANCE.setQingziStatus(status);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        //请求失败，网络错误
                        MagicLog.net(1563, req, errorCode, message);
                        if (onResponseState != null) {
                            // The toast shows the failure message unchanged, and only when a
                            // callback is present. Without a callback, the failure is only logged.
                            ToastUtil.showToast(message);
                            onResponseState.onResponseFailed();
                        }
                    }
                });
    }

    //亲子搜索
    public void babySearch(int pageIndex, String keyword, int type, OnResponseState onResponseState) {
        // The number sent depends on type: type 1 selects 2524, and any other value selects 2522.
        int cmd = type == 1 ? 2524 : 2522;
        Baby.ChildModeSearchRequest req = Baby.ChildModeSearchRequest.newBuilder()
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setKeyword(keyword)
                .setPageIndex(pageIndex)
                .build();
        MagicNet.getInstance().callDataMain(
                MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, cmd),
                new SocketListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            // The outer envelope is parsed once. The type check below then decides
                            // how to read its body.
                            Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                            // Type 0 parses the body as a podcast search reply and logs it under
                            // 2522. The else branch parses it as a program search reply and logs
                            // it under 2524. Each branch reports onResponseEmpty for an empty
                            // result list and onResponseSuccess otherwise.
                            if (type == 0) {
                                Baby.ChildModeSearchPodcastsResponse response = Baby.ChildModeSearchPodcastsResponse.parseFrom(msgBody.getBody());
                                MagicLog.net(2522, req, response);
                                Magic.ErrorInfo errInfo = response.getErrInfo();
                                if (errInfo.getErrorCode() == 0) {
                                    List<FindRadio.AppPodcast> podCasts = response.getListList();
                                    if (podCasts == null || podCasts.isEmpty()) {
                                        onResponseState.onResponseEmpty();
                                    } else {
                                        onResponseState.onResponseSuccess(response);
                                    }
                                } else {
                                    // A non-zero code fails the search with no retry. The failure
                                    // callback runs before the log, as in the other list requests.
                                    onResponseState.onResponseFailed();
                                    LogUtil.debug("亲子搜索异常,errInfo.code：" + errInfo.getErrorCode()
                                            + ",errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                }
                            } else {
                                Baby.ChildModeSearchPodcastProgramsResponse response = Baby.ChildModeSearchPodcastProgramsResponse.parseFrom(msgBody.getBody());
                                MagicLog.net(2524, req, response);
                                Magic.ErrorInfo errInfo = response.getErrInfo();
                                if (errInfo.getErrorCode() == 0) {
                                    List<FindRadio.AppPodcastProgram> podCasts = response.getListList();
                                    if (podCasts == null || podCasts.isEmpty()) {
                                        onResponseState.onResponseEmpty();
                                    } else {
                                        onResponseState.onResponseSuccess(response);
                                    }
                                } else {
                                    onResponseState.onResponseFailed();
                                    LogUtil.debug("亲子搜索异常,errInfo.code：" + errInfo.getErrorCode()
                                            + ",errInfo.msg：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                                }
                            }
                            // Reset after either branch parses.
                            babySearchCount = 0;
                        } catch (InvalidProtocolBufferException e) {
                            // A malformed reply fails the search once, with no retry, whatever the
                            // exception message.
                            e.printStackTrace();
                            onResponseState.onResponseFailed();
                            babySearchCount = 0;
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        LogUtil.debug("亲子搜索异常,message：" + message);
                        // A transport failure goes straight to onResponseFailed, with no retry.
                        onResponseState.onResponseFailed();
                        babySearchCount = 0;
                    }
                });
    }
}
