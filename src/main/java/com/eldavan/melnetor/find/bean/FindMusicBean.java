/*
 * Data holder for one item of the music discovery feed: a type code plus time, weather, location,
 * title, description and optional content lists. Each constructor fills a different subset: a
 * magazine list, or a first song list with time and weather, or labels with time, weather and
 * location. The remaining fields stay null until their setters are called. Lists are stored and
 * returned by reference, so a caller's later changes to a list show up through this bean.
 */
package com.eldavan.melnetor.find.bean;

import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean;

import java.util.List;

import main.player.FindRadio;

public class FindMusicBean {
    /**
     * Item kind set by callers; this class defines and checks no values for it.
     */
    private int type;
    private String time;
    private String weather;
    private String location;
    private String title;
    private String describe;
    /**
     * Null unless the label constructor or setLabel filled it.
     */
    private List<LabelBean> label;
    private List<SongListBean> firstSongList;//推荐歌单
    /**
     * No constructor fills this list; it is only set through setSecondSongList.
     */
    private List<SongListBean> secondSongList;//推荐歌单
    private List<MusicMagazineBean> magazines;//音乐杂志
    /**
     * musicStations, dailyRecommon, sceneMusics, themeMusic and bannerList are never set by a
     * constructor and stay null until their setters are called.
     */
    private List<MusicStationBean> musicStations;//音乐台
    private MusicStationBean dailyRecommon;//每日推荐
    private List<MusicStationBean> sceneMusics;//场景音乐
    private ThemeMusicBean themeMusic;//主题音乐
    private List<FindRadio.MPCBannerItem> bannerList;

    /**
     * Leaves type at 0 and every reference field null, for filling through setters.
     */
    public FindMusicBean() {
    }

    /**
     * Magazine item: time, weather, location and every list other than magazines stay null.
     */
    public FindMusicBean(int type, String title, String describe, List<MusicMagazineBean> magazines) {
        this.type = type;
        this.title = title;
        this.describe = describe;
        this.magazines = magazines;
    }

    /**
     * Song list item: only firstSongList is filled, and location stays null.
     */
    public FindMusicBean(int type, String time, String weather, String title, String describe, List<SongListBean> firstSongList) {
        this.type = type;
        this.time = time;
        this.weather = weather;
        this.title = title;
        this.describe = describe;
        this.firstSongList = firstSongList;
    }

    /**
     * The only constructor that sets location.
     */
    public FindMusicBean(int type, String time, String weather, String location, String title, String describe, List<LabelBean> label) {
        this.type = type;
        this.time = time;
        this.weather = weather;
        this.location = location;
        this.title = title;
        this.describe = describe;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<LabelBean> getLabel() {
        return label;
    }

    public void setLabel(List<LabelBean> label) {
        this.label = label;
    }

    public List<SongListBean> getFirstSongList() {
        return firstSongList;
    }

    public void setFirstSongList(List<SongListBean> firstSongList) {
        this.firstSongList = firstSongList;
    }

    public List<SongListBean> getSecondSongList() {
        return secondSongList;
    }

    public void setSecondSongList(List<SongListBean> secondSongList) {
        this.secondSongList = secondSongList;
    }

    public List<MusicMagazineBean> getMagazines() {
        return magazines;
    }

    public void setMagazines(List<MusicMagazineBean> magazines) {
        this.magazines = magazines;
    }

    public List<MusicStationBean> getMusicStations() {
        return musicStations;
    }

    public void setMusicStations(List<MusicStationBean> musicStations) {
        this.musicStations = musicStations;
    }

    public MusicStationBean getDailyRecommon() {
        return dailyRecommon;
    }

    public void setDailyRecommon(MusicStationBean dailyRecommon) {
        this.dailyRecommon = dailyRecommon;
    }

    public List<MusicStationBean> getSceneMusics() {
        return sceneMusics;
    }

    public void setSceneMusics(List<MusicStationBean> sceneMusics) {
        this.sceneMusics = sceneMusics;
    }

    public ThemeMusicBean getThemeMusic() {
        return themeMusic;
    }

    public void setThemeMusic(ThemeMusicBean themeMusic) {
        this.themeMusic = themeMusic;
    }

    /**
     * Banner entries use the player's FindRadio banner type directly; the stored list itself is
     * returned.
     */
    public List<FindRadio.MPCBannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<FindRadio.MPCBannerItem> bannerList) {
        this.bannerList = bannerList;
    }
}
