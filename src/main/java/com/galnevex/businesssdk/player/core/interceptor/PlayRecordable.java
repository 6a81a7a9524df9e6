package com.galnevex.businesssdk.player.core.interceptor;

import com.galnevex.businesssdk.player.entity.Playable;

/**
 * Records what is played; PlayerService takes the configured class or DefaultPlayRecordable.
 */
public interface PlayRecordable {
    void onRecordStart(Playable playable, boolean isLocalPlay);

    void onRecordSave(int playTimeTotal, int progress, boolean isDeleteUpload);

    class DefaultPlayRecordable implements PlayRecordable {
        @Override
        public void onRecordStart(Playable playable, boolean isLocalPlay) {
        }

        @Override
        public void onRecordSave(int playTimeTotal, int progress, boolean isDeleteUpload) {
        }
    }
}
