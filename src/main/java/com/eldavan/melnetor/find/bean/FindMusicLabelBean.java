/*
 * Data holder for one module of tag-based music results. It holds a type, a module title, a count,
 * and up to four lists of music, song sheet, album and article details in the player's
 * MainFindMusic types. Every field is set on its own through a setter, and lists are kept as they
 * were passed in.
 */
package com.eldavan.melnetor.find.bean;

import java.util.List;

import main.player.MainFindMusic;

public class FindMusicLabelBean {
    private int type ;
    /**
     * Defaults to an empty string, so getModuleTitle returns non-null unless setModuleTitle(null)
     * is called; the lists have no such default and start null.
     */
    private String moduleTitle="";
    /**
     * Set on its own and not computed from the size of any list.
     */
    private int listCount;
    private List<MainFindMusic.TagMusicDetail> musicList;
    private List<MainFindMusic.TagSongSheetDetail> songsheetList;//推荐歌单
    private List<MainFindMusic.TagAlbumDetail> albumList;//推荐专辑
    private List<MainFindMusic.ArticleTagInfo> magazineList;//音乐杂志

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public List<MainFindMusic.TagMusicDetail> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<MainFindMusic.TagMusicDetail> musicList) {
        this.musicList = musicList;
    }

    public List<MainFindMusic.TagSongSheetDetail> getSongsheetList() {
        return songsheetList;
    }

    public void setSongsheetList(List<MainFindMusic.TagSongSheetDetail> songsheetList) {
        this.songsheetList = songsheetList;
    }

    public List<MainFindMusic.TagAlbumDetail> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<MainFindMusic.TagAlbumDetail> albumList) {
        this.albumList = albumList;
    }

    public List<MainFindMusic.ArticleTagInfo> getMagazineList() {
        return magazineList;
    }

    public void setMagazineList(List<MainFindMusic.ArticleTagInfo> magazineList) {
        this.magazineList = magazineList;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }
}
