/*
 * Callback that receives the list of MusicBean songs for playing a channel.
 */
package com.melnetor.radioplayer.playercontrol.listeners;

import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.List;

public interface OnChannelEmptyPlayListener {

    void onChannelPlay(List<MusicBean> songBeans);

}
