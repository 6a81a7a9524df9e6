/*
 * Pairs a play URL with an integer size and serves as a Parcelable entry inside PlayInfo.
 */
package com.galnevex.businesssdk.network.bean.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PlayBean implements Parcelable, Serializable {

    private int size;
    private String url;

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads size before url to match the write order in writeToParcel. The creator calls this on a
     * fresh instance built with the default constructor.
     */
    public void readFromParcel(Parcel in) {
        size = in.readInt();
        url = in.readString();
    }

    public static final Creator<PlayBean> CREATOR = new Creator<PlayBean>() {
        public PlayBean createFromParcel(Parcel in) {
            PlayBean item = new PlayBean();
            item.readFromParcel(in);
            return item;
        }

        public PlayBean[] newArray(int size) {
            return new PlayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int goes first and the string second, and readFromParcel depends on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(url);
    }
}
