/*
 * Shows chatType 0 messages with layout_chat_left, filling only tv_speak_master with the chat
 * content; unlike ChatVoiceLeftDarkDelegated it takes no mode and sets no device image.
 */
package com.melnetor.radioplayer.songbook.delegate.dingdang

import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.entity.AIChat
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder

class ChatVoiceLeftDelegated : ItemViewDelegate<AIChat> {
    //获取item的布局id
    override fun getItemViewLayoutId(): Int = R.layout.layout_chat_left

    //判断 chatType 是否为 0,如果是，true,响应 convert
    override fun isForViewType(item: AIChat, position: Int): Boolean {
        return item!!.getChatType() == 0
    }

    //处理业务逻辑
    override fun convert(holder: ViewHolder, aiChart: AIChat, position: Int) {
        holder?.setText(R.id.tv_speak_master, (aiChart?.getChatContent()))
    }
}
