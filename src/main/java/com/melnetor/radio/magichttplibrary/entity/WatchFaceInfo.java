/*
 * Holds a watch face's integer id and two strings, preview and file, and implements Parcelable so
 * instances can travel in Android Parcels. writeToParcel and the Parcel constructor move the same
 * three values in the same order. CREATOR rebuilds single objects and arrays on the receiving
 * side.
 */
package com.melnetor.radio.magichttplibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchFaceInfo implements Parcelable {

    /**
     * Reads id, then preview, then file, in exactly the order writeToParcel writes them; changing
     * one order without the other shifts every later value.
     */
    protected WatchFaceInfo(Parcel in) {
        this.id = in.readInt();
        this.preview = in.readString();
        this.file = in.readString();
    }

    public WatchFaceInfo(int id, String preview, String file) {
        this.id = id;
        this.preview = preview;
        this.file = file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.preview);
        dest.writeString(this.file);
    }

    /**
     * Android looks up this static CREATOR field to unmarshal the class; newArray only allocates
     * an array of nulls.
     */
    public static final Creator<WatchFaceInfo> CREATOR = new Creator<WatchFaceInfo>() {
        @Override
        public WatchFaceInfo createFromParcel(Parcel source) {
            return new WatchFaceInfo(source);
        }

        @Override
        public WatchFaceInfo[] newArray(int size) {
            return new WatchFaceInfo[size];
        }
    };

    private int id;

    private String preview;

    private String file;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return "WatchFaceInfo{" +
                "id=" + id +
                ", preview='" + preview + '\'' +
                ", file='" + file + '\'' +
                '}';
    }
}
