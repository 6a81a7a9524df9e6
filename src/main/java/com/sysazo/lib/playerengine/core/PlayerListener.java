package com.sysazo.lib.playerengine.core;

/**
 * Callbacks of the local player. uri is always the track's uri as given in the playlist (its
 * symbol), not the real address that was played for it.
 */
public interface PlayerListener {

    /**
     * Called each time playback starts, for a new track and on resume, just before the audio
     * starts; the engine already counts as playing.
     *
     * @return true to keep the track from starting (the listener has taken over); false to play
     */
    boolean onTrackStart(String uri);

    void onTrackPause(String uri);

    /**
     * Called when the player is stopped and its track released.
     */
    void onTrackStop(String uri);

    /**
     * The media player failed on the track; what and extra are MediaPlayer's error codes.
     */
    void onTrackStreamError(String uri, int what, int extra);

    /**
     * The track played to its end. Live tracks (play type 1) are not moved on from by the player;
     * the listener decides what follows.
     */
    void onTrackCompletion(String uri);

    /**
     * @param position per mille of the track played, 0 to 1000 (0 when the length is unknown)
     * @param current  played time in milliseconds
     * @param total    length of the track in milliseconds
     */
    void onTrackProgress(String uri, long position, long current, long total);

    /**
     * Called after onTrackStreamError with the same error code, for retry decisions.
     */
    void onPlayError(int error);

    /**
     * Another track has been opened.
     */
    void onTrackChanged(String uri);

    /**
     * @param percent buffered part of the stream, 0 to 100
     */
    void onTrackBuffering(String uri, int percent);

    /**
     * A track is being opened and held for its real address: the listener resolves uri and hands
     * the result to setRealPlay. A uri that is already an address (it has a scheme or is a path)
     * is played at once as well.
     */
    void onTrackHold(String uri);
}
