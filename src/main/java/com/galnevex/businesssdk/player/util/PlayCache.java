/*
 * Holds the last playlist in memory, backed by a private SharedPreferences file that stores the
 * track list and page info as JSON plus an album tag and a type byte. Each getter loads its field
 * from preferences on first use, and the constructor preloads the list and the type. Each setter
 * and addPlaylist updates the fields and then rewrites all four keys through apply.
 */
package com.galnevex.businesssdk.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class PlayCache {
    private final SharedPreferences mSharedPreferences;
    private ArrayList<Playable> playableList;
    private String albumTag;
    private PlaylistPage playlistPage;
    /**
     * -1 means not loaded yet, so a stored -1 looks the same and is read again on every getType
     * call.
     */
    private byte type = -1;

    public PlayCache(Context context) {
        mSharedPreferences = context.getSharedPreferences("FmxosMusicPlayerHistory.conf", Context.MODE_PRIVATE);
        getPlayableList();
        getType();
    }

    /**
     * An ArrayList argument is kept as the same object, so later changes by either side are
     * shared; any other list is copied.
     */
    private ArrayList<Playable> getArrayList(List<Playable> playables) {
        if (playables == null) {
            return null;
        }

        if (playables instanceof ArrayList) {
            return (ArrayList<Playable>) playables;
        } else {
            return new ArrayList<>(playables);
        }
    }

    private void saveToCache() {
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        mSharedPreferences.edit()
                .putString("playlist", GsonHelper.toJson(playableList))
                .putString("playlistPage", GsonHelper.toJson(playlistPage))
                .putString("albumTag", albumTag)
                .putInt("type", type)
                .apply();
    }

    public void addPlaylist(boolean isPrevious, List<Playable> musicList) {
        // true prepends the tracks and false appends them; playableList must already exist from
        // storage or setPlaylist, or addAll throws NullPointerException.
        if (isPrevious) {
            playableList.addAll(0, musicList);
        } else {
            playableList.addAll(musicList);
        }
        saveToCache();
    }

    public String getAlbumTag() {
        if (albumTag == null) {
            albumTag = mSharedPreferences.getString("albumTag", null);
        }
        return albumTag;
    }

    public ArrayList<Playable> getPlayableList() {
        if (playableList == null) {
            String queueList = mSharedPreferences.getString("playlist", null);
            if (TextUtils.isEmpty(queueList)) {
                // When nothing is stored, this returns null and leaves the field null, so the next
                // call reads preferences again.
                return playableList;
            }

            playableList = getArrayList(GsonHelper.fromJsonArray(queueList, Playable.class));
        }

        return playableList;
    }

    public PlaylistPage getPlaylistPage() {
        if (playlistPage == null) {
            String playlistPageJson = mSharedPreferences.getString("playlistPage", null);
            if (TextUtils.isEmpty(playlistPageJson)) {
                return playlistPage;
            }

            playlistPage = GsonHelper.fromJson(playlistPageJson, PlaylistPage.class);
        }
        return playlistPage;
    }

    public byte getType() {
        if (type == -1) {
            // The stored int is narrowed to a byte, so a value outside -128..127 wraps.
            type = (byte) mSharedPreferences.getInt("type", -1);
        }
        return type;
    }

    /**
     * Replaces all four values and saves them together.
     */
    public void setPlaylist(List<Playable> musicList, PlaylistPage playlistPage, String albumTag, byte type) {
        this.playableList = getArrayList(musicList);
        this.playlistPage = playlistPage;
        this.albumTag = albumTag;
        this.type = type;
        saveToCache();
    }

    public void setPlaylist(List<Playable> musicList) {
        // Replaces only the track list, yet saveToCache still rewrites every key from the current
        // fields.
        this.playableList = getArrayList(musicList);
        saveToCache();
    }

}
