/*
 * Plain holder for a song's lyrics: the song id, the lyrics address and the lyrics text.
 */
package com.melnetor.radioplayer.database.music;

public class LrcBean {
    /**
     * All three fields start as empty strings, so getters return non-null unless null is passed to
     * the constructor or a setter.
     */
    private String songId = "";
    private String lrcUrl = "";
    private String lrcText = "";

    public LrcBean() {
    }

    public LrcBean(String songId, String lrcUrl, String lrcText) {
        this.songId = songId;
        this.lrcUrl = lrcUrl;
        this.lrcText = lrcText;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getLrcText() {
        return lrcText;
    }

    public void setLrcText(String lrcText) {
        this.lrcText = lrcText;
    }
}
