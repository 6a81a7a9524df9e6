/*
 * Callbacks receiving a MusicBean on change, and a MusicBean plus int id on start.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.melnetor.radioplayer.database.music.MusicBean;

public interface IQQMusicLister {
    public void callBackQQMusicChange(MusicBean bean);
    public void callBackQQMusicStart(MusicBean bean,int id);
}
