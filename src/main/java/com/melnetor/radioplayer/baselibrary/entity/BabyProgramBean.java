/*
 * Mutable bean describing one program track: names, artist and album details, counts, status
 * values, a request URL and play permissions, with no logic beyond getters and setters. It has no
 * explicit constructor, so fields start at Java defaults, 0 for ints and null for strings. A
 * stored 0 therefore cannot be told apart from a value that was never set.
 */
package com.melnetor.radioplayer.baselibrary.entity;

public class BabyProgramBean {

    /**
     * String fields start as null, not empty, so callers must check for null before using them.
     */
    private String songUrl;
    private String songArtist;
    private int songLength;
    private String songDesc;
    private int songUpdate;
    private String songIP;
    /**
     * The favourite count, play count and size are strings, not numbers, so any arithmetic on them
     * needs parsing first.
     */
    private String songFavCount;
    private int songFrom;
    private String songSize;
    /**
     * songType1 is separate from songType; setting one never changes the other.
     */
    private int songType1;
    private String songPlayCount;
    private String songAlbumCover;
    /**
     * songInfoID and songAlbumID are ints while songArtistID is a string, so the three ids cannot
     * be compared or stored the same way.
     */
    private int songInfoID;
    private String songAlbum;
    private String songName;
    private String songUpdateTime;
    private int songAlbumID;
    private int songType;
    /**
     * songExpire and songStatus are plain ints, and no range is enforced on them here.
     */
    private int songExpire;
    private String songArtistID;
    private int songStatus;
    private String songArtistCover;
    /**
     * Unlike the other fields these use snake_case, and their accessors keep that spelling, as in
     * getApi_url.
     */
    private String api_url;
    private String label_id;
    /**
     * is_canPlay and vip_canPlay are ints, not booleans, and nothing here maps their values to a
     * meaning or checks their range.
     */
    private int is_canPlay;
    private int vip_canPlay;

    /**
     * Getters return the field as stored and setters assign without any check, so null, negative
     * or out-of-range values pass through unchanged.
     */
    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongIP() {
        return songIP;
    }

    public void setSongIP(String songIP) {
        this.songIP = songIP;
    }

    public int getSongFrom() {
        return songFrom;
    }

    public void setSongFrom(int songFrom) {
        this.songFrom = songFrom;
    }

    public int getSongType() {
        return songType;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public int getSongInfoID() {
        return songInfoID;
    }

    public void setSongInfoID(int songInfoID) {
        this.songInfoID = songInfoID;
    }


    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongArtistCover() {
        return songArtistCover;
    }

    public void setSongArtistCover(String songArtistCover) {
        this.songArtistCover = songArtistCover;
    }

    public String getSongArtistID() {
        return songArtistID;
    }

    public void setSongArtistID(String songArtistID) {
        this.songArtistID = songArtistID;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }

    public int getSongAlbumID() {
        return songAlbumID;
    }

    public void setSongAlbumID(int songAlbumID) {
        this.songAlbumID = songAlbumID;
    }

    public String getSongAlbumCover() {
        return songAlbumCover;
    }

    public void setSongAlbumCover(String songAlbumCover) {
        this.songAlbumCover = songAlbumCover;
    }

    /**
     * Returns 0 both for a track whose length was set to 0 and for one never given a length.
     */
    public int getSongLength() {
        return songLength;
    }

    public void setSongLength(int songLength) {
        this.songLength = songLength;
    }

    public int getSongUpdate() {
        return songUpdate;
    }

    public void setSongUpdate(int songUpdate) {
        this.songUpdate = songUpdate;
    }

    public String getSongSize() {
        return songSize;
    }

    public void setSongSize(String songSize) {
        this.songSize = songSize;
    }

    public String getSongFavCount() {
        return songFavCount;
    }

    public void setSongFavCount(String songFavCount) {
        this.songFavCount = songFavCount;
    }

    public String getSongPlayCount() {
        return songPlayCount;
    }

    public void setSongPlayCount(String songPlayCount) {
        this.songPlayCount = songPlayCount;
    }

    /**
     * songUpdateTime is a string while songUpdate is an int; the two are stored and set
     * independently.
     */
    public String getSongUpdateTime() {
        return songUpdateTime;
    }

    public void setSongUpdateTime(String songUpdateTime) {
        this.songUpdateTime = songUpdateTime;
    }

    public String getSongDesc() {
        return songDesc;
    }

    public void setSongDesc(String songDesc) {
        this.songDesc = songDesc;
    }

    public int getSongType1() {
        return songType1;
    }

    public void setSongType1(int songType1) {
        this.songType1 = songType1;
    }


    public int getSongExpire() {
        return songExpire;
    }

    public void setSongExpire(int songExpire) {
        this.songExpire = songExpire;
    }

    public int getSongStatus() {
        return songStatus;
    }

    public void setSongStatus(int songStatus) {
        this.songStatus = songStatus;
    }

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public int getIs_canPlay() {
        return is_canPlay;
    }

    public void setIs_canPlay(int is_canPlay) {
        this.is_canPlay = is_canPlay;
    }

    public int getVip_canPlay() {
        return vip_canPlay;
    }

    public void setVip_canPlay(int vip_canPlay) {
        this.vip_canPlay = vip_canPlay;
    }
}
