/*
 * Event object carrying the state of a search: a start-or-end code, the search key, whether albums
 * exist, and counts of programs and albums found. The four constructors fill different subsets,
 * and fields not passed stay false, 0 or null.
 */
package com.eldavan.melnetor.find.baby.bean;

public class EventBabySearch {
    private boolean isSuccess;//是否专辑存在，true为存在，false反之
    private int programCount;
    private int albumCount;
    private int eventFrom;//1.搜索开始,2.搜索结束
    private String searchKey;

    /**
     * Used for the start code; isSuccess stays false and both counts stay 0 unless a setter runs,
     * so only eventFrom tells this event apart from a finished search that found nothing.
     */
    public EventBabySearch(int eventFrom, String searchKey) {
        this.eventFrom = eventFrom;
        this.searchKey = searchKey;
    }

    /**
     * The two trailing ints go to programCount then albumCount; swapping them still compiles
     * because both are int. In every constructor that takes the boolean it comes before eventFrom.
     */
    public EventBabySearch(boolean isSuccess, int eventFrom, int programCount, int albumCount) {
        this.eventFrom = eventFrom;
        this.isSuccess = isSuccess;
        this.programCount = programCount;
        this.albumCount = albumCount;
    }

    public EventBabySearch(boolean isSuccess, int eventFrom) {
        this.eventFrom = eventFrom;
        this.isSuccess = isSuccess;
    }

    public EventBabySearch(boolean isSuccess, int eventFrom, String searchKey) {
        this.eventFrom = eventFrom;
        this.isSuccess = isSuccess;
        this.searchKey = searchKey;
    }


    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getProgramCount() {
        return programCount;
    }

    public void setProgramCount(int programCount) {
        this.programCount = programCount;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(int eventFrom) {
        this.eventFrom = eventFrom;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
