/*
 * Wraps the SDK's QQMusicApiManager behind a process-wide singleton, passing control calls such as
 * play, pause, next and playlist requests straight to the SDK manager. Each call is guarded
 * against a null manager. The constructor registers this object as the SDK's player listener.
 * Track start, change, progress, buffering, pause and error events therefore arrive here and are
 * fanned out to every registered IQQMusicPlayListener. Service connection changes go to one
 * optional listener, and songs read back from the SDK become MusicBean objects through
 * QQMusicConverter.
 */
package com.lorsarex.library.speech.qqplay;

import android.content.Context;

import com.lorsarex.library.speech.utils.JackWaitingUtils;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.Data;

import java.util.ArrayList;
import java.util.List;

import player.music.jackwaiting.com.qq_music_player_sdk.entitys.QQMusicBean;
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicAuthorizeCallBackListener;
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.OnQQMusicOpenCallBackListener;
import player.music.jackwaiting.com.qq_music_player_sdk.listeners.QQMusicPlayerListener;
import player.music.jackwaiting.com.qq_music_player_sdk.managers.QQMusicApiManager;
import player.music.jackwaiting.com.qq_music_player_sdk.utils.BaseEntity;

public class QQPlayerManager implements QQMusicPlayerListener {

    /**
     * Callback URI handed to the QQ Music app when openQQMusic launches it.
     */
    public final static String CALLBACK_URL = "jackwaiting://xxx";
    private static final String TAG = "QQPlayerManager";
    private static QQPlayerManager qqPlayerManager = null;
    private QQMusicApiManager qqMusicApiManager;
    /**
     * Holds the application context rather than the caller's, so this static field does not keep
     * an Activity alive.
     */
    private static Context mContext;
    /**
     * Receivers of the forwarded playback events, in the order they were added; addPlayListener
     * keeps duplicates out.
     */
    private List<IQQMusicPlayListener> listeners;
    /**
     * Single receiver for service connection changes; while null, those changes are only logged.
     */
    private OnQQMusicServiceConnectedChangeListener onQQMusicServiceConnectedChangeListener;

    /**
     * Order matters: the SDK manager must be obtained before the connection callback and this
     * player listener are attached to it.
     */
    private QQPlayerManager(Context context) {
        mContext = context.getApplicationContext();
        listeners = new ArrayList<>();
        qqMusicApiManager = QQMusicApiManager.Companion.getInstance(mContext);
        setOnQQMusicServiceConnectedChangeListener();
        qqMusicApiManager.setQQMusicPlayerListener(this);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * is used on the first call only and ignored afterwards.
     */
    public static synchronized QQPlayerManager getInstance(Context context) {
        if (null == qqPlayerManager) {
            qqPlayerManager = new QQPlayerManager(context);
        }
        return qqPlayerManager;
    }

    /**
     * 打开QQ音乐应用
     */
    public void openQQMusic() {
        LogUtil.i("speech", "跳转QQ音乐");
        CommonCmd.openQQMusic(mContext, CALLBACK_URL);
    }

    /**
     * 判断qq音乐包是否存在
     */
    public boolean isQQMusicAppAvilible() {
        return JackWaitingUtils.INSTANCE.isAvilible(mContext, "com.tencent.qqmusic");
    }

    /**
     * Removing first means a listener added twice is held once and moves to the end of the
     * dispatch order.
     */
    public void addPlayListener(IQQMusicPlayListener trackListener) {
        listeners.remove(trackListener);
        listeners.add(trackListener);
    }

    public void removePlayListener(IQQMusicPlayListener trackListener) {
        listeners.remove(trackListener);
    }

    /**
     * Returns false without an SDK manager; otherwise it asks the SDK twice, once for the log line
     * and once for the result.
     */
    public boolean isServiceConnected() {
        if (qqMusicApiManager != null) {
            LogUtil.i(TAG, "isConnected$isConnected" + qqMusicApiManager.isServiceConnected());
            return qqMusicApiManager.isServiceConnected();
        } else {
            return false;
        }
    }

    public void setQQMusicServiceConnectedChangeListener(OnQQMusicOpenCallBackListener onQQMusicOpenCallBackListener) {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.setQQMusicServiceConnectedChangeListener(onQQMusicOpenCallBackListener);
        }
    }

    public void setOnQQMusicAuthorizeCallBackListener(OnQQMusicAuthorizeCallBackListener onQQMusicAuthorizeCallBackListener) {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.setOnQQMusicAuthorizeCallBackListener(onQQMusicAuthorizeCallBackListener);
        }
    }

    /**
     * Like the other control methods below, this does nothing when the SDK manager is null.
     */
    public void pause() {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.pause();
        }
    }

    public void resume() {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.resume();
        }
    }

    public void play() {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.play();
        }
    }

    public void next() {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.next();
        }
    }

    public void toggle() {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.toggle();
        }
    }

    public boolean isPlaying() {
        if (qqMusicApiManager != null) {
            return qqMusicApiManager.isPlaying();
        }
        return false;
    }

    public void prev() {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.prev();
        }
    }

    /**
     * Converts the SDK's current song into a MusicBean; the blank bean is returned only when there
     * is no SDK manager. The converter reads the song's fields directly, so this expects a current
     * song to be present.
     */
    public MusicBean getCurrentMusicBean() {
        MusicBean musicBean = new MusicBean();
        if (qqMusicApiManager != null) {
            Data.Song song = qqMusicApiManager.getCurrentSong();
            QQMusicConverter qqMusicConverter = new QQMusicConverter();
            return qqMusicConverter.convert(song);
        }
        return musicBean;
    }

    /**
     * Returns the raw SDK song, or null when there is no SDK manager.
     */
    public Data.Song getCurrentSong() {
        if (qqMusicApiManager != null) {
            return qqMusicApiManager.getCurrentSong();
        }
        return null;
    }

    public void playSongListById(ArrayList<QQMusicBean> list) {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.setPlaySongListById(list);
        }
    }

    public void playSongIdAtIndex(List<QQMusicBean> trackList, int index) {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.playSongIdAtIndex(trackList, index);
        }
    }

    /**
     * Falls back to mode 0 when there is no SDK manager.
     */
    public int getPlayMode() {
        if (qqMusicApiManager != null) {
            return qqMusicApiManager.getPlayMode();
        }
        return 0;
    }

    public void setPlayMode(int mode) {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.setPlayMode(mode);
        }
    }

    /**
     * Bridges the caller's Consumer to the SDK callback, which expects a return value, hence the
     * null return; a null consumer simply drops the result.
     */
    public void playSongListIdAtIndex(ArrayList<String> trackList, int index, Consumer<BaseEntity<String>> consumer) {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.playSongListIdAtIndex(trackList, index, stringBaseEntity -> {
                if (consumer != null) {
                    consumer.accept(stringBaseEntity);
                }
                return null;
            });
        }
    }

    /**
     * Delivers the SDK playlist as MusicBeans through the consumer, which must be non-null because
     * every branch calls it. A non-zero error code, null data or an empty list all yield code -1
     * with "playList is empty". For example, error code 0 with three songs gives code 0, "success"
     * and three converted beans in the same order. Without an SDK manager the consumer gets -1 at
     * once.
     */
    public void getPlayList(Consumer<BaseBean<List<MusicBean>>> consumer) {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.getPlayList(playListData -> {
                if (playListData.getErrorCode() != 0 || playListData.getData() == null || playListData.getData().isEmpty()) {
                    consumer.accept(new BaseBean<>(-1, "playList is empty"));
                } else {
                    List<MusicBean> list = Stream.of(playListData.getData())
                            .map(song -> new QQMusicConverter().convert(song)).toList();
                    consumer.accept(new BaseBean<>(0, "success", list));
                }
                return null;
            });
        } else {
            consumer.accept(new BaseBean<>(-1, "qqMusicApiManager is null"));
        }
    }

    public void noQQMusic() {
    }

    /**
     * Registers one SDK connection callback at construction. The callback reads the field each
     * time a state arrives, so a listener set later through the public setter still receives
     * changes.
     */
    private void setOnQQMusicServiceConnectedChangeListener() {
        if (qqMusicApiManager != null) {
            qqMusicApiManager.setQQMusicServiceConnectedChangeListeners(connectedState -> {
                LogUtil.i(TAG, "connectedState = " + connectedState);
                if (onQQMusicServiceConnectedChangeListener != null) {
                    onQQMusicServiceConnectedChangeListener.qqMusicServiceConnectedChangeListener(connectedState);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnQQMusicServiceConnectedChangeListener(OnQQMusicServiceConnectedChangeListener onQQMusicServiceConnectedChangeListener) {
        this.onQQMusicServiceConnectedChangeListener = onQQMusicServiceConnectedChangeListener;
    }

    /**
     * Receives the SDK's connection state, limited to CommonCmd.ConnectedState values.
     */
    public interface OnQQMusicServiceConnectedChangeListener {
        void qqMusicServiceConnectedChangeListener(@CommonCmd.ConnectedState int connectedState);
    }

    /**
     * Each forwarding method reads the size once and walks the list by index, skipping null
     * entries. A listener must therefore not be removed from within a callback, and one added
     * during dispatch is first called on the next event.
     */
    @Override
    public void onTrackStart(String trackId) {
        LogUtil.i(TAG, "onTrackStart" + trackId);
        if (listeners != null && !listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IQQMusicPlayListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onQQMusicStart(trackId);
                }
            }
        }
    }

    @Override
    public void onTrackChanged(String trackId) {
        LogUtil.i(TAG, "onTrackChanged" + trackId);
        if (listeners != null && !listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IQQMusicPlayListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onQQMusicChange(trackId);
                }
            }
        }
    }

    /**
     * The SDK passes no details here, so listeners get empty strings for both the track ids and
     * the type.
     */
    @Override
    public void onListChanged() {
        LogUtil.i(TAG, "onListChanged");
        if (listeners != null && !listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IQQMusicPlayListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onQQPlayListChange("", "");
                }
            }
        }
    }

    /**
     * Reorders the SDK arguments into the listener's total, buffered, played order: cur 30000, buf
     * 60000 and total 200000 arrive as onQQMusicProgress(id, 200000, 60000, 30000). Unlike the
     * other events, progress is not logged.
     */
    @Override
    public void onTrackProgress(String trackId, long cur, long buf, long total) {
        if (listeners != null && !listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IQQMusicPlayListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onQQMusicProgress(trackId, total, buf, cur);
                }
            }
        }
    }

    @Override
    public void onTrackBuffering(String trackId, int percent) {
        LogUtil.i(TAG, "onTrackBuffering" + trackId);
        if (listeners != null && !listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IQQMusicPlayListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onQQMusicBuffering(trackId, 100);
                }
            }
        }
    }

    /**
     * Only logged; stop events are not passed on to listeners.
     */
    @Override
    public void onTrackStop(String trackId) {
        LogUtil.i(TAG, "onTrackStop" + trackId);
    }

    @Override
    public void onTrackPause(String trackId) {
        LogUtil.i(TAG, "onTrackPause" + trackId);
        if (listeners != null && !listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IQQMusicPlayListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onQQMusicPause(trackId);
                }
            }
        }
    }

    /**
     * The SDK's what code becomes the listener's errorCode, with responseCode fixed at 0.
     */
    @Override
    public void onTrackStreamError(String trackId, int what) {
        LogUtil.i(TAG, "onTrackStreamError" + trackId + "what" + what);
        if (listeners != null && !listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                IQQMusicPlayListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onQQMusicError(trackId, what, 0);
                }
            }
        }
    }
}
