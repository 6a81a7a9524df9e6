/*
 * Turns a track's identifier into a playable stream address and passes it to the player. The
 * instance is registered with ApplicationUtils as the IProgramUrl callback. convertUrl is the
 * entry point: for an unplayable track it moves to another playable track in the current list, for
 * a pay-gated track it opens a purchase flow, and otherwise it picks a network lookup based on the
 * track's source code. Each lookup sends a protobuf request through MagicNet, copies returned
 * metadata onto the MusicBean, and may save a program schedule with Paper or report a play event
 * before calling setRealUrl. The public setRealUrl applies an address only while the player's
 * current track still matches the requested symbol, so a late reply for a track the user has left
 * is dropped. One shared instance holds the player manager, the last featured-radio id and track,
 * and the current program's time window across these calls.
 */
package com.melnetor.ohplay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.ohplay.R;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.LiveProgram;
import com.melnetor.radioplayer.baselibrary.entity.SpecialRadioEvent;
import com.melnetor.radioplayer.baselibrary.helper.ShareNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPayAction;
import com.melnetor.radioplayer.baselibrary.listener.IProgramUrl;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.MaoPay;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.DownTimer;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.GotPlayUrlUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.LrcBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.local.LocalPlayInfoManager;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;
import com.orhanobut.logger.Logger;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.bean.PaymentEvent;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;

import io.paperdb.Paper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import main.player.FindMusic;
import main.player.FindRadio;
import main.player.Magic;
import main.player.Payment;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放地址转换
 */
public class ProgramUrlUtils implements IProgramUrl {

    public final static String TAG = "ProgramUrlUtils";

    /**
     * Created lazily inside getInstance while holding the class lock; the private constructor is
     * called nowhere else.
     */
    private static ProgramUrlUtils mInstance = null;

    /**
     * Context used to build request maps. Every getInstance call refreshes it to the foreground
     * activity, falling back to the application context when no activity exists.
     */
    private static Context mContext;

    /**
     * Countdown created by startDownTime to reload featured-radio info when the current slot ends.
     * A new timer replaces any running one instead of being reused.
     */
    private DownTimer downTimer;

    /**
     * Id of the last featured radio requested. Zero means none, and the no-argument
     * getSpecialRadioRealUrl checks this before reloading.
     */
    private long specialId;

    /**
     * Track paired with specialId. It is reused on reloads and sent inside SpecialRadioEvent.
     */
    private MusicBean specialMusic;

    /**
     * Time from TimeUtil.getNowTime, re-read for each slot during the featured-radio scan and
     * compared with slot start and end times.
     */
    private long nowTime;

    /**
     * End time of the featured slot that contains nowTime. When no slot matches, it keeps the
     * value from an earlier request.
     */
    private long endPlayTime;

    private MaoPay maoPay;

    /**
     * Player facade that receives resolved addresses. The constructor fills it from the shared
     * manager, and init can replace it.
     */
    private PlayerControlManager playerControlManager;

    private int errResource = 1;

    /**
     * Registers this object with ApplicationUtils during construction, so the callback exists as
     * soon as getInstance first runs.
     */
    private ProgramUrlUtils() {
        playerControlManager = PlayerControlManager.getManagerInstance();
        ApplicationUtils.setiProgramUrl(this);
    }

    /**
     * Returns the singleton and updates mContext on every call, not only the first.
     */
    public static ProgramUrlUtils getInstance() {
        synchronized (ProgramUrlUtils.class) {
            if (mInstance == null) {
                mInstance = new ProgramUrlUtils();
            }
            // Prefers the current activity so requests built afterwards use a UI context when one
            // is available.
            Activity activity = AppManager.getAppManager().currentActivity();
            if (activity != null)
                mContext = activity;
            else
                mContext = ApplicationUtils.getContext();
            return mInstance;
        }
    }

    /**
     * Points all later lookups and setRealUrl calls at the given manager. Because the constructor
     * is private and only getInstance calls it, the returned mInstance is this object.
     */
    public ProgramUrlUtils init(PlayerControlManager playerControlManager) {
        this.playerControlManager = playerControlManager;
        return mInstance;
    }

    /**
     * Consecutive-error counter for uploadServiceApi. Below 9 it counts up; at 9 it is reset to
     * zero when playback is stopped on all devices.
     */
    private int errorMusicCount = 0;

    /**
     * Restarts the list at selectIndex with the channel found from the current channel number. It
     * calls the shared PlayerControlManager instance directly, not the playerControlManager field.
     */
    void playMusicList(List<MusicBean> nowPlayList, int selectIndex) {
        PlayerInfoManager playerInfoManager = PlayerInfoManager.getManagerInstance();
        ChannelBean channelBean = PlayUtil.getChannelByChannelNum(playerInfoManager.getChannelNumber());
        PlayerControlManager.getManagerInstance().play(nowPlayList, selectIndex, channelBean, true, false);
    }


    /**
     * Gets a play address for musicBean and hands it to the player. The order is fixed: unplayable
     * tracks are redirected first, then the pay gate runs, then the source-specific lookup. A null
     * bean returns at once and does nothing.
     */
    @Override
    public void convertUrl(String musicSymbol, final MusicBean musicBean) {
        if (musicBean == null) {
            return;
        }
        // Clears the setQTResource flag before any lookup. Only the paths that get an http address
        // from GotPlayUrlUtil set it back to true.
        PlayerInfoManager.getManagerInstance().setQTResource(false);
        // Posted as sticky, so a subscriber that registers after this call still receives the
        // event.
        EventBus.getDefault().postSticky(new PaymentEvent(104));
        LogUtil.i(TAG, "convertUrl musicSymbol =" + musicSymbol + " , musicBean = " + musicBean);
        // An unplayable track gets no lookup. Playback moves elsewhere in the current list, or the
        // symbol is used as the address. When playerControlManager is null, nothing is done.
        if (!musicBean.isCanPlay()) {
            //自动播放其它歌曲
            if (playerControlManager != null) {
                List<MusicBean> nowPlayList = playerControlManager.getNowPlayList();
                int canPlayMusicCount = PlayUtil.getCanPlayMusicCount(nowPlayList);
                // The count covers the whole list, including this unplayable track. For example, 3
                // tracks with 1 playable gives 1, so playback switches to that track.
                if (canPlayMusicCount <= 0) {
                    ToastUtil.showToast("该资源已经下架，无法播放");
                    // With no playable track there is nothing to skip to. Passing the
                    // symbol itself as the URL still gives the player a value for this track.
                    setRealUrl(musicSymbol, musicSymbol);
                } else {
                    // indexOf relies on MusicBean equality. If the track is not in the list, the
                    // result is negative and the search starts from the first playable track.
                    int musicIndex = nowPlayList.indexOf(musicBean);
                    if (musicIndex >= 0) {
                        // Looks forward from the current position first. When that reports none (a
                        // negative index), the search falls back to the first playable track in
                        // the list.
                        int nextPlayPos = PlayUtil.findNextCanPlayMusic(nowPlayList, musicIndex);
                        if (nextPlayPos >= 0) {
                            playMusicList(nowPlayList, nextPlayPos);
                        } else {
                            int playPos = PlayUtil.findFirstCanPlayMusic(nowPlayList);
                            if (playPos >= 0) {
                                playMusicList(nowPlayList, playPos);
                            } else {
                                setRealUrl(musicSymbol, musicSymbol);
                            }
                        }
                    } else {
                        int playPos = PlayUtil.findFirstCanPlayMusic(nowPlayList);
                        if (playPos >= 0) {
                            playMusicList(nowPlayList, playPos);
                        } else {
                            setRealUrl(musicSymbol, musicSymbol);
                        }
                    }
                }
            }
            // Returns without a lookup for an unplayable track, whichever branch ran above.
            return;
        }
        // The pay gate runs before any network lookup, so a locked track triggers no address
        // request here.
        if (isShowPayDialog(musicSymbol, musicBean))
            return;

        // Long.valueOf throws NumberFormatException for a non-numeric symbol. That exception, and
        // any other thrown while a lookup starts, is caught below, and the symbol itself is sent
        // as the address.
        try {
            // A switch on a null String throws NullPointerException, which the catch also handles.
            // A source code not listed below falls through, and no address is set here.
            switch (musicBean.getSongFrom()) {
                case "11": // 广播--广播电台
                    // Source 11 is the broadcast-radio lookup. The symbol must be the numeric
                    // broadcast id.
                    getBroadRadioRealUrl(Long.valueOf(musicSymbol), musicBean);
                    break;
                case "3":
                case "12":
                case "18":
                case "17": //主播电台播放
                    // Source codes 3, 12, 17 and 18 share the podcast-program lookup. Inside it,
                    // code 3 alone turns on child mode.
                    getAnchorRealUrl(Long.valueOf(musicSymbol), musicBean);
                    break;
                case "13": // 精选电台
                    // Source 13 goes to the featured-radio lookup, which also remembers the id and
                    // track for later slot reloads.
                    getSpecialRadioRealUrl(Long.valueOf(musicSymbol), musicBean);
                    break;
                case "14": // 音乐
                    // A rate of 0 makes the request use channel 1 with no rate field.
                    getFindMusicRealUrl(Long.valueOf(musicSymbol), 0, musicBean);
                    break;
                case "7":
                case "8":
                case "15":
                    // For these source codes the symbol is already the address, so no request is
                    // made.
                    setRealUrl(musicSymbol, musicSymbol);
                    break;
            }
        } catch (Exception e) {
            setRealUrl(musicSymbol, musicSymbol);
            return;
        }
    }

    /**
     * Returns true, and starts a purchase flow, only when vip_canPlay is "2". Any other value
     * returns false and does nothing else. On true, the caller must stop resolving the track.
     */
    boolean isShowPayDialog(String musicSymbol, MusicBean musicBean) {
        if ("2".equals(musicBean.getVip_canPlay())) {
            // Gives the player the symbol as its address before the purchase flow starts, so the
            // current track has a value while waiting.
            setRealUrl(musicSymbol, musicSymbol);
            long albumId = 0;
            try {
                // A missing or non-numeric album id leaves albumId at 0. The detail request is
                // still sent with that value.
                albumId = Long.parseLong(musicBean.getSongAlbumID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first argument is true for source "3", the same test getAnchorRealUrl uses for
            // child mode.
            boolean isNeedBuyQingziPkg = PlayInfoUtil.isNeedBuyQingziPkg("3".equals(musicBean.getSongFrom()), musicBean.getBabyBuyStatus());
            if (isNeedBuyQingziPkg) {
                Activity activity = AppManager.getAppManager().currentActivity();
                // Only an activity that implements IPayAction can show the package dialog. With
                // any other activity nothing is shown, but true is still returned.
                if (activity instanceof IPayAction) {
                    IPayAction payAction = (IPayAction) activity;
                    payAction.showBabyPackageDialog(GeneralUtil.stringToLong(musicBean.getSongAlbumID()), null, null, null, true);
                }
            }else {
                // Effectively final copy, so the anonymous listener below can capture the parsed
                // album id.
                long finalAlbumId = albumId;
                ShareNetWorkHelper.getInstance().getAnchorRadioDetail(albumId, new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object obj) {
                        FindRadio.AppGetPodcastDetailsRsp rsp = (FindRadio.AppGetPodcastDetailsRsp) obj;
                        // The price arrives in hundredths. For example, 1990 / 100d gives 19.9,
                        // which the dialog receives as "19.9".
                        double price = rsp.getDiscountedPrice() / 100d;
                        //唤醒支付dialog
                        Activity activity = AppManager.getAppManager().currentActivity();
                        if (activity instanceof IPayAction) {
                            IPayAction payAction = (IPayAction) activity;
                            payAction.showPayDialog(finalAlbumId, rsp.getName(), String.valueOf(price),
                                    Payment.good_type.GOOD_RADIO_UNICAST, ApplicationUtils.getString(R.string.buy_album_detail_tips),
                                    false, new PayResultListener() {
                                        @Override
                                        public void paySuccess(PayWay payWay) {
                                            //重新播一遍刚才播放的歌曲
                                            if (playerControlManager != null) {
                                                // Unlocks every track in the current list that
                                                // shares this album id, so later tracks from the
                                                // album pass the pay gate without another dialog.
                                                List<MusicBean> musicBeanList = playerControlManager.getNowPlayList();
                                                for (MusicBean bean : musicBeanList) {
                                                    if (bean.getSongAlbumID().equals(musicBean.getSongAlbumID())) {
                                                        bean.setVip_canPlay("1");
                                                    }
                                                }
                                            }
                                            musicBean.setVip_canPlay("1");
                                            // Runs the whole conversion again. vip_canPlay is now
                                            // "1", so the gate is skipped and the source-specific
                                            // lookup runs.
                                            convertUrl(musicSymbol, musicBean);
                                            //更新vip订阅专辑列表
                                            PlayUtil.updateVipMusicList(finalAlbumId, false, true);
                                            ToastUtil.showToast(R.string.play_pay_success);
                                        }

                                        @Override
                                        public void payFailed(String msg) {
                                            ToastUtil.showToast(msg);
                                            LogUtil.debug("payFailed message = " + msg);
                                        }

                                        @Override
                                        public void payCancel(boolean isCancelWeiChatPay) {
                                            // A cancel reported as true leaves playback as it is.
                                            // Any other cancel pauses the player and records play
                                            // status 2.
                                            if (!isCancelWeiChatPay) {
                                                playerControlManager.setPause();
                                                PlayerInfoManager.getManagerInstance().setPlayStatus(2);
                                            }
                                        }

                                        @Override
                                        public void payOpen() {
                                            LogUtil.debug("payOpen");
                                        }
                                    });
                        }
                        // Runs whether or not the current activity could show the dialog.
                        PlayUtil.speecTTS(activity);
                    }

                    // On failure no dialog appears, and the player keeps the symbol it got earlier
                    // as its address.
                    @Override
                    public void onResponseFailed() {

                    }

                    @Override
                    public void onResponseEmpty() {

                    }
                });
            }
            // Returns true at once, before the album detail response arrives, so convertUrl stops
            // even if the dialog never shows.
            return true;
        }
        return false;
    }

    /**
     * After 5000 ms, moves the local player to its next track, but only if the local music list is
     * non-empty. new Handler() binds to the looper of the calling thread, so the caller needs one.
     */
    private void payProgramHandler(final MusicBean musicBean) {
        new Handler().postDelayed(() -> {
            List gsyMusicList = LocalPlayInfoManager.getManagerInstance().getMusicList();
            if (playerControlManager != null) {
                if (gsyMusicList != null && !gsyMusicList.isEmpty()) {
                    playerControlManager.setLocalPlayerNext();
                }
            }
        }, 5000);
    }

    /**
     * Applies playUrl only if the player has no current URI or its URI equals musicSymbol. For
     * example, symbol "123" with player URI "123" is applied, while URI "456" is logged and
     * dropped. Symbols must therefore be the same strings the player uses as track URIs.
     */
    public void setRealUrl(String musicSymbol, String playUrl) {
        if (playerControlManager != null) {
            String playerUri = playerControlManager.getCurrentTrackUri();
            LogUtil.i(TAG, "setRealUrl musicSymbol = " + musicSymbol + " , playerUri = " + playerUri
                    + " , playUrl = " + playUrl);
            if (TextUtils.isEmpty(playerUri) || TextUtils.equals(playerUri, musicSymbol)) {
                playerControlManager.setRealUrl(playUrl);
            } else {
                LogUtil.w(TAG, "setRealUrl error musicSymbol = " + musicSymbol + " , playerUri = " + playerUri);
            }
        } else {
            LogUtil.debug("playerControlManager is Null");
        }
    }

    /**
     * Passes the address straight to the player with no check against the current track. The
     * featured-radio paths use this form.
     */
    @Deprecated
    private void setRealUrl(String playUrl) {
        if (playerControlManager != null) {
            playerControlManager.setRealUrl(playUrl);
        } else {
            LogUtil.debug("playerControlManager is Null");
        }
    }

    /**
     * 校验url格式，解析失败时返回原地址
     */
    private String urlEncodePlayUrl(String sourcePlayUrl) {
        // Starts from the input, so any exception from new URL leaves the original string as the
        // result. A successful parse returns the URL's string form.
        String path = sourcePlayUrl;
        try {
            URL url = new URL(sourcePlayUrl);
            path = url.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private String[] getQtPlayRequestId(String playurl) {
        String[] rs = new String[]{"0", "0"};
        try {
            String[] channelIdSplit = playurl.split("channelId");
            if (channelIdSplit.length > 0) {
                String temp = channelIdSplit[channelIdSplit.length - 1];
                String[] programIdSplit = temp.split("&programId=");
                if (programIdSplit.length > 1) {
                    rs[0] = programIdSplit[0].replace("=", "");
                    rs[1] = programIdSplit[1].replace("//", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Handles a playback error code. Does nothing when playerControlManager or the track is null.
     */
    private void uploadServiceApi(int what, MusicBean currentPlayMusic, String id) {
        if (playerControlManager != null) {
            if (currentPlayMusic == null)
                return;
            // On the first counted error, for a non -520 code and song type "1", only logs the
            // track uid.
            if (errorMusicCount == 1 && -520 != what && currentPlayMusic.getSongType().equals("1")) {
                String songUid = currentPlayMusic.getSongUid();
                LogUtil.debug("getSongUid ---> " + songUid);
            }
            // Below 9 errors, the count goes up. Tracks from source "1", of song type "1", or with
            // code -520 only log. Any other track skips to the next local track.
            if (errorMusicCount < 9) {
                errorMusicCount++;
                if (currentPlayMusic.getSongFrom().equals("1") || currentPlayMusic.getSongType().equals("1") || what == -520) {
                    LogUtil.i("LocalPlayListener", "我准备重新播放猫王台了");
                } else {
                    LogUtil.i("LocalPlayListener", "正常的歌曲异常播放");
                    playerControlManager.setLocalPlayerNext();
                }
            } else {
                // At the limit, code -520 returns without resetting the counter. Any other code
                // resets it to 0 and stops playback on all devices.
                if (what == -520) {
                    return;
                }
                LogUtil.i("getSongUid ---> " + currentPlayMusic.getSongUid());
                errorMusicCount = 0;
                playerControlManager.stopAllDevicePLay();
            }
            if (what == -520) return;
            // Marks the track playable after handling, except for code -520, which returns before
            // this line.
            currentPlayMusic.setIs_canPlay("1");
        }
    }


    /**
     * Looks up the broadcast by id. A successful reply updates the bean's platform and cover,
     * stores the schedule, then either asks GotPlayUrlUtil or uses the source address directly.
     */
    private void getBroadRadioRealUrl(final long id, final MusicBean musicBean) {
        final FindRadio.AppGetBroadcastPlayInfoReq req = FindRadio.AppGetBroadcastPlayInfoReq.newBuilder()
                .setId(id)
                .build();
        // The request map is built with mContext, so it uses whichever context the last
        // getInstance call set.
        MagicNet.getInstance()
                .callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2033), new ResponseListener<FindRadio.AppGetBroadcastPlayInfoRsp>(FindRadio.AppGetBroadcastPlayInfoRsp.parser()) {

                    @Override
                    public void onSuccess(FindRadio.AppGetBroadcastPlayInfoRsp rsp) {
                        Logger.t(TAG).w("Net reqServant = 2033\n req : \n" + req + " \n rsp: \n" + rsp);
                        Magic.ErrorInfo errInfo = rsp.getErrInfo();
                        // Error code 0 is the only success value checked. Anything else skips to
                        // the next local track.
                        if (errInfo.getErrorCode() == 0) {
                            int platformId = rsp.getPlatformId();
                            // Saved on the bean before the schedule is stored, because
                            // saveLiveProgram may also rename the bean to the program on air now.
                            musicBean.setPlatformId(String.valueOf(platformId));
                            String thumb = rsp.getThumb();
                            if (!TextUtils.isEmpty(thumb)) {
                                musicBean.setSongAlbumCover(thumb);
                            }
                            //保存节目单
                            saveLiveProgram(id, rsp, musicBean);

                            if (platformId == 1) { //蜻蜓
                                long sourceId = rsp.getSourceId();
                                // The broadcast id is passed as the program id, so it becomes the
                                // symbol that setRealUrl compares with the player's URI once the
                                // address arrives.
                                getQTRadioRealUrl(sourceId, false, id);
                            } else {
                                LogUtil.debug("---获取电台真实播放地址getRadioRealUrl，播放地址:" + rsp.getSourceUrl());
                                // Platforms other than 1 return a direct address, which is applied
                                // under the broadcast id as the symbol.
                                setRealUrl(String.valueOf(id), rsp.getSourceUrl());
                                LogUtil.debug("ABCDEFG 获取到广播电台播放地址，准备播放：" + rsp.getSourceUrl());
                            }
                            // Category names fill the model list of the play event. With no
                            // categories, an empty list is sent.
                            List<String> modelList = new ArrayList<>();
                            if (rsp.getCategoriesList() != null && !rsp.getCategoriesList().isEmpty())
                                modelList = Stream.of(rsp.getCategoriesList()).map(t -> t.getName()).toList();
                            List<String> sourceValue = new ArrayList<>();
                            DataCollectionManager.getInstance().playEvent(String.valueOf(id), rsp.getName(), "直播",
                                    String.valueOf(id), musicBean.getSongName(), GeneralUtil.getPlatForm(platformId), "电台", modelList, sourceValue);

                        } else {
                            LogUtil.debug("---服务器获取播放地址异常getBroadRadioRealUrl errCode:" + errInfo.getErrorCode() + "errMsg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                            // A server-side error skips to the next local track instead of leaving
                            // this one without an address.
                            playerControlManager.setLocalPlayerNext();
                        }
                    }

                    // A network failure is only logged. No address is set and playback does not
                    // move on.
                    @Override
                    public void onFailed(int errCode, String errMessage) {
                        Logger.t(TAG).w("Net  reqServant = 2033 error : " + errCode + "  msg: " + errMessage + "\n req : \n" + req);
                    }
                });
    }

    /**
     * Builds the song-link request. A non-numeric song type makes Integer.parseInt throw here,
     * before the request is sent, and convertUrl's catch then uses the symbol as the address.
     */
    private void getFindMusicRealUrl(final long id, final int rate, final MusicBean musicBean) {
        FindMusic.SongLinkGetReq.Builder builder = FindMusic.SongLinkGetReq.newBuilder();
        builder.setGid(id);
        if (rate == 0) {
            builder.setChannel(1);
        } else {
            builder.setRate(rate);
            builder.setChannel(2);
        }
        int audio_type = 0;
        String songType = musicBean.getSongType();
        if (!TextUtils.isEmpty(songType))
            audio_type = Integer.parseInt(songType);
        builder.setAudioType(audio_type);
        FindMusic.SongLinkGetReq dmH = builder.build();
        final int audio_type1 = audio_type;
        // This listener gets raw bytes. The reply is unwrapped by parsing a MsgBody first and then
        // the response from its body.
        MagicNet.getInstance()
                .callDataMain(MagicUtil.getRequestMapEnc(mContext, dmH.toByteString(), 4, 3715), new SocketListener() {
                    @Override
                    public void onSuccess(byte[] data) {
                        try {
                            Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                            ByteString body = msgBody.getBody();
                            FindMusic.SongLinkGetRsp dmHRsp = FindMusic.SongLinkGetRsp.parseFrom(body);
                            FindMusic.errorinfo errinfo = dmHRsp.getErrinfo();
                            if (errinfo.getErrorCode() == 0 && dmHRsp.getData() != null) {
                                List<FindMusic.SongSinger> singerList = dmHRsp.getData().getSingerList();
                                if (singerList != null && !singerList.isEmpty()) {
                                    // Joins singer names with "/". For example, two singers named
                                    // A and B become "A/B".
                                    String singerName = Stream.of(singerList).map(FindMusic.SongSinger::getName).collect(Collectors.joining("/"));
                                    musicBean.setArtistInfo(singerName);
                                }

                                String title = dmHRsp.getData().getTitle();
                                // The title replaces the song name only for audio type 0.
                                if (!TextUtils.isEmpty(title) && audio_type1 == 0)  //点播
                                    musicBean.setSongName(title);

                                String pic = dmHRsp.getData().getPic();
                                if (!TextUtils.isEmpty(pic))
                                    musicBean.setSongAlbumCover(pic);

                                String lrc = dmHRsp.getData().getLyric();
                                // The lyric address is stored even when empty, and the database
                                // row is updated before the play address is applied.
                                musicBean.setLrcUrl(lrc);
                                MusicDaoManager.getInstance().updateMusic(musicBean);
                                if (!TextUtils.isEmpty(lrc)) {
                                    // A lyric record is written only when a lyric exists. It is
                                    // keyed by the gid the response returns.
                                    LrcBean bean = new LrcBean(String.valueOf(dmHRsp.getData().getGid()), lrc, "");
                                    MusicDaoManager.getInstance().insertOrReplaceLrcBean(bean);
                                }

                                LogUtil.debug("ProgramUrlUtils ==getFindMusicRealUrl musicBean = " + musicBean);
                                // The requested gid is the symbol, so the address applies only
                                // while that track is still current.
                                setRealUrl(String.valueOf(id), dmHRsp.getData().getUrl());
                                LogUtil.debug("ABCDEFG 获取到DMH播放地址，准备播放：" + dmHRsp.getData().getUrl());

                                List<String> eventModel = new ArrayList<>();
                                // Tag values become the event model list, and the names of
                                // second-level commodities become the source values.
                                if (dmHRsp.getData().getTagsMap() != null && !dmHRsp.getData().getTagsMap().isEmpty())
                                    eventModel = Stream.of(dmHRsp.getData().getTagsMap()).map(t -> t.getValue()).toList();

                                List<String> sourceValue = new ArrayList<>();
                                sourceValue.addAll(Stream.of(dmHRsp.getSecondCommodityList()).map(FindMusic.SecondCommodityInfo::getName).toList());
                                // Audio type 0 is reported under the first label and any other
                                // type under the second.
                                String name = audio_type1 == 0 ? "点播" : "直播";
                                DataCollectionManager.getInstance().playEvent("" + dmHRsp.getMid(), dmHRsp.getMusicName(), name,
                                        musicBean.getSongInfoID(), musicBean.getSongName(), "", "音乐", sourceValue, eventModel);
                            } else {
                                LogUtil.debug("---服务器获取DMH播放地址异常getFindMusicRealUrl,errCode:" + errinfo.getErrorCode()
                                        + ",errMsg:" + MagicUtil.convertText(errinfo.getErrorInfo())
                                        + ",歌曲名称：" + musicBean.getSongName() +
                                        ",歌曲ID：" + id + ", req = " + dmH);
                                // A server error or empty data skips to the next local track.
                                if (playerControlManager != null)
                                    playerControlManager.setLocalPlayerNext();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            LogUtil.debug("---服务器获取播放地址异常getFindMusicRealUrl");
                            // A reply that cannot be parsed is treated like a server error and
                            // skips ahead.
                            if (playerControlManager != null)
                                playerControlManager.setLocalPlayerNext();
                        }
                    }

                    @Override
                    public void onFailed(String errMessage) {
                        LogUtil.debug("---服务器获取播放地址异常getFindMusicRealUrl");
                        // A network failure also skips to the next local track, unlike the
                        // broadcast lookup, which only logs.
                        if (playerControlManager != null)
                            playerControlManager.setLocalPlayerNext();
                    }
                });
    }

    //切换至精选电台，继续播放
    public void getSpecialRadioRealUrl() {
        // Reloads only after a featured radio has been requested. The refresh event is posted
        // before the new request so listeners update their schedule view first.
        if (specialId != 0 && specialMusic != null) {
            LogUtil.debug("精选电台切换时段---------getSpecialRadioRealUrl");
            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.REFRESH_FEATURED_RADIO));
            getSpecialRadioRealUrl(specialId, specialMusic);
        }
    }

    /**
     * Remembers id and track so the no-argument overload can repeat this request when a slot ends.
     */
    public void getSpecialRadioRealUrl(final long id, final MusicBean musicBean) {
        this.specialId = id;
        this.specialMusic = musicBean;
        final FindRadio.AppGetWellChosenBroadcastPlayInfoReq req = FindRadio.AppGetWellChosenBroadcastPlayInfoReq.newBuilder()
                .setId(id)
                .build();
        MagicNet.getInstance()
                .callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2035), new ResponseListener<FindRadio.AppGetWellChosenBroadcastPlayInfoRsp>(FindRadio.AppGetWellChosenBroadcastPlayInfoRsp.parser()) {

                    @Override
                    public void onSuccess(FindRadio.AppGetWellChosenBroadcastPlayInfoRsp rsp) {
                        Logger.t(TAG).w("Net reqServant = 2039\n req : \n" + req + " \n rsp: \n" + rsp);
                        if (rsp.getErrInfo().getErrorCode() == 0) {
                            List<FindRadio.AppSubbroadcast> programsList = rsp.getProgramsList();
                            if (null != programsList && !programsList.isEmpty()) {
                                //保存节目单
                                saveLiveProgram(id, rsp);
                                FindRadio.AppSubbroadcast program = null;
                                // Finds the slot whose half-open window [start, end) contains the
                                // current time. For example, with slots 8–10 and 10–12 and a time
                                // of 10, the second slot matches. Only a matching slot updates
                                // endPlayTime and the bean's cover, name and artist.
                                for (int i = 0; i < programsList.size(); i++) {
                                    FindRadio.AppSubbroadcast item = programsList.get(i);
                                    int startTime = item.getStartTime();
                                    int endTime = item.getEndTime();
                                    nowTime = TimeUtil.getNowTime();
                                    if (nowTime >= startTime && nowTime < endTime) {
                                        endPlayTime = endTime;
                                        // An empty slot thumbnail falls back to the track's artist
                                        // cover.
                                        if (TextUtils.isEmpty(item.getThumb())) {
                                            musicBean.setSongAlbumCover(musicBean.getSongArtistCover());
                                        } else {
                                            musicBean.setSongAlbumCover(item.getThumb());
                                        }
                                        musicBean.setSongName(item.getProgramName());
                                        musicBean.setSongArtist(item.getBroadcastName());
                                        program = item;
                                        break;
                                    }
                                }
                                // With no matching slot, the last slot plays, and the bean and
                                // endPlayTime are left unchanged.
                                if (null == program) {
                                    program = programsList.get(programsList.size() - 1);
                                }
                                LogUtil.w(TAG, "精选电台 播放program = " + MagicLog.protoMessageToString(program));
                                int platformId = program.getPlatformId();
                                musicBean.setPlatformId(String.valueOf(platformId));
                                // Platform 1 goes through GotPlayUrlUtil with isSpecial set and
                                // the slot's own id.
                                if (platformId == 1) {
                                    long sourceId = program.getSourceId();
                                    getQTRadioRealUrl(sourceId, true, program.getId());
                                } else {
                                    setRealUrl(program.getSourceUrl());
                                    // The replay event is posted only when the direct address
                                    // starts with "http". It carries endPlayTime for the
                                    // listeners.
                                    if (program.getSourceUrl().startsWith("http")) {
                                        EventBus.getDefault().post(new SpecialRadioEvent(EventTypeUtils.REPLAY_CHANNEL_TWO, specialMusic, specialId, endPlayTime));
                                    }
                                }
                                DataCollectionManager.getInstance().playEvent(String.valueOf(id), rsp.getName(), "直播",
                                        String.valueOf(id), musicBean.getSongName(), GeneralUtil.getPlatForm(platformId), "电台", new ArrayList<String>(), new ArrayList<String>());
                            } else {
                                // An empty program list pauses playback because there is no slot
                                // to play.
                                playerControlManager.setPause();
                            }
                        } else {
                            // A server error pauses instead of skipping, unlike the broadcast and
                            // music lookups.
                            playerControlManager.setPause();
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String errMessage) {
                        Logger.t(TAG).w("Net  reqServant = 2035 error : " + errCode + "  msg: " + errMessage + "\n req : \n" + req);
                        playerControlManager.setPause();
                    }
                });
    }

    /**
     * Registers the result listener on the shared GotPlayUrlUtil before starting the request, so
     * the reply reaches this listener.
     */
    private void getQTRadioRealUrl(long sourceId, boolean isSpecial, long programId) {
        GotPlayUrlUtil.getInstance().setGetPlayUrlListener(playUrl -> {
            // A null address is treated as empty, so it fails the "http" test and pauses the
            // player.
            String mstMusicUrl = playUrl == null ? "" : playUrl;
            if (mstMusicUrl.startsWith("http")) {
                PlayerInfoManager.getManagerInstance().setQTResource(true);
                PlayerInfoManager.getManagerInstance().setQtChannelId(sourceId);
                PlayerInfoManager.getManagerInstance().setQtProgramId(sourceId);
                // Featured radio applies the address without the symbol check and posts the replay
                // event. Other radio applies it under programId.
                if (isSpecial) {
                    setRealUrl(mstMusicUrl);
                    //更新事件
                    EventBus.getDefault().post(new SpecialRadioEvent(EventTypeUtils.REPLAY_CHANNEL_TWO, specialMusic, specialId, endPlayTime));
                } else {
                    setRealUrl(String.valueOf(programId), mstMusicUrl);
                }
                // Caches the address under programId on a worker thread, so the UI thread does not
                // wait for the database write.
                ThreadPoolManager.executeThread(() -> MusicDaoManager.getInstance().insertOrReplaceMusicRealUrl(String.valueOf(programId), mstMusicUrl));
            } else {
                if (playerControlManager != null) {
                    playerControlManager.setPause();
                }
            }
        });
        GotPlayUrlUtil.getInstance().getQTRadioUrl(String.valueOf(sourceId));
    }

    /**
     * Applies rsp to the player's current program when its id matches id, and publishes and saves
     * it if that changed anything. Otherwise it tries playMusicBean. It returns the current
     * program even when that program does not match, so callers must check the id again.
     */
    MusicBean updateMusic(long id, MusicBean playMusicBean, FindRadio.AppGetPodcastProgramPlayInfoRspNew rsp) {
        MusicBean currentProgram = PlayerInfoManager.getManagerInstance().getCurrentProgram();
        if (currentProgram != null && String.valueOf(id).equals(currentProgram.getSongInfoID())) {
            boolean updateMusic = PlayInfoUtil.updateMusic(currentProgram, rsp);
            if (updateMusic) {
                PlayerInfoManager.getManagerInstance().setChangeLocalPlayInfo(currentProgram);
                ThreadPoolManager.executeThread(() -> MusicDaoManager.getInstance().updateMusic(currentProgram));
            }
        } else {
            if (playMusicBean != null && String.valueOf(id).equals(playMusicBean.getSongInfoID())) {
                boolean updateMusic = PlayInfoUtil.updateMusic(playMusicBean, rsp);
                if (updateMusic) {
                    ThreadPoolManager.executeThread(() -> MusicDaoManager.getInstance().updateMusic(playMusicBean));
                }
            }
        }
        return currentProgram;
    }

    /**
     * Requests podcast program info, with child mode on only for source "3". Unlike the other
     * lookups, this request map is built without mContext.
     */
    private void getAnchorRealUrl(long id, MusicBean playMusicBean) {
        boolean childMode = "3".equals(playMusicBean.getSongFrom());
        FindRadio.AppGetPodcastProgramPlayInfoReq req = FindRadio.AppGetPodcastProgramPlayInfoReq.newBuilder()
                .setId(id)
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setChildMode(childMode)
                .build();

        MagicNet.getInstance()
                .callDataMain(MagicUtil.getRequestMapEnc(req.toByteString(), 3, 2039), new ResponseListener<FindRadio.AppGetPodcastProgramPlayInfoRspNew>(FindRadio.AppGetPodcastProgramPlayInfoRspNew.parser()) {

                    @Override
                    public void onSuccess(FindRadio.AppGetPodcastProgramPlayInfoRspNew rsp) {
                        Logger.t(TAG).w("Net reqServant = 2039\n req : \n" + req + " \n rsp: \n" + rsp);
                        Magic.ErrorInfo errinfo = rsp.getErrinfo();
                        // Needs a success code plus both the program and the podcast before doing
                        // anything. Otherwise the reply is ignored.
                        if (errinfo.getErrorCode() == 0 && rsp.getProgram() != null && rsp.getPodcast() != null) {
                            MusicBean musicBean = updateMusic(id, playMusicBean, rsp);
                            // The pay gate is checked again after the server's data has been
                            // merged, because the update can change the bean's vip_canPlay value.
                            if (musicBean != null && String.valueOf(id).equals(musicBean.getSongInfoID())) {
                                if (isShowPayDialog(String.valueOf(id), musicBean)) {
                                    return;
                                }
                            }
                            long podcastId = rsp.getPodcast().getId();
                            int platformId = rsp.getProgram().getPlatformId();
                            // For platform 1, the podcast source is used as the channel id and the
                            // program source as the program id for GotPlayUrlUtil.
                            if (platformId == 1) { //蜻蜓
                                String channelId = rsp.getPodcast().getSource();
                                String programId = rsp.getProgram().getSource();
                                LogUtil.debug("ABCDEFG 获取到主播电台播放地址，电台属于蜻蜓资源：" + programId);
                                getQTAnchorRealUrl(String.valueOf(channelId), String.valueOf(programId), id);
                            } else {
                                LogUtil.debug("---服务器获取播放地址getAnchorRealUrl，非蜻蜓主播电台");
                                String sourceUrl = rsp.getProgram().getSource();
                                if (!TextUtils.isEmpty(sourceUrl)) {
                                    setRealUrl(String.valueOf(id), sourceUrl);
                                    LogUtil.debug("ABCDEFG 获取到主播电台播放地址，准备播放：" + sourceUrl);
                                } else {
                                    // An empty source address stops playback on all devices.
                                    playerControlManager.stopAllDevicePLay();
                                }
                            }

                            List<String> modelList = new ArrayList<>();
                            if (rsp.getCategoriesList() != null && !rsp.getCategoriesList().isEmpty())
                                modelList = Stream.of(rsp.getCategoriesList()).map(t -> t.getName()).toList();
                            List<String> sourceValue = new ArrayList<>();
                            // The play event uses the podcast's id and name together with the
                            // track's own id and name.
                            DataCollectionManager.getInstance().playEvent(String.valueOf(podcastId), rsp.getPodcast().getName(), "点播",
                                    playMusicBean.getSongInfoID(), playMusicBean.getSongName(), GeneralUtil.getPlatForm(platformId), "电台", modelList, sourceValue);
                        }
                    }

                    // A network failure is only logged, and no address is set.
                    @Override
                    public void onFailed(int errCode, String errMessage) {
                        Logger.t(TAG).w("Net  reqServant = 2039 error : " + errCode + "  msg: " + errMessage + "\n req : \n" + req);
                    }
                });
    }

    /**
     * Simpler podcast lookup with child mode off and no pay check. It copies the platform id, the
     * podcaster names joined by "/", and the podcast id as album id onto the bean.
     */
    private void getAnchorRealUrl1(long id, MusicBean playMusicBean) {
        FindRadio.AppGetPodcastProgramPlayInfoReq req = FindRadio.AppGetPodcastProgramPlayInfoReq.newBuilder()
                .setId(id)
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setChildMode(false)
                .build();

        MagicNet.getInstance()
                .callDataMain(MagicUtil.getRequestMapEnc(mContext, req.toByteString(), 3, 2039), new SocketListener() {
                    @Override
                    public void onSuccess(byte[] data) {
                        try {
                            Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                            ByteString body = msgBody.getBody();
                            FindRadio.AppGetPodcastProgramPlayInfoRspNew rsp = FindRadio.AppGetPodcastProgramPlayInfoRspNew.parseFrom(body);
                            Logger.t(TAG).w("Net reqServant = 2039\n req : \n" + req + " \n rsp: \n" + rsp);
                            Magic.ErrorInfo errinfo = rsp.getErrinfo();
                            if (errinfo.getErrorCode() == 0) {
                                int platformId = rsp.getProgram().getPlatformId();
                                playMusicBean.setPlatformId(String.valueOf(platformId));
                                List<FindRadio.AppPodcaster> podcasters = rsp.getPodcastersList();
                                if (podcasters != null && !podcasters.isEmpty()) {
                                    String podcaster = Stream.of(podcasters).map(FindRadio.AppPodcaster::getName).collect(Collectors.joining("/"));
                                    playMusicBean.setArtistInfo(podcaster);
                                }
                                long podcastId = rsp.getPodcast().getId();
                                playMusicBean.setSongAlbumID(String.valueOf(podcastId));
                                if (platformId == 1) { //蜻蜓
                                    String channelId = rsp.getPodcast().getSource();
                                    String programId = rsp.getProgram().getSource();
                                    LogUtil.debug("ABCDEFG 获取到主播电台播放地址，电台属于蜻蜓资源：" + programId);
                                    getQTAnchorRealUrl(String.valueOf(channelId), String.valueOf(programId), id);
                                } else {
                                    LogUtil.debug("---服务器获取播放地址getAnchorRealUrl，非蜻蜓主播电台");
                                    String sourceUrl = rsp.getProgram().getSource();
                                    if (!TextUtils.isEmpty(sourceUrl)) {
                                        setRealUrl(String.valueOf(id), sourceUrl);
                                        LogUtil.debug("ABCDEFG 获取到主播电台播放地址，准备播放：" + sourceUrl);
                                    } else {
                                        playerControlManager.stopAllDevicePLay();
                                    }
                                }

                                List<String> modelList = new ArrayList<>();
                                if (rsp.getCategoriesList() != null && !rsp.getCategoriesList().isEmpty())
                                    modelList = Stream.of(rsp.getCategoriesList()).map(t -> t.getName()).toList();
                                List<String> sourceValue = new ArrayList<>();
                                DataCollectionManager.getInstance().playEvent(String.valueOf(podcastId), rsp.getPodcast().getName(), "点播",
                                        playMusicBean.getSongInfoID(), playMusicBean.getSongName(), GeneralUtil.getPlatForm(platformId), "电台", modelList, sourceValue);

                            } else {
                                LogUtil.debug("---服务器获取播放地址异常getAnchorRealUrl异常 errCode:" + errinfo.getErrorCode() + "errMsg:" + MagicUtil.convertText(errinfo.getErrorMessage()));
                            }
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            LogUtil.debug("---服务器获取播放地址异常getAnchorRealUrl异常");
                        }
                    }

                    @Override
                    public void onFailed(String errMessage) {
                        LogUtil.debug("---服务器获取播放地址异常getAnchorRealUrl异常");
                    }
                });
    }

    /**
     * Registers the listener and then requests the address by channel and program id. When the
     * result starts with "http", it marks the resource, stores both ids as longs, and caches the
     * address under id.
     */
    private void getQTAnchorRealUrl(String channelId, String programId, long id) {
        GotPlayUrlUtil.getInstance().setGetPlayUrlListener(playUrl -> {
            String mstMusicUrl = playUrl == null ? "" : playUrl;
            if (mstMusicUrl.startsWith("http")) {
                PlayerInfoManager.getManagerInstance().setQTResource(true);
                PlayerInfoManager.getManagerInstance().setQtChannelId(Long.parseLong(channelId));
                PlayerInfoManager.getManagerInstance().setQtProgramId(Long.parseLong(programId));
                ThreadPoolManager.executeThread(() -> MusicDaoManager.getInstance().insertOrReplaceMusicRealUrl(String.valueOf(id), mstMusicUrl));
            }
            LogUtil.i(TAG, "ABCDEFG 获取到蜻蜓主播电台播放地址，准备播放：" + mstMusicUrl);
            // Runs for any result, so a failed lookup hands the player an empty string, provided
            // the symbol still matches.
            setRealUrl(String.valueOf(id), mstMusicUrl);
        });
        GotPlayUrlUtil.getInstance().getQTPlayUrl(channelId, programId);
    }

    //保存广播电台节目单
    private void saveLiveProgram(long radioId, FindRadio.AppGetBroadcastPlayInfoRsp rsp, final MusicBean musicBean) {
        // An empty program list writes nothing, so the previously saved schedule stays in place.
        if (rsp.getProgramsList() == null || rsp.getProgramsList().isEmpty())
            return;
        // Besides building the schedule, renames the bean to the program on air now.
        List<LiveProgram> liveProgramList = Stream.of(rsp.getProgramsList()).map(t -> {
            LiveProgram liveProgram = new LiveProgram();
            liveProgram.setRadioId(radioId);
            liveProgram.setRadioName(rsp.getName());
            liveProgram.setPlatformId(String.valueOf(rsp.getPlatformId()));
            liveProgram.setBroadcasters(t.getBroadcasters());
            liveProgram.setName(t.getName());
            liveProgram.setSongFrom("11");
            liveProgram.setStartTime(t.getStartTime());
            liveProgram.setEndTime(t.getEndTime());
            long nowTime = TimeUtil.getNowTime();
            if (nowTime >= liveProgram.getStartTime() && nowTime < liveProgram.getEndTime()) {
                musicBean.setSongName(liveProgram.getName());
            }
            return liveProgram;
        }).toList();
        // Both overloads write to the same book and key, so the later write replaces the earlier
        // schedule.
        Paper.book("BOOK_PLAY").write("LIVE_PROGRAMS", liveProgramList);
    }

    //保存精选电台节目单
    private void saveLiveProgram(long radioId, FindRadio.AppGetWellChosenBroadcastPlayInfoRsp rsp) {
        if (rsp.getProgramsList() == null || rsp.getProgramsList().isEmpty())
            return;
        // Builds the featured schedule from each slot's own broadcast name, platform, source id
        // and thumbnail, with source code 13.
        List<LiveProgram> liveProgramList = Stream.of(rsp.getProgramsList()).map(t -> {
            LiveProgram liveProgram = new LiveProgram();
            liveProgram.setRadioId(radioId);
            liveProgram.setRadioName(t.getBroadcastName());
            liveProgram.setPlatformId(String.valueOf(t.getPlatformId()));
            liveProgram.setName(t.getProgramName());
            liveProgram.setSongFrom("13");
            liveProgram.setStartTime(t.getStartTime());
            liveProgram.setEndTime(t.getEndTime());
            liveProgram.setSouredId(t.getSourceId());
            liveProgram.setThumb(t.getThumb());
            return liveProgram;
        }).toList();
        Paper.book("BOOK_PLAY").write("LIVE_PROGRAMS", liveProgramList);
    }

    /**
     * Does nothing unless endPlayTime is after nowTime. The difference is multiplied by 1000 for
     * the timer's total. For example, end 3600 and now 3000 give 600000. A tick interval of 1000
     * is used, and when the timer finishes, the featured radio is reloaded.
     */
    private void startDownTime() {
        if (endPlayTime - nowTime <= 0) {
            return;
        }
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        downTimer = new DownTimer();
        downTimer.setTotalTime((endPlayTime - nowTime) * 1000);
        LogUtil.debug("xdq LocalPlayListener 精选电台 重新播放 startDownTime totalTime:" + downTimer.getTotalTime());
        downTimer.setIntervalTime(1000);
        downTimer.setTimerListener(new DownTimer.TimeListener() {
            @Override
            public void onFinish() {
                // Clears the reference so the next start does not try to cancel a timer that has
                // already finished.
                if (downTimer != null) {
                    downTimer = null;
                }
                LogUtil.debug("精选电台当前时段计时完毕，重新加载时段信息startDownTime onFinish");
                getSpecialRadioRealUrl();
            }

            @Override
            public void onInterval(long second) {
                if (second % 60 * 1000 == 0) {
                    LogUtil.debug("xdq LocalPlayListener 精选电台 重新播放 startDownTime 已倒计时了1分钟");
                }
            }
        });
        downTimer.start();
    }


}
