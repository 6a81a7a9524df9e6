/*
 * Holds album details decoded from JSON by Gson, whose @SerializedName keys map each response
 * field, and carries them between Android components as a Parcelable or through Java
 * serialization. The pay checks all derive from the nullable payType code, so an album whose code
 * is missing answers false to every one of them. Parcel writing and reading walk the same eighteen
 * fields in the same order, and nested Announcer and PayInfo objects travel as parcelables inside
 * the same parcel.
 */
package com.galnevex.businesssdk.network.bean.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galnevex.businesssdk.network.bean.Announcer;

import java.io.Serializable;

/**
 * 专辑详情数据模型。
 */
public class Album implements Parcelable, Serializable {
    /**
     * Rebuilds an Album through the Parcel constructor, which reads fields in writeToParcel's
     * order.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
    
    /**
     * Fixes the Java serialization version, so stored streams stay readable only while this value
     * is unchanged.
     */
    private static final long serialVersionUID = -7113438676852091800L;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @SerializedName("id")
    private long id;

    /**
     * Kept apart from id; getAlbumId and setAlbumId act on this field, not on id.
     */
    @SerializedName("album_id")
    private long albumId;

    @SerializedName("source_type")
    private int sourceType;

    @SerializedName("title")
    private String title;

    /**
     * Boxed so a missing pay_type stays null instead of defaulting to 0, which would otherwise
     * make isFreeAlbum return true.
     */
    @SerializedName("pay_type")
    private Integer payType;

    @SerializedName("composed_price_type")
    private int composedPriceType;

    @SerializedName("track_count")
    private int trackCount;

    @SerializedName("play_count")
    private long playCount;

    @SerializedName("subscribe_count")
    private long subscribeCount;

    @SerializedName("quality_score")
    private String qualityScore;

    @SerializedName("main_source_id")
    private long mainSourceId;

    @SerializedName("img")
    private String img;

    @SerializedName("is_finished")
    private int isFinished;

    @SerializedName("intro")
    private String intro;

    @SerializedName("announcer")
    private Announcer announcer;

    @SerializedName("is_subscribe")
    private boolean isSubscribe;

    /**
     * 专辑是否已授权
     */
    @SerializedName("is_authorized")
    private boolean isAuthorized;

    /**
     * 专辑页支付数据
     */
    @SerializedName("pay_info")
    private PayInfo payInfo;

    public long getMainSourceId() {
        return mainSourceId;
    }

    /**
     * Reads the same intro field as getIntro; setAlbumIntro and setIntro likewise write one field.
     */
    public String getAlbumIntro() {
        return intro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.intro = albumIntro;
    }

    public String getAlbumTitle() {
        return title;
    }

    /**
     * Writes the same title field as setTitle.
     */
    public void setAlbumTitle(String title) {
        this.title = title;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public int getComposedPriceType() {
        return composedPriceType;
    }

    public void setComposedPriceType(int composedPriceType) {
        this.composedPriceType = composedPriceType;
    }

    /**
     * Returns trackCount widened to long; getTrackCount returns the same value as an int.
     */
    public long getIncludeTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public String getQualityScore() {
        return qualityScore;
    }

    public void setQualityScore(String qualityScore) {
        this.qualityScore = qualityScore;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMainSourceId(long mainSourceId) {
        this.mainSourceId = mainSourceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns an empty string, never null, when img is null or empty.
     */
    public String getValidCover() {
        if (!TextUtils.isEmpty(img)) {
            return img;
        }
        return "";
    }

    // 下面几个方法都是用来判断是否收费用的
    public boolean isVipAlbum() {
        // True for payType 1 or 2.
        return isVipFree() || isVipExclusive();
    }

    public boolean isVipExclusive() {
        return payType != null && payType == 1;
    }

    public boolean isVipFree() {
        return payType != null && payType == 2;
    }

    public boolean isFreeAlbum() {
        return payType != null && payType == 0;
    }

    public boolean isPaid() {
        // Code 2 counts here as well as in isVipFree, so a code-2 album is both VIP-free and paid.
        return payType != null && (payType == 4 || payType == 2);
    }

    public Album() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, since a mismatch shifts every later
     * field. For example, swapping the readLong calls for id and albumId would exchange their
     * values without any error.
     */
    public Album(Parcel in) {
        id = in.readLong();
        albumId = in.readLong();
        sourceType = in.readInt();
        title = in.readString();
        // readValue restores null as well as a number, matching writeValue, so an absent pay type
        // survives the round trip.
        payType = (Integer) in.readValue(Integer.class.getClassLoader());
        composedPriceType = in.readInt();
        trackCount = in.readInt();
        playCount = in.readLong();
        subscribeCount = in.readLong();
        qualityScore = in.readString();
        mainSourceId = in.readLong();
        img = in.readString();
        isFinished = in.readInt();
        intro = in.readString();
        // Nested parcelables are read with their own class loaders, and a null written by
        // writeParcelable comes back as null.
        announcer = in.readParcelable(Announcer.class.getClassLoader());
        // Booleans travel as one byte: 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        isSubscribe = in.readByte() != 0;
        isAuthorized = in.readByte() != 0;
        payInfo = in.readParcelable(PayInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeInt(sourceType);
        dest.writeString(title);
        dest.writeValue(payType);
        dest.writeInt(composedPriceType);
        dest.writeInt(trackCount);
        dest.writeLong(playCount);
        dest.writeLong(subscribeCount);
        dest.writeString(qualityScore);
        dest.writeLong(mainSourceId);
        dest.writeString(img);
        dest.writeInt(isFinished);
        dest.writeString(intro);
        // flags pass through to the nested writeToParcel calls.
        dest.writeParcelable(announcer, flags);
        dest.writeByte((byte) (isSubscribe ? 1 : 0));
        dest.writeByte((byte) (isAuthorized ? 1 : 0));
        dest.writeParcelable(payInfo, flags);
    }
}
