/*
 * Plays a playlist through one main media player, and for sleep playlists also runs up to three
 * looping background players alongside it. play(boolean) is the hub: it builds the main player for
 * the selected track, or rebuilds it when the track differs, then binds the notification, applies
 * any pending seek and starts playback with progress updates and the saved speed. The completion,
 * prepared and error callbacks wired in build() call back into play(), next(), pause() and stop().
 * At list edges, next() and prev() hand off to a page loader whose callbacks call them again.
 * setAudioFocus must run before play() or pause(), which use focusHelper without a null check.
 */
package com.galnevex.businesssdk.player.core.local;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.galnevex.businesssdk.player.IAIDLInterceptor;
import com.galnevex.businesssdk.player.core.PlayerEngine;
import com.galnevex.businesssdk.player.core.PlayerListener;
import com.galnevex.businesssdk.player.core.exo.ExoInternalMediaPlayer;
import com.galnevex.businesssdk.player.core.exo.ExoMediaMetadataProvider;
import com.galnevex.businesssdk.player.core.interceptor.PlayerInterceptor;
import com.galnevex.businesssdk.player.core.notification.PlayerNotificationHelper;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.Playlist;
import com.galnevex.businesssdk.player.entity.PlaylistLoader;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;
import com.galnevex.businesssdk.player.exception.PlaylistLoadMoreEndException;
import com.galnevex.businesssdk.player.util.AudioHelper;
import com.galnevex.businesssdk.player.util.PlayableMetadataHelper;
import com.galnevex.businesssdk.player.util.PlaybackSpeedManager;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// PlayerEngine 接口实现
public class PlayerEngineImpl implements PlayerEngine {

    private boolean isFadeVolume = false; // true 渐变方式切换

    /**
     * Null means there is nothing to play: setPlaylist stores null for an empty list, and every
     * getter below falls back to a default (0, null, NORMAL or an empty list) in that case.
     */
    private Playlist mPlaylist = null;

    private PlayerListener mPlayerEngineListener;

    private final Context context;

    private IAIDLInterceptor mInterceptor;

    private MediaSessionCompat mediaSession;
    private final PlayerInterceptor playerInterceptor;

    private final Handler mHandler;

    private final PlayerNotificationHelper notificationHelper;

    /**
     * Used only when setPlaylist creates a new Playlist; getPlaybackMode reads the mode from the
     * playlist itself, so the two agree only because setPlaybackMode writes both.
     */
    private PlaybackMode mPlaybackMode = PlaybackMode.NORMAL;

    /**
     * Null before the first play and after every cleanUp; play() replaces it whenever its track id
     * no longer matches the playlist's selected track.
     */
    private IMediaPlayer mCurrentMediaPlayer;

    /**
     * These three lists are parallel: index i in each describes the same background source, so
     * every add, remove and clear below touches all three together.
     */
    private List<MediaPlayer> mMediaPlayerList;
    private List<SleepPlayInfo> mSleepPlayInfoList;
    private List<Float> mSleepMediaPlayerVolumeList;

    /**
     * The player last passed to bindNotification, kept so repeated play() calls on the same player
     * and track skip a rebind.
     */
    private IMediaPlayer mNotificationCacheMediaPlayer;

    /**
     * Holds only the left-channel value of the last setVolume call; getVolume returns it even when
     * no player exists.
     */
    private float mCurrentVolume = 1.0f;

    /**
     * Start of the current error window and the count of what == -1 errors inside it; the error
     * listener in build() resets both when a new window begins.
     */
    private long mLastFailTime;
    private long mTimesFailed;

    private AudioHelper focusHelper;

    private IMediaPlayer mTempExoPlayer;
    /**
     * A seek requested while no player existed; play() applies it only if the new player's track
     * id equals tempSeekToMillisId, then clears both on every play with a playlist.
     */
    private int tempSeekToMillis;
    private String tempSeekToMillisId;

    /**
     * new Handler() binds to the Looper of the calling thread, so the engine must be built on a
     * thread that has one; the progress task always runs on that thread.
     */
    public PlayerEngineImpl(Context context, MediaSessionCompat mediaSession, PlaybackMode playbackMode, PlayerInterceptor playerInterceptor, PlayerNotificationHelper notificationHelper, ExoMediaMetadataProvider exoMediaMetadataProvider) {
        this.mediaSession = mediaSession;
        this.context = context;
        this.mPlaybackMode = playbackMode;
        this.playerInterceptor = playerInterceptor;
        this.notificationHelper = notificationHelper;
        this.mLastFailTime = 0;
        this.mTimesFailed = 0;
        this.mHandler = new Handler();
        this.mExoMediaMetadataProvider = exoMediaMetadataProvider;
    }
    /**
     * Compared against FxPlayerManager's playlist tag in isCurrentPlaySleepTracks to decide
     * whether the background players should run.
     */
    private static String SLEEP_SUBJECT = "e887af86b3714303b9c66083b355f80b";
    private static final String TAG = "PlayerEngineImpl";

    private ExoMediaMetadataProvider mExoMediaMetadataProvider;

    /**
     * A rebind happens when the cached player is a different instance or its track id differs from
     * playable. For example, the same player with a new track id rebinds and also rewrites the
     * title. The cache is updated before the type check, so a non-Exo player is recorded but does
     * not reach the notification helper.
     */
    private void bindNotification(IMediaPlayer mediaPlayer, Playable playable) {
        //只有对象和播放元素都相等了，才不需要重新bind，否则都要重新bind
        //1、播放器切换了，需要重新bind
        //2、播放原数了，需要重新bind，以保证通知栏的标题更新
        boolean isSameMediaPlayer = (mNotificationCacheMediaPlayer != null && mNotificationCacheMediaPlayer.equals(mediaPlayer));
        // This is false whenever either side's playable is null, so a null track always forces the
        // rebind branch.
        boolean isSamePlayableId = (mNotificationCacheMediaPlayer != null &&
                mNotificationCacheMediaPlayer.getPlayable() != null && playable != null &&
                mNotificationCacheMediaPlayer.getPlayable().getId().equals(playable.getId()));

        if (!isSameMediaPlayer || !isSamePlayableId) {
            mNotificationCacheMediaPlayer = mediaPlayer;

            // 只有当播放器是ExoInternalMediaPlayer时才处理
            if (mediaPlayer instanceof ExoInternalMediaPlayer) {
                ExoPlayer nativePlayer = ((ExoInternalMediaPlayer) mediaPlayer).getCurrentPlayer();
                if (nativePlayer != null) {
                    notificationHelper.setPlayer(nativePlayer);

                    // 曲目不同时，强制刷新通知
                    if (!isSamePlayableId) {
                        Logger.d(TAG, "bindNotification - 曲目切换，强制更新通知");
                        // 强制更新通知标题
                        notificationHelper.updateNotificationTitle(playable != null ? playable.getTitle() : "未知标题");
                    }

                    // 更新Provider的音频元素
                    if (mExoMediaMetadataProvider != null) {
                        mExoMediaMetadataProvider.updatePlayable(playable);
                    }
                }
            }
        }
    }

    /**
     * 构建媒体播放器
     */
    private IMediaPlayer build(final Playable playable) {
        // Creates a player for the track, installs the four listeners and starts async
        // preparation. The listeners capture this exact instance, so a player replaced later still
        // reports through its own callbacks. Any exception releases the player and returns null,
        // which play() must handle.
        final IMediaPlayer mediaPlayer = createMediaPlayer(playable);
        try {
            mediaPlayer.setLocalCachePlay(false);
            mediaPlayer.setPlayable(playable);
            mediaPlayer.setIInterceptor(mInterceptor);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion reported while a new preparation is still running is ignored.
                    if (!mediaPlayer.isPreparing()) {
                        // The listener can veto automatic advance by returning false; with no
                        // listener the advance proceeds.
                        boolean result = mPlayerEngineListener != null ?
                                mPlayerEngineListener.onTrackCompletion() : true;
                        if (result) {
                            // play() here finds the same track id on the same player, so it reuses
                            // the player and calls start() again rather than rebuilding.
                            if (getPlaybackMode() == PlaybackMode.SINGLE_REPEAT) { // 单曲循环
                                play();
                            } else if (getPlaybackMode() == PlaybackMode.SHUFFLE) { // 随机播放
                                next();
                            } else {
                                // Outcome by case: not last → next(); last with a next page →
                                // next(), which loads that page; last with no more pages → pause()
                                // in LIST_COMPLETE and next() otherwise, and in both of these end
                                // cases onListCompletion fires afterwards.
                                boolean isLastTrack = mPlaylist != null && mPlaylist.isLastTrackOnList();
                                boolean canLoadMore = isLastTrack && enableLoadNextPage();
                                boolean isEndOfList = isLastTrack && !canLoadMore;

                                if (isEndOfList) {
                                    if (getPlaybackMode() == PlaybackMode.LIST_COMPLETE) {
                                        // 列表播放完毕，暂停播放
                                        pause();
                                    } else {
                                        next();
                                    }
                                } else {
                                    next();
                                }
                                
                                // 列表已到末尾，通知列表播放完成
                                if (isEndOfList && mPlayerEngineListener != null) {
                                    // Runs after the pause or advance above, so the listener sees
                                    // the engine already in its new state.
                                    mPlayerEngineListener.onListCompletion();
                                }
                            }
                        }
                    }
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Cleared first so that the play() call below sees a prepared player and takes
                    // the start branch instead of re-arming playAfterPrepare.
                    mediaPlayer.setPreparing(false);

                    // 播放器准备完成后，将更新后的信息同步到播放列表
                    if (mPlaylist != null && mediaPlayer.getPlayable() != null) {
                        // Copies data the player filled in during preparation back to the
                        // playlist's own object for the same id. It applies only when the two are
                        // different instances, since writing to the same object would do nothing.
                        Playable currentTrack = mPlaylist.getSelectedTrack();
                        Playable preparedTrack = mediaPlayer.getPlayable();

                        // 确保是同一个音频，且播放列表中的对象与播放器中的对象不是同一个实例
                        if (currentTrack != null && preparedTrack != null &&
                                currentTrack.getId().equals(preparedTrack.getId()) &&
                                currentTrack != preparedTrack) {

                            Logger.d(TAG, "播放器准备完成，同步元数据到播放列表: " + currentTrack.getId());

                            // 将播放器中准备好的对象的信息同步到播放列表中的对象
                            // 1. 同步fzs_preview_mode
                            boolean isPreviewMode = preparedTrack.getExtraBoolean("fzs_preview_mode");
                            // Only turns the flag on; a playlist copy that already has it, or a
                            // prepared copy without it, is left unchanged.
                            if (isPreviewMode && !currentTrack.getExtraBoolean("fzs_preview_mode")) {
                                currentTrack.putExtraBoolean("fzs_preview_mode", true);
                                Logger.d(TAG, "同步fzs_preview_mode=true到播放列表");
                            }

                            // 2. 同步original_track_duration（如果预览时间不为0）
                            int originalTrackDuration = preparedTrack.getExtraInt("original_track_duration");
                            // Fills the value only when the playlist copy still has 0, so a known
                            // duration is never overwritten.
                            if (originalTrackDuration > 0 && currentTrack.getExtraInt("original_track_duration") == 0) {
                                currentTrack.putExtraInt("original_track_duration", originalTrackDuration);
                                Logger.d(TAG, "同步original_track_duration=" + originalTrackDuration + "到播放列表");
                            }

                            // 3. 同步url_duration
                            int urlDuration = preparedTrack.getExtraInt("url_duration");
                            if (urlDuration > 0 && currentTrack.getExtraInt("url_duration") == 0) {
                                currentTrack.putExtraInt("url_duration", urlDuration);
                                Logger.d(TAG, "同步url_duration=" + urlDuration + "到播放列表");
                            }

                            // 4. 同步URL（如果不同）
                            if (preparedTrack.getUrl() != null && !preparedTrack.getUrl().equals(currentTrack.getUrl())) {
                                currentTrack.setUrl(preparedTrack.getUrl());
                                Logger.d(TAG, "同步URL到播放列表");
                            }

                            // 5. 同步音频大小
                            if (preparedTrack.getSize() != currentTrack.getSize()) {
                                currentTrack.setSize(preparedTrack.getSize());
                                Logger.d(TAG, "同步文件大小到播放列表");
                            }
                        }
                    }

                    // 检查是否是当前播放的曲目，以决定是否播放
                    boolean isCurrentTrack = isEqualSelectedTrack(mediaPlayer.getPlayable());
                    if (isCurrentTrack && mediaPlayer.isPlayAfterPrepare()) {
                        mediaPlayer.setPlayAfterPrepare(false);
                        play();
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Stored on the player so the progress task can report it with each position
                    // update.
                    mediaPlayer.setBufferingPercent(percent);
                    if (mPlayerEngineListener != null) {
                        mPlayerEngineListener.onTrackBuffering(percent);
                    }
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.e(TAG, "media player onError, what = " + what + ", extra = " + extra);
                    // These two codes end playback at once: the listener is told, the engine
                    // stops, and true marks the error as handled.
                    if (what == 1 || what == -202002) {
                        if (mPlayerEngineListener != null) {
                            mPlayerEngineListener.onTrackStreamError(what, extra);
                        }
                        stop();
                        return true;
                    } else if (what == -1) { // 短时间内连续出错超过限定次数则停止播放
                        long nowInMilis = System.currentTimeMillis();
                        if (nowInMilis - mLastFailTime > FAIL_TIME_FRAME) {
                            mTimesFailed = 1;
                            mLastFailTime = nowInMilis;
                        } else {
                            mTimesFailed++;
                            if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
                                if (mPlayerEngineListener != null) {
                                    mPlayerEngineListener.onTrackStreamError(what, extra);
                                }
                                stop();
                                return true;
                            }
                        }
                    }

                    // Other codes, and -1 errors under the limit, are left unhandled for the
                    // player to deal with.
                    return false;
                }
            });

            try {
                // The flag must be set before prepareAsync so that play(), pause() and the
                // completion listener treat the player as not ready until onPrepared clears it.
                mediaPlayer.setPreparing(true);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Logger.e(TAG, "prepareAsync error", e);
                mediaPlayer.release();
                return null;
            }

            // 通知曲目已切换
            if (mPlayerEngineListener != null) {
                // Announced as soon as preparation starts, before the track is ready, and it
                // reports the playlist's selection rather than the player's own track.
                mPlayerEngineListener.onTrackChanged(mPlaylist.getSelectedTrack(), false);
            }
        } catch (Exception e) {

            Logger.e(TAG, "prepareAsync error", e);
            mediaPlayer.release();
            return null;
        }

        return mediaPlayer;
    }

    /**
     * 清理播放器
     */
    private void cleanUp() {
        // Releases the main player first, then every background player. The progress task is
        // cancelled so it stops reading a released player.
        if (mCurrentMediaPlayer != null) {
            // 清除进度更新
            mHandler.removeCallbacks(mUpdateTimeTask);

            try {
                mCurrentMediaPlayer.stop();
            } catch (IllegalStateException e) {
                // note that whether stop has been called or not, release should always be called.
                Logger.e(TAG, "cleanup, throw exception = " + e);
            } finally {
                // In finally so the player is released and the field cleared even when stop()
                // throws from a bad state.
                mCurrentMediaPlayer.release();
                mCurrentMediaPlayer = null;
            }
        }

        // The info and volume lists are cleared only inside this branch; this keeps them aligned
        // because the three lists always grow and shrink together.
        if (mMediaPlayerList != null && !mMediaPlayerList.isEmpty()) {
            for (MediaPlayer mediaPlayer : mMediaPlayerList) {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.release();
                    } catch (Exception e) {
                        Logger.e(TAG, "release background mediaPlayer failed", e);
                    }
                }
            }
            mMediaPlayerList.clear();

            if (mSleepPlayInfoList != null) {
                mSleepPlayInfoList.clear();
            }

            if (mSleepMediaPlayerVolumeList != null) {
                mSleepMediaPlayerVolumeList.clear();
            }
        }
    }

    /**
     * A creator registered in PlayerSetting takes precedence; if none is set, or it returns null,
     * a plain InternalMediaPlayer on the music stream is used.
     */
    private IMediaPlayer createMediaPlayer(Playable playable) {
        IMediaPlayer mediaPlayer = null;

        PlayerSetting.MediaPlayerCreator creator = PlayerSetting.getMediaPlayerCreator();
        if (creator != null) {
            mediaPlayer = creator.createMediaPlayer(context, playable, mediaSession, playerInterceptor, mExoMediaMetadataProvider);
        }

        if (mediaPlayer != null) {
            return mediaPlayer;
        }

        InternalMediaPlayer internalMediaPlayer = new InternalMediaPlayer(context, mediaSession, playerInterceptor);
        internalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return internalMediaPlayer;
    }

    /**
     * True only when the play cache, its page and a loader for that page all exist and the loader
     * reports another page.
     */
    private boolean enableLoadNextPage() {
        PlaylistLoader pageLoader = getPlaylistLoader();
        boolean enableLoadNextPage = pageLoader != null && pageLoader.hasNextPage();

        if (pageLoader != null) {
            Logger.d(TAG, "enableLoadNextPage: playlistLoader hasNextPage = " + pageLoader.hasNextPage());
        } else {
            Logger.w(TAG, "enableLoadNextPage: playlistLoader is null");
        }

        return enableLoadNextPage;
    }

    private boolean enableLoadPreviousPage() {
        PlaylistLoader pageLoader = getPlaylistLoader();
        return pageLoader != null && pageLoader.hasPreviousPage();
    }

    /**
     * Resolved from PlayerService's play cache on every call, so no loader is held between calls;
     * any missing link yields null.
     */
    private PlaylistLoader getPlaylistLoader() {
        if (PlayerService.getPlayCache() == null) {
            Logger.w(TAG, "get play cache is null");
            return null;
        }

        PlaylistPage playlistPage = PlayerService.getPlayCache().getPlaylistPage();
        if (playlistPage == null) {
            Logger.w(TAG, "get playlistPage is null");
            return null;
        }

        return PlaylistLoader.Factory.getPageLoader(playlistPage);
    }

    /**
     * 判断当前是否在播放睡眠曲目
     */
    private boolean isCurrentPlaySleepTracks() {
        // An empty or null tag counts as not a sleep playlist.
        String playerListTag = FxPlayerManager.getInstance(context).getPlayListTag();
        if (TextUtils.isEmpty(playerListTag)) {
            return false;
        } else {
            return playerListTag.equals(SLEEP_SUBJECT);
        }
    }

    /**
     * 判断资源是否与播放列表当前选中的曲目一致
     *
     * @param playable
     * @return true 是同一个资源
     */
    private boolean isEqualSelectedTrack(Playable playable) {
        // Matches by id only, and returns false when the playable has no URL even if the ids are
        // equal. In that case play() treats the player as holding the wrong track and rebuilds it.
        Playlist playlist = mPlaylist;
        Playable selectedTrack = playlist != null ? playlist.getSelectedTrack() : null;
        if (playable != null && playable.getUrl() != null && selectedTrack != null) {
            return playable.getId().equals(selectedTrack.getId());
        }

        return false;
    }

    /**
     * 出现异常的次数，达到一定数目时，播放器就会给于相应的提示
     */
    private final static int ACCEPTABLE_FAIL_NUMBER = 2;

    /**
     * 出现异常的时间内，achieve ACCEPTABLE_FAIL_NUMBER，给于提示
     */
    private final static long FAIL_TIME_FRAME = 1000;

    /**
     * 当前是否正在加载更多资源
     */
    private boolean isLoadingNextPage = false;
    /**
     * Each flag blocks repeated load requests while one is in flight; both load callbacks reset it
     * before doing anything else.
     */
    private boolean isLoadingPreviousPage = false;

    /**
     * 更新时间任务
     */
    private final Runnable mUpdateTimeTask = new Runnable() {

        // Reports buffering percent and position in whole seconds, for example 65432 ms → 65, then
        // reposts itself every 100 ms. Once the listener is null it stops rescheduling. play()
        // starts it with a 1000 ms delay, and pause() and cleanUp() remove it.
        @Override
        public void run() {
            if (mPlayerEngineListener != null) {
                if (mCurrentMediaPlayer != null) {
                    mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer.getBufferingPercent(), mCurrentMediaPlayer.getCurrentPosition() / 1000);
                }
                // Reschedules even when there is no current player, so the loop keeps running
                // until removed or until the listener is cleared.
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * 判断当前播放的是否为睡眠音频
     */
    private boolean isPlaySleepSource() {
        // Decided by the current track's "key_type" extra, unlike isCurrentPlaySleepTracks, which
        // goes by the playlist tag.
        if (getCurrentPlayable() != null && "sleep".equals(getCurrentPlayable().getExtraString("key_type"))) {
            return true;
        }
        return false;
    }

    /**
     * 加载播放列表下一页
     */
    private void loadPlaylistNextPage() {
        // setCallback replaces any callback already on the shared loader, so only the latest
        // request's handlers run.
        PlaylistLoader pageLoader = getPlaylistLoader();
        if (pageLoader == null) {
            Logger.w(TAG, "loadPlayListNextPage, pageLoader is null");
            return;
        }

        Logger.d(TAG, "loadPlaylistNextPage, pageLoader.hasNextPage = " + pageLoader.hasNextPage());
        if (isLoadingNextPage) {
            Logger.i(TAG, "current is loading next page");
            return;
        }
        // Set before the request so that repeated next() calls at the last track return early
        // instead of requesting the same page again.
        isLoadingNextPage = true;

        pageLoader.setCallback(new PlaylistLoader.PageCallback() {

            @Override
            public void onLoadSuccess(int pageIndex, List<Playable> playableList) {
                Logger.d(TAG, "onLoadSuccess, pageIndex = " + pageIndex + ", playableList size = " +
                        (playableList != null ? playableList.size() : 0));
                isLoadingNextPage = false;
                // next() checks isLastTrackOnList and the loader again, so it advances normally if
                // the track is no longer last.
                next();
            }

            @Override
            public void onLoadFailure(Throwable t) {
                Logger.e(TAG, "load next page failure, throwable = " + t);
                isLoadingNextPage = false;
                
                // 已无更多分页时，直接切到下一首继续播放
                if (t instanceof PlaylistLoadMoreEndException) {
                    Logger.d(TAG, "收到PlaylistLoadMoreEndException，尝试循环播放");
                    mPlaylist.selectNext();
                    play(); // 播放选中的音频
                }
            }
        });

        Logger.d(TAG, "开始调用loadNextPage方法");
        pageLoader.loadNextPage();
    }

    /**
     * 加载播放列表上一页
     */
    private void loadPlaylistPreviousPage() {
        // Mirror of loadPlaylistNextPage for the first track; its success path calls prev() to
        // check the position again.
        PlaylistLoader pageLoader = getPlaylistLoader();
        if (pageLoader == null) {
            Logger.w(TAG, "loadPlaylistPreviousPage, pageLoader is null");
            return;
        }

        if (isLoadingPreviousPage) {
            Logger.i(TAG, "current is loading previous page");
            return;
        }

        isLoadingPreviousPage = true;
        pageLoader.setCallback(new PlaylistLoader.PageCallback() {
            @Override
            public void onLoadSuccess(int pageIndex, List<Playable> playableList) {
                isLoadingPreviousPage = false;
                prev();
            }

            @Override
            public void onLoadFailure(Throwable t) {
                Logger.e(TAG, "load previous page failure, throwable = " + t);
                isLoadingPreviousPage = false;
                
                // 已无更多分页时，直接切到上一首继续播放
                if (t instanceof PlaylistLoadMoreEndException) {
                    mPlaylist.selectPrev();
                    play(); // 播放选中的音频
                }
            }
        });

        pageLoader.loadPreviousPage();
    }

    @Override
    public List<SleepPlayInfo> addMediaSource(SleepPlayInfo sleepPlayInfo) {
        // The three lists are created lazily together on the first add, which keeps their indexes
        // aligned from the start.
        if (mMediaPlayerList == null) {
            mMediaPlayerList = new ArrayList<>();
        }

        if (mSleepPlayInfoList == null) {
            mSleepPlayInfoList = new ArrayList<>();
        }

        if (mSleepMediaPlayerVolumeList == null) {
            mSleepMediaPlayerVolumeList = new ArrayList<>();
        }

        SimpleInternalMediaPlayer mediaPlayer = new SimpleInternalMediaPlayer(context, sleepPlayInfo.getPlayUrl());
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled here.
                return false;
            }
        });
        // Background sources loop forever until paused or released; they are started by play()
        // only for a sleep playlist.
        mediaPlayer.setLooping(true);

        mMediaPlayerList.add(mediaPlayer);
        mSleepPlayInfoList.add(sleepPlayInfo);
        // 0.5 is only recorded here; the new player is not given a volume by this method.
        mSleepMediaPlayerVolumeList.add(0.5f);
        // Caps the sources at three by dropping the oldest: with A, B and C present, adding D
        // gives A, B, C, D and then removeMediaSource(0) leaves B, C, D.
        if (mMediaPlayerList.size() >= 4) {
            removeMediaSource(0);
        }
        // Returns the live list, so callers see later changes to it.
        return mSleepPlayInfoList;
    }

    @Override
    public void addPlaylist(boolean isFront, List<Playable> playList) {
        // Without a playlist the tracks are dropped, because addTracks needs an existing Playlist.
        if (mPlaylist != null) {
            mPlaylist.addTracks(isFront, playList);
        }
    }

    @Override
    public int getAudioSessionId() {
        // 0 when no player exists.
        return mCurrentMediaPlayer != null ? mCurrentMediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public int getCurrentPlayDuration() {
        // Reports 0 while preparing, since duration is not known before onPrepared.
        if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.isPreparing()) {
            return mCurrentMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPlayProgress() {
        return mCurrentMediaPlayer != null ? mCurrentMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public Playable getCurrentPlayable() {
        return mPlaylist != null ? mPlaylist.getSelectedTrack() : null;
    }

    @Override
    public int getCurrentPosition() {
        return mPlaylist != null ? mPlaylist.getSelectedIndex() : 0;
    }

    @Override
    public Playable getNextPlayable() {
        // Clamps at the last index instead of wrapping or following shuffle: with size 5 and index
        // 4, nextIndex 5 is clamped to 4 and the current track is returned.
        int nextIndex = 0;
        Playlist playlist = mPlaylist;
        if (playlist != null) {
            nextIndex = playlist.getSelectedIndex() + 1;
            if (nextIndex > mPlaylist.size() - 1) {
                nextIndex = mPlaylist.size() - 1;
            }
            List<Playable> playableList = mPlaylist.getAllTrackList();
            if (playableList != null) {
                return playableList.get(nextIndex);
            }
        }
        return null;
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        // Read from the playlist, so without one this reports NORMAL even if setPlaybackMode
        // stored another mode.
        return mPlaylist != null ? mPlaylist.getPlaylistPlaybackMode() : PlaybackMode.NORMAL;
    }

    @Override
    public List<Playable> getPlaylist() {
        Playlist playlist = mPlaylist;
        return playlist != null ? playlist.getAllTrackList() : Collections.emptyList();
    }

    @Override
    public int getPlaylistSize() {
        return mPlaylist != null ? mPlaylist.size() : 0;
    }

    @Override
    public Playable getPrePlayable() {
        // Clamps at 0: on the first track the current track itself is returned.
        int preIndex = 0;
        Playlist playlist = mPlaylist;
        if (playlist != null) {
            preIndex = playlist.getSelectedIndex() - 1;
            if (preIndex < 0) {
                preIndex = 0;
            }
            List<Playable> playableList = mPlaylist.getAllTrackList();
            if (playableList != null) {
                return playableList.get(preIndex);
            }
        }
        return null;
    }

    @Override
    public List<SleepPlayInfo> getSleepPlayInfo() {
        return mSleepPlayInfoList;
    }

    @Override
    public float getSpeed() {
        return mCurrentMediaPlayer != null ? mCurrentMediaPlayer.getSpeed() : 1.0f;
    }

    @Override
    public float getVolume() {
        return mCurrentVolume;
    }

    @Override
    public float getVolumeWithIndex(int index) {
        // Returns 0.5 only if no source was ever added; once the list exists, an index outside it
        // throws.
        return mSleepMediaPlayerVolumeList != null ? mSleepMediaPlayerVolumeList.get(index) : 0.5f;
    }

    @Override
    public boolean isDeviceMuted() {
        return mCurrentMediaPlayer != null ? mCurrentMediaPlayer.isDeviceMuted() : false;
    }

    @Override
    public boolean isFadeVolumeWhenStartOrPause() {
        return isFadeVolume;
    }

    @Override
    public boolean isPlayDuration() {
        // Unlike isPlaying, a player that is preparing with playAfterPrepare set counts as
        // playing, so toggle() pauses it instead of calling play() again.
        if (mCurrentMediaPlayer == null) {
            Logger.w(TAG, "isPlayDuration, mCurrentMediaPlayer is null");
            return false;
        }

        if (mCurrentMediaPlayer.isPreparing() && mCurrentMediaPlayer.isPlayAfterPrepare()) {
            Logger.i(TAG, "isPlayDuration, current is preparing and play after prepare");
            return true;
        }

        return mCurrentMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPlaying() {
        if (mCurrentMediaPlayer == null) {
            Logger.w(TAG, "isPlaying, mCurrentMediaPlayer is null");
            return false;
        }

        // A preparing player is reported as not playing even if it will start on its own once
        // prepared.
        if (mCurrentMediaPlayer.isPreparing()) {
            Logger.w(TAG, "isPlaying, mCurrentMediaPlayer is preparing");
            return false;
        }

        return mCurrentMediaPlayer.isPlaying();
    }

    @Override
    public void next() {
        if (mPlaylist != null) {
            Logger.d(TAG, "next, playlist size = " + mPlaylist.size() + ", current position = " + mPlaylist.getSelectedIndex());
            
            // 添加PlaylistLoader状态检查
            boolean isLastTrack = mPlaylist.isLastTrackOnList();
            // Checked before moving the selection so the load-more path can return without
            // changing the current track.
            boolean canLoadNextPage = enableLoadNextPage();
            
            Logger.d(TAG, "next, isLastTrack = " + isLastTrack + ", canLoadNextPage = " + canLoadNextPage);
            
            // When more pages exist, only the load starts here; the callback calls next() again
            // after the page arrives.
            if (isLastTrack && canLoadNextPage) {
                Logger.i(TAG, "next, current is last track but enable load more, load next page");
                loadPlaylistNextPage();
                return;
            } else if (isLastTrack && !canLoadNextPage) {
                // Falls through: with no more pages the code below still calls selectNext, and the
                // Playlist decides where the selection goes from the last track.
                Logger.w(TAG, "next, current is last track but CANNOT load more, may be PlaylistLoader configuration issue");
                
                // 详细调试信息
                if (PlayerService.getPlayCache() != null) {
                    PlaylistPage currentPage = PlayerService.getPlayCache().getPlaylistPage();
                    if (currentPage != null) {
                        Logger.d(TAG, "PlaylistPage信息: totalCount=" + currentPage.getTotalCount() 
                            + ", totalPage=" + currentPage.getTotalPage()
                            + ", startPage=" + currentPage.getStartPageIndex()
                            + ", endPage=" + currentPage.getEndPageIndex());
                    }
                }
                
                PlaylistLoader pageLoader = getPlaylistLoader();
                if (pageLoader == null && PlayerService.getPlayCache() != null) {
                    Logger.w(TAG, "PlaylistLoader为空，尝试重新配置");
                }
            }

            Playable currentPlayable = mPlaylist.getSelectedTrack();

            // The outgoing track is read before selectNext, because metadata is passed from it to
            // the newly selected one.
            mPlaylist.selectNext();
            Playable nextPlayable = mPlaylist.getSelectedTrack();
            if (currentPlayable != null && nextPlayable != null) {
                PlayableMetadataHelper.transferMetadata(currentPlayable, nextPlayable);
            }
            // play() sees a track id different from the current player's, so it releases that
            // player and builds a new one.
            play();
        }
    }

    @Override
    public void pause() {

        // Set first so focus handling records a user pause even when the player is still preparing
        // or absent.
        focusHelper.setIsUserPause(true);
        // 清除进度更新
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mCurrentMediaPlayer != null) {
            // During preparation there is nothing to pause; clearing playAfterPrepare stops
            // onPrepared from starting playback. This returns before onTrackPause and before the
            // background players are handled.
            if (mCurrentMediaPlayer.isPreparing()) {
                Logger.i(TAG, "pause, media player is preparing");
                mCurrentMediaPlayer.setPlayAfterPrepare(false);
                return;
            }

            if (mCurrentMediaPlayer.isPlaying()) {
                mCurrentMediaPlayer.pause();
                if (mPlayerEngineListener != null) {
                    mPlayerEngineListener.onTrackPause();
                }
            }

            // Background players are paused here only for a sleep playlist; for other playlists
            // play() already keeps them paused.
            if (isCurrentPlaySleepTracks()) {
                if (mMediaPlayerList != null && !mMediaPlayerList.isEmpty()) {
                    for (MediaPlayer mediaPlayer : mMediaPlayerList) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void play() {
        // Always requests playback once preparation ends; play(false) only builds or reuses the
        // player without queuing a start.
        play(true);
    }

    @Override
    public void prev() {
        // Mirror of next(): on the first track with an earlier page it only starts the load and
        // returns; otherwise selectPrev decides the new selection.
        if (mPlaylist != null) {
            if (mPlaylist.isFirstTrackOnList() && enableLoadPreviousPage()) {
                Logger.i(TAG, "next, current is first track but enable load previous, load previous page");
                loadPlaylistPreviousPage();
                return;
            }
            Playable currentPlayable = mPlaylist.getSelectedTrack();
            mPlaylist.selectPrev();
            Playable prevPlayable = mPlaylist.getSelectedTrack();
            if (currentPlayable != null && prevPlayable != null) {
                PlayableMetadataHelper.transferMetadata(currentPlayable, prevPlayable);
            }
            play();
        }
    }

    @Override
    public void removeAllMediaSource() {
        // This releases the players and clears the info and volume lists, so their indexes stay
        // aligned with the player list.
        if (mMediaPlayerList != null) {
            for (MediaPlayer player : mMediaPlayerList) {
                if (player != null) {
                    player.release();
                }
            }
            mMediaPlayerList.clear();
        }

        if (mSleepPlayInfoList != null) {
            mSleepPlayInfoList.clear();
        }

        if (mSleepMediaPlayerVolumeList != null) {
            mSleepMediaPlayerVolumeList.clear();
        }
    }

    @Override
    public List<SleepPlayInfo> removeMediaSource(int index) {

        // index must be valid in all three lists. Removing the same index from each keeps them
        // aligned. The released player is not reused.
        if (mMediaPlayerList != null) {
            MediaPlayer player = mMediaPlayerList.remove(index);
            if (player != null) {
                player.release();
            }
        }

        if (mSleepPlayInfoList != null) {
            mSleepPlayInfoList.remove(index);
        }

        if (mSleepMediaPlayerVolumeList != null) {
            mSleepMediaPlayerVolumeList.remove(index);
        }
        // Returns the live info list after removal.
        return mSleepPlayInfoList;
    }

    @Override
    public void seekTo(int keyTagPosition) {
        // With no player the position is only stored; it takes effect on the next play() only if
        // seekToId set a matching track id beforehand.
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.seekTo(keyTagPosition);
        } else {
            tempSeekToMillis = keyTagPosition;
        }
    }

    @Override
    public void seekToId(String trackId) {
        // Pairs with the stored position; play() clears both after one attempt, even when they do
        // not match.
        tempSeekToMillisId = trackId;
    }

    public void setAudioFocus(AudioHelper audioFocus) {
        focusHelper = audioFocus;
    }

    @Override
    public void setDeviceMuted(boolean isDeviceMuted) {
        if (mCurrentMediaPlayer != null) {
            // 设置 isDeviceMuted 标识位
            mCurrentMediaPlayer.setDeviceMuted(isDeviceMuted);
        }
    }

    @Override
    public void setFadeVolumeWhenStartOrPause(boolean isFadeVolume) {
        this.isFadeVolume = isFadeVolume;
    }

    @Override
    public void setIInterceptor(IAIDLInterceptor iInterceptor) {
        mInterceptor = iInterceptor;
    }

    @Override
    public void setListener(PlayerListener listener) {
        mPlayerEngineListener = listener;
    }

    @Override
    public void setMediaSession(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    @Override
    public void setPlaybackMode(PlaybackMode playbackMode) {
        mPlaybackMode = playbackMode;
        if (mPlaylist != null) {
            mPlaylist.setPlaylistPlaybackMode(playbackMode);
        }
    }

    @Override
    public void setPlaylist(List<Playable> playableList) {
        // The list must be non-null and an ArrayList because of the cast. The current player is
        // left as it is; the next play() finds a mismatched track and rebuilds.
        if (!playableList.isEmpty()) {
            // The engine's stored mode is applied to the new playlist, so a mode set before a
            // playlist existed carries over.
            mPlaylist = new Playlist((ArrayList<Playable>) playableList, mPlaybackMode);
        } else {
            mPlaylist = null;
        }
    }

    @Override
    public void setSpeed(float speed) {
        setSpeed(speed, false);
    }

    /**
     * A no-op without a player. play() applies album or global speed again each time it starts a
     * player, which can override this value.
     */
    public void setSpeed(float speed, boolean isPersistance) {
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.setSpeed(speed, isPersistance);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Both channels go to the player, but only the left value is kept for getVolume.
        mCurrentVolume = leftVolume;
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setVolumeWithIndex(int index, float leftVolume, float rightVolume) {
        // The index must exist in both lists; the recorded value is the left channel, which
        // getVolumeWithIndex returns.
        if (mMediaPlayerList != null) {
            MediaPlayer mediaPlayer = mMediaPlayerList.get(index);
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        }

        if (mSleepMediaPlayerVolumeList != null) {
            mSleepMediaPlayerVolumeList.set(index, leftVolume);
        }
    }

    @Override
    public void skipTo(int index, boolean isAutoPlay) {
        if (mPlaylist != null) {
            Playable currentPlayable = mPlaylist.getSelectedTrack();
            // Selection is delegated to Playlist.select; unlike next() and prev(), no page loading
            // is attempted here.
            mPlaylist.select(index);
            Playable skipPlayable = mPlaylist.getSelectedTrack();
            if (currentPlayable != null && skipPlayable != null) {
                PlayableMetadataHelper.transferMetadata(currentPlayable, skipPlayable);
            }
            // Without auto play only the selection and metadata change; the old player keeps going
            // until the next play() rebuilds it.
            if (isAutoPlay) {
                play();
            }
        }
    }

    @Override
    public void setPlayNextWhenError(boolean playNextWhenError){

    }

    @Override
    public void stop() {
        // cleanUp also releases and clears every background sleep source, not only the main
        // player.
        cleanUp();
        if (mPlayerEngineListener != null) {
            mPlayerEngineListener.onTrackStop();
        }
    }

    @Override
    public boolean toggle() {
        // Returns the state before the toggle: true means this call paused playback, and false
        // means it asked for playback.
        boolean isPlayDuration = isPlayDuration();
        if (isPlayDuration) {
            pause();
        } else {
            play();
        }

        return isPlayDuration;
    }

    public void play(boolean autoPlayWhenPrepared) {
        // Without a listener nothing can report playback, so everything is released, background
        // players included, and nothing plays.
        if (mPlayerEngineListener == null) {
            Logger.w(TAG, "mPlayerEngineListener is null, cleanup");
            cleanUp();
            return;
        }

        if (mPlaylist != null) {
            focusHelper.requestFocus();
            // First play on this engine, or first after a cleanUp.
            if (mCurrentMediaPlayer == null) {
                Logger.i(TAG, "mCurrentMediaPlayer is null, create a new one");
                mCurrentMediaPlayer = build(mPlaylist.getSelectedTrack());
            }

            // Rebuild when the player holds another track or reports an interrupt. For example,
            // after next() selects index 3 while the player holds index 2, the ids differ. That
            // cleanUp also releases all background sleep sources.
            if (mCurrentMediaPlayer != null && (!isEqualSelectedTrack(mCurrentMediaPlayer.getPlayable()) || mCurrentMediaPlayer.isPlayInterrupt())) {
                Logger.i(TAG, "track is not same, cleanup and recreate new mCurrentMediaPlayer");
                cleanUp();
                mCurrentMediaPlayer = build(mPlaylist.getSelectedTrack());
            }

            // 重新绑定通知
            bindNotification(mCurrentMediaPlayer, mPlaylist.getSelectedTrack());

            // A pending seek applies only to the track it was recorded for, and is discarded
            // afterwards whether it matched or not.
            if (mCurrentMediaPlayer != null && tempSeekToMillis > 0 && mCurrentMediaPlayer.getPlayable().getId().equals(tempSeekToMillisId)) {
                mCurrentMediaPlayer.seekTo(tempSeekToMillis);
            }
            tempSeekToMillis = 0;
            tempSeekToMillisId = null;

            if (mCurrentMediaPlayer == null) {
                Logger.e(TAG, "mCurrentMediaPlayer is null");
                return;
            }

            // Three cases: prepared and idle → start now; prepared and already playing → nothing;
            // still preparing → queue a start that onPrepared performs by calling play() again.
            if (!mCurrentMediaPlayer.isPreparing()) {
                Logger.i(TAG, "media player is not preparing");

                if (!mCurrentMediaPlayer.isPlaying()) {
                    Logger.i(TAG, "media player not playing");
                    // 开始进度更新
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // The first progress report comes one second after start; removing the task
                    // first prevents a second copy running in parallel.
                    mHandler.postDelayed(mUpdateTimeTask, 1000);

                    mCurrentMediaPlayer.start();
                    mPlayerEngineListener.onTrackStart();
                    
                    // 恢复播放速度设置
                    try {
                        Playable currentPlayable = mCurrentMediaPlayer.getPlayable();
                        if (currentPlayable != null && !TextUtils.isEmpty(currentPlayable.getAlbumId())) {
                            String albumId = currentPlayable.getAlbumId();
                            PlaybackSpeedManager.PlaybackSpeedInfo speedInfo = 
                                    PlaybackSpeedManager.Companion.getInstance(context).getPlaybackSpeedInfo(albumId);
                            
                            // 优先使用专辑专属倍速设置
                            if (speedInfo.getUseCurrentAlbum()) {
                                mCurrentMediaPlayer.setSpeed(speedInfo.getRate(), false);
                                Logger.d(TAG, "恢复专辑专属倍速设置: albumId=" + albumId + ", rate=" + speedInfo.getRate());
                            } else if (PlayerSetting.isUseCacheSpeed()) {
                                // 降级使用全局缓存速度
                                float cachedSpeed = PlayerSetting.getInstance(context).getSpeed();
                                if (cachedSpeed != 1.0f) {
                                    mCurrentMediaPlayer.setSpeed(cachedSpeed, false);
                                    Logger.d(TAG, "恢复全局倍速设置: rate=" + cachedSpeed);
                                }
                            }
                        } else {
                            // 无法获取专辑ID，使用全局缓存速度
                            if (PlayerSetting.isUseCacheSpeed()) {
                                float cachedSpeed = PlayerSetting.getInstance(context).getSpeed();
                                mCurrentMediaPlayer.setSpeed(cachedSpeed, false);
                                Logger.d(TAG, "无法获取专辑ID，使用全局倍速设置");
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "恢复播放倍速失败", e);
                    }
                }
            } else {
                Logger.i(TAG, "media player is preparing");
                // play(false) on a preparing player leaves playAfterPrepare unchanged, so it
                // neither queues nor cancels a start.
                if (autoPlayWhenPrepared) {
                    mCurrentMediaPlayer.setPlayAfterPrepare(true);
                }
            }

            // 当前播放睡眠片段
            if (isCurrentPlaySleepTracks()) {
                if (mMediaPlayerList != null && !mMediaPlayerList.isEmpty()) {
                    for (MediaPlayer mediaPlayer : mMediaPlayerList) {
                        try {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "MediaPlayer start, Exception " + e);
                        }
                    }
                }
            } else { // 当前未播放睡眠片段，则背景声音全部暂停
                if (mMediaPlayerList != null && !mMediaPlayerList.isEmpty()) {
                    for (MediaPlayer mediaPlayer : mMediaPlayerList) {
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "MediaPlayer pause, Exception " + e);
                        }
                    }
                }
            }
        } else {
            Logger.w(TAG, "mPlaylist is null, cannot play any content");
            // 通知UI层playlist为空的错误
            if (mPlayerEngineListener != null) {
                // A missing playlist is reported through the stream-error callback with these
                // fixed codes instead of starting anything.
                mPlayerEngineListener.onTrackStreamError(-202002, 9999);
            }
        }
    }
}
