/*
 * Holds a list of AudioBean entries plus an auto-play flag. Each AudioBean is a set of ids and
 * descriptive strings with getters and setters; no value is checked or linked to another.
 */
package com.melnetor.radioplayer.baselibrary.entity;

import java.util.List;

public class WebAudio {

    /**
     * Non-static inner class, so every AudioBean keeps a reference to an enclosing WebAudio. In
     * Java code it can only be created through one, as in webAudio.new AudioBean().
     */
    public class AudioBean {
        /**
         * 公用id 推荐用audioId
         */
        private  long audioId;

        public long getAudioId() {
            return audioId;
        }

        public void setAudioId(long audioId) {
            this.audioId = audioId;
        }

        /**
         * 专辑ID
         */
        private long podcastId;

        public long getPodcastId() {
            return podcastId;
        }

        public void setPodcastId(long podcastId) {
            this.podcastId = podcastId;
        }

        /**
         * 音频名称
         */
        private String audioName;

        public String getAudioName() {
            return audioName;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }



        /**
         * 音频提供者
         */
        private String audioArtist;

        public String getAudioArtist() {
            return audioArtist;
        }

        public void setAudioArtist(String audioArtist) {
            this.audioArtist = audioArtist;
        }

        /**
         * 图片
         */
        private String audioImage;

        public String getAudioImage() {
            return audioImage;
        }

        public void setAudioImage(String audioImage) {
            this.audioImage = audioImage;
        }

        /**
         * 音频类型 点播，广播，直播
         */
        private String audioType;

        public String getAudioType() {
            return audioType;
        }

        public void setAudioType(String audioType) {
            this.audioType = audioType;
        }

        /**
         * 音频来源  懒人，appcode ,蜻蜓 等
         */
        private String audioFrom ;

        public String getAudioFrom() {
            return audioFrom;
        }

        public void setAudioFrom(String audioFrom) {
            this.audioFrom = audioFrom;
        }
    }


    /**
     *音频数据
     */
    private List<AudioBean> audios;

    /**
     * Returns the stored list itself, or null if none was set, so changes to it are visible
     * through this object.
     */
    public List<AudioBean> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioBean> audios) {
        this.audios = audios;
    }


    /**
     *是否自动播放 true 自动播放，false 不自动播放
     */
    private boolean isAudoPlay = true;

    /**
     * Defaults to true, so an instance whose flag is never set reports auto-play.
     */
    public boolean isAudoPlay() {
        return isAudoPlay;
    }

    public void setAudoPlay(boolean audoPlay) {
        isAudoPlay = audoPlay;
    }


}
