/*
 * Resolves playable stream URLs and daily program lists for radio content, mostly through
 * asynchronous QTSDK callbacks and, for one source, through a Retrofit call whose JSON reply is
 * read with Gson. Callers take the shared instance, register a listener, then start a lookup. When
 * no URL is found, the URL lookups usually still call success, passing back one of their inputs
 * (edition id, radio id or source type) instead of a URL, so listeners must tell the two apart.
 * The listener fields are shared by all requests, so a result reaches whichever listener is set
 * when the callback fires, not the one set when the request started.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.YDPlayUrlBean;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.database.music.MusicDaoManager;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.QTSDK;
import fm.qingting.qtsdk.callbacks.QTAuthCallBack;
import fm.qingting.qtsdk.entity.Edition;
import fm.qingting.qtsdk.entity.Editions;
import fm.qingting.qtsdk.entity.RadioProgram;
import fm.qingting.qtsdk.entity.RadioProgramList;
import fm.qingting.qtsdk.entity.UserToken;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class GotPlayUrlUtil {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GotPlayUrlUtil mInstance;
    /**
     * Single receiver for getQTPlayUrl, the one-argument getQTRadioUrl and getLZPlayUrl; setting a
     * new one also redirects callbacks of requests already in flight.
     */
    private GetPlayUrlListener mGetPlayUrlListener;
    /**
     * Receiver for getQtRadioProgramData; it gets today's list, or null when the SDK returned no
     * schedule.
     */
    private GetRadioProgramListListener mRadioProgramListListener;
    private Call<ResponseBody> mBDCall;
    /**
     * Holds the latest Retrofit call so that a new getLZPlayUrl request or cancelRequest can
     * cancel it.
     */
    private Call<ResponseBody> mLZCall;

    public static GotPlayUrlUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GotPlayUrlUtil();
        }
        return mInstance;
    }

    public void setGetPlayUrlListener(GetPlayUrlListener getPlayUrlListener) {
        this.mGetPlayUrlListener = getPlayUrlListener;
    }

    public void setRadioProgramListListener(GetRadioProgramListListener radioProgramListListener) {
        this.mRadioProgramListListener = radioProgramListListener;
    }

    /**
     * There is no failure callback: success receives either a resolved URL or the fallback value
     * chosen by the lookup method.
     */
    public interface GetPlayUrlListener {
        void success(String playUrl);
    }

    /**
     * Carries the caller's musicId back with the URL, so one listener can match results from
     * several lookups running at once.
     */
    public interface GetQTRadioUrlListener {
        void success(long musicId, String playUrl);
    }

    public interface GetRadioProgramListListener {
        void success(List<RadioProgram> radioProgram);
    }

    public void getBDPlayUrl(String contentLink) {
    }

    /**
     * Asks the QTSDK for a program's editions and reports the first URL of the first edition. An
     * empty programId or editionId is sent as 0.
     */
    public void getQTPlayUrl(String programId, String editionId) {
        LogUtil.e("ProgramUrlUtils", "deviceId = " + QTSDK.getDeviceId());
        String qtPEId;
        if (TextUtils.isEmpty(editionId)) {
            qtPEId = "0";
        } else {
            qtPEId = editionId;
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric id before any request is
        // made.
        QTSDK.requestProgramUrl(Integer.valueOf(TextUtils.isEmpty(programId) ? "0" : programId), Integer.valueOf(qtPEId), (Editions editions, QTException e) -> {
            // The fallback is the original editionId, not qtPEId, so an empty or null input comes
            // back empty or null rather than as "0".
            String returnData = editionId;
            LogUtil.i("ProgramUrlUtils", "蜻蜓sdk返回结果 requestProgramUrl result = " + editions);
            // An error is only logged; the branches below still decide what to report from
            // editions.
            if (e != null) {
                LogUtil.w("ProgramUrlUtils", "蜻蜓资源获取失败  requestProgramUrl ：errorCode = " + e.getErrorCode() + " errorMsg =" + e.getMessage());
            }
            if (editions != null) {
                List<Edition> editionList = editions.getEditions();
                LogUtil.w("ProgramUrlUtils", "蜻蜓sdk返回结果 requestProgramUrl result.getExpire() = " + editions.getExpire());
                if (editionList != null) {
                    if (editionList.size() > 0) {
                        Edition srcEdition = editionList.get(0); // 此处取的是默认版本
                        List<String> urls = srcEdition.getUrl();
                        if (urls != null && urls.size() > 0) {
                            returnData = urls.get(0);
                        }
                    }
                    // Also reached with an empty edition list, in which case returnData is still
                    // editionId.
                    if (mGetPlayUrlListener != null) {
                        mGetPlayUrlListener.success(returnData);
                    }
                } else {
                    if (mGetPlayUrlListener != null) {
                        mGetPlayUrlListener.success(returnData);
                    }
                }
            } else {
                if (mGetPlayUrlListener != null) {
                    mGetPlayUrlListener.success(returnData);
                }
            }
        });
    }

    /**
     * Resolves a live radio URL for the shared listener. An id longer than ten characters skips
     * the request and comes back unchanged. Example: with two editions where edition 0 has no URLs
     * and edition 1 has [u], the result is u. With no usable URL at all, the result is the
     * radioId.
     */
    public void getQTRadioUrl(String radioId) {
        if (radioId.length() > 10) {
            if (mGetPlayUrlListener != null) {
                mGetPlayUrlListener.success("" + radioId);
            }
            return;
        }
        QTSDK.requestRadioUrl(Integer.valueOf(radioId), "", (Editions editions, QTException e) -> {
            LogUtil.i("ProgramUrlUtils", "蜻蜓sdk返回结果 requestRadioUrl result = " + editions);
            if (e != null) {
                LogUtil.w("ProgramUrlUtils", "蜻蜓资源获取失败：requestRadioUrl errorCode = " + e.getErrorCode() + " errorMsg =" + e.getMessage());
            }
            if (editions != null) {
                List<Edition> editionList = editions.getEditions();
                if (editionList != null) {
                    String returnData = "";
                    if (editionList.size() > 0) {
                        // The candidate comes from edition 1 when there are two or more editions,
                        // otherwise from edition 0.
                        if (editionList.size() < 2) {
                            // An edition whose URL list is empty or null yields the radioId
                            // fallback instead of a URL.
                            returnData = firstUrl(editionList.get(0), "" + radioId);
                        } else {
                            returnData = firstUrl(editionList.get(1), "" + radioId);
                        }
                        // Edition 0's first URL, when present, overrides the candidate chosen
                        // above.
                        Edition srcEdition = editionList.get(0); // 此处取的是默认版本
                        List<String> urls = srcEdition.getUrl();
                        if (urls != null && urls.size() > 0) {
                            returnData = urls.get(0);
                        }
                    } else {
                        returnData = "" + radioId;
                    }
                    if (mGetPlayUrlListener != null) {
                        mGetPlayUrlListener.success(returnData);
                    }
                } else {
                    if (mGetPlayUrlListener != null) {
                        mGetPlayUrlListener.success("" + radioId);
                    }
                }
            } else {
                if (mGetPlayUrlListener != null) {
                    mGetPlayUrlListener.success("" + radioId);
                }
            }
        });
    }

    /**
     * Same resolution as the one-argument overload, but it reports to the given listener together
     * with musicId and never touches the shared listener field. A resolved URL that differs from
     * radioId is also stored against musicId in the music database.
     */
    public void getQTRadioUrl(final long musicId, final String radioId, final GetQTRadioUrlListener getQTRadioUrlListener) {
        if (radioId.length() > 10) {
            if (getQTRadioUrlListener != null) {
                getQTRadioUrlListener.success(musicId, "" + radioId);
            }
            return;
        }
        QTSDK.requestRadioUrl(Integer.valueOf(radioId), "", (Editions editions, QTException e) -> {
            LogUtil.d("获取蜻蜓FM电台" + " result:" + editions + "radioId:" + radioId);
            if (editions != null) {
                List<Edition> editionList = editions.getEditions();
                LogUtil.d("获取蜻蜓FM电台" + " editions:" + editionList + "radioId:" + radioId);
                String lastUrl = "";
                if (editionList != null) {
                    if (editionList.size() > 0) {
                        if (editionList.size() < 2) {
                            lastUrl = firstUrl(editionList.get(0), "" + radioId);
                        } else {
                            lastUrl = firstUrl(editionList.get(1), "" + radioId);
                        }
                        Edition srcEdition = editionList.get(0); // 此处取的是默认版本
                        List<String> urls = srcEdition.getUrl();
                        if (urls != null && urls.size() > 0) {
                            lastUrl = urls.get(0);
                        }
                        // A lambda can capture only effectively final locals, hence this copy of
                        // lastUrl.
                        String finalLastUrl = lastUrl;
                        // Comparing with radioId filters out the fallback. For example, a single
                        // edition with no URLs yields radioId, and that value is not cached.
                        if (!finalLastUrl.equals("" + radioId)) {
                            // The database write runs on a pool thread and is not awaited, so the
                            // listener below may fire before the write finishes.
                            ThreadPoolManager.executeThread(() -> {
                                MusicDaoManager.getInstance().insertOrReplaceMusicRealUrl("" + musicId, finalLastUrl);
                            });
                        }
                    } else {
                        lastUrl = "" + radioId;
                    }
                    LogUtil.d("---lastUrl:" + lastUrl);
                    if (getQTRadioUrlListener != null) {
                        getQTRadioUrlListener.success(musicId, lastUrl);
                    }
                } else {
                    // lastUrl is still empty here; the listener gets radioId.
                    LogUtil.d("没有播放url" + "---lastUrl:" + lastUrl);
                    if (getQTRadioUrlListener != null) {
                        getQTRadioUrlListener.success(musicId, "" + radioId);
                    }
                }
            } else {
                LogUtil.d("没有播放url" + "---lastUrl:" + "");
                if (getQTRadioUrlListener != null) {
                    getQTRadioUrlListener.success(musicId, "" + radioId);
                }
            }
        });
    }

    /**
     * Fetches a radio's weekly schedule and reports only today's list. Today is taken in the GMT+8
     * zone when this method is called, not when the reply arrives. DAY_OF_WEEK runs from 1 for
     * Sunday to 7 for Saturday, so a Wednesday maps to "4" and getWednesdayList. The SDK exception
     * is ignored.
     */
    public void getQtRadioProgramData(String radioId) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String dayWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        QTSDK.requestRadioProgramList(Integer.valueOf(radioId), (RadioProgramList radioProgramList, QTException e) -> {
            if (radioProgramList != null) {
                List<RadioProgram> temporaryList;
                switch (dayWeek) {
                    case "1"://星期日
                        temporaryList = radioProgramList.getSundayList();
                        if (mRadioProgramListListener != null) {
                            mRadioProgramListListener.success(temporaryList);
                        }
                        break;
                    case "2"://星期一
                        temporaryList = radioProgramList.getMondayList();
                        if (mRadioProgramListListener != null) {
                            mRadioProgramListListener.success(temporaryList);
                        }
                        break;
                    case "3"://星期二
                        temporaryList = radioProgramList.getTuesdayList();
                        if (mRadioProgramListListener != null) {
                            mRadioProgramListListener.success(temporaryList);
                        }
                        break;
                    case "4"://星期三
                        temporaryList = radioProgramList.getWednesdayList();
                        if (mRadioProgramListListener != null) {
                            mRadioProgramListListener.success(temporaryList);
                        }
                        break;
                    case "5"://星期四
                        temporaryList = radioProgramList.getThursdayList();
                        if (mRadioProgramListListener != null) {
                            mRadioProgramListListener.success(temporaryList);
                        }
                        break;
                    case "6"://星期五
                        temporaryList = radioProgramList.getFridayList();
                        if (mRadioProgramListListener != null) {
                            mRadioProgramListListener.success(temporaryList);
                        }
                        break;
                    case "7": //星期六
                        temporaryList = radioProgramList.getSaturdayList();
                        if (mRadioProgramListListener != null) {
                            mRadioProgramListListener.success(temporaryList);
                        }
                        break;
                }
            } else {
                if (mRadioProgramListListener != null) {
                    mRadioProgramListListener.success(null);
                }
            }
        });
    }

    /**
     * Asks the app's own API for a playable URL and reports it through the shared listener. A call
     * that has already started is cancelled first, so only the newest request should reach the
     * listener.
     */
    public void getLZPlayUrl(String srcType, String radioId, String programId, String startTime) {
        // isExecuted is true once the call has been enqueued or run; a call that never started is
        // simply replaced.
        if (mLZCall != null && mLZCall.isExecuted()) {
            mLZCall.cancel();
        }
        mLZCall = RetrofitUtil.getInstance().getApiService().getSourcePlayUrl("ssKey", GeneralUtil.getSystemLanguage(), srcType, radioId, programId, startTime);
        RetrofitUtil.getInstance().callAppData(mLZCall, new NetListener() {
            @Override
            public void onSuccess(String str) {
                try {
                    // getString throws when "data" is missing, and so does malformed JSON; both go
                    // to the catch path. The value of "data" is then parsed by Gson.
                    JSONObject jsonObject = new JSONObject(str);
                    Gson gson = new GsonBuilder().create();
                    YDPlayUrlBean data = gson.fromJson(jsonObject.getString("data"),
                            YDPlayUrlBean.class);
                    if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                        if (mGetPlayUrlListener != null) {
                            mGetPlayUrlListener.success(data.getUrl());
                        }
                    } else {
                        // Without a usable URL, srcType comes back in place of a URL.
                        if (mGetPlayUrlListener != null) {
                            mGetPlayUrlListener.success(srcType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mGetPlayUrlListener != null) {
                        mGetPlayUrlListener.success(srcType);
                    }
                }
            }

            @Override
            public void onFailed(String code) {
                // A failure with an empty code, or one containing "cancel", is dropped, so a call
                // cancelled by a newer request or by cancelRequest gives no callback. Any other
                // failure reports srcType.
                if (!TextUtils.isEmpty(code) && !code.contains("cancel") && mGetPlayUrlListener != null) {
                    mGetPlayUrlListener.success(srcType);
                }
            }
        });
    }

    /**
     * Cancels whichever tracked Retrofit calls have started, printing and swallowing any
     * exception. QTSDK requests are not cancelled here, so their callbacks can still arrive.
     */
    public void cancelRequest() {
        try {
            if (mBDCall != null && mBDCall.isExecuted()) {
                mBDCall.cancel();
            }
            if (mLZCall != null && mLZCall.isExecuted()) {
                mLZCall.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the QTSDK in as a third party with the app user's id and only logs the outcome. Nothing
     * is returned or stored, and a cancel is ignored.
     */
    public static void getQTPermission(Context context) {
        String uid = "" + MagicUtil.getUserId(context);
        QTSDK.thirdPartLogin(uid, new QTAuthCallBack() {
            @Override
            public void onComplete(UserToken userToken) {
                LogUtil.i("QTSDK", "授权成功 userToken = " + userToken);
                if (userToken != null) {
                    LogUtil.w("QTSDK", "uid :" + uid);
                    LogUtil.w("QTSDK", "userToken :" + userToken.toJsonString());
                    LogUtil.e("QTSDK", "deviceId = " + QTSDK.getDeviceId());
                }
            }

            @Override
            public void onException(QTException exception) {
                if (exception != null) {
                    LogUtil.e("QTSDK", "errorCode = " + exception.getErrorCode());
                }
                LogUtil.wtf("QTSDK", exception);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * A null edition, a null URL list and an empty URL list all give fallback.
     */
    private static String firstUrl(Edition edition, String fallback) {
        List<String> urls = edition == null ? null : edition.getUrl();
        return urls != null && !urls.isEmpty() ? urls.get(0) : fallback;
    }
}
