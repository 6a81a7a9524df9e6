package com.melnetor.radioplayer.playercontrol.local.manager;

import com.melnetor.radioplayer.baselibrary.entity.PlayType;
import com.melnetor.radioplayer.baselibrary.listener.IPlayListener;

/**
 * An {@link IPlayListener} whose callbacks do nothing; subclasses override the ones they need.
 */
public class SimplePlayListener implements IPlayListener {

    @Override
    public void onMusicStart(String musicUrl) {
    }

    @Override
    public void onMusicPause(String musicUrl) {
    }

    @Override
    public void onMusicPlayHold(String musicUrl) {
    }

    @Override
    public void onMusicCompletion(String musicUrl) {
    }

    @Override
    public void onMusicError(String musicUrl, int errCode, int extraCode) {
    }

    @Override
    public void onMusicChange(String musicUrl) {
    }

    @Override
    public void onMusicProgress(String musicUrl, long duration, long progress, long bufferProgress) {
    }

    @Override
    public void onMusicBuffering(String musicUrl, int percent) {
    }

    @Override
    public void onLoopModeChanged(int loopMode) {
    }

    @Override
    public void onPlayListChange(String listTag, String listAlbumCover) {
    }

    @Override
    public void onPlayTypeChange(PlayType oldPlayType, PlayType newPlayType) {
    }
}
