package com.sysazo.lib.playerengine.api;

/**
 * How the player moves on when a track ends. The declaration order matches the play-mode icons
 * (ALL, SHUFFLE, SINGLE_REPEAT).
 */
public enum PlaybackMode {
    /**
     * 列表循环: the list is played in order and starts again after the last track.
     */
    ALL,
    /**
     * 随机播放: the list is played in a shuffled order, which also wraps around.
     */
    SHUFFLE,
    /**
     * 单曲循环: the current track is played again when it ends.
     */
    SINGLE_REPEAT
}
