/*
 * Renders chat entries whose chatType is exactly 4 as a blank row inflated from layout_chat_empty;
 * convert binds no data, so whatever the row shows comes entirely from that layout.
 */
package com.melnetor.radioplayer.songbook.delegate.dingdang

import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.entity.AIChat
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder

class ChatVoiceEmptyDelegated : ItemViewDelegate<AIChat> {
    //获取item的布局id
    override fun getItemViewLayoutId(): Int = R.layout.layout_chat_empty

    //判断 chatType 是否为 4,如果是，true,响应 convert
    override fun isForViewType(item: AIChat, position: Int): Boolean {
        return item!!.getChatType() == 4
    }

    //空白项，无需绑定数据
    override fun convert(holder: ViewHolder, aiChart: AIChat, position: Int) {

    }
}
