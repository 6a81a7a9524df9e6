/*
 * Carries one pending play request (a list, start position, type, album id and a flag) and hands
 * it to the IPlayInfoManager from ApplicationUtils. After playing, it removes itself as an
 * EventBus sticky event, so later sticky subscribers do not receive it again.
 */
package com.melnetor.radioplayer.baselibrary.entity;

import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayObj {

    /**
     * 直接播放的播放歌曲列表
     */
    List<? extends Object> playList;

    /**
     * 播放开始位置
     */
    int position = 0;

    /**
     * 播放数据类型
     */
    int audioType = 0;

    /**
     * 歌单Id
     */
    long albumId = 0;

    /**
     * 是否为宝宝播放
     */
    boolean isBaby = false;

    public PlayObj(List<? extends Object> playList, int position, int audioType, long albumId, boolean isBaby) {
        this.playList = playList;
        this.position = position;
        this.audioType = audioType;
        this.albumId = albumId;
        this.isBaby = isBaby;
    }

    /**
     * 播放暂存的歌曲列表
     */
    public void playTempMusic(){
        // With no manager registered, nothing is consumed and the list is kept, so a later call
        // can still play. After a hand-off, the list is nulled, which makes repeat calls no-ops.
        IPlayInfoManager iPlayInfoManager = ApplicationUtils.getiPlayInfoManager();
        if (iPlayInfoManager != null) {
            List<? extends Object> lp = playList;
            if (lp != null) {
                iPlayInfoManager.playTempMusic(playList, position, audioType, albumId, isBaby);
                //播放完之后，就移除这个数据
                EventBus.getDefault().removeStickyEvent(this);
                playList = null;
            }
        }
    }
}
