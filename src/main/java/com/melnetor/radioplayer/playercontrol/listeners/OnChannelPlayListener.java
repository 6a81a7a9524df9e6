/*
 * Callback that receives a list of MusicBean songs when a channel plays.
 */
package com.melnetor.radioplayer.playercontrol.listeners;

import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.List;

public interface OnChannelPlayListener {

    void onChannelPlay(List<MusicBean> songBeans);

}
