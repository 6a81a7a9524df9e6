package com.melnetor.radioplayer.database.album;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class AlbumBean {
    @Id
    private String albumFlag = "";//频道+专辑ID，用作唯一性id
    private String channelNum = "";//频道号
    private String channelUid = "";//频道uid
    private String albumId = "";//专辑id
    private String albumName = "";//专辑名称
    private String albumThumb = "";//专辑封面
    private String albumInfo = "";//专辑描述
    private long order = 0;//专辑内排序
    private int freeType = 2;//是否免费专辑，1：否；2：是；3：vip免费。
    private int status = 1;//上线状态	1：上线；2：下线。

    public AlbumBean() {
    }

    @Generated(hash = 1901959176)
    public AlbumBean(String albumFlag, String channelNum, String channelUid,
            String albumId, String albumName, String albumThumb, String albumInfo,
            long order, int freeType, int status) {
        this.albumFlag = albumFlag;
        this.channelNum = channelNum;
        this.channelUid = channelUid;
        this.albumId = albumId;
        this.albumName = albumName;
        this.albumThumb = albumThumb;
        this.albumInfo = albumInfo;
        this.order = order;
        this.freeType = freeType;
        this.status = status;
    }

    public String getAlbumFlag() {
        return albumFlag;
    }

    public void setAlbumFlag(String albumFlag) {
        this.albumFlag = albumFlag;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumThumb() {
        return albumThumb;
    }

    public void setAlbumThumb(String albumThumb) {
        this.albumThumb = albumThumb;
    }

    public String getAlbumInfo() {
        return albumInfo;
    }

    public void setAlbumInfo(String albumInfo) {
        this.albumInfo = albumInfo;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public int getFreeType() {
        return freeType;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCanPlay() {
        return this.status == 1 || this.freeType == 3;
    }

    @Override
    public String toString() {
        return "AlbumBean{" +
                "albumFlag='" + albumFlag + '\'' +
                ", channelNum='" + channelNum + '\'' +
                ", channelUid='" + channelUid + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumName='" + albumName + '\'' +
                ", albumThumb='" + albumThumb + '\'' +
                ", albumInfo='" + albumInfo + '\'' +
                ", order=" + order +
                ", freeType=" + freeType +
                ", status=" + status +
                '}';
    }
}
