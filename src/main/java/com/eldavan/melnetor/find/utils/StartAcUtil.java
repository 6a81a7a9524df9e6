/*
 * Opens the find module's screens and starts playback. The screen methods put ids, names,
 * thumbnails or flags on an Intent (or build a charge dialog) and then call a transition helper.
 * The playback methods set the shared DataConversion converter before each convertResource call,
 * turn each raw resource object into a MusicBean and hand the list to PlayerControlManager.play.
 * The album variants also save the first and last song ids of the list to the Paper book
 * "BOOK_PLAY". nextPlay edits the current play list around the playing position, and
 * playBannerMusic plays a song from a "$"-separated banner link, from the local database or over
 * MagicNet.
 */
package com.eldavan.melnetor.find.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.protobuf.ByteString;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.convert.DataConversion;
import com.melnetor.radioplayer.baselibrary.entity.AlbumEntity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.database.music.LrcBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.radio.broad.BroadRadioDetailActivity;
import com.eldavan.melnetor.find.radio.category.AnchorCategoryDetailActivity;
import com.eldavan.melnetor.find.radio.detail.AnchorAllActivity;
import com.eldavan.melnetor.find.radio.detail.AnchorDetailActivity;
import com.eldavan.melnetor.find.radio.hotprogram.ChargeHintDialog;
import com.eldavan.melnetor.find.radio.radio.RadioTypeDetailActivity;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import main.player.FindMusic;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

public class StartAcUtil {

    private static StartAcUtil mInstance;

    /**
     * Returns mInstance when it is set and otherwise a new StartAcUtil; the class has no instance
     * fields, so either object behaves the same.
     */
    public static StartAcUtil getInstance() {
        if (mInstance == null) {
            return new StartAcUtil();
        }
        return mInstance;
    }

    /**
     * Builds the charge hint dialog for the given id; initView is called here because the
     * constructor alone does not set the dialog up.
     */
    public void goChargeAnchorDetail(Activity c, long id) {
        ChargeHintDialog hintDialog = new ChargeHintDialog(c, id);
        hintDialog.initView();
    }

    /**
     * Starts the player screen through its route path, then calls the TigerUtil helper with the
     * activity.
     */
    public void goMusic(Activity c) {

        RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity");
        TigerUtil.startActivityXTS(c);
    }

    /**
     * Same as the five-argument form with isBaby set to false.
     */
    public void goAnchorAll(Activity c, String title, String imgUrl, long id) {

        goAnchorAll(c, title, imgUrl, id, false);

    }

    public void goAnchorAll(Activity c, String title, String imgUrl, long id, boolean isBaby) {

        // The extra keys "id", "name", "thumb" and "isBaby" must match the keys the target screen
        // reads.
        c.startActivity(new Intent(c, AnchorAllActivity.class)
                .putExtra("id", id)
                .putExtra("name", title)
                .putExtra("thumb", imgUrl).putExtra("isBaby", isBaby));
        ViewUtils.startActivityTransition(c);

    }

    /**
     * Opens the category detail screen with the title and the category id under "id", then plays
     * the ViewUtils transition.
     */
    public void goCategoryDetail(Activity c, String title, long categoryId) {

        c.startActivity(new Intent(c, AnchorCategoryDetailActivity.class)
                .putExtra("title", title)
                .putExtra("id", categoryId));
        ViewUtils.startActivityTransition(c);

    }

    /**
     * The category id goes under "id" and the label under "name"; this screen uses the TigerUtil
     * transition, not the ViewUtils one.
     */
    public void goCategoryRadio(Activity c, String name, long anchorCategory) {

        c.startActivity(new Intent(c, RadioTypeDetailActivity.class)
                .putExtra("name", name)
                .putExtra("id", anchorCategory));
        TigerUtil.startActivityTransition(c);

    }

    public void goBroadRadioDetail(Activity c, long id) {

        // The id goes under "radioId", not "id" as on the other screens.
        c.startActivity(new Intent(c, BroadRadioDetailActivity.class)
                .putExtra("radioId", id));
        TigerUtil.startActivityTransition(c);

    }

    /**
     * Same as the three-argument form with isBaby set to false.
     */
    public void goAnchorDetail(Activity activity, long anchorId) {

        goAnchorDetail(activity, anchorId, false);
    }

    public void goAnchorDetail(Activity activity, long anchorId, boolean isBaby) {

        activity.startActivity(new Intent(activity, AnchorDetailActivity.class)
                .putExtra("id", anchorId).putExtra("isBaby", isBaby));
        TigerUtil.startActivityTransition(activity);

    }

    /**
     * Plays a single converted item as a one-element list starting at index 0; the converter keeps
     * whatever settings it was last given.
     */
    public void playRadio(Object obj) {

        MusicBean musicBean = DataConversion.getInstance().convertResource(obj);

        List<MusicBean> musicBeans = new ArrayList<>();
        musicBeans.add(musicBean);
        PlayerControlManager.getManagerInstance().play(musicBeans, 0, 12, false);

    }

    /**
     * Same as the four-argument form with buy state 0.
     */
    public List<MusicBean> playMusic(List<? extends Object> list, int index, String picUrl) {
        return playMusic(list, index, picUrl, 0);
    }

    /**
     * The converter is reset on each pass to this cover URL, album id 0 and an empty hot-anchor
     * flag, so settings left by earlier calls do not reach these items; nothing is saved with
     * saveMusicListInfo.
     */
    public List<MusicBean> playMusic(List<? extends Object> list, int index, String picUrl, int qinZiStatus) {

        List<MusicBean> musicBeans = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            DataConversion.getInstance().setAlbumPicUrl(picUrl).setAnchorAlbumId(0).setHotAnchorFlag("").setQinziBuyState(qinZiStatus);
            musicBeans.add(DataConversion.getInstance().convertResource(list.get(i)));
        }

        // index picks the start item in the converted list, which has the same order and size as
        // the input.
        PlayerControlManager.getManagerInstance().play(musicBeans, index, 12, false);
        return musicBeans;
    }

    /**
     * Same as the next overload with isQinZi set to false, so the buy state becomes 0.
     */
    public List<MusicBean> playMusic(List<? extends Object> list, int index, String picUrl, long id, boolean isOrder, int type, int publishId) {
        return playMusic(list, index, picUrl, id, isOrder, type, publishId, false);
    }

    public List<MusicBean> playMusic(List<? extends Object> list, int index, String picUrl, long id, boolean isOrder, int type, int publishId, boolean isQinZi) {

        // Buy state is 3 for the baby (QinZi) case and 0 otherwise; for example isQinZi true gives
        // 3.
        int qinZiStatus;
        if (isQinZi) {
            qinZiStatus = 3;
        } else {
            qinZiStatus = 0;
        }

        return playMusic(list, index, picUrl, id, isOrder, type, publishId, isQinZi, qinZiStatus);

    }

    public List<MusicBean> playMusic(List<? extends Object> list, int index, String picUrl, long id, boolean isOrder, int type, int publishId, boolean isQinZi, int qinZiStatus) {

        List<MusicBean> musicBeans = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            // The converter setters must run before convertResource, since it reads its settings
            // from the shared instance; they are set again on every pass.
            DataConversion d = DataConversion.getInstance().setAlbumPicUrl(picUrl).setAnchorAlbumId(id).setHotAnchorFlag("");
            // Only QinZi items get the baby flag, the reversed order flag and the buy state; other
            // items get only the cover, album id and flag.
            if (isQinZi) {
                d.setIsBaby(true);
                d.setOrder(!isOrder);
                d.setQinziBuyState(qinZiStatus);
            }
            musicBeans.add(d.convertResource(list.get(i)));
        }
        PlayerControlManager.getManagerInstance().play(musicBeans, index, 12, false);
        // The empty check keeps saveMusicListInfo from reading the first element of an empty list.
        if (!musicBeans.isEmpty()) {
            // isOrder is flipped here as well as for setOrder, so the saved entry takes the
            // opposite order flag from the one passed in.
            saveMusicListInfo(musicBeans, id, !isOrder, type, publishId, isQinZi);
        }

        //刷新列表
        if (isQinZi) {
            // Only the QinZi path posts the played list, under BABY_ALBUM_PLAY_MUSIC.
            EventBus.getDefault().post(new BaseEvent(ZConstant.BABY_ALBUM_PLAY_MUSIC, musicBeans));
        }

        return musicBeans;
    }

    /**
     * Routes to playMusicHotAnchor with isOrder false, so the saved entry is marked as ordered.
     */
    public List<MusicBean> playMusic(List<Object> list, int index, String picUrl, long id, String hotAnchorFlag, int publishId) {
        return playMusicHotAnchor(list, index, picUrl, id, hotAnchorFlag, false, publishId);
    }

    /**
     * Like the album overload, but it keeps the given hot-anchor flag, always saves column type 1
     * and sets no baby or buy state.
     */
    public List<MusicBean> playMusicHotAnchor(List<Object> list, int index, String picUrl, long id, String hotAnchorFlag, boolean isOrder, int publishId) {

        List<MusicBean> musicBeans = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            DataConversion.getInstance().setAlbumPicUrl(picUrl).setAnchorAlbumId(id).setHotAnchorFlag(hotAnchorFlag);
            musicBeans.add(DataConversion.getInstance().convertResource(list.get(i)));
        }

        PlayerControlManager.getManagerInstance().play(musicBeans, index, 12, false);
        if (!musicBeans.isEmpty()) {
            // The QinZi flag is taken from the first item: it is true only when its songFrom is
            // the string "3".
            saveMusicListInfo(musicBeans, id, !isOrder, 1, publishId, "3".equals(musicBeans.get(0).getSongFrom()));
        }

        return musicBeans;
    }

    /**
     * Same as the six-argument form with publishId 0.
     */
    public List<MusicBean> playMusic(List<Object> list, int index, String picUrl, long id, String hotAnchorFlag) {
        return playMusic(list, index, picUrl, id, hotAnchorFlag, 0);
    }

    /**
     * Same as the three-argument form with an empty cover URL.
     */
    public List<MusicBean> playMusic(List<? extends Object> list, int index) {
        return playMusic(list, index, "");
    }

    /**
     * The list must not be empty, and the first and last song ids must parse as long, or parseLong
     * throws NumberFormatException.
     */
    public void saveMusicListInfo(List<MusicBean> musicBeans, long columnId, boolean isOrder, int columnType, int publishLineId, boolean isQinZi) {

        long firstMusicId = Long.parseLong(musicBeans.get(0).getSongInfoID());
        long lastMusicId = Long.parseLong(musicBeans.get(musicBeans.size() - 1).getSongInfoID());
        long firstId;
        long lastId;
        // When not ordered, the ends swap: ids 101, 102, 103 give firstId 103 and lastId 101, and
        // when ordered they give 101 and 103.
        if (!isOrder) {
            firstId = lastMusicId;
            lastId = firstMusicId;
        } else {
            firstId = firstMusicId;
            lastId = lastMusicId;
        }

        AlbumEntity albumEntity = new AlbumEntity(columnId, firstId, lastId, isOrder, publishLineId, columnType, isQinZi);
        // Each call overwrites the single "PLAY_ALBUM_1" entry, so only the last album played is
        // kept.
        Paper.book("BOOK_PLAY").write("PLAY_ALBUM_1", albumEntity);

        // Reads the entry back just to log what was written.
        LogUtil.i("PageKeyedChannelDataSource", "StartAcUtil saveMusicListInfo albumEntity = "+(AlbumEntity)Paper.book("BOOK_PLAY").read("PLAY_ALBUM_1"));
    }

    /**
     * Puts one item just after the playing one in the list from getNowPlayList. An empty or null
     * list leaves everything unchanged, and a null object returns at once.
     */
    public void nextPlay(Object object, String picUrl, long columnId, String hotAnchorFlag) {
        if (object == null) {
            return;
        }
        List<MusicBean> musicBeanList = PlayerControlManager.getManagerInstance().getNowPlayList();
        if (musicBeanList != null && musicBeanList.size() > 0) {
            // number is the playing index and position is the slot after it; both may shift when
            // an earlier copy of the item is removed.
            int number = PlayerControlManager.getManagerInstance().getCurrentPosition();
            DataConversion.getInstance().setAlbumPicUrl(picUrl).setAnchorAlbumId(columnId).setHotAnchorFlag(hotAnchorFlag);
            MusicBean musicBean = DataConversion.getInstance().convertResource(object);
            int position = number + 1;
            // Appends when the playing item is last, without checking the list for a copy.
            if (position >= musicBeanList.size()) {
                musicBeanList.add(musicBean);
            } else {
                // Nothing moves when the item already sits right after the playing one.
                if (!musicBean.getSongInfoID().equals(musicBeanList.get(position).getSongInfoID())) {
                    MusicBean bean = null;
                    int delPosition = 0;
                    for (int i = 0; i < musicBeanList.size(); i++) {
                        MusicBean mBean = musicBeanList.get(i);
                        if (mBean.getSongInfoID().equals(musicBean.getSongInfoID())) {
                            bean = mBean;
                            delPosition = i;
                            break;
                        }
                    }
                    if (bean != null) {
                        musicBeanList.remove(bean);
                        // Trace with list A,B,C,D and B playing (number 1): moving A removes index
                        // 0, so both drop to 0 and A is put at 1, giving B,A,C,D with B still
                        // playing. Moving B itself (index equals number) gives A,B,C,D. Moving D
                        // (after number) needs no shift and gives A,B,D,C.
                        if (delPosition < number) {
                            position = position - 1;
                            number = number - 1;
                        } else if (delPosition == number) {
                            position = position - 1;
                        }
                    }

                    musicBeanList.add(position, musicBean);

                }
            }

            // Sends the edited list back with the possibly shifted playing index and the current
            // channel number.
            PlayerControlManager.getManagerInstance().updatePlayList(musicBeanList, number, PlayerInfoManager.getManagerInstance().getChannelNumber());
        }
    }

    /**
     * The url must look like a type code and a song id split by "$"; only type "05001" with an id
     * is handled, and anything else does nothing.
     */
    public void playBannerMusic(Context context, String url, String showName) {
        String[] temp = url.split("\\$");
        if (temp.length > 1) {
            if (temp[0].equals("05001")) {
                String id = temp[1];
                // A song already stored in the local database is played at once, with no network
                // request.
                MusicBean musicBean = MusicDaoManager.getInstance().getMusicBeanById(id, null);
                if (musicBean != null) {
                    List<MusicBean> mInfoBean = new ArrayList<>();
                    mInfoBean.add(musicBean);
                    PlayerControlManager.getManagerInstance().play(mInfoBean, 0, 12, false);
                } else {
                    // The id must be numeric, because parseLong runs here, outside the try block
                    // below.
                    FindMusic.SongLinkGetReq req = FindMusic.SongLinkGetReq.newBuilder().setGid(Long.parseLong(id)).setChannel(1).setAudioType(0).build();
                    com.melnetor.radio.netty.entity.MsgData params2 = MagicUtil.getRequestMapEnc(context, req.toByteString(), 4, 3715);
                    // The reply comes back through the listener; playback only starts after a good
                    // reply.
                    MagicNet.getInstance().callDataThread(params2, new SocketListener() {
                        @Override
                        public void onSuccess(byte[] result) {
                            try {
                                // The reply is parsed in two steps: the outer MsgBody, then its
                                // body bytes as SongLinkGetRsp.
                                Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(result);
                                ByteString byteString = msgBody.getBody();
                                FindMusic.SongLinkGetRsp songLinkGetRsp = FindMusic.SongLinkGetRsp.parseFrom(byteString);
                                FindMusic.errorinfo res = songLinkGetRsp.getErrinfo();
                                LogUtil.i("findMusic", "歌曲详情   errorCode     ---> " + res.getErrorCode());
                                LogUtil.i("findMusic", "歌曲详情   errorMessage  ---> " + MagicUtil.convertText(res.getErrorInfo()));
                                FindMusic.SongLinkInfo songLinkInfo = songLinkGetRsp.getData();
                                // Plays only when the error code is 0; other codes are only
                                // logged.
                                if (res.getErrorCode() == 0 && songLinkInfo != null) {
                                    MusicBean musicBean1 = new MusicBean();
                                    List<FindMusic.SongSinger> singer = songLinkGetRsp.getData().getSingerList();
                                    if (singer != null && !singer.isEmpty()) {
                                        // Singer names are joined with "/", so singers "A" and "B"
                                        // give "A/B".
                                        String singerNameStr = Stream.of(singer).map(FindMusic.SongSinger::getName).collect(Collectors.joining("/"));
                                        musicBean1.setArtistInfo(singerNameStr);
                                    }
                                    LogUtil.i("findMusic", "歌曲详情   getName  ---> " + songLinkInfo.getTitle());
                                    musicBean1.setSongName(songLinkInfo.getTitle());
                                    // The requested id is used for the song, detail and flag
                                    // fields, so this bean matches later lookups by that id.
                                    musicBean1.setSongInfoID(id);
                                    musicBean1.setSongUrl(songLinkInfo.getUrl());
                                    musicBean1.setSongDetailId(id);
                                    musicBean1.setSongFlag("_" + id);
                                    musicBean1.setSongUid("12");
                                    musicBean1.setSongCode_1("5");
                                    musicBean1.setSongType("0");
                                    musicBean1.setSongFrom("14");

                                    musicBean1.setSongArtistCover(songLinkInfo.getPic());
                                    musicBean1.setSongAlbumCover(songLinkInfo.getPic());
                                    String lyric = songLinkInfo.getLyric();
                                    musicBean1.setSongAlbumCover(songLinkInfo.getPic());
                                    // Lyrics are stored as an LrcBean keyed by the song's gid, and
                                    // only when the text is not empty.
                                    if (!TextUtils.isEmpty(lyric)) {
                                        LrcBean bean = new LrcBean(String.valueOf(songLinkInfo.getGid()), lyric, "");
                                        MusicDaoManager.getInstance().insertOrReplaceLrcBean(bean);
                                    }
                                    List<MusicBean> mInfoBean = new ArrayList<>();
                                    mInfoBean.add(musicBean1);
                                    PlayerControlManager.getManagerInstance().play(mInfoBean, 0, 12, false);

                                    List<String> tags = new ArrayList<>();
                                    // Only the tag map's values are sent to playEvent; its keys
                                    // are dropped.
                                    if (songLinkInfo.getTagsMap() != null && !songLinkInfo.getTagsMap().isEmpty()) {
                                        tags = Stream.of(songLinkInfo.getTagsMap()).map(inx -> inx.getValue()).toList();
                                    }
                                    List<String> commodityList = new ArrayList<>();
                                    commodityList.addAll(Stream.of(songLinkGetRsp.getSecondCommodityList()).map(FindMusic.SecondCommodityInfo::getName).toList());

                                    String showName = "点播";
                                    // Reports the play with the fixed show name "点播" and category
                                    // "音乐", together with the commodity names and tags.
                                    DataCollectionManager.getInstance().playEvent(songLinkGetRsp.getMid() + "", songLinkGetRsp.getMusicName(), showName, musicBean1.getSongInfoID(), musicBean1.getSongName(), "", "音乐", commodityList, tags);
                                }
                            } catch (Exception e) {
                                // Parse or playback errors are printed and go no further, so the
                                // caller is not told.
                                e.printStackTrace();
                            }
                        }

                        // A failed request is ignored; nothing plays and nothing is reported.
                        @Override
                        public void onFailed(String errorInfo) {

                        }
                    });
                }

            }
        }
    }
}
