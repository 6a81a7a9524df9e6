/*
 * Holds one page of a track listing with its album, the total count and the current page number.
 * From these it derives album details, a page count and a comma-joined id string. The album-based
 * getters return 0 or an empty string when album is null.
 */
package com.galnevex.businesssdk.network.bean.track;

import com.google.gson.annotations.SerializedName;
import com.galnevex.businesssdk.network.bean.album.Album;

import java.util.List;

public class TrackPage {

    @SerializedName("album")
    private Album album;

    @SerializedName("count")
    private int count;

    @SerializedName("current_page")
    private int currentPage;

    @SerializedName("tracks")
    private List<Track> tracks;


    public Album getAlbum() {
        return album;
    }

    public long getAlbumId() {
        if (album != null) {
            return album.getAlbumId();
        }
        return 0L;
    }

    public String getAlbumIntro() {
        if (album != null) {
            return album.getIntro();
        }
        return "";
    }

    public String getAlbumTitle() {
        if (album != null) {
            return album.getTitle();
        }
        return "";
    }

    public int getCount() {
        return count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public long getPlayCount() {
        if (album != null) {
            return album.getPlayCount();
        }
        return 0L;
    }

    /**
     * Returns the same value as getCount.
     */
    public int getTotalCount() {
        return count;
    }

    /**
     * Infers page size from the current page's track list, or 10 when it is null. Example: count
     * 45 with 20 tracks gives ceil(2.25) = 3. An empty list also uses 10.
     */
    public int getTotalPage() {
        // A count of zero or less yields 0 pages without looking at tracks.
        if (count > 0) {
            // The conditional promotes the int 10 to double as well, so the division is fractional
            // before ceil rounds it up.
            return (int) Math.ceil(count / (tracks != null && !tracks.isEmpty() ? (double) tracks.size() : 10));
        }
        return 0;
    }

    /**
     * Joins each track's trackId with commas; for example, ids 7, 9 and 12 give "7,9,12". The
     * trailing comma is dropped by taking one character less. A null or empty list gives an empty
     * string.
     */
    public String getTrackIds() {
        if (tracks != null && !tracks.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (Track track : tracks) {
                ids.append(track.getDataId());
                ids.append(",");
            }
            return ids.substring(0, ids.length() - 1);
        }
        return "";
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public String getValidCover() {
        if (album != null) {
            return album.getValidCover();
        }
        return "";
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }
}
