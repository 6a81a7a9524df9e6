/*
 * Holds one module of a page: a title, a module type code, a category list and a banner list of
 * FindRadio items, each filled through its setter.
 */
package com.eldavan.melnetor.find.baby.bean;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

public class ParentModeBean {

    //该类分为：
    // 厂牌  11
    // 轮播图 6001
    // 分类  6002
    private String title;
    private int moduleType;
    private List<FindRadio.MPCChildrenCategoryItem> categoryItemList;
    private List<FindRadio.MPCBannerItem> bannerList;

    public List<FindRadio.MPCChildrenCategoryItem> getCategoryItemList() {
        return categoryItemList;
    }

    public void setCategoryItemList(List<FindRadio.MPCChildrenCategoryItem> categoryItemList) {
        // Lists longer than seven are cut into a new list of their first seven items; for example,
        // ten items keep indices 0 to 6. Lists of seven or fewer, and null, are stored as the same
        // reference, so later changes by the caller show through.
        if (categoryItemList != null && categoryItemList.size() > 7) {
            this.categoryItemList = new ArrayList<>();
            for (int j = 0; j < 7; j++) {
                this.categoryItemList.add(categoryItemList.get(j));
            }
        } else {
            this.categoryItemList = categoryItemList;
        }
    }

    public List<FindRadio.MPCBannerItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<FindRadio.MPCBannerItem> bannerList) {
        // Unlike setCategoryItemList, this keeps a banner list of any length unchanged.
        this.bannerList = bannerList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }
}
