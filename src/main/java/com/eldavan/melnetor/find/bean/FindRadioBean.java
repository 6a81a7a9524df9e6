package com.eldavan.melnetor.find.bean;

import java.util.List;

import main.player.FindRadio;

/**
 * One row of the discover radio page, built from one component of the page response; moduleType
 * is the component type and picks the row's layout.
 */
public class FindRadioBean {
    private int moduleType;
    private String title;
    private long moduleId;
    private int musicType;
    private String imageUrl;
    private String name;
    private String description;
    private List<FindRadio.MPCCategoryItem> hotCategoryList;
    private List<FindRadio.MPCProgramItem> programList;
    private List<FindRadio.MPCPodcasterItem> anchorList;
    private List<FindRadio.MPCBannerItem> bannerList;

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHotCategoryList(List<FindRadio.MPCCategoryItem> hotCategoryList) {
        this.hotCategoryList = hotCategoryList;
    }

    public List<FindRadio.MPCProgramItem> getProgramList() {
        return programList;
    }

    public void setProgramList(List<FindRadio.MPCProgramItem> programList) {
        this.programList = programList;
    }

    public List<FindRadio.MPCPodcasterItem> getAnchorList() {
        return anchorList;
    }

    public void setAnchorList(List<FindRadio.MPCPodcasterItem> anchorList) {
        this.anchorList = anchorList;
    }

    public List<FindRadio.MPCBannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<FindRadio.MPCBannerItem> bannerList) {
        this.bannerList = bannerList;
    }
}
