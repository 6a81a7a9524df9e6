/*
 * Reports user actions as events to Umeng analytics, and sends device and playback records to the
 * app's backend through MagicNet. Each event method copies its arguments into a string-keyed map
 * under fixed snake_case keys. It passes that map, with the Context kept by initDataCollect, to
 * MobclickAgent; list arguments are first joined into one comma-separated value. So
 * initDataCollect has to run on the shared instance from getInstance before events are sent. The
 * backend methods take their own Context, build a protobuf request and hand it, serialized by
 * MagicUtil.getRequestMapEnc, to MagicNet.callDataMain; their callbacks unwrap a Magic.MsgBody and
 * then the specific response.
 */
package com.melnetor.radioplayer.baselibrary.push;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.DateUtils;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.BroadRadio;
import main.player.Device;
import main.player.FindRadio;
import main.player.Magic;

public class DataCollectionManager {

    /**
     * Context given to each MobclickAgent event call in this class; it stays null until
     * initDataCollect runs and is replaced by each later call.
     */
    private Context mContext;

    /**
     * Creates the instance lazily on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static DataCollectionManager getInstance(){

        if (mInstance == null) {
            synchronized (DataCollectionManager.class) {
                if (mInstance == null) {
                    mInstance = new DataCollectionManager();
                }
            }
        }
        return mInstance;
    }
    /**
     * Shared instance behind getInstance; the public constructor can still make separate
     * instances, and each needs its own initDataCollect call.
     */
    private static DataCollectionManager mInstance;

    public DataCollectionManager(){}
    /**
     * Keeps the given Context reference for all later Umeng event calls; call it before any event
     * method.
     */
    public void initDataCollect(Context context){
        mContext = context;
    }
    /**
     * Concatenating with an empty string turns the user id into the account string for Umeng
     * sign-in; clearUserId ends that profile session.
     */
    public void uploadUserId(){
        MobclickAgent.onProfileSignIn(""+UserInfoManager.INSTANCE.getUserId());
    }
    public void clearUserId(){
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Sends "ViewDetail"; if either list is null it returns before anything is built or sent,
     * while the other arguments go into the map as given.
     */
    public void viewDetailEvent(String viewId, String viewName,String type,String platformCommodity,String firstCommodity,
                                List<String> secondCommodity,List<String> thirdCommodity){

        if(secondCommodity == null || thirdCommodity == null){
            return;
        }
        // Any exception while building or sending is printed and dropped here, so the event is
        // lost and the caller is not told.
        try{
            Map<String, Object> viewDetailMap = new HashMap<>();
            viewDetailMap.put("view_id", viewId);
            viewDetailMap.put("view_name", viewName);
            viewDetailMap.put("type",type);
            viewDetailMap.put("platform_commodity", platformCommodity);
            viewDetailMap.put("first_commodity", firstCommodity);

            // Join: each element is appended followed by a comma, then the trailing comma is cut
            // off below, e.g. ["pop","rock"] gives "pop,rock," then "pop,rock"; a null element is
            // appended as the text "null".
            StringBuilder firstBuilder = new StringBuilder();
            for (int i = 0,len = secondCommodity.size();i < len;i++){
                firstBuilder.append(secondCommodity.get(i));
                firstBuilder.append(",");
            }
            String secondCommodityStr = firstBuilder.toString();
            // An empty list leaves an empty string; without this check substring(0, -1) would
            // throw.
            if(secondCommodityStr.length() > 0){
                secondCommodityStr = secondCommodityStr.substring(0,secondCommodityStr.length() - 1);
            }
            viewDetailMap.put("second_commodity", secondCommodityStr);

            StringBuilder secondBuilder = new StringBuilder();
            for (int i = 0,len = thirdCommodity.size();i < len;i++){
                secondBuilder.append(thirdCommodity.get(i));
                secondBuilder.append(",");
            }
            String thirdCommodityStr = secondBuilder.toString();
            if(thirdCommodityStr.length() > 0){
                thirdCommodityStr = thirdCommodityStr.substring(0,thirdCommodityStr.length() - 1);
            }
            viewDetailMap.put("third_commodity", thirdCommodityStr);

            // Umeng receives mContext here, so the result depends on initDataCollect having run
            // first.
            MobclickAgent.onEventObject(mContext, "ViewDetail", viewDetailMap);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Logs, then sends "ArticleDetail" with both values as given, with no null checks.
     */
    public void articleDetailEvent(String articleId,String articleName){
        LogUtil.d("上报数据啦啦啦啦=======文章详情========>");
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("article_id", articleId);
        viewDetailMap.put("article_name", articleName);
        MobclickAgent.onEventObject(mContext, "ArticleDetail", viewDetailMap);
    }

    /**
     * Sends "ViewDetailPay"; a null list returns early, but unlike viewDetailEvent there is no try
     * block, so an exception from sending reaches the caller.
     */
    public void viewDetailPayEvent(String payId, String payName, List<String> secondCommodity){
        if(secondCommodity == null){
            return;
        }
        Map<String, Object> viewDetailMap = new HashMap<>();

        // Same comma join and trailing-comma trim as in viewDetailEvent; an empty list yields "".
        StringBuilder firstBuilder = new StringBuilder();
        for (int i = 0,len = secondCommodity.size();i < len;i++){
            firstBuilder.append(secondCommodity.get(i));
            firstBuilder.append(",");
        }
        String secondCommodityStr = firstBuilder.toString();
        if(secondCommodityStr.length() > 0){
            secondCommodityStr = secondCommodityStr.substring(0,secondCommodityStr.length() - 1);
        }

        viewDetailMap.put("pay_id", payId);
        viewDetailMap.put("pay_name", payName);
        viewDetailMap.put("second_commodity", secondCommodityStr);


        MobclickAgent.onEventObject(mContext, "ViewDetailPay", viewDetailMap);
    }
    /**
     * Sends "Play"; there is no null check or try here, so both lists must be non-null, since a
     * null list throws NullPointerException at size() before anything is sent.
     */
    public void playEvent(String playId, String playName,String type, String songId, String songName, String platformCommodity,
                          String firstCommodity, List<String> secondCommodity, List<String> thirdCommodity){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("play_id", playId);
        viewDetailMap.put("play_name", playName);
        viewDetailMap.put("type", type);
        viewDetailMap.put("song_id", songId);
        viewDetailMap.put("song_name", songName);
        viewDetailMap.put("platform_commodity", platformCommodity);
        viewDetailMap.put("first_commodity", firstCommodity);

        StringBuilder firstBuilder = new StringBuilder();
        for (int i = 0,len = secondCommodity.size();i < len;i++){
            firstBuilder.append(secondCommodity.get(i));
            firstBuilder.append(",");
        }
        String secondCommodityStr = firstBuilder.toString();
        if(secondCommodityStr.length() > 0){
            secondCommodityStr = secondCommodityStr.substring(0,secondCommodityStr.length() - 1);
        }
        viewDetailMap.put("second_commodity", secondCommodityStr);

        StringBuilder secondBuilder = new StringBuilder();
        for (int i = 0,len = thirdCommodity.size();i < len;i++){
            secondBuilder.append(thirdCommodity.get(i));
            secondBuilder.append(",");
        }
        String thirdCommodityStr = secondBuilder.toString();
        if(thirdCommodityStr.length() > 0){
            thirdCommodityStr = thirdCommodityStr.substring(0,thirdCommodityStr.length() - 1);
        }
        viewDetailMap.put("third_commodity", thirdCommodityStr);
        MobclickAgent.onEventObject(mContext, "Play", viewDetailMap);
    }
    /**
     * Sends "Collection"; like playEvent, both lists must be non-null because their size() is read
     * without a check.
     */
    public void collectionEvent(String songId, String songName,String platformCommodity,
                                String firstCommodity, List<String> secondCommodity, List<String> thirdCommodity){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("song_id", songId);
        viewDetailMap.put("song_name", songName);
        viewDetailMap.put("platform_commodity", platformCommodity);
        viewDetailMap.put("first_commodity", firstCommodity);
        StringBuilder firstBuilder = new StringBuilder();
        for (int i = 0,len = secondCommodity.size();i < len;i++){
            firstBuilder.append(secondCommodity.get(i));
            firstBuilder.append(",");
        }
        String secondCommodityStr = firstBuilder.toString();
        if(secondCommodityStr.length() > 0){
            secondCommodityStr = secondCommodityStr.substring(0,secondCommodityStr.length() - 1);
        }
        viewDetailMap.put("second_commodity", secondCommodityStr);

        StringBuilder secondBuilder = new StringBuilder();
        for (int i = 0,len = thirdCommodity.size();i < len;i++){
            secondBuilder.append(thirdCommodity.get(i));
            secondBuilder.append(",");
        }
        String thirdCommodityStr = secondBuilder.toString();
        if(thirdCommodityStr.length() > 0){
            thirdCommodityStr = thirdCommodityStr.substring(0,thirdCommodityStr.length() - 1);
        }
        viewDetailMap.put("third_commodity", thirdCommodityStr);
        MobclickAgent.onEventObject(mContext, "Collection", viewDetailMap);
    }

    /**
     * Sends "AdditionRadio" with the same null-list early return and exception swallowing as
     * viewDetailEvent.
     */
    public void addChannelEvent(String addId, String addName, String type, String firstCommodity,
                                List<String> secondCommodity,List<String> thirdCommodity){

        if(secondCommodity == null || thirdCommodity == null){
            return;
        }
        try{
            Map<String, Object> addChannelMap = new HashMap<>();
            addChannelMap.put("add_id", addId);
            addChannelMap.put("add_name", addName);
            // song_id, song_name and platform_commodity are always sent as empty strings, so these
            // keys exist in this event without caller values.
            addChannelMap.put("song_id", "");
            addChannelMap.put("song_name", "");
            addChannelMap.put("type",type);
            addChannelMap.put("platform_commodity", "");
            addChannelMap.put("first_commodity", firstCommodity);

            StringBuilder firstBuilder = new StringBuilder();
            for (int i = 0,len = secondCommodity.size();i < len;i++){
                firstBuilder.append(secondCommodity.get(i));
                firstBuilder.append(",");
            }
            String secondCommodityStr = firstBuilder.toString();
            if(secondCommodityStr.length() > 0){
                secondCommodityStr = secondCommodityStr.substring(0,secondCommodityStr.length() - 1);
            }
            addChannelMap.put("second_commodity", secondCommodityStr);

            StringBuilder secondBuilder = new StringBuilder();
            for (int i = 0,len = thirdCommodity.size();i < len;i++){
                secondBuilder.append(thirdCommodity.get(i));
                secondBuilder.append(",");
            }
            String thirdCommodityStr = secondBuilder.toString();
            if(thirdCommodityStr.length() > 0){
                thirdCommodityStr = thirdCommodityStr.substring(0,thirdCommodityStr.length() - 1);
            }
            addChannelMap.put("third_commodity", thirdCommodityStr);

            MobclickAgent.onEventObject(mContext, "AdditionRadio", addChannelMap);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Logs both values, then sends "RadioOnline" with the model and connection way.
     */
    public void deviceStateEvent(String productModel,String radioWay){
        LogUtil.d("上报设备在线状态:"+radioWay+"   设备类型product_model:"+productModel);
        Map<String, Object> deviceStateMap = new HashMap<>();
        deviceStateMap.put("product_model", productModel);
        deviceStateMap.put("radio_way", radioWay);
        MobclickAgent.onEventObject(mContext, "RadioOnline", deviceStateMap);
    }



    /**
     * play_time is put as a boxed Integer, not a String, so Umeng gets it as a number;
     * productModel goes alongside it.
     */
    public void playTimeEvent(int playTime,String productModel){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("play_time", playTime);
        viewDetailMap.put("product_model", productModel);
        MobclickAgent.onEventObject(mContext, "PlayTime", viewDetailMap);
    }
    /**
     * Sends "WatchPlayTime" carrying only the numeric play_time.
     */
    public void watchPlayTimeEvent(int playTime){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("play_time", playTime);
        MobclickAgent.onEventObject(mContext, "WatchPlayTime", viewDetailMap);
    }
    public void fmEvent(String radioName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("radio_name", radioName);
        MobclickAgent.onEventObject(mContext, "Fm", viewDetailMap);
    }
    /**
     * Takes no arguments; "MoreFm" always carries the same fixed more_fm value.
     */
    public void moreFmEvent(){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("more_fm", "查看更多");
        MobclickAgent.onEventObject(mContext, "MoreFm", viewDetailMap);
    }
    public void chooseFmEvent(String radioName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("radio_name", radioName);
        MobclickAgent.onEventObject(mContext, "ChooseFm", viewDetailMap);
    }
    public void hotTypeEvent(String typeName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("type_name", typeName);
        MobclickAgent.onEventObject(mContext, "HotType", viewDetailMap);
    }
    public void moreTypeEvent(String typeName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("type_name", typeName);
        MobclickAgent.onEventObject(mContext, "MoreType", viewDetailMap);
    }

    public void anchorRadioEvent(String songName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("song_name", songName);
        MobclickAgent.onEventObject(mContext, "DjRadio", viewDetailMap);
    }
    public void hotProgramEvent(String songName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("song_name", songName);
        MobclickAgent.onEventObject(mContext, "HotSong", viewDetailMap);
    }
    public void hotAnchorEvent(String djName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("dj_name", djName);
        MobclickAgent.onEventObject(mContext, "HotDj", viewDetailMap);
    }
    public void musicFmEvent(String musicFmName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("music_fm_name", musicFmName);
        MobclickAgent.onEventObject(mContext, "MusicFm", viewDetailMap);
    }
    public void recommendEvent(String recommendName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("recommend_name", recommendName);
        MobclickAgent.onEventObject(mContext, "Recommend", viewDetailMap);
    }
    public void moreTagEvent(String tagName,String tagValue){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("tag_name", tagName);
        MobclickAgent.onEventObject(mContext, "MoreTag", viewDetailMap);
    }
    public void dayTagEvent(Activity activity,String pageName){
        LogUtil.d("数据埋点dayTagEvent");
    }

    public void pageEvent(Activity activity,String pageName){
        LogUtil.d("数据埋点pageEvent");
    }
    public void musicFmEvent(Activity activity,String pageName){
        LogUtil.d("数据埋点musicFmEvent");
    }
    public void babyEvent(Activity activity,String pageName){
        LogUtil.d("数据埋点babyEvent");
    }

    /**
     * Sends "SearchAmount" with the search type, the word and the result string as given.
     */
    public void searchResourceEvent(String searchType,String searchWord,String searchResult){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("search_type", searchType);
        viewDetailMap.put("search_word", searchWord);
        viewDetailMap.put("search_result", searchResult);
        MobclickAgent.onEventObject(mContext, "SearchAmount", viewDetailMap);
    }

    /**
     * resultCount is stored under the key "name_set", not under a count key.
     */
    public void searchClickEvent(String searchType,String resultCount,String searchWord){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("search_type", searchType);
        viewDetailMap.put("name_set", resultCount);
        viewDetailMap.put("search_word", searchWord);
        MobclickAgent.onEventObject(mContext, "SearchResultClick", viewDetailMap);
    }

    public void bannerClickEvent(String bannerName){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("banner_name", bannerName);
        MobclickAgent.onEventObject(mContext, "Banner", viewDetailMap);
    }
    public void songTagClickEvent(String tabTag){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("tab_tag", tabTag);
        MobclickAgent.onEventObject(mContext, "TabTag", viewDetailMap);
    }

    /**
     * splash_screen_time is added only when greater than 0, e.g. 3 sends the key with 3, while 0
     * or a negative value leaves it out and only splash_screen is sent.
     */
    public void advertShowOrClickEvent(String splashScreen,int splashScreenTime){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("splash_screen", splashScreen);
        if(splashScreenTime > 0){
            viewDetailMap.put("splash_screen_time", splashScreenTime);
        }
        MobclickAgent.onEventObject(mContext, "SplashScreen", viewDetailMap);
    }

    /**
     * Same rule as the splash event: the time goes under "splash_screen_time" only when positive.
     */
    public void advertPopupShowOrClickEvent(String popupPage,int splashScreenTime){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("popup_page", popupPage);
        if(splashScreenTime > 0){
            viewDetailMap.put("splash_screen_time", splashScreenTime);
        }
        MobclickAgent.onEventObject(mContext, "Popup", viewDetailMap);
    }

    /**
     * 分享数据收集
     * @param sharePage 分享页面
     * @param sharePlatform 分享平台
     * @param shareType 分享类型
     */
    public void shareEvent(String sharePage,String sharePlatform,String shareType){
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("share_page", sharePage);
        viewDetailMap.put("share_platform", sharePlatform);
        viewDetailMap.put("share_type", shareType);
        MobclickAgent.onEventObject(mContext, "Share", viewDetailMap);
    }

    /**
     * Sends "WatchPlayCount" with no attributes through onEvent.
     */
    public void watchPlayCountEvent(){
        MobclickAgent.onEvent(mContext, "WatchPlayCount");
    }

    /**
     * Returns without sending anything unless PlayInfoUtil.isWatchPlay accepts the bean.
     */
    public void watchPlayEvent(String event, MusicBean musicBean){
        if (!PlayInfoUtil.isWatchPlay(musicBean)){
            return;
        }
        Map<String, Object> viewDetailMap = new HashMap<>();
        viewDetailMap.put("event", event);
        // Bean fields map to other keys: album becomes scene_name, artist id becomes song_list_id,
        // and artist becomes song_list_name.
        viewDetailMap.put("scene_name", musicBean.getSongAlbum());
        viewDetailMap.put("song_list_id", musicBean.getSongArtistID());
        viewDetailMap.put("song_list_name", musicBean.getSongArtist());
        viewDetailMap.put("song_name", musicBean.getSongName());
        MobclickAgent.onEventObject(mContext, "WatchPlay", viewDetailMap);
    }

    /**
     * Sends "ExitWatchPlay" with no attributes.
     */
    public void exitWatchPlayEvent() {
        MobclickAgent.onEvent(mContext, "ExitWatchPlay");
    }


    /**
     * 上报设备连接的mac地址
     * @param mac mac地址
     */
    public void deviceMacEvent(Context context, int userId, String mac, String clientType) {
        // Only user id, mac and client type come from the caller; the other fields are fixed:
        // empty strings, admin id 0 and type 1.
        Device.device_mac_add_req macReq = Device.device_mac_add_req.newBuilder()
                .setUserId(userId)
                .setMac(mac)
                .setClientType(clientType)
                .setFileUrl("")
                .setAdminId(0L)
                .setRemarks("")
                .setModelRevision("")
                .setChipId("")
                .setType(1)
                .build();

        // Uses the Context argument, not mContext, so this method does not depend on
        // initDataCollect; the result arrives asynchronously in the listener.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(context, macReq.toByteString(), 2, 1173), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // The reply is parsed in two layers: the MsgBody envelope, then its body bytes
                    // as device_mac_add_rsp; bad bytes at either step are printed and dropped, and
                    // the error code and message are only logged.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    Device.device_mac_add_rsp deviceMacAddRsp = Device.device_mac_add_rsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errorInfo = deviceMacAddRsp.getErrInfo();
                    MagicLog.d("---reportedMac code："+errorInfo.getErrorCode());
                    MagicLog.d("---reportedMac 消息："+ MagicUtil.convertText(errorInfo.getErrorMessage()));
                    errorInfo.getErrorCode();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * 设备播报或点播的音频数据上报
     * @param id 音频id
     * @param playTime 音频播报或点播已播放时长（【单位】:秒）
     */
    public void songDataReturnEvent(Context context,long id, int playTime) {
        // Province comes from the "provinceData" preference, with "广东省" when it is absent.
        String provinceStr = SPUtil.INSTANCE.getString("provinceData","广东省");
        // replace removes every 省 and 市 anywhere in the string, not just a suffix, e.g. "广东省"
        // becomes "广东" and "北京市" becomes "北京".
        provinceStr = provinceStr.replace("省","").replace("市","");
        // useTime is the estimated start: now minus playTime seconds in milliseconds, e.g. 90
        // gives 90,000 ms before now; playTime*1000 is int arithmetic, exact only up to 2,147,483
        // seconds. Country defaults to "中国", and terminal type holds the Android release string.
        BroadRadio.SongData songData = BroadRadio.SongData.newBuilder()
                .setId(id)
                .setPlayTime(playTime)
                .setPlayType(1)
                .setUseTime(DateUtils.millisecondToStr(System.currentTimeMillis()-playTime*1000))
                .setCountry(SPUtil.INSTANCE.getString("countryData","中国"))
                .setProvince(provinceStr)
                .setDeviceModel(Build.MODEL)
                .setTerminalType(Build.VERSION.RELEASE)
                .build();
        // The request carries a list holding exactly this one record.
        List<BroadRadio.SongData> songDataList = new ArrayList<>();
        songDataList.add(songData);
        BroadRadio.SongDataBackHaulReq songDataBackHaulReq = BroadRadio.SongDataBackHaulReq.newBuilder().addAllData(songDataList).build();

        // Sends through MagicNet; on success the response is unwrapped from MsgBody and its error
        // info is read but not logged.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(context, songDataBackHaulReq.toByteString(), 4, 3741), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    BroadRadio.SongDataBackHaulRsp songDataBackHaulRsp = BroadRadio.SongDataBackHaulRsp.parseFrom(msgBody.getBody());
                    songDataBackHaulRsp.getErrInfo();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * 蜻蜓节目播放数据上报
     * @param ts 上报数据时间戳
     * @param channelId 频道id
     * @param programId 节目id
     * @param playDuration 客户端播放时长，为0时不上报
     * @param position 播放位置
     * @param os 操作系统
     * @param osVersion OS版本号
     * @param appName 标识APP
     * @param appVersion app版本号
     * @param deviceModel 设备model
     * @param deviceId 设备id
     */
    public void qtProgramDataBack(Context context, long ts, long channelId, long programId, long playDuration, long position,
                                   String os, String osVersion, String appName, String appVersion, String deviceModel, String deviceId) {
        // Exactly zero duration skips the request; any other value, including a negative one, is
        // sent.
        if (playDuration == 0)
            return;
        // Device type is fixed to "phone"; every other field is copied from the arguments
        // unchanged.
        FindRadio.QingtingBackhaulReq qingtingBackhaulReq = FindRadio.QingtingBackhaulReq.newBuilder()
                .setTs(ts)
                .setChannelId(channelId)
                .setProgramId(programId)
                .setPlayDuration(playDuration)
                .setPosition(position)
                .setOs(os)
                .setOsVersion(osVersion)
                .setAppName(appName)
                .setAppVersion(appVersion)
                .setDeviceModel(deviceModel)
                .setDeviceType("phone")
                .setDeviceId(deviceId)
                .build();

        // Sends asynchronously; the reply is unwrapped from MsgBody into QingtingBackhaulRsp, and
        // parse errors are printed and dropped.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(context, qingtingBackhaulReq.toByteString(), 3, 2061), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    FindRadio.QingtingBackhaulRsp qingtingBackhaulRsp = FindRadio.QingtingBackhaulRsp.parseFrom(msgBody.getBody());
                    qingtingBackhaulRsp.getErrInfo();
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * 用户信息数据备份
     */
    public void dataBackup(Context context) {
        // Stays empty when the package lookup fails, and the backup is still sent with an empty
        // version.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Body is the user id from MagicUtil.getUserId as a decimal string; mtype 1, result "200"
        // and type 2 are fixed.
        BroadRadio.TempDataReq tempDataReq = BroadRadio.TempDataReq.newBuilder()
                .setMtype(1)
                .setVersions(versionName)
                .setBody(""+ MagicUtil.getUserId(context))
                .setResult("200")
                .setType(2)
                .build();
        // On success the error code and decoded message are logged; parse failures are printed and
        // dropped.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(context, tempDataReq.toByteString(), 2, 1801), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    BroadRadio.TempDataRsp tempDataRsp = BroadRadio.TempDataRsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errorInfo = tempDataRsp.getErrInfo();
                    MagicLog.d("---dataBackup code："+errorInfo.getErrorCode());
                    MagicLog.d("---dataBackup 消息："+ MagicUtil.convertText(errorInfo.getErrorMessage()));
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }
}
