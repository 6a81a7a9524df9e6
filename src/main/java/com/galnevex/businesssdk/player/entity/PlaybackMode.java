/*
 * Lists the playback orders a Playlist can follow and passes one across processes as a single int
 * in a Parcel.
 */
package com.galnevex.businesssdk.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum PlaybackMode implements Parcelable {
    NORMAL(0),
    SHUFFLE(1),
    SINGLE_REPEAT(2),
    LIST_COMPLETE(3),
    REVERSE(4);

    private final int mValue;

    PlaybackMode(int value) {
        this.mValue = value;
    }

    public static final Creator<PlaybackMode> CREATOR = new Creator<PlaybackMode>() {

        public PlaybackMode createFromParcel(Parcel in) {
            // Uses the written number as an index into values(), so each constant's number must
            // equal its declaration position, NORMAL 0 through REVERSE 4.
            return PlaybackMode.values()[in.readInt()];
        }

        public PlaybackMode[] newArray(int size) {
            return new PlaybackMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }

}
