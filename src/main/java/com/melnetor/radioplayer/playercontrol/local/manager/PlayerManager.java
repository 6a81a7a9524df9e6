/*
 * Holds one shared playback state (the current track list, the selected index, the play type, the
 * playlist tag and the latest progress figures) and drives a lazily created LocalPlayer from it.
 * Callers pass a list to setMusicList, which runs on a pool thread. It builds the engine on first
 * use, turns the list into a Playlist of track URIs and play types, and then starts, resumes or
 * skips depending on whether the tag, size or index changed. Engine callbacks arrive in
 * localPlayerListener, which refreshes the cached song fields, pushes media-session metadata and
 * stores and uploads progress for on-demand tracks. It then passes each event first to
 * mPlayListener and then to each non-null registered listener. Playlist-tag and play-type changes
 * are posted to a main-looper Handler instead, so those listeners run on the UI thread, while the
 * notification adapter reads the same current-track state.
 */
package com.melnetor.radioplayer.playercontrol.local.manager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.util.Consumer;
import android.text.TextUtils;

import com.lorsarex.logger.LogManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melnetor.radio.netty.OhPlayNetUtil;
import com.melnetor.radioplayer.baselibrary.entity.PlayType;
import com.melnetor.radioplayer.baselibrary.listener.IPlayListener;
import com.melnetor.radioplayer.baselibrary.listener.IPlayNotificationStateChangeListener;
import com.melnetor.radioplayer.baselibrary.listener.MediaButtonPlayPauseChangeListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.database.music.MusicPercent;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.listeners.OnScreenLockOffListener;
import com.melnetor.radioplayer.playercontrol.util.BackgroundRunnable;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;
import com.sysazo.lib.playerengine.api.PlaybackMode;
import com.sysazo.lib.playerengine.api.Playlist;
import com.sysazo.lib.playerengine.core.PlayerListener;
import com.sysazo.lib.playerengine.core.local.LocalPlayer;
import com.sysazo.lib.playerengine.core.local.MediaButtonIntentReceiver;
import com.sysazo.lib.playerengine.core.local.MediaSessionHelper;
import com.sysazo.lib.playerengine.core.local.NotificationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that drives the local player and forwards its callbacks to the registered listeners.
 */
public class PlayerManager {
    private static final String TAG = "PlayerManager";
    /**
     * Message codes for MainThreadHandler: a playlist-tag change, a play-type change and a
     * track-index update, each posted once per registered listener.
     */
    private static final int PLAYLIST_CHANGE = 1;
    private static final int PLAYTYPE_CHANGE = 2;
    private static final int MUSIC_CHANGE = 3;
    /**
     * Created on the first getInstance call and set back to null by destoryAll, so the next
     * getInstance builds a fresh manager.
     */
    private static PlayerManager instance;
    /**
     * Static, so getPlayType can be read without an instance; setPlayType replaces it and
     * destoryAll resets it to null.
     */
    private static PlayType mType;
    /**
     * Cover URL last handed to the notification; loadMusicImage compares against it so repeated
     * requests for the same cover trigger no new load.
     */
    private String tempUrl = "";

    /**
     * 当前播放的歌曲在List中对应的编号
     */
    private int currentPosition = -1;
    /**
     * Identifies which list is loaded; setMusicList and remove compare against it, and the initial
     * "none" makes the first real tag count as a change.
     */
    private String playListTag = "none";
    private List<? extends MusicBean> mMusicList;
    /**
     * List size recorded by the last setMusicList; a different size forces the full-reload path.
     */
    private int currentMusicSize = -1;
    /**
     * Progress in thousandths of the track, as delivered by onTrackProgress; reset to 0 on start
     * and change, set to 1000 on completion.
     */
    private long currentPercent = 0;
    /**
     * Track length and position in milliseconds from the latest progress callback; onTrackProgress
     * divides the total by 1000 to get seconds.
     */
    private long totalTime = 0;
    private long currentTime = 0;
    /**
     * Cached display fields, filled with defaults by the constructor and overwritten from the
     * current track in onTrackStart.
     */
    private String artistName = "Keep radio on!";
    private String albumCover = "";
    private String playURL = "";
    private String songName;
    private List<IPlayListener> listeners;
    private Context mContext;
    private PreferenceUtils preferenceUtil;
    private Handler mainThreadHandler;
    /**
     * Whether the last request asked to play; set by playWithCurrentEngine, set true on each track
     * start and cleared when the list is dropped.
     */
    protected boolean hasplay;

    private OnModeReadyChangeListener onModeReadyChangeListener;
    /**
     * Last error code reported by onTrackStreamError or onPlayError.
     */
    private int playErrorCode = 0;//程序确实 默认 0 播放成功播放歌曲的编码按照实际返回就行

    private int playCount = 0;

    /**
     * Play errors counted for the current live track; reset on each track start and capped at
     * three replays in onPlayError.
     */
    private int playErrorCount = 0;

    /**
     * Null until setMusicList or selectPlayEngine creates it, and set back to null by stopPlayer,
     * so every forwarding method checks it first.
     */
    private LocalPlayer player;

    // The mode at which songs are streaming.
    PlaybackMode mPlaybackMode;
    private final int percentCount = 60;
    private boolean isStopUpdatePercent = false;
    /**
     * One-shot flag that makes setLastPercent restore saved progress even without breakpoint play;
     * cleared once the lookup has been issued.
     */
    private boolean isSeekToPercent = false;
    private int playDurationCount = 0;
    private boolean isReset = true;


    /**
     * Single primary listener, always notified before the registered list; set only by
     * setPlayListener and cleared when removed through removePlayListener.
     */
    private IPlayListener mPlayListener;
    private MediaButtonPlayPauseChangeListener mediaButtonPlayPauseChangeListener;

    private IPlayNotificationStateChangeListener iPlayNotificationStateChangeListener;

    /**
     * Fills the media notification from the current track and forwards its buttons; when no track
     * is selected, the name and artist methods return fixed fallback strings.
     */
    private NotificationAdapter notificationAdapter = new NotificationAdapter() {
        @Override
        public boolean isMusicPlaying() {
            return isPlaying();
        }

        @Override
        public String getMusicName() {
            if (getCurrentMusic() != null) {
                return getCurrentMusic().getSongName();
            } else {
                return "示例电台";
            }
        }

        @Override
        public String getArtistName() {
            if (getCurrentMusic() != null) {
                return getCurrentMusic().getSongArtist();
            } else {
                return "Keep radio on!";
            }
        }

        @Override
        public void loadMusicImage(final ImageLoadListener listener) {
            MusicBean currentMusic;
            if (getCurrentMusic() != null) {
                currentMusic = getCurrentMusic();
                // Loads only when the cover URL changed since the last request; with no current
                // track or an unchanged URL nothing is delivered to the listener.
                if (!TextUtils.equals(tempUrl, currentMusic.getSongAlbumCover())) {
                    tempUrl = currentMusic.getSongAlbumCover();
                    if (TextUtils.isEmpty(tempUrl)) {
                        // An empty cover URL is reported as a null bitmap; tempUrl is already
                        // updated, so the same empty URL is not reported again.
                        listener.onImageLoaded("", null);
                        return;
                    }
                    // Requests the cover scaled to 80 by 80 pixels with a centre crop, using the
                    // engine's default mini cover as the error image.
                    Glide.with(mContext)
                            .load(tempUrl)
                            .override(80, 80)
                            .centerCrop()
                            .error(com.sysazo.lib.playerengine.R.drawable.notification_default_cover_mini)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource,
                                                            Transition<? super Drawable> transition) {
                                    // Bitmaps are passed on directly and GIFs as their first
                                    // frame; any other drawable type produces no callback.
                                    if (resource instanceof BitmapDrawable) {
                                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                        listener.onImageLoaded("", bitmapDrawable.getBitmap());
                                    } else if (resource instanceof GifDrawable) {
                                        listener.onImageLoaded("", ((GifDrawable) resource).getFirstFrame());
                                    }
                                }
                            });
                }
            }
        }

        @Override
        public void setNotificationSongPre() {
            // Notification buttons are forwarded to the state-change listener only when one has
            // been set; the stop button below does nothing.
            if (iPlayNotificationStateChangeListener != null) {
                iPlayNotificationStateChangeListener.setNotificationSongPre();
            }
        }

        @Override
        public void setNotificationSongNext() {
            if (iPlayNotificationStateChangeListener != null) {
                iPlayNotificationStateChangeListener.setNotificationSongNext();
            }
        }

        @Override
        public void setNotificationSongStop() {

        }

        @Override
        public void setNotificationSongToggle() {
            if (iPlayNotificationStateChangeListener != null) {
                iPlayNotificationStateChangeListener.setNotificationSongToggle();
            }
        }
    };

    private String sceneImageUrl;

    /**
     * Keeps the application context, which outlives any Activity passed in, and binds the handler
     * to the main looper.
     */
    private PlayerManager(Context context) {
        mContext = context.getApplicationContext();
        listeners = new ArrayList<>();
        mainThreadHandler = new MainThreadHandler();
        preferenceUtil = PreferenceUtils.getInstance(mContext);
        songName = "示例电台";
        artistName = "Keep radio on!";
        setDebugLog();
    }

    private void setDebugLog() {
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    /**
     * 音频暂停的时候是否以声音渐变的效果
     *
     * @param enable 是否
     */
    public void setFadeVolumeWhenStartOrPause(boolean enable) {
        // Has no effect before the engine exists; setMusicList and selectPlayEngine turn fading on
        // when they create it.
        if (player != null) {
            player.setFadeVolumeWhenStartOrPause(enable);
        }
    }

    public void setMediaButtonPlayPauseChangeListener(MediaButtonPlayPauseChangeListener mediaButtonPlayPauseChangeListener) {
        this.mediaButtonPlayPauseChangeListener = mediaButtonPlayPauseChangeListener;
    }

    protected void setModeReadyChangeListener(OnModeReadyChangeListener onModeReadyChangeListener) {
        this.onModeReadyChangeListener = onModeReadyChangeListener;
    }

    /**
     * Applies the stored mode only when the first track's source is not "3" and a mode has been
     * chosen; the caller must have created the player first.
     */
    void setPlayMode(List<? extends MusicBean> mMusicList) {
        if (mMusicList != null && mMusicList.size() > 0 && mMusicList.get(0) != null && !"3".equals(mMusicList.get(0).getSongFrom())) {
            if (mPlaybackMode != null)
                player.setPlaybackMode(mPlaybackMode);
        }
    }

    protected void setMusicList(List<? extends MusicBean> list, int start, boolean isPlay, PlayType playType, String playListTag) {
        LogUtil.d("PlayerManager----------设置播放列表");
        final List<? extends MusicBean> musicList = list;
        final boolean play = isPlay;
        final int position = start;
        final PlayType type = playType;
        // All work runs on a pool thread, so this call returns before the list is applied; a null
        // or empty list is ignored and the previous state stays.
        ThreadPoolManager.executeThread(new BackgroundRunnable() {
            @Override
            public void run() {
                super.run();
                if (musicList == null || musicList.isEmpty()) {
                    return;
                }
                // First use builds the engine and wires media buttons, screen-lock events, volume
                // fading, the player listener and the notification adapter.
                if (player == null) {
                    player = LocalPlayer.getInstance(mContext);
                    setPlayMode(musicList);
                    player.setMediaButtonPlayPauseChangeListener(new LocalPlayer.MediaButtonPlayPauseChangeListener() {

                        @Override
                        public void mediaButtonPlay() {
                            if (mediaButtonPlayPauseChangeListener != null) {
                                mediaButtonPlayPauseChangeListener.mediaButtonPlay();
                            }
                        }

                        @Override
                        public void mediaButtonPause() {
                            if (mediaButtonPlayPauseChangeListener != null) {
                                mediaButtonPlayPauseChangeListener.mediaButtonPause();
                            }
                        }

                        @Override
                        public void mediaButtonToggle() {
                            if (mediaButtonPlayPauseChangeListener != null) {
                                mediaButtonPlayPauseChangeListener.mediaButtonToggle();
                            }
                        }

                        @Override
                        public void mediaButtonNext() {
                            if (mediaButtonPlayPauseChangeListener != null) {
                                mediaButtonPlayPauseChangeListener.mediaButtonNext();
                            }
                        }

                        @Override
                        public void mediaButtonPre() {
                            if (mediaButtonPlayPauseChangeListener != null) {
                                mediaButtonPlayPauseChangeListener.mediaButtonPre();
                            }
                        }
                    });
                    player.setOnScreenLockListener(screenIsOff -> {

                        if (onScreenLockOffListener != null) {
                            onScreenLockOffListener.OnScreenOff(screenIsOff);
                        }
                    });
                    player.setFadeVolumeWhenStartOrPause(true);
                    player.setListener(localPlayerListener);
                    player.setNotificationAdapter(notificationAdapter);
                }

                // The new list is stored before initPlaylist so the playlist holds the new tracks;
                // no index is selected in it yet.
                mMusicList = musicList;
                if (player != null) {
                    player.setPlaylist(initPlaylist());
                }

                // setPlayListTag also stores the new tag and notifies listeners, so it runs even
                // when the size alone would decide. Example: same tag, old size 10, new size 11
                // gives the reload path, and a start of -1 becomes position 0.
                if (setPlayListTag(playListTag) || mMusicList == null || currentMusicSize != musicList.size()) {
                    currentMusicSize = mMusicList.size();
                    currentPosition = Math.max(0, position);
                    // With no type the current engine is kept; otherwise the type is recorded and
                    // broadcast before the engine is chosen.
                    if (type == null) {
                        playWithCurrentEngine(play);
                    } else {
                        setPlayType(type);
                        selectPlayEngine(play);
                    }
                } else {
                    // Same tag and same size: an unchanged index resumes when play was requested,
                    // except that a tag with the marker below restarts the track through skipTo,
                    // and a new index skips to it.
                    if (currentPosition == position) {
                        //播放列表和索引都没有变化的情况
                        if (play) {
                            if (playListTag.contains("BAIDU")) {
                                skipTo(position);
                            } else {
                                resume();
                            }
                        }
                    } else {
                        skipTo(position);
                    }

                    // Rebuilds the playlist with the requested index selected so the engine's
                    // selection matches currentPosition; negative positions clamp to 0.
                    Playlist playlist = initPlaylist();
                    if (playlist != null && player != null) {
                        playlist.select(Math.max(0, position));
                        player.setPlaylist(playlist);
                    }
                    currentMusicSize = mMusicList.size();
                    currentPosition = Math.max(0, position);
                }
            }
        });
    }

    private OnScreenLockOffListener onScreenLockOffListener;

    public void setOnScreenLockOffListener(OnScreenLockOffListener onScreenLockOffListener) {
        this.onScreenLockOffListener = onScreenLockOffListener;
    }

    /**
     * Returns false and changes nothing when the current track's name contains the name of the
     * track to remove, so a current track named "Song A Live" also blocks removing "Song A".
     * Otherwise it removes the entry and returns true.
     */
    protected boolean remove(List<? extends MusicBean> oldList, String tag, String musicId, int removeIndex) {
        boolean result = true;
        MusicBean currentMusic = getCurrentMusic();
        if (TextUtils.equals(tag, playListTag)) {
            MusicBean removeMusic = findMusicById(musicId);
            if (removeMusic != null) {
                if (currentMusic != null && currentMusic.getSongName().contains(removeMusic.getSongName())) {
                    return false;
                }
                // When the caller's list is a separate object, the entry is removed from both
                // lists; when it is the playing list, a single removal is enough.
                if (oldList != mMusicList) {
                    oldList.remove(removeIndex);//同步oldList和播放列表中的元素
                    mMusicList.remove(removeMusic);
                } else {
                    oldList.remove(removeIndex);
                }
                if (player != null) {
                    Playlist playlist = initPlaylist();
                    player.setPlaylist(playlist);
                }
                if (currentMusic != null && currentMusic.getSongName().equals(removeMusic.getSongName())) {
                    if (mMusicList.size() == 0) {
                        setMusicList();
                        hasplay = false;
                        destroyLocalPlayer();
                    } else {
                        skipTo(removeIndex);
                    }
                } else {
                    // Re-applies the list so the same track stays selected: removing at or before
                    // the current index shifts it down by one. Example: current 5, remove 2 gives
                    // 4; remove 7 keeps 5.
                    if (currentPosition < removeIndex) {
                        setMusicList(oldList, currentPosition, true, PlayType.Local, tag);
                    } else {
                        setMusicList(oldList, currentPosition - 1, true, PlayType.Local, tag);
                    }
                }
            }

        } else {
            // A list that is not playing is only edited; playback and the player's playlist are
            // untouched.
            MusicBean removeMusic = findMusicById(oldList, musicId);
            if (currentMusic != null && removeMusic != null) {
                if (currentMusic.getSongName().contains(removeMusic.getSongName())) {
                    return false;
                }
                oldList.remove(removeIndex);
            } else {
                oldList.remove(removeIndex);
            }
        }

        return result;
    }

    protected String getPlayListTag() {
        return playListTag;
    }

    /**
     * Stores the new tag and reports whether it differs from the old one. Each listener gets a
     * main-thread message carrying the old tag, and the handler reads playListTag when it delivers
     * the message.
     */
    protected boolean setPlayListTag(String tag) {
        String temp = playListTag;
        playListTag = tag;
        final boolean changed = !TextUtils.equals(temp, tag);
        if (changed) {
            if (mPlayListener != null) {
                mPlayListener.onPlayListChange(playListTag, tag);
            }
            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                // Listeners are copied into a snapshot first, and the loop posts messages from
                // that copy.
                List<IPlayListener> listenerList = new ArrayList<>(size);
                for (int i = 0; i < size; ++i) {
                    listenerList.add(listeners.get(i));
                }

                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listenerList.get(i);
                    if (listener != null) {
                        Message msg = mainThreadHandler.obtainMessage();
                        Bundle bundle = new Bundle(2);
                        bundle.putSerializable("listener", listener);
                        bundle.putString("tag", temp);
                        msg.obj = bundle;
                        msg.what = PLAYLIST_CHANGE;
                        mainThreadHandler.sendMessage(msg);
                    }
                }
            }
        }
        return changed;
    }

    /**
     * The previous type travels as its ordinal in arg1, or -1 when there was none, because Message
     * carries plain ints; the handler maps it back and reads mType at delivery.
     */
    private void setPlayType(PlayType type) {
        LogManager.d(TAG, "setPlayType = " + type);
        PlayType lastType = mType;
        mType = type;
        if (listeners != null && !listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                Message msg = mainThreadHandler.obtainMessage(PLAYTYPE_CHANGE);
                IPlayListener listener = listeners.get(i);
                if (listener != null) {
                    msg.obj = listener;
                    msg.arg1 = -1;
                    if (lastType != null) {
                        msg.arg1 = lastType.ordinal();
                    }
                    mainThreadHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Creates the local player for {@link PlayType#Local local} and net types and stops it for all other types
     */
    private void selectPlayEngine(boolean hasplay) {
        // Cloud-extra types and every type other than Local and Net stop the engine; stopPlayer
        // nulls it, so playWithCurrentEngine then only logs a warning.
        if (mType == PlayType.Local || mType == PlayType.Net) {
            if (mType.extra == PlayType.EXTRA_CLOUD) {
                stopPlayer();
            } else {
                // An engine created here gets fading, the player listener and the notification
                // adapter, but not the media-button and screen-lock hooks that setMusicList adds.
                if (player == null) {
                    player = LocalPlayer.getInstance(mContext);
                    player.setFadeVolumeWhenStartOrPause(true);
                    player.setListener(localPlayerListener);
                    player.setNotificationAdapter(notificationAdapter);

                }
            }
        } else {
            stopPlayer();
        }
        playWithCurrentEngine(hasplay);
    }

    /**
     * Rebuilds the playlist from the current list without selecting an index.
     */
    protected void setPlayList() {
        if (player != null) {
            Playlist playlist = initPlaylist();
            player.setPlaylist(playlist);
        }
    }

    /**
     * 播放列表前需要调用这个方法使用默认播放最接近这个位置
     */
    private void playWithCurrentEngine(boolean hasplay) {
        // Selects currentPosition in a fresh playlist and starts playback when asked. Otherwise,
        // if an index is set, it posts MUSIC_CHANGE per listener. The mode-ready callback fires in
        // both cases whenever an engine exists.
        this.hasplay = hasplay;
        if (player != null) {
            Playlist playlist = initPlaylist();
            if (playlist != null) {
                playlist.select(currentPosition);
                player.setPlaylist(playlist);
            }

            if (hasplay && player != null) {
                player.play();
            } else {
                if (currentPosition >= 0 && listeners != null && !listeners.isEmpty()) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        IPlayListener listener = listeners.get(i);
                        if (listener != null) {
                            Message msg = mainThreadHandler.obtainMessage(MUSIC_CHANGE);
                            msg.obj = listener;
                            mainThreadHandler.sendMessage(msg);
                        }
                    }
                }
            }
            if (onModeReadyChangeListener != null) {
                onModeReadyChangeListener.onModeReadyChangeListener();
            }
        } else {
            LogManager.d(TAG, "Warning !!! Both players are null!! Have you called prepareBluz()??");
        }
    }

    protected List<? extends MusicBean> getMusicList() {
        return mMusicList;
    }

    protected void setMusicList() {
        this.mMusicList = null;
    }

    protected int getCurrentPosition() {
        return currentPosition;
    }

    public long getCurrentTime() {
        if (player != null)
            return player.getCurrentTime();
        return 0;
    }

    protected MusicBean getCurrentMusic() {
        if (mMusicList == null) return null;
        // Returns null for the initial -1 index and for any index past the end, for example index
        // 3 in a list of 3.
        if (currentPosition < 0 || currentPosition > mMusicList.size() - 1) {
            return null;
        }
        return mMusicList.get(currentPosition);
    }

    /**
     * Empties the list object itself, which may be the caller's list, before dropping the
     * reference and stopping the engine.
     */
    public void cleanPlayList() {
        if (mMusicList != null) {
            mMusicList.clear();
        }
        setMusicList();
        hasplay = false;
        destroyLocalPlayer();
        currentPosition = 0;
    }

    protected static PlayType getPlayType() {
        return mType;
    }

    /**
     * Checks the current index first, then scans by URL and returns the first match; null when
     * there is no list or no match.
     */
    private MusicBean findMusicBySymbol(String symbol) {
        if (mMusicList == null) {
            return null;
        }

        //优先从当前位置查找
        if (currentPosition >= 0 && currentPosition < mMusicList.size() &&
                (mMusicList.get(currentPosition) != null && symbol.equals(mMusicList.get(currentPosition).getSongUrl()))) {
            return mMusicList.get(currentPosition);
        } else {
            for (MusicBean mMusicBean : mMusicList) {
                if (mMusicBean.getSongUrl().equals(symbol)) {
                    return mMusicBean;
                }
            }
        }
        return null;
    }

    private MusicBean findMusicById(String id) {
        if (mMusicList == null) {
            return null;
        }

        for (MusicBean mMusicBean : mMusicList) {
            // Concatenating with an empty string lets the id compare as text whatever type
            // getSongInfoID returns.
            if (("" + mMusicBean.getSongInfoID()).equals(id)) {
                return mMusicBean;
            }
        }
        return null;
    }

    private MusicBean findMusicById(List<? extends MusicBean> oldList, String id) {
        if (oldList == null) {
            return null;
        }
        for (MusicBean item : oldList) {
            if (("" + item.getSongInfoID()).equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Find the index of the song with a given symbol
     *
     * @param symbol The unique identifier for this song
     * @return The index of this song, or 0 if not found
     */
    private int findIndexBySymbol(String symbol) {
        // An unknown URI maps to index 0, so onTrackHold then selects the first track.
        MusicBean item = findMusicBySymbol(symbol);
        if (item == null) {
            return 0;
        }
        return mMusicList.indexOf(item);
    }

    /**
     * 播放特定的歌曲
     */
    protected void play() {
        // Restarts the track at currentPosition through the engine's skip.
        if (player != null) {
            player.skipTo(currentPosition);
        }
    }

    /**
     * Returns null when there is no list. URIs and play types are appended in pairs; a song type
     * that is not a number throws, the exception is printed and the loop ends, leaving later
     * tracks out after the failing track's URI is already added.
     */
    protected Playlist initPlaylist() {
        if (mMusicList == null) {
            return null;
        }
        Playlist uris = new Playlist();
        try {

            for (MusicBean item : mMusicList) {
                uris.addTrackUri(item.getSongUrl());
                uris.addPlayType(Integer.parseInt(item.getSongType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The mode comes from the engine when it exists and from mPlaybackMode otherwise.
        if (getCurrentPlaymode() != null) {
            uris.setPlaylistPlaybackMode(getCurrentPlaymode());
        }
        return uris;
    }

    protected void toggle() {
        if (player != null) {
            player.toggle();
        }
    }

    protected void resume() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Pausing without an engine only logs.
     */
    protected void pause() {
        if (player != null) {
            player.pauseLocal();
        } else {
            LogManager.d("暂停对象---null--->");
        }
    }

    protected void dismissNotification() {
        if (player != null) {
            player.dismissNotification();
        } else {
            LogManager.d("关闭通知栏对象---null--->");
        }
    }

    protected void next() {
        if (player != null) {
            player.next();
        }
    }

    protected void skipTo(int index) {
        if (player != null) {
            player.skipTo(index);
        }
    }

    protected void prev() {
        if (player != null) {
            player.prev();
        }
    }

    protected void speedTo(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    /**
     * Only the start index is passed to the engine.
     */
    protected void skipTo(int start, int end) {
        if (player != null) {
            player.skipTo(start);
        }
    }


    protected void seekTo(float percentage) {
        if (player != null) {
            // The cast truncates the fraction, so 12.9 seeks to 12.
            player.seekTo((int) percentage);
        }
    }

    protected void lrcSeekTo(long tempStartTime) {
        if (player != null) {
            player.lrcSeekTo(tempStartTime);
        }
    }

    protected void setRealPlay(String playUrl) {
        if (player != null) {
            player.setRealPlay(playUrl);
        }
    }

    public void cleanCurrentUri() {
        if (player != null) {
            player.cleanCurrentUri();
        }
    }

    protected void setMediaButtonReceiver(Class<? extends MediaButtonIntentReceiver> receiver) {
        if (player != null) {
            player.setMediaButtonReceiver(receiver);
        }
    }

    public interface MusicCallback {
        void onLoadStart();

        void onLoading(int total, int loadCount);

        void onLoadCancel(int navId, int channelId, List<MusicBean> list);

        void onLoadMusic(List<? extends MusicBean> musicBeans, int navId);
    }

    public interface OnScreenOffListener {
        void OnScreenStatus();
    }

    public interface OnModeReadyChangeListener {
        void onModeReadyChangeListener();
    }


    /**
     * Restores saved progress for the current track, skipping live tracks (type "1"), missing
     * tracks and a local channel number of 1 or less.
     */
    private void setLastPercent() {
        if (player != null) {
            MusicBean currentMusic = getCurrentMusic();
            if (currentMusic == null) {
                return;
            }
            if (String.valueOf(1).equals(currentMusic.getSongType())) {
                //说明是直播
                return;
            }
            if (PlayerInfoManager.getManagerInstance().getLocalChannelNumber() <= 1) {
                return;
            }


            //不开启断点播放不查询断点
            if (getSeekToPercent() ||

                    //只有点播可以播放进度
                    (String.valueOf(2).equals(currentMusic.getSongType())

                            //可以点播，然后还要开启断点播放才可以
                            && PlayUtil.isBreakPointPlay())) {
                //说明是点播,去获取进度
                MusicDaoManager.getInstance().getMusicPercent(currentMusic, new Consumer<MusicPercent>() {
                    @Override
                    public void accept(MusicPercent musicPercent) {
                        if (musicPercent != null) {
                            int percent = musicPercent.getPercent();
                            LogUtil.d("progress", "点播歌曲当前正在播放进度:" + musicPercent.getPercent());
                            LogUtil.i("progress", "setLastPercent songid =" + currentMusic.getSongInfoID() + " , songName = " + currentMusic.getSongName() + " , percent =" + percent);
                            if (percent > 0 && percent < 996) {
                                player.setPercent(musicPercent.getPercent());
                            }

                        }
                    }
                });
                // The one-shot flag is cleared as soon as the lookup is issued, before its result
                // arrives.
                if (getSeekToPercent()) {
                    isSeekToPercent(false);
                }
            }

        }
    }

    protected void isSeekToPercent(boolean isSeekToPercent) {
        this.isSeekToPercent = isSeekToPercent;

    }

    protected boolean getSeekToPercent() {
        return isSeekToPercent;
    }

    protected boolean isPlaying() {
        if (player != null) {
            return player.isLocalPlaying();
        }
        return false;
    }

    /**
     * Stores the mode so it is applied to an engine created later, and reports its image index to
     * the primary listener whether or not an engine exists, but only for a non-null mode.
     */
    protected void changePlayMode(PlaybackMode mode) {
        mPlaybackMode = mode;
        if (player != null) {
            player.setPlaybackMode(mode);
            if (mPlayListener != null && mode != null) {
                mPlayListener.onLoopModeChanged(PlayUtil.getModeIndexInModeImgs(mode));
            }
        } else {
            if (mPlayListener != null && mode != null) {
                mPlayListener.onLoopModeChanged(PlayUtil.getModeIndexInModeImgs(mode));
            }
        }
    }

    protected PlaybackMode getCurrentPlaymode() {
        if (player != null) {
            return player.getPlaybackMode();
        } else {
            return mPlaybackMode;
        }
    }

    public String getCurrentTrackUri() {
        if (player != null) {
            return player.getCurrentTrackUri();
        }
        return null;
    }

    @Deprecated
    private void setPlayListener(IPlayListener listener, PlayType type, boolean force) {
        // Sets the primary listener only when the given type matches the current one or force is
        // true.
        if (type == mType || force) {
            this.mPlayListener = listener;
        }
    }

    /**
     * Re-attaches this manager's listener and notification adapter to an existing engine.
     */
    protected void refresh() {
        if (player != null) {
            player.setListener(localPlayerListener);
            player.setNotificationAdapter(notificationAdapter);
        }
    }

    protected void addPlayListener(IPlayListener listener) {
        // Removing first keeps each listener in the list once and moves a re-added listener to the
        // end.
        listeners.remove(listener);
        listeners.add(listener);
    }

    protected void removePlayListener(IPlayListener listener) {
        listeners.remove(listener);
        if (mPlayListener == listener) {
            mPlayListener = null;
        }
    }

    private boolean isTempAnchorProgram() {
        return PlayerInfoManager.getManagerInstance().getLocalChannelNumber() == 12
                && "2".equals(getCurrentMusic().getSongType());
    }

    /**
     * Elapsed-realtime stamp of the last progress upload, used to space automatic uploads at least
     * 5000 ms apart.
     */
    private long lastUpdateTime = 0;

    protected void setIPlayNotificationStateChangeListener(IPlayNotificationStateChangeListener iPlayNotificationStateChangeListener) {
        this.iPlayNotificationStateChangeListener = iPlayNotificationStateChangeListener;
    }

    /**
     * Last progress in whole percent; onTrackProgress calls updateAudioPercent only when this
     * changes, so positions 120 to 129 trigger a single call.
     */
    private int lastPercent = 0;
    /**
     * Handles only on-demand tracks (type "2") with a local channel number above 1. The raw
     * thousandths value is saved to the database on every call, and a whole-percent value is
     * uploaded when breakpoint play is on. Example: 457 saves 457 and uploads 45.
     */
    void updateAudioPercent(long total, int percent, MusicBean currentMusic, boolean isAuto) {
        if (currentMusic == null) {
            return;
        }

        //计算百分比,分母是1000,所以除以10得到百分比的数值
        int calculatePercent = percent / 10;
        //只有点播可以播放进度
        if (String.valueOf(2).equals(currentMusic.getSongType())) {
            if (PlayerInfoManager.getManagerInstance().getLocalChannelNumber() <= 1) {
                return;
            }

            LogUtil.i("progress", "updateAudioPercent songid =" + currentMusic.getSongInfoID() + " , songName = " + currentMusic.getSongName() + " , percent =" + calculatePercent
                    + " , songFrom = " + currentMusic.getSongFrom() + " , songUid = " + currentMusic.getSongUid());
            MusicDaoManager.getInstance().updateMusicPercent(currentMusic, percent);

            //不开启断点播放不上传进度
            if (PlayUtil.isBreakPointPlay()) {
                //每次大于或等于5秒或者不是自动上传才会去上传进度
                boolean uploadtime = SystemClock.elapsedRealtime() - lastUpdateTime >= 5000;
                // Automatic updates upload at most once every 5000 ms; a call with isAuto false
                // always uploads and restarts the interval.
                if (uploadtime || !isAuto) {
                    PlayUtil.uploadPlayPercent(total, calculatePercent, currentMusic);
                    lastUpdateTime = SystemClock.elapsedRealtime();
                }

            }
        }
    }

    private String getCurrentChannelId() {
        if (PlayerInfoManager.getManagerInstance().getLocalChannelNumber() > 11) {
        }
        return null;
    }

    public int getAudioSessionId() {
        if (player != null) {
            return player.getAudioSessionId();
        }
        // Returns -1 when no engine exists.
        return -1;
    }


    protected int getPlayErrorCode() {
        return playErrorCode;
    }

    protected void setPlayErrorCode(int playErrorCode) {
        this.playErrorCode = playErrorCode;
    }


    public void destoryAll() {
        // Broadcasts a null play type before the listeners are cleared; the posted messages
        // already hold their listeners, so they are still delivered.
        PlayUtil.setCurrentModeIndex(0);
        setPlayType(null);
        destroyLocalPlayer();
        currentPosition = -1;
        listeners.clear();
        mMusicList = null;
        // Dropping the instance makes the next getInstance build a new manager with whatever
        // context it receives.
        instance = null;
        mContext = null;
    }


    protected void stopPlayer() {
        // Stops the engine and drops the reference, so the next setMusicList or selectPlayEngine
        // creates it again.
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    protected void destroyLocalPlayer() {
        stopPlayer();
    }

    protected LocalPlayer getPlayer() {
        return player;
    }

    /**
     * These getters return values cached from the latest callbacks and keep them after the engine
     * stops.
     */
    protected long getTotalDuration() {
        return totalTime;
    }

    protected long getCurrentSongPercent() {
        return currentPercent;
    }

    protected long getCurrentDuration() {
        return currentTime;
    }

    protected String getSongName() {
        return songName;
    }

    protected String getArtistName() {
        return artistName;
    }

    protected String getalbumCover() {
        return albumCover;
    }

    protected String getPlayURL() {
        return playURL;
    }

    protected PreferenceUtils getPreferenceUtil() {
        return preferenceUtil;
    }

    protected void setPreferenceUtil(PreferenceUtils preferenceUtil) {
        this.preferenceUtil = preferenceUtil;
    }


    /**
     * Bridges engine callbacks to this manager's state and to the listeners, always calling the
     * primary listener before the registered ones.
     */
    private PlayerListener localPlayerListener = new PlayerListener() {
        // Last URI seen in a progress callback; a different URI marks the first progress of a new
        // track.
        private String preUrl;
        private String lastPlayUrl = "";

        @Override
        public boolean onTrackStart(String uri) {

            // Resets the error count and progress, caches the track's fields, pushes session
            // metadata and uploads zero progress before anything else.
            playErrorCount = 0;
            isStopUpdatePercent = false;
            currentPercent = 0L;
            if (getCurrentMusic() != null) {
                playURL = getCurrentMusic().getSongUrl();
                songName = getCurrentMusic().getSongName();
                artistName = getCurrentMusic().getSongArtist();
                albumCover = getCurrentMusic().getSongAlbumCover();
                //需要重置一下数据
                setMetaData(getCurrentMusic());

                //上传进度为0
                PlayUtil.uploadPlayPercent(0, 0,
                        getCurrentMusic());
            }

            // Runs after the zero upload so that a restored saved position is applied on top of
            // the reset.
            setLastPercent();
            hasplay = true;

            if (mPlayListener != null) {
                mPlayListener.onMusicStart(uri);
            }

            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onMusicStart(uri);
                    }
                }
            }
            return false;
        }

        @Override
        public void onTrackPause(String uri) {
            LogManager.i(TAG, "onTrackPause" + uri);
            if (mPlayListener != null) {
                mPlayListener.onMusicPause(uri);
            }

            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onMusicPause(uri);
                    }
                }
            }
        }

        @Override
        public void onTrackStop(String uri) {
            LogManager.i(TAG, "onTrackStop" + uri);
            LogUtil.d("歌曲停止播放=================>");

            // A stop is reported to the registered listeners as onMusicPause, and the primary
            // listener is not called.
            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onMusicPause(uri);
                    }

                }
            }
        }

        @Override
        public void onTrackStreamError(String uri, int what, int extra) {
            // The error code is stored before any listener is told.
            playErrorCode = what;
            LogManager.i(TAG, "onTrackStreamError" + "" + what + "    extra = " + extra);
            if (mPlayListener != null) {
                mPlayListener.onMusicError(uri, what, extra);
            }

            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onMusicError(uri, what, extra);
                    }
                }
            }

        }

        @Override
        public void onTrackCompletion(final String uri) {

            final MusicBean bean = getCurrentMusic();
            // Type "1" marks a live track; its completion replays the stream when a network is
            // available and stops the engine when it is not, while other types report completion.
            boolean isLiving = bean != null && String.valueOf(1).equals(bean.getSongType());
            boolean hasNet = OhPlayNetUtil.hasNetwork();
            LogManager.w(TAG, "onTrackCompletion uri =" + uri + ", isLive = " + isLiving + " , hasNetwork =" + hasNet);

            //直播: 有网络时重新播放, 否则停止播放器
            if (isLiving) {
                if (OhPlayNetUtil.hasNetwork()) {
                    if (player != null) {
                        player.setRePlay();
                    }
                } else {//没有网络的场景下
                    stopPlayer();
                }

            } else {
                callbackTrackCompletion(uri);
            }

        }

        void callbackTrackCompletion(String uri) {
            if (mPlayListener != null) {
                mPlayListener.onMusicCompletion(uri);
            }
            // Marks the track fully played in thousandths before the registered listeners run.
            currentPercent = 1000;
            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onMusicCompletion(uri);
                    }

                }
            }
        }


        @Override
        public void onTrackProgress(String uri, long position, long current, long total) {
            currentPercent = position;//播放百分比
            totalTime = total;//播放时长
            currentTime = current;//当前时间
            MusicBean currentMusic = getCurrentMusic();
            if (currentMusic != null) {

                // On the first progress of a new URI, an empty stored length is filled in seconds
                // from the total, for example 215400 ms gives "215". The database write runs on a
                // pool thread.
                if (!TextUtils.equals(uri, preUrl)) {
                    preUrl = uri;
                    if (total > 0 && TextUtils.isEmpty(currentMusic.getSongLength())) {
                        currentMusic.setSongLength("" + (int) (total / 1000f));//ms to s
                        ThreadPoolManager.executeThread(new Runnable() {
                            @Override
                            public void run() {
                                MusicDaoManager.getInstance().updateMusic(currentMusic);
                            }
                        });
                    }
                }

                // Thousandths divided by 10 give whole percent, so updateAudioPercent runs once
                // per percent step instead of on every tick.
                int tempPercent = (int) (position / 10);
                if (tempPercent != lastPercent) {
                    updateAudioPercent(total, (int) position, currentMusic, true);
                }
                lastPercent = tempPercent;
            }

            preUrl = uri;

            if (mPlayListener != null) {
                mPlayListener.onMusicProgress(uri, total, current, position);
            }
            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onMusicProgress(uri, total, current, position);
                    }
                }
            }


        }

        @Override
        public void onPlayError(int error) {
            // Live tracks are replayed on the first three errors; the fourth and later errors on
            // the same track are only counted, until the next track start resets the count.
            playErrorCode = error;
            if (getCurrentMusic() != null) {
                if (getCurrentMusic().getSongType().equals("1")) {
                    playErrorCount += 1;
                    if (playErrorCount <= 3) {
                        if (player != null) {
                            player.setRePlay();
                        }
                    }
                } else {
                    LogUtil.d("点播歌曲,不做重连处理");
                    if (player != null) {
                        LogUtil.d("点播歌曲当前正在播放进度:" + player.getCurrentPlayPercent());
                    }

                }
            } else {
                LogUtil.d(" getCurrentMusic()====NULL====");
            }
        }

        @Override
        public void onTrackChanged(String uri) {
            LogManager.i(TAG, "歌曲已经改变了");
            // Progress and play counters are reset before the listeners hear of the change.
            currentPercent = 0L;
            playCount = 0;
            isReset = true;
            if (mPlayListener != null) {
                LogManager.i(TAG, "歌曲已经改变了mPlayListener");
                mPlayListener.onMusicChange(uri);
            }

            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        LogManager.i(TAG, "歌曲已经改变了listeners");
                        listener.onMusicChange(uri);
                    }

                }
            }


        }

        @Override
        public void onTrackBuffering(String uri, int percent) {

            if (mPlayListener != null) {
                mPlayListener.onMusicBuffering(uri, percent);
            }
            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onMusicBuffering(uri, percent);
                    }
                }
            }

        }

        @Override
        public void onTrackHold(String uri) {
            // Resyncs currentPosition from the held URI, falling back to index 0 when the URI is
            // not in the list.
            currentPosition = findIndexBySymbol(uri);
            LogManager.e("LocalPlayInfoManager", "onTrackHold" + uri);
            if (mPlayListener != null) {
                mPlayListener.onMusicPlayHold(uri);
            }

            if (listeners != null && !listeners.isEmpty()) {
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayListener listener = listeners.get(i);
                    if (listener != null) {
                        listener.onMusicPlayHold(uri);
                    }
                }
            }

        }
    };

    /**
     * Builds session metadata from the track. The duration is its stored length in seconds times
     * 1000, so "215" gives 215000 ms. The track number and count come from the engine's playlist,
     * defaulting to 0 and 1 without one.
     */
    void setMetaData(MusicBean bean) {
        if (bean == null) {
            return;
        }
        long duration = GeneralUtil.stringToLong(bean.getSongLength()) * 1000L;
        int trackNumber = 0;
        int numTracks = 1;
        if (player != null) {
            player.getDuration();
            Playlist playlist = player.getPlaylist();
            if (playlist != null) {
                trackNumber = playlist.getSelectedIndex();
                numTracks = playlist.size();
            }
        }
        String genre = PlayInfoUtil.conversionSongType(bean.getSongType(), bean.getSongFrom()).name();
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, bean.getSongInfoID())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bean.getSongArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, bean.getSongArtist())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, bean.getSongAlbum())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bean.getSongName())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber)
                .putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, numTracks)
                .build();
        MediaSessionHelper.getInstance().setMusicMateData(metadata);
    }

    /**
     * 在主线程中分发播放列表、播放类型和歌曲变化的回调
     */
    private class MainThreadHandler extends Handler {
        /**
         * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posted
         * the message.
         */
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The new tag is read from playListTag when the message is delivered, not when it
                // was posted.
                case PLAYLIST_CHANGE: {
                    Bundle bundle = (Bundle) msg.obj;
                    IPlayListener listener = (IPlayListener) bundle.getSerializable("listener");
                    String lastTag = bundle.getString("tag");
                    if (listener != null) {
                        listener.onPlayListChange(lastTag, playListTag);
                    }
                    break;
                }
                case PLAYTYPE_CHANGE: {
                    IPlayListener listener = (IPlayListener) msg.obj;
                    PlayType lastType = null;
                    // An arg1 of -1 leaves the previous type null; otherwise the type with the
                    // matching ordinal is looked up.
                    if (msg.arg1 >= 0) {
                        for (PlayType type : PlayType.values()) {
                            if (msg.arg1 == type.ordinal()) {
                                lastType = type;
                                break;
                            }
                        }
                    }
                    listener.onPlayTypeChange(lastType, mType);
                    break;
                }
                case MUSIC_CHANGE: {
                    // A list dropped since posting ends handling here.
                    if (mMusicList == null) {
                        return;
                    }
                    if (currentPosition < mMusicList.size()) {
                        mMusicList.get(currentPosition).getSongUrl();
                        LogManager.i(TAG, "歌曲已经改变了MUSIC_CHANGE");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
