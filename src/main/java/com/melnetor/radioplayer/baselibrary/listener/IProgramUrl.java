/*
 * Single callback receiving a URL string and the related program MusicBean.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.melnetor.radioplayer.database.music.MusicBean;

public interface IProgramUrl {
    public void convertUrl(String url,MusicBean programMusicBean);
}
