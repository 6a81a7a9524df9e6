/*
 * Describes the paging state of a playlist: its type and id, page size, totals and the range of
 * pages loaded so far. It travels between processes as a Parcelable, with writeToParcel and
 * readFromParcel handling the fields in one shared order. Its setters return the same object so
 * calls can be chained.
 */
package com.galnevex.businesssdk.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistPage implements Parcelable {
    public static final Creator<PlaylistPage> CREATOR = new Creator<PlaylistPage>() {
        public PlaylistPage createFromParcel(Parcel in) {
            PlaylistPage result = new PlaylistPage();
            result.readFromParcel(in);
            return result;
        }

        public PlaylistPage[] newArray(int size) {
            return new PlaylistPage[size];
        }
    };
    /**
     * Default size for new pages; setPageSize overrides it per instance.
     */
    public static final int PAGE_SIZE = 20;
    private String extraText;
    private String pageId;
    private int pageSize = PAGE_SIZE;
    private int playlistType;
    private int totalCount = 0;
    private int totalPage = 0;
    private int startPageIndex = 0;
    private int endPageIndex = 0;

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    /**
     * Returns the id stored by setPageId in the pageId field.
     */
    public String getPlaylistValue() {
        return pageId;
    }

    public int getStartPageIndex() {
        return startPageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Must match writeToParcel field for field: the six ints first, then pageId and extraText.
     */
    public void readFromParcel(Parcel in) {
        this.totalCount = in.readInt();
        this.totalPage = in.readInt();
        this.startPageIndex = in.readInt();
        this.endPageIndex = in.readInt();
        this.pageSize = in.readInt();
        this.playlistType = in.readInt();
        this.pageId = in.readString();
        this.extraText = in.readString();
    }

    public PlaylistPage setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
        return this;
    }

    public PlaylistPage setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    /**
     * Type and id are set together; the type is the key getPageLoader uses to pick a loader.
     */
    public PlaylistPage setPageId(int type, String id) {
        this.playlistType = type;
        this.pageId = id;
        return this;
    }

    public PlaylistPage setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PlaylistPage setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
        return this;
    }

    public PlaylistPage setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public PlaylistPage setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalCount);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.startPageIndex);
        dest.writeInt(this.endPageIndex);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.playlistType);
        dest.writeString(this.pageId);
        dest.writeString(this.extraText);
    }

    /**
     * Leaves counts and both page indexes at 0 and the page size at PAGE_SIZE.
     */
    public PlaylistPage() {
    }

    /**
     * Marks page 1 as both the first and last loaded page, unlike the default constructor's 0;
     * PlaylistPage(45, 3) gives start 1, end 1 and page size 20.
     */
    public PlaylistPage(int totalCount, int totalPage) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.startPageIndex = 1;
        this.endPageIndex = 1;
    }
}
