/*
 * Carries one playable URL along with its file size, duration, paid flag and URL type, and its
 * toString lists all five fields.
 */
package com.galnevex.businesssdk.network.bean.track;

import android.text.TextUtils;

public class PlayUrlInfo {

    private String url;
    private long file_size;
    private boolean is_paid;
    private int duration;
    private String play_url_type;

    public int getDuration() {
        return duration;
    }

    public long getFileSize() {
        return file_size;
    }

    /**
     * Unlike getUrl, this never returns null, because TextUtils.isEmpty maps both a null and an
     * empty url to an empty string. Callers can therefore test the result with isEmpty alone.
     */
    public String getPlayUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "";
    }

    public String getPlayUrlType() {
        return play_url_type;
    }

    /**
     * Returns the raw field, which is null when no URL was set.
     */
    public String getUrl() {
        return url;
    }

    public boolean isPaid() {
        return is_paid;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileSize(long file_size) {
        this.file_size = file_size;
    }

    public void setPaid(boolean is_paid) {
        this.is_paid = is_paid;
    }

    public void setPlayUrlType(String play_url_type) {
        this.play_url_type = play_url_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PlayUrlInfo{" +
                "url='" + url + '\'' +
                ", file_size=" + file_size +
                ", is_paid=" + is_paid +
                ", duration=" + duration +
                ", play_url_type='" + play_url_type + '\'' +
                '}';
    }
}
