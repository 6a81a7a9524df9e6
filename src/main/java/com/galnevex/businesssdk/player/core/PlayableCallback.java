package com.galnevex.businesssdk.player.core;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * Answers FxPlayerManager.getCurrentPlayable once the player service is connected.
 */
public interface PlayableCallback {
    void onPlayable(Playable playable);
}
