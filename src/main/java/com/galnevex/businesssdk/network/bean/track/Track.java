/*
 * Describes one audio track: its ids, album, title, cover, pay type, duration, counts and
 * authorization. Gson maps it from snake_case JSON keys, and it can be passed on as a Parcelable
 * or by Java serialization. Identity rests on trackId alone, which drives both equals and
 * hashCode. The Parcel constructor and writeToParcel encode the twelve fields in one fixed
 * sequence, with a marker byte for the nullable id, so any field change must be made in both
 * places.
 */
package com.galnevex.businesssdk.network.bean.track;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 声音 track
 */
public class Track implements Parcelable, Serializable {

    private static final long serialVersionUID = -4475777123600707295L;

    /**
     * Boxed so that it can be null, and unlike trackId it takes no part in equality.
     */
    @SerializedName("id")
    private Long id;

    /**
     * 声音id
     */
    @SerializedName("track_id")
    private long trackId;

    /**
     * 专辑id
     */
    @SerializedName("album_id")
    private long albumId;

    /**
     * sourceType：声音类型
     */
    @SerializedName("source_type")
    private int sourceType;
    /**
     * trackTitle：声音标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 声音封面Url，可能为null
     */
    @SerializedName("img")
    private String img;

    /**
     * 付费类型
     */
    @SerializedName("pay_type")
    private int payType;
    /**
     * 声音时长
     */
    @SerializedName("duration")
    private int duration;
    /**
     * 播放次数
     */
    @SerializedName("play_count")
    private long playCount;

    /**
     * 播放文件大小
     */
    @SerializedName("play_size")
    private long playSize;

    /**
     * 声音 原数据id
     */
    @SerializedName("main_source_id")
    private long mainSourceId;
    /**
     * 是否授权
     */
    @SerializedName("is_authorized")
    private boolean isAuthorized;

    public Track() {
    }

    /**
     * Reads the presence byte first: 0 leaves id null, and any other value is followed by a long.
     * isAuthorized is also restored from a single byte, where any nonzero value means true.
     */
    public Track(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        trackId = in.readLong();
        albumId = in.readLong();
        sourceType = in.readInt();
        title = in.readString();
        img = in.readString();
        payType = in.readInt();
        duration = in.readInt();
        playCount = in.readLong();
        playSize = in.readLong();
        mainSourceId = in.readLong();
        isAuthorized = in.readByte() != 0;
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public long getAlbumId() {
        return albumId;
    }

    /**
     * Equality uses trackId alone, so tracks with different id or title but the same trackId are
     * equal. hashCode is derived from trackId alone to stay consistent with equals.
     */
    @Override
    public boolean equals(Object obj) {
        // Any other type, including null, falls back to Object identity, which yields false here
        // because obj cannot be this Track.
        if (obj instanceof Track) {
            return trackId == ((Track) obj).trackId;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones. For example, trackId 0x100000005 gives
        // 0x100000005 ^ 1 = 0x100000004, which casts to the int 4.
        return (int) (trackId ^ (trackId >>> 32));
    }

    /**
     * Returns the same value as getTrackId. TrackPage uses it to build its id list.
     */
    public long getDataId() {
        return trackId;
    }

    public int getDuration() {
        return duration;
    }

    public String getImg() {
        return img;
    }

    public long getMainSourceId() {
        return mainSourceId;
    }

    public int getPayType() {
        return payType;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getPlaySize() {
        return playSize;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTitle() {
        return title;
    }

    public long getTrackId() {
        return trackId;
    }

    /**
     * An alias of getTitle, since both read the same field.
     */
    public String getTrackTitle() {
        return title;
    }


    /**
     * Turns a null or empty img into an empty string, so the result is never null.
     */
    public String getValidCover() {
        if (!TextUtils.isEmpty(img)) {
            return img;
        }
        return "";
    }

    /**
     * Returns playSize unchanged with no fallback, the same as getPlaySize.
     */
    public long getValidPlaySize() {
        return playSize;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMainSourceId(long mainSourceId) {
        this.mainSourceId = mainSourceId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlaySize(long playSize) {
        this.playSize = playSize;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    /**
     * Lists only seven fields and leaves out sourceType, img, duration, playCount and
     * mainSourceId.
     */
    @Override
    public String toString() {
        return "Track{" +
                "id=" + id +
                ", trackId=" + trackId +
                ", title='" + title + '\'' +
                ", albumId=" + albumId +
                ", playSize=" + playSize +
                ", payType=" + payType +
                ", isAuthorized=" + isAuthorized +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes marker byte 0 for a null id, or 1 followed by the long, and the Parcel
        // constructor reads this back.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeLong(trackId);
        dest.writeLong(albumId);
        dest.writeInt(sourceType);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeInt(payType);
        dest.writeInt(duration);
        dest.writeLong(playCount);
        dest.writeLong(playSize);
        dest.writeLong(mainSourceId);
        // The boolean goes out as one byte, either 1 or 0.
        dest.writeByte((byte) (isAuthorized ? 1 : 0));
    }
}
