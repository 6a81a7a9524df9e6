package com.sysazo.lib.playerengine.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The tracks of the local player: one uri and one play type per track, kept in list order.
 * playOrder holds track indices in the order they are played, and selected is a position in
 * playOrder, not a track index. In SHUFFLE mode playOrder is shuffled; in the other modes it is the
 * list order.
 */
public class Playlist implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<String> trackUris = new ArrayList<>();
    private final ArrayList<Integer> playTypes = new ArrayList<>();
    private final ArrayList<Integer> playOrder = new ArrayList<>();
    /**
     * -1 means nothing is selected yet; it is read as the first position once the list has tracks.
     */
    private int selected = -1;
    private PlaybackMode playbackMode = PlaybackMode.ALL;

    /**
     * New tracks go to the end of the play order, also in SHUFFLE mode.
     */
    public synchronized void addTrackUri(String uri) {
        trackUris.add(uri);
        playOrder.add(trackUris.size() - 1);
    }

    /**
     * Play types are paired with the tracks by position: the n-th type belongs to the n-th uri.
     */
    public synchronized void addPlayType(int playType) {
        playTypes.add(playType);
    }

    public synchronized void setPlaylistPlaybackMode(PlaybackMode mode) {
        if (mode == null) {
            return;
        }
        boolean wasShuffle = playbackMode == PlaybackMode.SHUFFLE;
        boolean isShuffle = mode == PlaybackMode.SHUFFLE;
        playbackMode = mode;
        // The order is rebuilt only when shuffling is switched on or off; the selected track stays
        // selected either way.
        if (wasShuffle != isShuffle) {
            int current = getSelectedIndex();
            playOrder.clear();
            for (int i = 0; i < trackUris.size(); i++) {
                playOrder.add(i);
            }
            if (isShuffle) {
                Collections.shuffle(playOrder);
                // The current track is moved to the front, so every other track follows it once.
                if (current >= 0) {
                    playOrder.remove(Integer.valueOf(current));
                    playOrder.add(0, current);
                }
            }
            selected = current >= 0 ? playOrder.indexOf(current) : -1;
        }
    }

    public synchronized PlaybackMode getPlaylistPlaybackMode() {
        return playbackMode;
    }

    /**
     * @param index the track's index in list order; an index outside the list is ignored.
     */
    public synchronized void select(int index) {
        if (index >= 0 && index < trackUris.size()) {
            selected = playOrder.indexOf(index);
        }
    }

    /**
     * Returns the list index of the selected track, or -1 for an empty list.
     */
    public synchronized int getSelectedIndex() {
        int position = getPosition();
        return position == -1 ? -1 : playOrder.get(position);
    }

    public synchronized String getSelectedTrackUri() {
        int index = getSelectedIndex();
        return index == -1 ? null : trackUris.get(index);
    }

    /**
     * Returns the play type of the selected track, or -1 when none was given for it.
     */
    public synchronized int getSelectedPlayType() {
        int index = getSelectedIndex();
        return index >= 0 && index < playTypes.size() ? playTypes.get(index) : -1;
    }

    /**
     * Moves to the next position of the play order; after the last one it starts again at the
     * first.
     */
    public synchronized void selectNext() {
        if (trackUris.isEmpty()) {
            return;
        }
        selected = (getPosition() + 1) % trackUris.size();
    }

    /**
     * Moves to the previous position of the play order; before the first one it goes to the last.
     */
    public synchronized void selectPrev() {
        if (trackUris.isEmpty()) {
            return;
        }
        int position = getPosition() - 1;
        selected = position < 0 ? trackUris.size() - 1 : position;
    }

    public synchronized int size() {
        return trackUris.size();
    }

    public synchronized boolean isEmpty() {
        return trackUris.isEmpty();
    }

    private int getPosition() {
        if (trackUris.isEmpty()) {
            selected = -1;
        } else if (selected < 0 || selected >= playOrder.size()) {
            selected = 0;
        }
        return selected;
    }
}
