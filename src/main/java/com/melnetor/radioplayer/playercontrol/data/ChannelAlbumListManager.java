/*
 * Keeps the album channel now playing as a process-wide singleton: the channel, its album list and
 * the index of the current album. It turns an album into a playlist for PlayerControlManager.
 * playChannel takes albums from the local database, or from the network through
 * getChannelAlbumList when none are stored. playChannelAlbumList then restores the saved album
 * position, and playChannelAlbum picks one of three sources: cached programs, one last-played
 * program whose neighbours are fetched afterwards (playAlbumProgram), or the first remote page.
 * skipToNextOrPrev and updateChannelAlbumList move or replace the current album and keep the saved
 * per-user position in step through setLastAlbumPosition. Some network results are handled on
 * ThreadPoolManager threads, so the shared fields can be written from more than one thread.
 */
package com.melnetor.radioplayer.playercontrol.data;

import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.lorsarex.library.speech.SpeechHelper;
import com.melnetor.radioplayer.baselibrary.convert.ChannelAudio2AlbumConvert;
import com.melnetor.radioplayer.baselibrary.convert.DataConversion;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnPlayChannelResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.repository.ChannelRepositoryKt;
import com.melnetor.radioplayer.baselibrary.repository.ProgramRepositoryKt;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.database.music.MusicPercent;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.R;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import main.player.Channel;
import main.player.FindRadio;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于播放频道中的专辑
 */
public class ChannelAlbumListManager {
    public static final String TAG = "ChannelAlbumManager";
    /**
     * These are the playType values. In playMusicList, PLAY_ALBUM speaks the album name before
     * playing, and PLAY_CHANNEL is the only value that passes true as the last argument of
     * PlayerControlManager.play. In playAlbumProgram, NO_PLAY plays the single program without
     * TTS.
     */
    public static final int NO_PLAY = 1;//不需要播放
    public static final int PLAY_CHANNEL = 2;//播放频道
    public static final int PLAY_ALBUM = 3;//播放下一个专辑

    /**
     * This is the channel whose albums are loaded. findIndexByAudioList compares incoming updates
     * against its key, and skipToNextOrPrev does nothing while it is null.
     */
    private ChannelBean mChannelBean;
    /**
     * Index into mAlbumList of the album now playing. It is also saved per user and channel so
     * getLastAlbumPosition can restore it. getAlbumBean checks its range before use.
     */
    private int mCurrentIndex = 0;
    /**
     * The list is replaced as a whole by database reads, network callbacks and
     * updateChannelAlbumList, and is never edited in place here. Readers treat null or empty as
     * having no albums.
     */
    private List<AlbumBean> mAlbumList = new ArrayList<>();


    /**
     * 处理内部类单例
     */
    private static class SingieInner {
        /**
         * The holder class is initialised on the first getInstance call, so the JVM's
         * class-initialisation rules create the instance lazily and exactly once.
         */
        private static ChannelAlbumListManager manager = new ChannelAlbumListManager();
    }

    /**
     * 获取单例
     *
     * @return ChannelAlbumListManager单例
     */
    public static ChannelAlbumListManager getInstance() {
        return SingieInner.manager;
    }

    private ChannelAlbumListManager() {

    }

    public ChannelBean getChannelBean() {
        return mChannelBean;
    }

    public List<AlbumBean> getAlbumList() {
        return mAlbumList;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public AlbumBean getAlbumBean() {
        // Returns null instead of throwing when the list is null or empty, or when mCurrentIndex
        // lies outside it. findIndexByAudioList relies on that null.
        AlbumBean albumBean = null;
        if (mAlbumList != null && !mAlbumList.isEmpty()) {
            if (mCurrentIndex >= 0 && mCurrentIndex < mAlbumList.size()) {
                albumBean = mAlbumList.get(mCurrentIndex);
            }
        }
        return albumBean;
    }

    /**
     * 更新播放列表面板的专辑列表
     *
     * @param channelBean 频道数据
     * @param albumId     专辑id
     * @param programList 播放列表面板的节目列表数据
     * @param index       播放列表节目的下标
     * @param isFlow      true：流模式  false：分集模式
     * @param playVoice   是否播放语音
     * @param <T>         节目数据类型
     */
    public <T> void playChannel(ChannelBean channelBean, long albumId, List<T> programList
            , int index, boolean isFlow, boolean playVoice) {
        // Only album channels (type 4) with a non-empty program list are handled; anything else is
        // only logged. The given albumId must appear in the channel's stored album list. Otherwise
        // the method returns before touching any shared state, so the previous channel and index
        // stay in place.
        if (channelBean != null && channelBean.getChannelType() == 4) {
            if (programList != null && !programList.isEmpty()) {
                List<AlbumBean> albumList = AlbumDaoManager.getInstance()
                        .getAlbumListByChannel(channelBean);
                int index1 = PlayUtil.indexOfAlbum(albumList, albumId);
                if (index1 < 0) {
                    LogUtil.w(TAG, "playChannel 本地保存的专辑列表为空！或者没有找到专辑id albumId = " + albumId);
                    return;
                }
                mChannelBean = channelBean;
                mCurrentIndex = index1;
                mAlbumList = albumList;

                // The current play channel and the album position are both saved under the 0-based
                // channel number (channel number minus one). This matches the key that
                // getLastAlbumPosition reads.
                PreferenceUtils.getInstance(ApplicationUtils.getContext())
                        .setCurrentPlayChannel(mChannelBean.getChannelNumber() - 1);
                setLastAlbumPosition(channelBean.getChannelNumber() - 1,mCurrentIndex);
                List<MusicBean> musicList = new ArrayList<>();

                for (int i = 0; i < programList.size(); i++) {
                    T program = programList.get(i);
                    // DataConversion is a shared singleton, so its channel number and order flag
                    // are set again right before each convertResource call.
                    DataConversion.getInstance().setChannelNum(channelBean.getChannelNumber() - 1)
                            .setOrder(isFlow);
                    MusicBean musicBean = DataConversion.convertResource(program
                            , channelBean);
                    musicList.add(musicBean);
                }
                if (playVoice) {//如果需要语音播报，就先切换显示到正在播放界面
                    RouteUtils.getUtilInstance()
                            .goActivity("/play/PlayerActivity", R.anim.push_up_in, R.anim.push_up_out);
                }
                // playVoice is fixed to true here and paired with NO_PLAY. playMusicList therefore
                // starts playback with its last flag false, with no TTS, instead of only updating
                // the playlist. The caller's playVoice only decides the screen switch above.
                playMusicList(musicList, index, channelBean, NO_PLAY, true);
            }else{
                LogUtil.w(TAG, "playChannel 节目列表为空");
            }
        } else {
            LogUtil.w(TAG, "playChannel channelBean为空 或者不是专辑频道");
        }
    }

    /**
     * 播放专辑频道
     *
     * @param channelBean 频道信息
     */
    public void playChannel(ChannelBean channelBean, Boolean playVoice) {
        if (channelBean == null) {
            LogUtil.i(TAG, "playChannel     =========channelBean====NULL=======>");
            return;
        } else {
            // The channel is stored before its albums are known, so it changes even if the album
            // fetch later fails.
            mChannelBean = channelBean;
        }
        // Local albums win; only a null or empty result leads to a network fetch.
        List<AlbumBean> albumList = AlbumDaoManager.getInstance().getAlbumListByChannel(channelBean);

        mAlbumList = albumList;
        if (mAlbumList == null || mAlbumList.isEmpty()) {
            LogUtil.i(TAG, "playChannel 频道专辑数据为空 channelNum =" + channelBean.getChannelNumber());
            // The fetch passes true as playVoice, so an empty or failed response always posts
            // CHANNEL_AUDIO_EMPTY. The callback runs only for a non-empty list, on a
            // ThreadPoolManager thread.
            getChannelAlbumList(channelBean, true, new Consumer<List<AlbumBean>>() {
                @Override
                public void accept(List<AlbumBean> albumBeans) {
                    mAlbumList = albumBeans;
                    playChannelAlbumList(channelBean, albumBeans, playVoice);
                }
            });
        } else {//本地有数据，直接播放
            playChannelAlbumList(channelBean, mAlbumList, playVoice);
            // Stored albums play at once. The timestamp check then refreshes the database in the
            // background and leaves current playback alone.
            checkChannelTimeStamp(channelBean);
        }
    }

    public void playChannelAlbumList(ChannelBean channelBean, List<AlbumBean> albumList
            , Boolean playVoice) {
        // getLastAlbumPosition needs a non-empty list, and both paths in playChannel supply one. A
        // negative position means no playable album was found. The user gets a toast, and
        // CHANNEL_AUDIO_EMPTY is posted with the unadjusted channel number.
        int pos = getLastAlbumPosition(channelBean, albumList);
        LogUtil.i(TAG, "playChannelAlbum 最后播放的一个 pos =" + pos);
        if (pos < 0) {
            ToastUtil.showToast("该资源已经下架，无法播放");
            EventBus.getDefault().post(new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY
                    , channelBean.getChannelNumber(), 0));
            return;
        }
        mCurrentIndex = pos;
        // mCurrentIndex is set first because playChannelAlbum saves it as the album position.
        playChannelAlbum(channelBean, albumList.get(pos), PLAY_CHANNEL, playVoice);
    }

    /**
     * 切换专辑
     *
     * @param isNext true:下一个  false:上一个
     */
    public void skipToNextOrPrev(boolean isNext) {
        // Both the album list and the channel are needed; without either, nothing changes.
        if (mAlbumList == null || mAlbumList.isEmpty()) {
            LogUtil.w(TAG, "playNextAlbum 专辑列表为空！！");
            return;
        }
        if(mChannelBean == null){
            LogUtil.w(TAG, "playNextAlbum mChannelBean为空！！");
            return;
        }
        //找到下一有版权的专辑
        int pos = isNext ? PlayUtil.findNextCanPlayAlbum(mAlbumList, mCurrentIndex) :PlayUtil.findPreviousCanPlayAlbum(mAlbumList, mCurrentIndex);
        LogUtil.i(TAG, "skipToNextOrPrev 切换专辑 isNext = " + isNext + ", pos = " + pos + " , mCurrentIndex = " + mCurrentIndex);

        // A negative pos means PlayUtil found no playable album in that direction.
        // CHANNEL_AUDIO_EMPTY is posted and mCurrentIndex stays unchanged.
        if (pos<0) {
            EventBus.getDefault().post(new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY
                    , mChannelBean.getChannelNumber(), 0));
            return;
        }

        // The search returned the current album. If the player's current program belongs to this
        // channel (its songUidFlag equals the channel key), playback just resumes; otherwise the
        // album starts again.
        if (pos == mCurrentIndex) {
            MusicBean nowPlayMusic = PlayerInfoManager.getManagerInstance().getCurrentProgram();
            if (nowPlayMusic!=null && mChannelBean.getChannelKey().equals(nowPlayMusic.getSongUidFlag())) {
                PlayerControlManager.getManagerInstance().setPlay();
            }else {
                playChannelAlbum(mChannelBean, mAlbumList.get(mCurrentIndex), PLAY_ALBUM, true);
            }
        } else {
            // The index is updated before playChannelAlbum, which saves mCurrentIndex as the last
            // position.
            mCurrentIndex = pos;
            playChannelAlbum(mChannelBean, mAlbumList.get(pos), PLAY_ALBUM, true);
        }
    }

    /**
     * @param albumBean   专辑数据
     * @param playVoice 是否需要播放语音
     */
    public void playChannelAlbum(ChannelBean channelBean, AlbumBean albumBean, int playType, Boolean playVoice) {
        // The saved position comes from mCurrentIndex, not from albumBean. Callers must first set
        // mCurrentIndex to this album's index, as playChannelAlbumList and skipToNextOrPrev do.
        LogUtil.i(TAG, "播放专辑 albumBean ==> " + albumBean);
        setLastAlbumPosition(channelBean.getChannelNumber()-1,mCurrentIndex);
        //最后播放的一条数据
        MusicPercent musicPercent = MusicDaoManager.getInstance().getLastMusicByAlbumId(albumBean.getAlbumId());
        LogUtil.i(TAG, "播放专辑 musicPercent ==> " + musicPercent);

        // The source is chosen in this order. Cached programs for this channel key and album start
        // at the last played program, or at index 0 when no record exists. A record with no cache,
        // or one missing from the cache, goes to playAlbumProgram to rebuild around that program.
        // With neither cache nor record, the first page is fetched.
        List<MusicBean> musicBeans = MusicDaoManager.getInstance()
                .getChannelMusicListByAlbum(channelBean.getChannelKey(), albumBean.getAlbumId());

        if (musicBeans != null && !musicBeans.isEmpty()) {
            int index = 0;
            if (musicPercent != null) {
                index = PlayUtil.indexOfBySongId(musicBeans, musicPercent.getSongInfoId());
                // The recorded program is not in the local cache, so the cache cannot be
                // positioned on it.
                if (index < 0) {
                    playAlbumProgram(channelBean, albumBean, musicPercent.getSongInfoId()
                            , playType, playVoice);
                    return;
                }
            }
            playMusicList(musicBeans, index, channelBean, playType, playVoice);
        } else {
            if (musicPercent != null) {
                playAlbumProgram(channelBean, albumBean, musicPercent.getSongInfoId()
                        , playType, playVoice);
            } else {
                playFristProgramList(channelBean, albumBean, playType, playVoice);
            }
        }
    }

    /**
     * 第一次播放专辑，获取第一页的播放列表，并播放
     *
     * @param albumBean 需要播放的专辑
     */
    void playFristProgramList(ChannelBean channelBean, AlbumBean albumBean, int playType
            , boolean playVoice) {
        // Album ids are stored as strings, and parseLong throws NumberFormatException on a
        // non-numeric id. On success the first page is converted in order and played from its
        // first item with the caller's playType and playVoice. An error or empty page is only
        // logged, so nothing starts playing.
        long albumId = Long.parseLong(albumBean.getAlbumId());
        ProgramRepositoryKt.getProgramListByPage(albumId, 1, 50, true, 1
                , main.player.FindRadio.ProgramChargingType.All, false
                , responseState -> {
                    if (responseState.getError() == 0 && responseState.getData() != null && !responseState.getData().isEmpty()) {
                        List<MusicBean> musicBeans = new ArrayList<>();
                        for (int i = 0; i < responseState.getData().size(); i++) {
                            DataConversion.getInstance().setChannelNum(channelBean.getChannelNumber() - 1)
                                    .setOrder(true);
                            MusicBean musicBean = DataConversion.convertResource(responseState.getData().get(i), channelBean);
                            musicBeans.add(musicBean);
                        }
                        playMusicList(musicBeans, 0, channelBean, playType, playVoice);

                    } else {
                        LogUtil.w(TAG, "playFristProgramList 第一页的播放列表获取失败");
                    }
                    // The repository callback is a Kotlin function returning Unit, so the Java
                    // lambda must return null.
                    return null;
                });
    }

    /**
     * 将专辑下边的节目播放列表放到播放器播放
     *
     * @param musicBeans 节目列表
     * @param index      需要播放的节目某某
     * @param channelNum 频道号
     * @param playType   是否播放专辑名称
     * @param playVoice  是否播报语音
     */
    public void playMusicList(List<MusicBean> musicBeans, int index, ChannelBean channelNum, int playType
            , boolean playVoice) {
        // A null or empty list is ignored. Without voice, the list only replaces the player's
        // playlist at index. With voice it is played, and PLAY_ALBUM first speaks the first item's
        // album name.
        if (musicBeans == null || musicBeans.isEmpty()) {
            return;
        }

        if (!playVoice) {//如果不需要语音播报，仅仅更新播放列表播放即可
            PlayerControlManager.getManagerInstance().updatePlayList(musicBeans, index
                    , channelNum.getChannelNumber() - 1);
            return;
        }

        if (playType == PLAY_ALBUM) {
            String albumName = musicBeans.get(0).getSongAlbum();
            LogUtil.i(TAG,"playMusicList albumName = "+albumName);
            if (!TextUtils.isEmpty(albumName)) {
                PlayerControlManager.getManagerInstance().setPause();//有视屏的时候切换下一个会自动播放，因此先设置暂停播放
                SpeechHelper.getInstance().playTts(albumName, channelNum, result -> {
                    LogUtil.w(TAG, "TTS code 返回 ：" + result.first);
                    // TTS result codes 3 and 1 start playback. Any other code leaves the player
                    // paused by the setPause call above.
                    if (result.first == 3
                            || result.first == 1) {
                        //语音TTS播报之前还在播放，设置一个可播放的标志为true
                        PlayerControlManager.setCanPlay(true);
                        PlayerControlManager.getManagerInstance().play(musicBeans, index,
                                channelNum, true, false);
                    }
                });
            }else {
                //语音TTS播报之前还在播放，设置一个可播放的标志为true
                PlayerControlManager.setCanPlay(true);
                PlayerControlManager.getManagerInstance().play(musicBeans, index,
                        channelNum, true, false);
            }
        }else{
            //语音TTS播报之前还在播放，设置一个可播放的标志为true
            PlayerControlManager.setCanPlay(true);
            // NO_PLAY also reaches this branch, so only PLAY_CHANNEL passes true as the final
            // argument.
            PlayerControlManager.getManagerInstance().play(musicBeans, index,
                    channelNum, true, playType == PLAY_CHANNEL);
        }
    }

    /**
     * 服务端只返回单个专辑下的某个节目的某一条，
     * 因此将该条节目放入到播放列表中，然后根据这条数据再请求他的上一集和下一集组成一个新的播放列表
     * 播放当前集
     *
     * @param channelNum 频道数据
     * @param albumBean  专辑数据
     * @param songInfoId 节目id
     */
    void playAlbumProgram(ChannelBean channelNum, AlbumBean albumBean, String songInfoId
            , int playType, boolean playVoice) {//播放专辑下的节目并获取上一集和下一集的播放列表
        // Builds a one-item placeholder from the recorded program id. For example, channel key
        // "k1" and program "55" give songFlag "k1_55", and the URL and info id are both "55".
        // songUid is the 0-based channel number as text, and songFrom and songType are fixed.
        // is_canPlay is "0" when the album status is 1 and "1" otherwise.
        String programId = String.valueOf(songInfoId);
        String channelKey = channelNum.getChannelKey();
        MusicBean musicBean = new MusicBean();
        musicBean.setSongUid(channelNum.getChannelNumber() - 1 + "");
        musicBean.setSongUidFlag(channelKey);
        musicBean.setSongFlag(channelKey + "_" + programId);
        musicBean.setSongUrl(programId);
        musicBean.setSongFrom("18");
        musicBean.setSongType("2");

        musicBean.setSongInfoID(programId);
        musicBean.setSongAlbumCover(albumBean.getAlbumThumb());
        musicBean.setSongAlbum(albumBean.getAlbumName());
        musicBean.setSongAlbumID(albumBean.getAlbumId());
        musicBean.setIs_canPlay(albumBean.getStatus() == 1 ? "0" : "1");


        List<MusicBean> musicBeans = new ArrayList<>();
        musicBeans.add(musicBean);
        LogUtil.i(TAG, "playAlbumProgram music = " + musicBean);

        // Without voice, nothing is handed to the player here. The program reaches it only through
        // the updatePlayList call in getProgramListByMusic.
        if (playVoice) {
            // The spoken text is "频道" plus the channel number and name, or just the album name
            // when switching albums with PLAY_ALBUM.
            String text = "频道" + channelNum.getChannelNumber() + channelNum.getChannelName();
            if (playType == PLAY_ALBUM) {//切换专辑
                text = albumBean.getAlbumName();
            }
            // With NO_PLAY there is no TTS; the single program is played right away.
            if(playType != NO_PLAY){
                PlayerControlManager.getManagerInstance().setPause();//有视屏的时候切换下一个会自动播放，因此先设置暂停播放

                String finalText = text;
                SpeechHelper.getInstance().playTts(finalText, channelNum,result -> {
                    LogUtil.w(TAG, "TTS code 返回 ：" + result.first);
                    if (result.first == 3
                            || result.first == 1) {
                        MusicBean nowPlayMusic = PlayerInfoManager.getManagerInstance().getCurrentProgram();
                        LogUtil.i(TAG, "playAlbumProgram TTS 播放完成 nowPlayMusic = " + nowPlayMusic);
                        // If the player already holds this program (same songFlag), the end of TTS
                        // just resumes it. Otherwise the one-item list is played with NO_PLAY, so
                        // playMusicList does not speak again.
                        if(nowPlayMusic != null && nowPlayMusic.getSongFlag().equals(musicBean.getSongFlag())){
                            PlayerControlManager.getManagerInstance().setPlay();
                        }else{
                            playMusicList(musicBeans, 0, channelNum, NO_PLAY, playVoice);
                        }

                    }
                });
            }else{
                playMusicList(musicBeans, 0, channelNum, playType, playVoice);
            }
        }
        // The neighbour request is issued right away, not after the TTS callback, and whatever the
        // value of playVoice.
        getProgramListByMusic(channelNum, musicBean);//播放列表中去请求他周边的节目
    }

    /**
     * 请求以当前节目为参考点前后的节目组成新的播放节目列表
     *
     * @param channelNum 频道信息
     * @param musicBean  必须播放的节目参考
     */
    void getProgramListByMusic(ChannelBean channelNum, MusicBean musicBean) {
        // The list is built as previous items, then the reference, then next items, and the player
        // is pointed at the reference: with 3 previous items, index is 3. If the player is already
        // on the reference program (matching songFlag), its own bean is kept in place of the
        // placeholder.
        getPreAndNextProgramList(channelNum, musicBean, result -> {
            List<MusicBean> musicBeans = new ArrayList<>();
            if (result.first != null && !result.first.isEmpty()) {
                musicBeans.addAll(result.first);//添加上一集
            }
            int index = musicBeans.size();
            MusicBean nowPlayMusic = PlayerInfoManager.getManagerInstance().getCurrentProgram();
            if (nowPlayMusic != null && nowPlayMusic.getSongFlag().equals(musicBean.getSongFlag())) {
                musicBeans.add(nowPlayMusic);//添加现在播放的节目
            } else {
                musicBeans.add(musicBean);//添加现在播放的节目
            }
            if (result.second != null && !result.second.isEmpty()) {
                musicBeans.addAll(result.second);//添加下一集
            }
            PlayerControlManager.getManagerInstance().updatePlayList(musicBeans, index
                    , channelNum.getChannelNumber() - 1);
        });
    }

    /**
     * 获取相对(musicBean)周边的节目列表，并组装上下句关系
     *
     * @param channelNum 频道数据
     * @param musicBean  节目信息（参考点）
     * @param consumer   返回值
     */
    void getPreAndNextProgramList(ChannelBean channelNum, MusicBean musicBean, Consumer<Pair<List<MusicBean>, List<MusicBean>>> consumer) {
        // Two requests are sent for the same album and program, differing only in the fourth
        // argument: false fills preList, true fills nextList. The latch is only counted down,
        // never awaited. Whichever callback finishes second sees a count of zero and calls
        // consumer once with both lists. A failed or empty response still counts down and leaves
        // its list empty. If a request never calls back, consumer is never called.
        List<MusicBean> preList = new ArrayList<>();
        List<MusicBean> nextList = new ArrayList<>();
        //需要请求两次的接口都成功了，就通知回调
        final CountDownLatch countDownLatch = new CountDownLatch(2);
        // Both ids are parsed from strings, so a non-numeric album or program id throws
        // NumberFormatException before any request is sent.
        long albumId = Long.parseLong(musicBean.getSongAlbumID());
        long res_id = Long.parseLong(musicBean.getSongInfoID());

        ProgramRepositoryKt.getProgramListById(albumId, res_id, true
                , false,false, (response, code) -> {
            if (response.getError() == 0 && response.getData() != null && !response.getData().isEmpty()) {
                for (int i = 0; i < response.getData().size(); i++) {
                    FindRadio.AppProgram program = response.getData().get(i);
                    DataConversion.getInstance().setChannelNum(channelNum.getChannelNumber() - 1)
                            .setOrder(true);
                    MusicBean musicBean1 = DataConversion.convertResource(program, channelNum);
                    // Only items in the previous list get label_id "0"; items in the next list
                    // keep what the conversion produced.
                    musicBean1.setLabel_id("0");
                    preList.add(musicBean1);
                }
            }
            countDownLatch.countDown();
            if (countDownLatch.getCount() <= 0) {
                if (consumer != null) {
                    consumer.accept(new Pair<>(preList, nextList));
                }
            }
            return null;
        });

        ProgramRepositoryKt.getProgramListById(Long.parseLong(musicBean.getSongAlbumID())
                , Long.parseLong(musicBean.getSongInfoID()), true
                , true, false, (response, code) -> {
            if (response.getError() == 0 && response.getData() != null && !response.getData().isEmpty()) {
                for (int i = 0; i < response.getData().size(); i++) {
                    FindRadio.AppProgram program = response.getData().get(i);
                    DataConversion.getInstance().setChannelNum(channelNum.getChannelNumber() - 1)
                            .setOrder(true);
                    MusicBean musicBean1 = DataConversion.convertResource(program, channelNum);
                    nextList.add(musicBean1);
                }
            }
            countDownLatch.countDown();
            if (countDownLatch.getCount() <= 0) {
                if (consumer != null) {
                    consumer.accept(new Pair<>(preList, nextList));
                }
            }
            return null;
        });
    }

    /**
     * Position is stored per user and per 0-based channel number ("userId_channelNumber").
     * setLastAlbumPosition is called with the same 0-based number, so reads and writes use the
     * same key for the same channel.
     */
    int getLastAlbumPosition(ChannelBean channelBean, List<AlbumBean> albumList) {
        // The album list must be non-empty, because get(pos) is called even after falling back to
        // 0.
        int pos = PreferenceUtils.getInstance(ApplicationUtils.getContext())
                .getLastAlbumPosition(UserInfoManager.INSTANCE.getUserId()+"_"+(channelBean.getChannelNumber() - 1));
        //这里防止原数据角标越界问题
        if (pos >= albumList.size() || pos < 0) {
            // An out-of-range saved position, such as 5 with 3 albums or any negative value, falls
            // back to 0.
            pos = 0;
        }
        // An album with status 4 is skipped forward with findNextCanPlayAlbum. The result can be
        // negative, and playChannelAlbumList handles that case.
        if (albumList.get(pos).getStatus() == 4) {
            pos = PlayUtil.findNextCanPlayAlbum(albumList, pos);
        }
        return pos;
    }

    public void updateChannelAlbumList(ChannelBean channelNum, List<Channel.channel_audio> audioList) {
        // Updates for channels other than album channels (type 4) are ignored.
        if (channelNum == null || channelNum.getChannelType() != 4) {
            return;
        }
        int index = findIndexByAudioList(channelNum, audioList);
        // A result of -1 means the update cannot be matched to the current album. The channel's
        // audio list is then refreshed through ChannelMusicListManager, and the state here stays
        // unchanged.
        if (index < 0) {
            ChannelMusicListManager.getManagerInstance().updateChannelAudioList(channelNum
                    , UserInfoManager.INSTANCE.getUserId(), true);
            return;
        }

        // On a match, the new list replaces the in-memory state, the saved position and the
        // database, so the current album keeps playing under its new index. For example, moving
        // from index 0 to index 2 makes mCurrentIndex 2.
        List<AlbumBean> albumBeans = ChannelAudio2AlbumConvert.convert(channelNum, audioList);
        mCurrentIndex = index;
        mAlbumList = albumBeans;
        setLastAlbumPosition(channelNum.getChannelNumber()-1,mCurrentIndex);
        AlbumDaoManager.getInstance().replaceAlbumListByChannel(albumBeans, channelNum);
    }

    void setLastAlbumPosition(int channelNum,int position){
        // The key is "userId_channelNum", and every caller passes the 0-based channel number.
        PreferenceUtils.getInstance(ApplicationUtils.getContext())
                .setLastAlbumPosition(UserInfoManager.INSTANCE.getUserId()+"_"+channelNum,position);
    }

    int findIndexByAudioList(ChannelBean channelNum, List<Channel.channel_audio> audioList) {
        // Returns -1 in four cases: an empty audio list, a channel other than mChannelBean, no
        // current album, or a current album from another channel. Otherwise it returns the first
        // index whose audio id, as a string, equals the current album id. For example, album id
        // "42" and audio ids 7, 42, 9 give 1.
        int index = -1;
        if (audioList == null || audioList.isEmpty()) {
            return index;
        }

        if (mChannelBean == null || !TextUtils.equals(channelNum.getChannelKey(), mChannelBean.getChannelKey())) {
            return index;
        }

        AlbumBean albumBean = getAlbumBean();

        if (albumBean == null || !TextUtils.equals(albumBean.getChannelUid(), channelNum.getChannelKey())) {
            return index;
        }

        for (int i = 0; i < audioList.size(); i++) {
            if (TextUtils.equals(albumBean.getAlbumId(), String.valueOf(audioList.get(i).getAudioId()))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 强制从服务器获取列表
     *
     * @param channelNum 频道数据
     * @param playVoice  是否播报语音
     */
    public void getChannelAlbumList(ChannelBean channelNum, boolean playVoice, Consumer<List<AlbumBean>> callback) {
        // With a null channel nothing is requested and the callback never runs. playVoice only
        // decides whether empty or failed results post CHANNEL_AUDIO_EMPTY.
        if (channelNum != null) {
            int channelID = channelNum.getChannelNumber();
            ChannelNetWorkHelper.getHelper().getChannelDetail(UserInfoManager.INSTANCE.getUserId()
                    , channelNum.getChannelId(), 100, 1
                    , channelID, new OnPlayChannelResponseState() {
                        @Override
                        public void onResponseSuccess(int number, Object object) {
                            // Conversion, the database insert and the callback all run on a
                            // ThreadPoolManager thread, not the thread that delivered the
                            // response.
                            ThreadPoolManager.executeThread(() -> {
                                Channel.channel_audio_get_rsp rsp = (Channel.channel_audio_get_rsp) object;
                                List<Channel.channel_audio> audios = rsp.getListList();
                                List<AlbumBean> albumBeans = ChannelAudio2AlbumConvert.convert(channelNum, audios);
                                if (albumBeans == null || albumBeans.isEmpty()) {
                                    LogUtil.i(TAG, "playChannel onResponseDataEmpty channelNum =" + channelID);
                                    if (playVoice) {
                                        EventBus.getDefault().post(new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY, channelID, 0));
                                    }
                                } else {
                                    // Albums are inserted into the database before the callback
                                    // receives them. The callback is called only for a non-empty
                                    // list.
                                    AlbumDaoManager.getInstance().insertAlbumList(albumBeans);
                                    if (callback != null) {
                                        callback.accept(albumBeans);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onResponseEmpty() {
                            LogUtil.i(TAG, "playChannel onResponseEmpty channelNum =" + channelID);
                            if (playVoice) {
                                EventBus.getDefault().post(new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY, channelID, 0));
                            }
                        }

                        @Override
                        public void onResponseFailed() {
                            LogUtil.i(TAG, "playChannel onResponseFailed channelNum =" + channelID);
                            if (playVoice) {
                                EventBus.getDefault().post(new PlayEvent(EventTypeUtils.CHANNEL_AUDIO_EMPTY, channelID, 0));
                            }
                        }
                    });
        }
    }

    /**
     * 检查频道的时间戳，有变化就重新获取频道专辑
     *
     * @param channelBean 频道数据
     */
    void checkChannelTimeStamp(ChannelBean channelBean) {
        // The channel is fetched again, and its update time is compared with the local one. Only a
        // newer server time clears the albums and music stored under the channel key and fetches
        // the albums again; errors and empty results change nothing.
        ChannelRepositoryKt.updateChannelList(UserInfoManager.INSTANCE.getUserId()
                , channelBean.getChannelId(), channelBeanResponse -> {
            if (channelBeanResponse.getError() == 0
                    && channelBeanResponse.getData() != null && !channelBeanResponse.getData().isEmpty()) {
                if (channelBeanResponse.getData().get(0).getChannelUpdateTime() > channelBean.getChannelUpdateTime()) {
                    ThreadPoolManager.executeThread(() -> {
                        AlbumDaoManager.getInstance().deleteAlbumListByKey(channelBean.getChannelKey());
                        MusicDaoManager.getInstance().deleteMusicListByKey(channelBean.getChannelKey());
                        // The refetch passes playVoice false and no callback. It therefore only
                        // reloads the database, posts nothing on empty or failure, and leaves
                        // mAlbumList and current playback untouched.
                        getChannelAlbumList(channelBean, false, null);
                    });
                }
            }
            return null;
        });
    }

}
