package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 一次“移动到频道”的操作记录，用于撤销：被移动的收藏在列表中的位置、收藏本身和目标频道的位置。
 */
public class HandleData {

    private final int position;
    private final OldCollectData oldCollectData;
    private final int toPosition;

    public HandleData(int position, OldCollectData oldCollectData, int toPosition) {
        this.position = position;
        this.oldCollectData = oldCollectData;
        this.toPosition = toPosition;
    }

    public int getPosition() {
        return position;
    }

    public OldCollectData getOldCollectData() {
        return oldCollectData;
    }

    public int getToPosition() {
        return toPosition;
    }
}
