/*
 * Holds a playback-status message for a device. It has header fields for target and source names,
 * type and int status code, plus a nested OtherBean describing the current song, its source,
 * progress, length, mode and play state. Each member passes through a plain getter and setter with
 * no validation, so a message missing a field leaves null strings and zero ints.
 */
package com.eldavan.melnetor.mqtt.bean;

public class MQTTDevicePlayBean {
    private String DstDeviceName;//目标设备名称
    private String SrcDeviceName;//控制设备名称
    private String type;//类型
    private int code;//状态码
    /**
     * The qualified name MQTTDevicePlayBean.OtherBean is the same type that the unqualified
     * OtherBean in the accessors refers to.
     */
    private MQTTDevicePlayBean.OtherBean other;

    public OtherBean getOther() {
        return other;
    }

    public void setOther(OtherBean other) {
        this.other = other;
    }

    public String getSrcDeviceName() {
        return SrcDeviceName;
    }

    public void setSrcDeviceName(String srcDeviceName) {
        SrcDeviceName = srcDeviceName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDstDeviceName() {
        return DstDeviceName;
    }

    public void setDstDeviceName(String dstDeviceName) {
        DstDeviceName = dstDeviceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class OtherBean {
        /**
         * The same field carries either an id or a path, and nothing in this class marks which one
         * it holds.
         */
        private String songInfoID;//歌曲id，或本地path字段
        private String songFrom;//歌曲的来源，LOCAL\TEMPLATE
        /**
         * RelTime and Duration are both whole seconds, so progress is RelTime / (double) Duration;
         * for example, 45 of 180 gives 0.25. With an unset Duration of 0, int division throws
         * ArithmeticException.
         */
        private int RelTime;//当前播放进度，s
        private String songAlbumID;//专辑Id
        private int PlayMode;//播放模式
        private int channel;//轮盘模式下当前处于第几轮
        private int Duration;//歌曲总时长，s
        private String title;//歌曲名称
        private String albumURI;//封面图片
        private String artist;//艺术家/歌曲作者
        /**
         * Only 1 means playing, so the 0 of an unset field reads as paused.
         */
        private int PlayState;//播放状态 1播放中，其他暂停
        private String url;

        public String getSongInfoID() {
            return songInfoID;
        }

        public void setSongInfoID(String songInfoID) {
            this.songInfoID = songInfoID;
        }

        public String getSongFrom() {
            return songFrom;
        }

        public void setSongFrom(String songFrom) {
            this.songFrom = songFrom;
        }

        public int getRelTime() {
            return RelTime;
        }

        public void setRelTime(int relTime) {
            RelTime = relTime;
        }

        public String getSongAlbumID() {
            return songAlbumID;
        }

        public void setSongAlbumID(String songAlbumID) {
            this.songAlbumID = songAlbumID;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public int getPlayMode() {
            return PlayMode;
        }

        public void setPlayMode(int playMode) {
            PlayMode = playMode;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getDuration() {
            return Duration;
        }

        public void setDuration(int duration) {
            Duration = duration;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAlbumURI() {
            return albumURI;
        }

        public void setAlbumURI(String albumURI) {
            this.albumURI = albumURI;
        }

        public int getPlayState() {
            return PlayState;
        }

        public void setPlayState(int playState) {
            PlayState = playState;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
