/*
 * Reports how a channel-data load ended: a list plus an isLoadMore flag, no data, or failure.
 */
package com.eldavan.melnetor.listeners;

import com.melnetor.radioplayer.database.channel.ChannelBean;

import java.util.List;

/**
 * 加载频道数据回调
 */
public interface OnChannelDataBackListener {

    void onSuccess(List<ChannelBean> list, boolean isLoadMore);

    void onEmpty();

    void onFailed();
}
