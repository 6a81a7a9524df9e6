/*
 * Holds the title, play URL and cover URL of one item and passes them across processes as a
 * Parcelable.
 */
package com.galnevex.businesssdk.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SleepPlayInfo implements Parcelable {
    public static final Creator<SleepPlayInfo> CREATOR = new Creator<SleepPlayInfo>() {
        @Override
        public SleepPlayInfo createFromParcel(Parcel in) {
            return new SleepPlayInfo(in);
        }

        @Override
        public SleepPlayInfo[] newArray(int size) {
            return new SleepPlayInfo[size];
        }
    };
    private String coverUrl;
    private String playUrl;
    private String title;

    public SleepPlayInfo(String title, String playUrl, String coverUrl) {
        this.title = title;
        this.playUrl = playUrl;
        this.coverUrl = coverUrl;
    }

    /**
     * Called by CREATOR; it must read title, play URL and cover URL in the order writeToParcel
     * writes them, since the strings carry no names.
     */
    public SleepPlayInfo(Parcel in) {
        title = in.readString();
        playUrl = in.readString();
        coverUrl = in.readString();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(playUrl);
        dest.writeString(coverUrl);
    }
}
