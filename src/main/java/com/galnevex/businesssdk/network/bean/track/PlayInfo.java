/*
 * Groups up to six alternative audio sources, each a PlayBean that may be null, and picks one
 * usable URL from them. getValidPlayUrl checks the sources in a fixed preference order through
 * isEmptyUrl. Parceling writes and reads all six beans in one shared order, and each bean is
 * nested through its own creator.
 */
package com.galnevex.businesssdk.network.bean.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 音频播放地址
 */
public class PlayInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 8360297862053963364L;

    private PlayBean download_url;
    private PlayBean play_64_m4a;
    private PlayBean play_24_m4a;
    private PlayBean play_64;
    private PlayBean play_32;
    private PlayBean play_amr;

    public PlayInfo() {
    }

    public static final Parcelable.Creator<PlayInfo> CREATOR = new Parcelable.Creator<PlayInfo>() {
        public PlayInfo createFromParcel(Parcel in) {
            PlayInfo info = new PlayInfo();
            info.readFromParcel(in);
            return info;
        }

        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Treats a null bean, a null URL and a zero-length URL alike as empty. A URL made only of
     * spaces counts as present.
     */
    private boolean isEmptyUrl(PlayBean playBean) {
        if (playBean == null) {
            return true;
        } else if (playBean.getUrl() == null || playBean.getUrl().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Tries play_64, play_32, play_64_m4a, play_24_m4a and then download_url, and returns the
     * first non-empty URL; play_amr is not consulted. For example, if play_64 is empty and play_32
     * is set, the play_32 URL is returned even when an m4a URL exists. When all five are empty the
     * result is an empty string, not null.
     */
    public String getValidPlayUrl() {
        if (!isEmptyUrl(play_64)) {
            return play_64.getUrl();
        } else if (!isEmptyUrl(play_32)) {
            return play_32.getUrl();
        } else if (!isEmptyUrl(play_64_m4a)) {
            return play_64_m4a.getUrl();
        } else if (!isEmptyUrl(play_24_m4a)) {
            return play_24_m4a.getUrl();
        } else if (!isEmptyUrl(download_url)) {
            return download_url.getUrl();
        }
        return "";
    }

    /**
     * Reads play_64_m4a first and play_32 last, which must match writeToParcel field for field.
     */
    public void readFromParcel(Parcel in) {
        play_64_m4a = in.readParcelable(PlayBean.class.getClassLoader());
        download_url = in.readParcelable(PlayBean.class.getClassLoader());
        play_24_m4a = in.readParcelable(PlayBean.class.getClassLoader());
        play_amr = in.readParcelable(PlayBean.class.getClassLoader());
        play_64 = in.readParcelable(PlayBean.class.getClassLoader());
        play_32 = in.readParcelable(PlayBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(play_64_m4a, flags);
        dest.writeParcelable(download_url, flags);
        dest.writeParcelable(play_24_m4a, flags);
        dest.writeParcelable(play_amr, flags);
        dest.writeParcelable(play_64, flags);
        dest.writeParcelable(play_32, flags);
    }
}
