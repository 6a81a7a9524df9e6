package com.galnevex.businesssdk.player.core;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * Playback events of the player engine; PlayerService hands them on to the bound client.
 */
public interface PlayerListener {
    void onListCompletion();

    void onTrackBuffering(int progress);

    void onTrackChanged(Playable playable, boolean isNext);

    boolean onTrackCompletion();

    void onTrackPause();

    void onTrackProgress(int total, int position);

    boolean onTrackStart();

    void onTrackStop();

    void onTrackStreamError(int errorCode, int errorExtra);
}
