/*
 * Share payload that can be passed between Android components as a Parcelable. It is built from a
 * URL and then filled through setters. writeToParcel and the Parcel constructor form a pair that
 * must handle the ten fields in exactly the same order with matching read and write calls. CREATOR
 * is the entry point Android uses to rebuild an instance.
 */
package com.melnetor.radioplayer.baselibrary.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareEntity implements Parcelable{

    /**
     * 分享类型 0:程序内置 1:URL
     */
    private int type = 0;
    //音乐id
    private long songId = 0 ;
    //音乐平台身份标记
    private String platformId = "";
    //音乐分类
    private String songType = "";
    /**
     *  分享URL
     */
    private String url;

    /**
     * 标题
     */
    private String title ;



    /**
     * 缩略图网络地址
     */
    private String thmub ;

    /**
     *介绍
     */
    private String intro ;


    /***
     * 备份数据信息
     ***/
    private Bundle data = null;


    //分享的类型
    private int[] shareTypes = null;



    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThmub() {
        return thmub;
    }

    public void setThmub(String thmub) {
        this.thmub = thmub;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getSongType() {
        return songType;
    }

    public void setSongType(String songType) {
        this.songType = songType;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public int[] getShareTypes() {
        return shareTypes;
    }

    public void setShareTypes(int[] shareTypes) {
        this.shareTypes = shareTypes;
    }



    /**
     * 分享的信息
     * @param url
     */
    public ShareEntity(String url) {
        // Only url is set here. type and songId start at 0, platformId and songType start
        // non-null, and title, thmub, intro, data and shareTypes start as null.
        this.url = url;
    }

    @Override
    public String toString() {
        return "ShareEntity{" +
                "type=" + type +
                ", songId=" + songId +
                ", platformId='" + platformId + '\'' +
                ", songType='" + songType + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", thmub='" + thmub + '\'' +
                ", intro='" + intro + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int, long, six strings, Bundle, int array. The Parcel constructor reads
        // in this same sequence, so a new field must go at the same position in both methods.
        dest.writeInt(this.type);
        dest.writeLong(this.songId);
        dest.writeString(this.platformId);
        dest.writeString(this.songType);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.thmub);
        dest.writeString(this.intro);
        // A null Bundle or array is written as a null marker and comes back as null from
        // readBundle and createIntArray.
        dest.writeBundle(this.data);
        dest.writeIntArray(this.shareTypes);
    }

    /**
     * Reached through CREATOR.createFromParcel. Each read consumes the next value, so any mismatch
     * with writeToParcel shifts every later field.
     */
    protected ShareEntity(Parcel in) {
        this.type = in.readInt();
        this.songId = in.readLong();
        this.platformId = in.readString();
        this.songType = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.thmub = in.readString();
        this.intro = in.readString();
        this.data = in.readBundle();
        this.shareTypes = in.createIntArray();
    }

    /**
     * Android finds this static field by its exact name when unparcelling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<ShareEntity> CREATOR = new Parcelable.Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, left for the caller to fill.
            return new ShareEntity[size];
        }
    };
}
