/*
 * Describes a promotional activity attached to an album, decoded by Gson and passed on as a
 * Parcelable or Serializable. It counts as effective only while its status is the processing code
 * and its type is the whole-album free-play code. A separate check compares the current clock with
 * its start and end window.
 */
package com.galnevex.businesssdk.network.bean.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumActivity implements Parcelable, Serializable {
    public static final Parcelable.Creator<AlbumActivity> CREATOR = new Parcelable.Creator<AlbumActivity>() {
        public AlbumActivity createFromParcel(Parcel source) {
            return new AlbumActivity(source);
        }

        public AlbumActivity[] newArray(int size) {
            return new AlbumActivity[size];
        }
    };
    /**
     * 活动类型：整辑免费
     */
    private static final int ACTIVITY_TYPE_PLAY_FREE = 2;
    /**
     * 活动状态：进行中
     */
    private static final int ACTIVITY_STATUS_PROCESSING = 1;

    private static final long serialVersionUID = 8380032994118875235L;
    /**
     * 活动过期错误代码
     */
    public static final int ERROR_CODE_ACTIVITY_TIME_EXPIRED = 10000;


    @SerializedName("activity_type")
    private int activityType;
    @SerializedName("activity_start")
    private long activityStart;
    @SerializedName("activity_end")
    private long activityEnd;
    @SerializedName("activity_status")
    private int activityStatus;

    public long getActivityEnd() {
        return activityEnd;
    }

    public long getActivityStart() {
        return activityStart;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public AlbumActivity() {

    }

    public boolean isActivityEffective() {
        // Both checks must pass: status 1 with type 2 is effective, while status 1 with any other
        // type is not.
        return activityStatus == ACTIVITY_STATUS_PROCESSING && activityType == ACTIVITY_TYPE_PLAY_FREE;
    }

    public boolean isActivityTimeExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        // Bounds are inclusive and compared with System.currentTimeMillis, so both are treated as
        // epoch milliseconds. Example: with start 1000 and end 2000, now 2000 is not expired but
        // now 2001 is.
        return currentTimeMillis < activityStart || currentTimeMillis > activityEnd;
    }

    /**
     * Overwrites this instance, reading in the same order that writeToParcel and the Parcel
     * constructor use.
     */
    public void readFromParcel(Parcel source) {
        this.activityType = source.readInt();
        this.activityStart = source.readLong();
        this.activityEnd = source.readLong();
        this.activityStatus = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.activityType);
        dest.writeLong(this.activityStart);
        dest.writeLong(this.activityEnd);
        dest.writeInt(this.activityStatus);
    }

    public AlbumActivity(Parcel in) {
        this.activityType = in.readInt();
        this.activityStart = in.readLong();
        this.activityEnd = in.readLong();
        this.activityStatus = in.readInt();
    }

}
