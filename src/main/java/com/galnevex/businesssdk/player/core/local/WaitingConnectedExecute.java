/*
 * Buffers playback commands as Runnables in an insertion-ordered map while the player service is
 * not yet connected, and onServiceConnected runs them in that order against the FxPlayerManager
 * given at construction, then empties the map. Each public command method only enqueues, so
 * nothing reaches fxPlayerManager before onServiceConnected. The key decides what survives: a
 * fixed key overwrites its earlier entry, while a size-suffixed key adds a new one. release
 * discards the queue without running it.
 */
package com.galnevex.businesssdk.player.core.local;

import com.galnevex.businesssdk.BuilderFactory;
import com.galnevex.businesssdk.player.core.PlayableCallback;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlayerExtra;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;
import com.galnevex.businesssdk.utils.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues calls to FxPlayerManager until onServiceConnected replays them. Most commands are keyed by
 * their method name, so a second call of the same method replaces the earlier one and only its
 * latest arguments run; every addition (addPlaylist, addMediaSource) and every getCurrentPlayable
 * request is kept, so each one runs and each callback is answered.
 */
public class WaitingConnectedExecute {

    /**
     * Target of every queued Runnable; each Runnable captures the arguments it was queued with, so
     * replay uses those values and not later state of this object.
     */
    private final FxPlayerManager fxPlayerManager;
    private final Map<String, Runnable> runnableMap;

    public WaitingConnectedExecute(FxPlayerManager fxPlayerManager) {
        // LinkedHashMap keeps insertion order, so replay follows the order commands were first
        // queued; put on an existing key replaces the Runnable but keeps that key's old position.
        this.runnableMap = new LinkedHashMap<>();
        this.fxPlayerManager = fxPlayerManager;
    }

    public void addMediaSource(SleepPlayInfo sleepPlayInfo) {
        // Suffixing the current size keeps keys unique until the next clear, because each suffixed
        // put adds an entry and size never ends lower between clears. Example: on an empty map
        // this key is addMediaSource0, and a second call gives addMediaSource1.
        runnableMap.put("addMediaSource" + runnableMap.size(), new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.addMediaSource(sleepPlayInfo);
            }
        });
    }

    public void addPlaylist(boolean isHead, List<Playable> playlist) {
        runnableMap.put("addPlaylist" + runnableMap.size(), new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.addPlaylist(isHead, playlist);
            }
        });
    }

    public void getCurrentPlayable(PlayableCallback callback) {
        runnableMap.put("getCurrentPlayable" + runnableMap.size(), new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.getCurrentPlayable(callback);
            }
        });
    }

    public void next() {
        // Fixed key: several next calls before connection collapse to one queued call, which runs
        // at the position of the first one.
        runnableMap.put("next", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.next();
            }
        });
    }

    public void onServiceConnected() {
        // Logs the pending keys in the order they will replay.
        Logger.d("ExecuteTAG", "onServiceConnected()", runnableMap.keySet());
        if (runnableMap.isEmpty()) {
            return;
        }
        // Runs on the caller's thread in insertion order; each get finds its Runnable because the
        // key comes from the map itself.
        for (String method : runnableMap.keySet()) {
            Runnable runnable = runnableMap.get(method);
            runnable.run();
        }
        // Cleared only after every Runnable has run, so the same batch does not replay on a later
        // connect.
        runnableMap.clear();
    }

    public void pause() {
        // Removing first drops the old position, so the new pause goes to the end and runs after
        // everything queued before it, unlike the plain put used for the other fixed keys.
        // Example: pause, seekTo, pause replays as seekTo then pause.
        runnableMap.remove("pause");
        runnableMap.put("pause", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.pause();
            }
        });
    }

    public void play() {
        // Same re-ordering as pause. play and pause use separate keys, so both can be queued, and
        // whichever was called last runs last: play, pause, play replays as pause then play.
        runnableMap.remove("play");
        runnableMap.put("play", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.play();
            }
        });
    }

    /**
     * 上一曲
     */
    public void prev() {
        runnableMap.put("prev", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.prev();
            }
        });
    }

    public void release() {
        // Pending commands are dropped without running, so getCurrentPlayable callbacks queued so
        // far are never answered.
        runnableMap.clear();
    }

    public void removeAllMediaSource() {
        runnableMap.put("removeAllMediaSource", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.removeAllMediaSource();
            }
        });
    }

    public void removeMediaSource(int index) {
        // Fixed key although it takes an index: only the index from the last call before
        // connection is replayed.
        runnableMap.put("removeMediaSource", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.removeMediaSource(index);
            }
        });
    }

    public void seekTo(int time) {
        runnableMap.put("seekTo", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.seekTo(time);
            }
        });
    }

    public void setPlaybackMode(PlaybackMode aMode) {
        runnableMap.put("setPlaybackMode", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaybackMode(aMode);
            }
        });
    }

    public void setPlaylist(List<Playable> playlist, PlayerExtra playExtra) {
        runnableMap.put("setPlaylist", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaylist(playlist, playExtra);
            }
        });
    }

    public void setPlaylistOnly(List<Playable> playlist) {
        runnableMap.put("setPlaylistOnly", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setPlaylistOnly(playlist);
            }
        });
    }

    public void setSpeed(float speed) {
        // Shares the key with setSpeed(float, boolean), so whichever overload was called last
        // decides the one queued speed change.
        runnableMap.put("setSpeed", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setSpeed(speed);
            }
        });
    }

    public void setVolume(float leftVolume, float rightVolume) {
        runnableMap.put("setVolume", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setVolume(leftVolume, rightVolume);
            }
        });
    }

    public void setVolumeWithIndex(int index, float leftVolume, float rightVolume) {
        runnableMap.put("setVolumeWithIndex", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setVolumeWithIndex(index, leftVolume, rightVolume);
            }
        });
    }

    public void skipTo(int index, boolean isPlay) {
        runnableMap.put("skipTo", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.skipTo(index, isPlay);
            }
        });
    }

    public void stop() {
        runnableMap.put("stop", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.stop();
            }
        });
    }

    @Override
    public String toString() {
        // Shows only the pending keys, for example runnableMap=[seekTo, addPlaylist1] after seekTo
        // then addPlaylist.
        return BuilderFactory.newBuilder("runnableMap=").append(runnableMap.keySet()).toString();
    }

    public void toggle() {
        runnableMap.put("toggle", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.toggle();
            }
        });
    }

    public void setSpeed(final float speed, final boolean saveToSetting) {

        // Same key as setSpeed(float), so this call replaces any queued single-argument speed
        // change and the reverse.
        runnableMap.put("setSpeed", new Runnable() {
            @Override
            public void run() {
                fxPlayerManager.setSpeed(speed,saveToSetting);
            }
        });

    }
}
