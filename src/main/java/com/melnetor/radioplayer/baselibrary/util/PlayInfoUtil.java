/*
 * Static helpers used around playback that turn raw track data into display values and codes, and
 * that read or write shared storage. Several groups work together: toIntTime parses time strings
 * and the percent helpers reuse it; the two conversionSongType overloads translate between numeric
 * type codes and the player's audio type enum; updateMusic merges a server play-info response into
 * a MusicBean through getPayStatus, getIsCanPlay and getAristName. Shared state lives outside the
 * class, in the Paper book "BOOK_PLAY" and in per-user preference positions, which
 * saveMusicListInfo, getSpecialThirdUrl and removeChannelPosition use. The class holds no fields,
 * so its methods need no call order.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.AlbumEntity;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;
import com.melnetor.radioplayer.baselibrary.entity.LiveProgram;
import com.melnetor.radioplayer.baselibrary.helper.ShareNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoManager;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;

import io.paperdb.Paper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import main.player.BroadRadio;
import main.player.Channel;
import main.player.FindRadio;
import main.player.Magic;

public class PlayInfoUtil {

    //头部 歌手和anchor数据 适配
    public static String getCurrentArtistName(String songAuthor,String songId) {
        // The strings resolve from the front activity, or from the app when none is in front (a
        // start from the service or a media button).
        Context activity = AppManager.getAppManager().currentActivity();
        // Falls back to the application context so the string lookups below always have a context,
        // even when no activity is in front.
        if (activity == null) {
            activity = ApplicationUtils.getContext();
        }
        //设置默认值
        if (songId == null) {
            // With no song id there is nothing to infer a source from, so any passed author is
            // replaced by the unknown label.
            songAuthor = activity.getString(R.string.unknown);
        } else if (TextUtils.isEmpty(songAuthor) || songAuthor.contains("unknown") ||
                songAuthor.contains("TrackMetaData Incomplete") ||
                songAuthor.contains("null")) {
            // A blank or placeholder author is replaced by a label picked from marker substrings
            // in the id; this first check compares against the lowercase form of its marker, so
            // only a lowercase occurrence matches. Ids matching no marker get the unknown label,
            // and an author without placeholders is returned unchanged.
            if (songId.contains("LIZHI".toLowerCase())) {
                songAuthor = activity.getString(R.string.cloudlist_lizhi);
            } else if (songId.contains("KUKE")) {
                songAuthor = activity.getString(R.string.cloudlist_kuke);
            } else if (songId.contains("xmcdn")) {
                songAuthor = activity.getString(R.string.cloudlist_himalayan);
            } else if (songId.contains("QINGTING")) {
                songAuthor = activity.getString(R.string.cloudlist_qingting);
            } else if (songId.contains("zhibo.airsmartsound")) {
                songAuthor = activity.getString(R.string.mao_king_music_channel);
            }else
                songAuthor = activity.getString(R.string.unknown);
        }
        return songAuthor;
    }


    /**
     * 通过UUID获取电台序号
     * @param channelUUID uuid
     * @return 1-12
     */
    public static String getCurrentChannelNumber(String channelUUID) {
        // Example results: "x-y-5-z" gives "5", the third hyphen-separated part; an id with fewer
        // than three parts or no hyphen gives ""; a null, empty or temporary-marker id gives "12".
        if (!TextUtils.isEmpty(channelUUID)) {
            if (channelUUID.contains("CHANNEL_UUID_TEMP_")) {
                return String.valueOf(12);
            }
            if (channelUUID.contains("-")) {
                String[] arg = channelUUID.split("-");
                if (arg.length > 2) {
                    return arg[2];
                }
            }
            return "";
        } else {
            return String.valueOf(12);
        }
    }

    /**
     * Accepts only the exact strings "0" through "12"; null, padded forms such as "05", or "13"
     * return false.
     */
    public static  boolean isCorrectChannel(String channel) {
        String channelIds [] = {"0","1","2","3","4","5","6","7","8","9","10","11","12"};
        boolean ret = false;
        for (int i = 0; i < channelIds.length; i++) {
            if(channelIds[i].equals(channel)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Normalises "s", "m:s" or "h:m:s" into two-character fields: "5:7" gives "05:07", or
     * "00:05:07" when isview is true. Longer fields are cut to their first two characters, so
     * "123" becomes "12", and more than three parts gives all zeros.
     */
    public static String toFormatTime(boolean isview,String sec) {
        String second;
        String minute;
        String hour;
        if (sec == null || sec.equals("")) {
            hour = "00";
            minute = "00";
            second = "00";
        } else {
            String[] arrays = sec.split(":");
            if (arrays.length == 1) {
                second = arrays[0];
                hour = "00";
                minute = "00";
            }
            else if (arrays.length == 2) {
                minute = arrays[0];
                second = arrays[1];
                hour = "00";
            }
            else if (arrays.length == 3) {
                hour = arrays[0];
                minute = arrays[1];
                second = arrays[2];
            } else {
                hour = "00";
                minute = "00";
                second = "00";
            }
            if (hour.length() < 2) {
                hour = "0" + hour;
            }
            else if(hour.length() > 2){
                hour = hour.substring(0,2);
            }

            if (minute.length() < 2) {
                minute = "0" + minute;
            }
            else if(minute.length() > 2){
                minute = minute.substring(0,2);
            }

            if (second.length() < 2) {
                second = "0" + second;
            }
            else if(second.length() > 2){
                second = second.substring(0,2);
            }
        }

        // isNumeric also accepts dots, so a field such as "1." passes unchanged; only a field
        // holding other characters, such as "a" padded to "0a", falls back to "00".
        if(!isNumeric(hour))
            hour = "00";

        if(!isNumeric(minute))
            minute = "00";


        if(!isNumeric(second))
            second = "00";

        // isview keeps a zero hour in the output; otherwise a "00" hour is dropped.
        if(isview){
           return hour + ":" + minute + ":" + second;
        }else{
            if (hour.equals("00"))
                return minute + ":" + second;
            else
                return hour + ":" + minute + ":" + second;
        }
    }

    /**
     * 把百分比时间转成时间
     * @param percent
     * @param sec
     * @return
     */
    public static String toStringPercentTime(int percent,String sec) {
        // percent is divided by 200, so 200 maps to the full duration: percent 100 on "10:00"
        // gives 600 × 0.5 = 300 seconds, formatted "05:00". An hour field appears only once the
        // product reaches 3600.
        int totalSeconds = toIntTime(sec);
        float ratio = percent / (float) 200.0;
        float curSeconds = totalSeconds * ratio;
        int minuteTotal = (int)(curSeconds/ 60);
        int hourTotal = minuteTotal / 60;
        int second = (int)(curSeconds % 60);
        int minute = minuteTotal % 60;
        if (hourTotal == 0)
            return String.format("%02d:%02d", minute, second);
        else
            return String.format("%02d:%02d:%02d", hourTotal, minute, second);
    }

    /**
     * 把百分比时间转成总秒数
     * @param percent
     * @param sec
     * @return
     */
    public static int toIntPercentTime(int percent,String sec) {
        // Same 200-based ratio, truncated to whole seconds: percent 50 on "1:00:00" gives 3600 ×
        // 0.25 = 900.
        int totalSeconds = toIntTime(sec);
        float ratio = percent / (float) 200.0;
        return (int) (totalSeconds * ratio);
    }

    /**
     * 字符串时间转整型 秒
     * @param sec
     * @return
     */
    public static int toIntTime(String sec) {
        String second;
        String minute;
        String hour;
        // Parses the same layouts as toFormatTime, padding or cutting each field to two characters
        // before the steps below.
        if (TextUtils.isEmpty(sec)) {
            hour = "00";
            minute = "00";
            second = "00";
        } else {
            String[] arrays = sec.split(":");
            if (arrays.length == 1) {
                second = arrays[0];
                hour = "00";
                minute = "00";
            }
            else if (arrays.length == 2) {
                minute = arrays[0];
                second = arrays[1];
                hour = "00";
            }
            else if (arrays.length == 3) {
                hour = arrays[0];
                minute = arrays[1];
                second = arrays[2];
            } else {
                hour = "00";
                minute = "00";
                second = "00";
            }
            if (hour.length() < 2) {
                hour = "0" + hour;
            }
            else if(hour.length() > 2){
                hour = hour.substring(0,2);
            }

            if (minute.length() < 2) {
                minute = "0" + minute;
            }
            else if(minute.length() > 2){
                minute = minute.substring(0,2);
            }

            if (second.length() < 2) {
                second = "0" + second;
            }
            else if(second.length() > 2){
                second = second.substring(0,2);
            }
        }

        // Everything from a dot onward is dropped so Integer.parseInt sees only digits: second
        // "5.3" is cut to "5." by the two-character rule, then to "5". A field left empty, as from
        // ".5", fails isNumeric and becomes zero.
        if(hour.indexOf('.') >= 0)
            hour = hour.substring(0, hour.indexOf('.'));
        if(!isNumeric(hour))
            hour = "00";

        if(minute.indexOf('.') >= 0)
            minute = minute.substring(0, minute.indexOf('.'));
        if(!isNumeric(minute))
            minute = "00";


        if(second.indexOf('.') >= 0)
            second = second.substring(0, second.indexOf('.'));
        if(!isNumeric(second))
            second = "00";

        // Each field is capped at two digits, so the result is at most 99×3600 + 99×60 + 99;
        // "1:02:03" gives 3723.
        return (Integer.parseInt(hour) * 3600) + Integer.parseInt(minute) * 60 + Integer.parseInt(second);
    }

    /**
     * str must not be null. Empty gives false; otherwise true when every character is a digit or a
     * dot, so "." and "1.2.3" count as numeric, and toIntTime strips dots before parsing.
     */
    public static boolean isNumeric(String str){
        if(str.length() == 0) return false;
        int i = str.length();
        while(--i >= 0){
            if (!Character.isDigit(str.charAt(i)) && !(str.charAt(i) == '.'))
                return false;
        }
        return true;
    }

    /**
     * Live when the id contains ".m3u8" in any letter case, or contains "LIVE" (case-sensitive) or
     * "is_yundong_radio".
     */
    public static boolean isProgramLive(String songId){
        return songId != null &&
                (songId.toLowerCase().contains(".m3u8".toLowerCase()) ||
                songId.contains("LIVE") || songId.contains("is_yundong_radio"));
    }

    /**
     * Returns a (program, scene) pair; program stays "14" unless the type is 2, 4, 6 or 7. Type 1
     * gives ("14","1"), type 2 ("11","1"), types 3 and 5 ("14","0"), types 4 and 6 ("12","2"),
     * type 7 ("13","1"), and any other type ("","").
     */
    public static Pair<String,String> conversionSongType(int type){
        String program = "14";
        String scene = "";
        switch (type) {
            case 1://普通 RADIO
                scene = String.valueOf(1);
                break;
            case 2://直播 RADIO
                scene = String.valueOf(1);
                program = "11";
                break;
            case 3:// MUSIC
            case 5:
                scene = String.valueOf(0);
                break;
            case 4:
            case 6:// AUDIO
                scene = String.valueOf(2);
                program = "12";
                break;
            case 7://回听 RADIO
                scene = String.valueOf(1);
                program = "13";
                break;
            default:
                program = "";
                break;
        }
        return new Pair<>(program,scene);
    }

    /**
     * Takes the scene first and the program second, the reverse of the pair above. Scene "0" is a
     * music program, "2" a radio program, and "1" splits by program: "14" music broadcast, "13"
     * selection, else radio broadcast; other or null scenes give RADIO_PROGRAM. So type 7's pair,
     * passed as ("1","13"), gives RADIO_SELECTION.
     */
    public static Magic.audio_type conversionSongType(String musicType,String programType){
        Magic.audio_type audioType;
        if (String.valueOf(0).equals(musicType)) {//music program
            audioType = Magic.audio_type.MUSIC_PROGRAM;
        } else if (String.valueOf(2).equals(musicType)) {//radio program
            audioType = Magic.audio_type.RADIO_PROGRAM;
        } else if (String.valueOf(1).equals(musicType)) {//radio broadcast
            if ("14".equals(programType)) {//music broadcast
                audioType = Magic.audio_type.MUSIC_BROADCAST;
            } else if ("13".equals(programType)) {
                audioType = Magic.audio_type.RADIO_SELECTION;
            } else {
                audioType = Magic.audio_type.RADIO_BROADCAST;
            }
        } else {
            audioType = Magic.audio_type.RADIO_PROGRAM;
        }
        return audioType;
    }

    /**
     * Reads the cached live program list, keeps entries whose platform id is "1", and resolves
     * each one's play URL asynchronously; when the list is missing, empty or has no such entry,
     * the callback gets error -1 at once.
     */
    public static void getSpecialThirdUrl(final Consumer<BaseBean<List<Pair<Long,String>>>> callbak) {
        List<LiveProgram> alPrograms = Paper.book("BOOK_PLAY").read("LIVE_PROGRAMS");
        if (alPrograms != null && !alPrograms.isEmpty()) {
            List<LiveProgram> audios = Stream.of(alPrograms).filter(liveProgram -> "1".equals(liveProgram.getPlatformId())).toList();
            if (audios != null && !audios.isEmpty()) {
                // A Vector collects results arriving from the lookup callbacks; the callback fires
                // only when the count of collected pairs equals the number of requests, so a
                // lookup that never answers means no callback at all.
                Vector<Pair<Long,String>> realUrls = new Vector<>();
                Stream.of(audios).forEachIndexed((integer, liveProgram) -> {
                    long id = liveProgram.getSouredId();
                    GotPlayUrlUtil.getInstance().getQTRadioUrl(liveProgram.getProgramId(),String.valueOf(id),((programID, url) -> {
                        realUrls.add(new Pair<Long,String>(programID,url));
                        if (realUrls.size() == audios.size()) {
                            if (callbak != null) callbak.accept(new BaseBean<>(0, "finish",realUrls));
                        }
                    }));
                });
            } else {
                if (callbak != null) callbak.accept(new BaseBean<>(-1, "null"));
            }
        } else {
            if (callbak != null) callbak.accept(new BaseBean<>(-1, "null"));
        }
    }

    /**
     * Uploads each resolved id and URL tagged with audio type 2; a non-zero error from
     * getSpecialThirdUrl means nothing is uploaded.
     */
    public static void uploadSpecialThirdUrl() {
        getSpecialThirdUrl(baseBean->{
            if (baseBean.getError() == 0) {
                List<BroadRadio.AudioUrl> urls = Stream.of(baseBean.getData()).map(longStringPair -> {
                    BroadRadio.AudioUrl.Builder builder = BroadRadio.AudioUrl.newBuilder();
                    builder.setAudioId(longStringPair.first);
                    builder.setShareUrl(longStringPair.second);
                    builder.setAudioType(2);
                    return builder.build();
                }).toList();
                ShareNetWorkHelper.getInstance().uploadRealUrl(urls,null);
            }
        });
    }

    /**
     * 处理anthor为 app_
     * @param audioAnchor
     * @return
     */
    public static String getAudioAnchor(String audioAnchor) {
        String str = "";
        // audioAnchor must not be null. With several comma-separated names, each keeps the part
        // after its first underscore (up to any next one): "app_Tom,app_Ann" becomes "Tom,Ann",
        // and the trailing comma is trimmed.
        String[] strsItems = audioAnchor.split(",");
        if (strsItems.length > 1) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < strsItems.length; i++) {
                String[] nameParts = strsItems[i].split("_");
                if (nameParts.length > 1)
                    sb.append(nameParts[1]);
                else
                    sb.append(nameParts[0]);
                sb.append(",");
            }
            str = sb.toString();
            if (str.lastIndexOf(",") == str.length() -1)
                str = str.substring(0,str.lastIndexOf(","));
        } else {
            // A single name is trimmed only on an exact two-part split, so "app_Tom" gives "Tom"
            // while "a_b_c" stays whole; "Tom," also reaches here because split drops the empty
            // tail, and its comma is removed.
            String[] nameParts = audioAnchor.split("_");
            if (nameParts.length == 2)
                str = nameParts[1];
            else
                str = audioAnchor;
            str = str.replace(",","");
        }
        return str;
    }

    /**
     * Builds an in-memory placeholder device with fixed "vm_device" identifiers, marked online and
     * visible and owned by the current user id.
     */
    public static NewDeviceBean createVmDevice(){
        NewDeviceBean device = new NewDeviceBean();
        device.setDeviceUID("vm_device");
        device.setDeviceType(4);
        device.setDeviceName("");
        device.setDeviceMac("vm_device");
        device.setDeviceOnLine(1);
        device.setDeviceProductModel("vm_device");
        device.setDeviceUserID(UserInfoManager.INSTANCE.getUserId() + "");
        device.setDeviceAppearance(6);
        device.setDeviceVisible(1);
        return device;
    }

    /**
     * Adding a channel requires both a stored device and a stored channel list for the current
     * user.
     */
    public static boolean enableAddChannel() {
        if (!DeviceDBManager.getInstance().hasDevice()) {
            return false;
        }
        if (!ChannelDBManager.getInstance().hasChannelList(UserInfoManager.INSTANCE.getUserId())) {
            return false;
        }
        return true;
    }

    /**
     * song index  expect song index must be first
     * @param position
     * @param songs
     * @param count
     * @return
     */
    public static Pair<Integer,List<MusicBean>> interceptMusicListByCount(int position,List<MusicBean> songs,int count){
        // Returns null unless songs is non-empty and position is a valid index; a list no longer
        // than count comes back whole with position unchanged.
        if (songs != null && !songs.isEmpty() && position >= 0 && position < songs.size()) {
            if (songs.size() <= count) {
                return new Pair<>(position,songs);
            } else {
                List<MusicBean> result;
                // Otherwise a window of count songs is cut: from position when enough songs follow
                // it, with the current song at index 0; else the last count songs. Example: 10
                // songs, count 4, position 8 gives index 6, songs 6–9, and current index 8 − 6 =
                // 2.
                if ((songs.size() - position) >= count) {
                    result = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        result.add(songs.get(position+i));
                    }
                    return new Pair<>(0,result);
                } else {
                    int index = songs.size() - count;
                    int currentIndex = position - index;
                    result = new ArrayList<>();
                    for (int i = index; i < songs.size(); i++) {
                        result.add(songs.get(i));
                    }
                    return new Pair<>(currentIndex,result);
                }
            }
        }
        return null;
    }

    /**
     * With name, price and picture all present the page opens at once; name and picture are
     * URL-encoded, while price goes in as given.
     */
    public static void gotoQinziPkgBuyAty(long radioId, final String name, final String pic, final String price) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(price) && !TextUtils.isEmpty(pic)) {
            String url = "https://gift.audio-app.example/qinzibuy?name="+encode(name)+"&price="+price+"&pic="+encode(pic);
            WebViewUtils.goWebViewAty("亲子礼包", url);
        } else {
            // Otherwise the details are fetched by radio id and the discounted price is divided by
            // 100, so 1990 becomes 19.9. A failed fetch or non-positive id opens the page without
            // parameters; an empty response opens nothing.
            if (radioId > 0) {
                ShareNetWorkHelper.getInstance().getAnchorRadioDetail(radioId, new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object response) {
                        FindRadio.AppGetPodcastDetailsRsp baseBean = (FindRadio.AppGetPodcastDetailsRsp) response;
                        double price = (double)baseBean.getDiscountedPrice()/100.0;
                        String name = baseBean.getName();
                        String pic = baseBean.getThumb();
                        String url = "https://gift.audio-app.example/qinzibuy?name="+encode(name)+"&price="+price+"&pic="+encode(pic);
                        WebViewUtils.goWebViewAty("亲子礼包",url);
                    }

                    @Override
                    public void onResponseFailed() {
                        WebViewUtils.goWebViewAty("亲子礼包", "https://gift.audio-app.example/qinzibuy");
                    }

                    @Override
                    public void onResponseEmpty() { }
                });
            } else {
                WebViewUtils.goWebViewAty("亲子礼包", "https://gift.audio-app.example/qinzibuy");
            }
        }
    }

    /**
     * Encodes as UTF-8 form data; any failure, including the NullPointerException from a null
     * input, returns the input unchanged.
     */
    public static String encode(String str) {
        try {
            return URLEncoder.encode(str,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            //ignore
        }
        return str;
    }

    /**
     * songs must be non-empty, with song info ids that parse as long; only the first and last ids
     * are read. When isAsc is false, scrolling starts from the last song's id and ends at the
     * first; when true, the other way round.
     */
    public static void saveMusicListInfo(List<MusicBean> songs, long albumID,boolean isAsc,int page,int temSize,boolean isWatchPangu){
        long scrollId;
        long lastId;
        long minId = Long.parseLong(songs.get(0).getSongInfoID());
        long maxId = Long.parseLong(songs.get(songs.size() -1).getSongInfoID());
        if (!isAsc) {
            scrollId = maxId;
            lastId = minId;
        } else {
            scrollId = minId;
            lastId = maxId;
        }

        AlbumEntity albumEntity = new AlbumEntity(albumID, scrollId,lastId, isAsc, temSize, page,isWatchPangu);

        // Writes the single "PLAY_ALBUM_1" entry, replacing any earlier album's paging state; the
        // log line then reads it back.
        Paper.book("BOOK_PLAY").write("PLAY_ALBUM_1", albumEntity);
        LogUtil.i("PageKeyedChannelDataSource","StartAcUtil saveMusicListInfo albumEntity = "+Paper.book("BOOK_PLAY").read("PLAY_ALBUM_1"));
    }

    /**
     * Source "17" marks this kind of playback; false when the manager or its current program is
     * missing.
     */
    public static boolean isWatchPlay(){
        IPlayInfoManager iPlayInfoManager = ApplicationUtils.getiPlayInfoManager();
        if (iPlayInfoManager != null && iPlayInfoManager.getCurrentProgram() != null) {
            return "17".equals(iPlayInfoManager.getCurrentProgram().getSongFrom());
        }
        return false;
    }
    public static boolean isWatchPlay(MusicBean musicBean){
        if (musicBean != null) {
            return "17".equals(musicBean.getSongFrom());
        }
        return false;
    }

    /**
     * "1" when the podcast is purchased, otherwise "0" for a free program and "2" for a paid one.
     */
    static String getPayStatus(FindRadio.AppGetPodcastProgramPlayInfoRspNew playInfo) {
        if (playInfo.getPodcast().getPurchased()) {
            return "1";
        }

        return playInfo.getProgram().getIsFree() ? "0" : "2";
    }

    //播单，当前节目，在线状态
    static String getIsCanPlay(MusicBean musicBean, FindRadio.AppGetPodcastProgramPlayInfoRspNew playInfo) {
        // Source "17" always reports "0"; otherwise "1" only for podcast status 2.
        if ("17".equals(musicBean.getSongFrom()))
            return "0";

        if (playInfo.getPodcast().getStatus() == 2) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Joins the podcaster names with "/", e.g. "A/B"; an empty list gives "".
     */
    public static String getAristName(FindRadio.AppGetPodcastProgramPlayInfoRspNew playInfo) {
        String anthorName = "";
        List<FindRadio.AppPodcaster> podcasters = playInfo.getPodcastersList();
        if (podcasters != null && !podcasters.isEmpty()) {
            anthorName = Stream.of(podcasters).map(it->it.getName()).collect(Collectors.joining("/"));
        }
        return anthorName;
    }

    /**
     * Merges server data into the bean and reports whether a tracked field changed. Name, length,
     * album, cover and artist are filled only when blank; pay status, album id and play state are
     * overwritten whenever they differ. Returns false when the bean, response, podcast or program
     * is null.
     */
    public static boolean updateMusic(MusicBean musicInfo, FindRadio.AppGetPodcastProgramPlayInfoRspNew playInfoRsp) {
        if (musicInfo != null && playInfoRsp != null && playInfoRsp.getPodcast() != null && playInfoRsp.getProgram() != null) {
            boolean isInfoUpdated = false;

            if (TextUtils.isEmpty(musicInfo.getSongName())) {
                musicInfo.setSongName(playInfoRsp.getProgram().getName());
                isInfoUpdated = true;
            }
            if (TextUtils.isEmpty(musicInfo.getSongLength())) {
                musicInfo.setSongLength(String.valueOf(playInfoRsp.getProgram().getDuration()));
                isInfoUpdated = true;
            }

            String payStatus = getPayStatus(playInfoRsp);
            if (!TextUtils.equals(payStatus, musicInfo.getVip_canPlay())) {
                musicInfo.setVip_canPlay(payStatus);
                isInfoUpdated = true;
            }

            if (!TextUtils.equals(musicInfo.getSongAlbumID(), String.valueOf(playInfoRsp.getPodcast().getId()))) {
                musicInfo.setSongAlbumID(String.valueOf(playInfoRsp.getPodcast().getId()));
                isInfoUpdated = true;
            }
            if (TextUtils.isEmpty(musicInfo.getSongAlbum())) {
                musicInfo.setSongAlbum(playInfoRsp.getPodcast().getName());
                isInfoUpdated = true;
            }
            if (TextUtils.isEmpty(musicInfo.getSongAlbumCover())) {
                musicInfo.setSongAlbumCover(playInfoRsp.getPodcast().getThumb());
                isInfoUpdated = true;
            }
            //播单，当前节目，在线状态
            String isCanPlayVal = getIsCanPlay(musicInfo,playInfoRsp);
            if (!TextUtils.equals(musicInfo.getIs_canPlay(), isCanPlayVal)) {
                musicInfo.setIs_canPlay(isCanPlayVal);
                isInfoUpdated = true;
            }

            //platformId
            if (TextUtils.isEmpty(musicInfo.getPlatformId()) || "0".equals(musicInfo.getPlatformId())) {
                // A platform id of "0" is treated as unset and replaced.
                musicInfo.setPlatformId(String.valueOf(playInfoRsp.getProgram().getPlatformId()));
                isInfoUpdated = true;
            }
            //artist name
            String anthorName = getAristName(playInfoRsp);
            if (!TextUtils.isEmpty(anthorName)) {
                if (TextUtils.isEmpty(musicInfo.getSongArtist())) {
                    musicInfo.setSongArtist(anthorName);
                    isInfoUpdated = true;
                }

                if (TextUtils.isEmpty(musicInfo.getArtistInfo())) {
                    // Artist info is filled alongside the artist but does not by itself mark the
                    // bean updated.
                    musicInfo.setArtistInfo(anthorName);
                }
            }
            //buy status
            if ("3".equals(musicInfo.getSongFrom()) && (musicInfo.getBabyBuyStatus() != playInfoRsp.getBuyStatusValue())) {
                musicInfo.setBabyBuyStatus(playInfoRsp.getBuyStatusValue());
                isInfoUpdated = true;
            }
            return isInfoUpdated;
        }

        return false;
    }

    /**
     * Builds a one-item list whose info id and URL carry the album id and whose flag is "_" plus
     * the album id, opens the player screen, then passes the list to the play manager if one
     * exists.
     */
    public static void playAlbumProgram(long albumId) {
        String albumid = String.valueOf(albumId);
        MusicBean musicBean = new MusicBean();
        musicBean.setSongUid(String.valueOf(12));
        musicBean.setSongFlag("_" + albumid);
        musicBean.setSongUrl(albumid);
        musicBean.setSongFrom("12");
        musicBean.setSongType("0");
        musicBean.setSongInfoID(albumid);
        List<MusicBean> tempList = new ArrayList<>();
        tempList.add(musicBean);

        RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity", R.anim.push_up_in, R.anim.push_up_out);
        IPlayInfoManager iPlayInfoManager = ApplicationUtils.getiPlayInfoManager();
        if (iPlayInfoManager != null)
            iPlayInfoManager.playTempMusic(tempList, 0, 6, 0L, false);
    }

    /**
     * Deletion and the position reset run on a pool thread, so the caller returns before the rows
     * are gone. Channel numbers count from 1 here, and removeChannelPosition resets only indices
     * 2–11, so only channels 3–12 are reset.
     */
    public static void cleanChannelAudio(ChannelBean channelBean) {
        if (channelBean == null) {
            return;
        }
        ThreadPoolManager.executeThread(() -> {
            AlbumDaoManager.getInstance().deleteAlbumListByKey(channelBean.getChannelKey());
            MusicDaoManager.getInstance().deleteMusicListByKey(channelBean.getChannelKey());
            int pos = channelBean.getChannelNumber() - 1;
            removeChannelPosition(pos);
        });
    }

    /**
     * Playable when audio status is 1 or the free flag is 3; null is not playable.
     */
    public static boolean isCanPlay(Channel.channel_audio playDetail){
        if (playDetail == null)
            return false;
        return playDetail.getAudioStatus() == 1 || playDetail.getAudioFree() == 3;
    }

    /**
     * A children's podcast with buy status 1 plays only with status 1; any other podcast also
     * plays once purchased.
     */
    public static boolean isCanPlay(FindRadio.AppGetPodcastDetailsRsp podcastDetailsRsp) {
        if(podcastDetailsRsp == null) return false;
        //child
        if(podcastDetailsRsp.getIsChild() == 1 && podcastDetailsRsp.getBuyStatusValue() == 1){
            return (podcastDetailsRsp.getStatus() == 1);
        }
        return podcastDetailsRsp.getStatus() == 1 || podcastDetailsRsp.getPurchased();
    }

    /**
     * Passes isBabyPodcast 2, so the "== 3" allowance in the overload below never applies to calls
     * from here.
     */
    public static boolean isCanPlay(FindRadio.AppProgram playDetail,boolean buyStatus,int playBabyStatus) {
        return isCanPlay(playDetail,2,buyStatus,playBabyStatus);
    }

    /**
     *
     * @param playDetail
     * @param isBabyPodcast 是否是宝宝专区 专辑
     * @param buyStatus 其他专区 buyStatus
     * @param playBabyStatus 是否是宝宝节目
     * @return
     */
    public static boolean isCanPlay(FindRadio.AppProgram playDetail,int isBabyPodcast,boolean buyStatus,int playBabyStatus) {
        if (playDetail == null) {
            return false;
        } else {
            //普通播单下 && 宝宝节目
            if ((!buyStatus && !playDetail.getChildMode()) || playBabyStatus != 1){
                // The looser rule (status 1, purchased, or baby-zone value 3) applies when
                // playBabyStatus is not 1, or when neither buyStatus nor child mode is set. With
                // buyStatus true and playBabyStatus 1, status alone decides.
                return playDetail.getStatus() == 1 || playDetail.getPurchased() || isBabyPodcast == 3;
            } else {
                return playDetail.getStatus() == 1;
            }
        }
    }

    /**
     * Two nulls are equal and one null is not; otherwise beans match by song flag alone.
     */
    public static final boolean musicBeanEquals(MusicBean fromMusic,MusicBean toMusic) {
        if (toMusic == null || fromMusic == null) {
            return (fromMusic == toMusic);
        }

        return TextUtils.equals(fromMusic.getSongFlag(),toMusic.getSongFlag());
    }

    /**
     * Resets saved positions for indices 2 through 11, the full range removeChannelPosition
     * accepts.
     */
    public static void cleanChannelPosition() {
        for (int i = 2; i < 12; i++) {
            removeChannelPosition(i);
        }
    }

    /**
     * Zeroes both the per-user play position and the album position for this index; indices
     * outside 2–11 are ignored.
     */
    public static void removeChannelPosition(int pos) {
        if (pos >= 2 && pos < 12) {
            PreferenceUtils.getInstance(ApplicationUtils.getContext()).setLastPlayPosition(UserInfoManager.INSTANCE.getUserId(), pos, 0);
            PreferenceUtils.getInstance(ApplicationUtils.getContext()).setLastAlbumPosition(UserInfoManager.INSTANCE.getUserId() + "_" + pos, 0);
        }
    }

    /**
     * Only the first song's source is checked; null, empty or source "17" lists give false, so for
     * non-empty lists this is the opposite of isSxtMusic.
     */
    public static boolean isRecordChannelNum(List<MusicBean> songs) {
        if (songs != null && !songs.isEmpty()) {
            return !"17".equals(songs.get(0).getSongFrom());
        }
        return false;
    }

    public static boolean isSxtMusic(List<MusicBean> songs){
        return songs != null && !songs.isEmpty() && "17".equals(songs.get(0).getSongFrom());
    }

    /**
     * Trace: buyStatus false gives false; tab 3 gives true; otherwise a user status of 2 gives
     * false before tab 2 can give true.
     */
    public static boolean isNeedBuyQingziPkg(boolean buyStatus,int tabId) {
        if (buyStatus) {
            if (3 == tabId) return true;
            if (UserInfoManager.INSTANCE.getQingziStatus() == 2) return false;
            //亲子
            if (tabId == 2) return true;
        }
       return false;
    }

    /**
     * Maps 1→3, 2→2, 3→1 and 4→6; any other state gives 0.
     */
    public static int coverPlayState(int playState) {
        switch (playState) {
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 6;
        }
        return 0;
    }

    /**
     * @param duration  总时长
     * @param totalTime 当前播放时间
     * @return
     */
    public static int getPercentByTime(long duration, int totalTime) {
        //一些内置电台没有时长 没法显示进度 默认为0
        if (totalTime >= duration || duration == 0) {
            return 0;
        }
        // Returns the remaining share, not the elapsed one: duration 200 and totalTime 50 gives
        // 150/200 × 100 = 75. The check above returns 0 first when totalTime reaches duration or
        // duration is zero, so the division never has a zero divisor.
        return (int) ((((float) (duration - totalTime)) / (float) duration) * 100);
    }
}
