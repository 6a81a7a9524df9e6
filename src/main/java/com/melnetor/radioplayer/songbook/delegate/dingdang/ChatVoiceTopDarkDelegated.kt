/*
 * Binds the header row at the top of a voice chat list in a dark layout, choosing device pictures
 * from the Bluetooth mode given at construction. The adapter calls isForViewType to ask whether an
 * item belongs here, inflates the layout from getItemViewLayoutId, and then calls convert to fill
 * it. convert walks an if/else chain over BTConstant values. A known mode shows the device block
 * with an avatar and a background, and any other value hides that block and shows a default avatar
 * and hint text. The mode never changes after construction, so every bind by one instance takes
 * the same branch.
 */
package com.melnetor.radioplayer.songbook.delegate.dingdang

import android.view.View
import android.view.ViewGroup

import com.lorsarex.module.speech.R
import com.lorsarex.module.speech.entity.AIChat
import com.bluetooth.common.BTConstant
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ItemViewDelegate
import com.melnetor.radioplayer.baselibrary.adapter.delegate.ViewHolder

/**
 * mode is a plain Int that is only compared against BTConstant values in convert, so a value
 * matching none of them is still accepted and falls through to the default branch.
 */
class ChatVoiceTopDarkDelegated(val mode: Int) :
    ItemViewDelegate<AIChat> {

    /**
     * The ids used in convert (deviceLayout, deviceIv, deviceIv1, deviceBgIv and hintTv) are all
     * looked up in the view inflated from this layout.
     */
    override fun getItemViewLayoutId(): Int {
        return R.layout.layout_chat_top_dark
    }

    /**
     * Only chatType decides the match and position is ignored, so every item with chatType -1 gets
     * this header wherever it sits in the list; ChatVoiceTopDelegated uses the identical test.
     */
    override fun isForViewType(item: AIChat, position: Int): Boolean {
        // chat type -1 is the top header item
        return item.chatType == -1
    }

    /**
     * Branches are tried from top to bottom and the first equal constant wins. Each device branch
     * does the same three steps: it shows deviceLayout, puts one avatar on both deviceIv and
     * deviceIv1, and sets a background on deviceBgIv.
     */
    override fun convert(holder: ViewHolder, aiChart: AIChat, position: Int) {

        if (mode == BTConstant.BLE_FOR_EAR) {
            // Each device branch sets visibility to VISIBLE explicitly instead of relying on the
            // layout default, because the fallback branch sets this same container to GONE.
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            // Within a branch, deviceIv and deviceIv1 always get the same image. A new mode must
            // set both, or one of them keeps the image defined in the layout.
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_walkman)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_walkman)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voiceguide_b1)
        } else if (mode == BTConstant.BLE_SMALL_TAIL) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_tail)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_tail)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voiceguide_p2)
        } else if (mode == BTConstant.BLE_P6) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_thunderbolt)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_thunderbolt)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voiceguide_p6)
        } else if(mode == BTConstant.BLE_B612) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_b612)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_b612)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_b612)

        } else if(mode == BTConstant.BLE_XWZ) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_otr)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_otr)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voiceguide_otr)
        } else if(mode == BTConstant.BLE_B2) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_one)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_one)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_img_one)
        }else if(mode == BTConstant.BLE_P5) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_p5)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_p5)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.speech_p5_hint)
        } else if(mode == BTConstant.BLE_PVX) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_pvx)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_pvx)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_pvx)
        }else if(mode == BTConstant.BLE_P1E) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_p1e)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_p1e)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_p1e)
        } else if(mode == BTConstant.BLE_PVE) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_pve)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_pve)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_pve)
        } else if(mode == BTConstant.BLE_PVE_L) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_pvx_l)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_pvx_l)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_pvx_l)
        } else if(mode == BTConstant.BLE_H_1) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_h_1)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_h_1)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_h_1)
        } else if(mode == BTConstant.BLE_PVX_H) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_pvx_h)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_pvx_h)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_pvx_h)
        } else if(mode == BTConstant.BLE_M_3) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_m_3)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_m_3)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_m_3)
        } else if(mode == BTConstant.BLE_M_4) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_m_4)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_m_4)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_m_4)
        } else if(mode == BTConstant.BLE_M_2) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_m_4)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_m_4)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_m_4)
        } else if(mode == BTConstant.BLE_DY) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_p_3_dy)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_p_3_dy)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_p_3_dy)
        }else if(mode == BTConstant.BLE_P9) {
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.VISIBLE
            holder.setImageResource(R.id.deviceIv, R.mipmap.speech_avatar_p_9)
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_p_9)
            holder.setImageResource(R.id.deviceBgIv, R.mipmap.dark_bg_voice_p_9)
        }  else {
            // Any mode not matched above, such as an unknown value, ends here, and the device
            // container is hidden instead of filled.
            holder.getView<ViewGroup>(R.id.deviceLayout).visibility = View.GONE
            // Only deviceIv1 gets an image on this path, so deviceIv and deviceBgIv keep whatever
            // the layout defines for them.
            holder.setImageResource(R.id.deviceIv1, R.mipmap.speech_avatar_virtual_cat)
            // hintTv is written only on this path; every device branch leaves its text as the
            // layout defines it.
            holder.setText(R.id.hintTv, R.string.ding_dang_tip_title1)
        }
    }
}
