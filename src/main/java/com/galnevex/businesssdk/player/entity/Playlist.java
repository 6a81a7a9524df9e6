/*
 * Keeps an ordered list of tracks together with a play order that maps each play position to an
 * index in that list. The selected field is a position in that order, not a list index:
 * getSelectedIndex and getSelectedTrack translate it, while select turns a list index back into a
 * position. calculateOrder rebuilds the order as the identity sequence, shuffled in SHUFFLE mode;
 * it runs at construction, after prepending, on switching into or out of shuffle and after
 * deserialization without an order. The add and remove methods patch the order in place so
 * positions and indexes stay in step.
 */
package com.galnevex.businesssdk.player.entity;

import com.galnevex.businesssdk.utils.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Playlist implements Serializable {

    private static final String TAG = "Playlist";
    private static final long serialVersionUID = 1L;
    /**
     * Position in mPlayOrder of the current track; -1 means none, and getIndex turns -1 into 0
     * once the list has tracks.
     */
    public int selected = -1;
    public ArrayList<Playable> playlist;
    /**
     * The entry at position p is the list index played at p; for example [2, 0, 1] plays the third
     * track first.
     */
    private ArrayList<Integer> mPlayOrder = new ArrayList<>();
    private PlaybackMode mPlaybackMode = PlaybackMode.NORMAL;

    public Playlist(ArrayList<Playable> data, PlaybackMode playbackMode)
    {
        playlist = new ArrayList<>();
        // Copies the entries into a new list, so later changes to the caller's list do not reach
        // this one; data must not be null.
        playlist.addAll(data);
        if (playbackMode != null) {
            mPlaybackMode = playbackMode;
        } else {
            Logger.w("Playlist constructor playbackMode is null.");
        }

        // In non-shuffle modes this leaves selected at 0, since there is no earlier order to keep.
        calculateOrder(true);
    }

    /**
     * Calculate playing order based on playback mode
     *
     * @param init 为TRUE时，即使{@code mPlayOrder}不为空也重新计算
     */
    private void calculateOrder(boolean init) {
        // Without init an existing order is kept, so a mode change that needs no reshuffle leaves
        // positions untouched.
        if (!mPlayOrder.isEmpty() && !init) {
            return;
        }

        int old = 0;
        if (!mPlayOrder.isEmpty()) {
            // Remembers the list index of the current track before clearing; getIndex may first
            // turn -1 into 0.
            old = mPlayOrder.get(getIndex());
            mPlayOrder.clear();
        }

        for (int i = 0; i < size(); i++) {
            mPlayOrder.add(i, i);
        }

        if (mPlaybackMode == null) {
            mPlaybackMode = PlaybackMode.NORMAL;
        }

        switch (mPlaybackMode) {
            case NORMAL:
            case SINGLE_REPEAT:
            case REVERSE:
            case LIST_COMPLETE:
                // The order is the identity here, so the old list index is also the new position;
                // a track at index 3 stays at position 3.
                selected = old;
                break;
            case SHUFFLE:
                // With no earlier order selected is -1, which indexOf does not find, so it stays
                // -1 until getIndex turns it into 0.
                Collections.shuffle(mPlayOrder);
                selected = mPlayOrder.indexOf(selected);
                break;
        }
    }

    /**
     * Normalizes selected before each use: -1 when the list is empty, 0 when nothing is chosen but
     * tracks exist.
     */
    private int getIndex() {
        if (this.isEmpty())
        {
            selected = -1;
        }
        if (selected == -1 && !isEmpty())
        {
            selected = 0;
        }
        return selected;
    }

    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        aInputStream.defaultReadObject();

        // An object read from a stream without the order field gets a freshly built order here.
        if (mPlayOrder == null) {
            mPlayOrder = new ArrayList<Integer>();
            calculateOrder(true);
        }
    }

    public synchronized void addPlaylistEntry(Playable data)
    {
        if(data != null)
        {
            playlist.add(data);
            // The new list index is appended as the last play position, even in shuffle mode, so
            // the track plays after all current ones.
            mPlayOrder.add(size() - 1);
        }
    }

    public synchronized void addTrack(Playable playable) {
        playlist.add(playable);
        mPlayOrder.add(size() - 1);
    }

    public synchronized void addTracks(boolean atBegin, List<Playable> tracks) {
        if (!atBegin) {
            // Appended tracks take list indexes from the current size upward and join the end of
            // the play order in arrival order.
            int i = playlist.size();
            for (Playable track : tracks) {
                playlist.add(track);
                mPlayOrder.add(i);
                i++;
            }
        } else {
            // Keeps the same track selected after prepending. For example, track 2 plus 5 new
            // tracks gives track 7.
            int index = getIndex();
            int newIndex = (index == -1 ? index : mPlayOrder.get(index)) + tracks.size();
            playlist.addAll(0, tracks);
            // In SHUFFLE mode this rebuild reshuffles, so the chosen track is found again by its
            // shifted list index rather than by position.
            calculateOrder(true);
            this.selected = mPlayOrder.indexOf(newIndex);
        }
    }

    /**
     * Returns the live list; changes made through it bypass mPlayOrder.
     */
    public List<Playable> getAllTrackList() {
        return playlist;
    }

    public Playable[] getAllTracks() {
        Playable[] result = new Playable[playlist.size()];
        playlist.toArray(result);
        return result;
    }

    public PlaybackMode getPlaylistPlaybackMode() {
        return mPlaybackMode;
    }

    public synchronized int getSelectedIndex() {
        int index = getIndex();
        // Translates the position into a list index; the result is -1 only when the list is empty.
        return index == -1 ? index : mPlayOrder.get(index);
    }

    public synchronized Playable getSelectedTrack() {
        int index = getIndex();
        if (index == -1) {
            return null;
        }

        index = mPlayOrder.get(index);
        if(index == -1)
        {
            return null;
        }
        else
        {
            return playlist.get(index);
        }
    }

    public Playable getTrack(int i) {
        return playlist.get(i);
    }

    public boolean isEmpty() {
        return playlist.size() == 0;
    }

    /**
     * Compares the play position, so in shuffle mode this means first in play order, not first in
     * the list.
     */
    public boolean isFirstTrackOnList() {
        return selected == 0;
    }

    public boolean isLastTrackOnList() {
        return selected == size() - 1;
    }

    /**
     * Takes a list index and returns without change for indexes outside the list.
     */
    public void remove(int index) {
        if(playlist == null || index >= playlist.size() || index < 0)
        {
            return;
        }

        int pos = mPlayOrder.indexOf(index);
        // A removal at or before the selected position moves the selection back by one; with
        // selected 2 and pos 1, selected becomes 1.
        if(selected >= pos)
        {
            selected--;
        }
        playlist.remove(index);
        mPlayOrder.remove(pos);
        // Indexes above the removed one drop by one to match the shorter list; order [0, 2, 1]
        // after removing index 1 becomes [0, 1].
        for (int i = 0; i < mPlayOrder.size(); i++) {
            if (mPlayOrder.get(i) > index) {
                mPlayOrder.set(i, mPlayOrder.get(i) - 1);
            }
        }
    }

    /**
     *
     * @param index 为列表中的真实下标
     */
    public synchronized void select(int index) {
        if (isEmpty()) {
            return;
        }

        // Out-of-range indexes are only logged and the selection stays as it was.
        if (index >= 0 && index < playlist.size()) {
            selected = mPlayOrder.indexOf(index);
        }
        else
        {
            Logger.d(TAG, "Playlist select() " + index + "--" + playlist.size());
        }
    }

    public synchronized void selectNext() {
        if (isEmpty()) {
            return;
        }
        // Steps one position in play order and wraps; with 3 tracks, position 2 goes to 0.
        selected = (++selected) % playlist.size();
    }

    public synchronized void selectOrAdd(Playable playable) {
        int i = 0;
        while (i < playlist.size()) {
            // Matches by id with equals, so each entry checked needs a non-null id; a match is
            // selected, otherwise the track is appended and selected.
            if (playlist.get(i).getId().equals(playable.getId())) {
                break;
            }
            i++;
        }
        if (i != playlist.size()) {
            select(i);
            return;
        } else {
            addTrack(playable);
            select(playlist.size() - 1);
            return;
        }
    }

    public synchronized void selectPrev() {
        if (isEmpty()) {
            return;
        }
        // Wraps backward, so from position 0 it goes to the last position.
        if (--selected < 0) {
            selected = playlist.size() - 1;
        }
    }

    public synchronized void setPlaylistPlaybackMode(PlaybackMode playbackMode) {
        // The order is rebuilt only when switching into or out of SHUFFLE; between other modes
        // calculateOrder(false) keeps the current order, and a null mode throws at the switch.
        boolean shuffle = false;
        switch (playbackMode) {
            case SHUFFLE:
                if (mPlaybackMode == PlaybackMode.NORMAL || mPlaybackMode == PlaybackMode.SINGLE_REPEAT ||
                        mPlaybackMode == PlaybackMode.REVERSE || mPlaybackMode == PlaybackMode.LIST_COMPLETE) {
                    shuffle = true;
                }
                break;
            case NORMAL:
            case SINGLE_REPEAT:
            case REVERSE:
            case LIST_COMPLETE:
                if(mPlaybackMode == PlaybackMode.SHUFFLE)
                {
                    shuffle = true;
                }
                break;
        }

        mPlaybackMode = playbackMode;
        //变换模式时，重新计算新的播放顺序
        calculateOrder(shuffle);
    }

    public int size() {
        // Treats a missing list as empty.
        return playlist == null ? 0 : playlist.size();
    }
}
