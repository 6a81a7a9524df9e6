/*
 * Copies a link to the clipboard with a toast, and maps integer ordinals back to ShareType or
 * SHARE_MEDIA constants.
 */
package com.lorsarex.module.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.melnetor.radioplayer.baselibrary.toast.ToastUtil
import com.umeng.socialize.bean.SHARE_MEDIA

fun saveToClipboard(conext: Context, url: String) {
    val clipboard = conext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("Label", url)
    clipboard.primaryClip = clip
    ToastUtil.showToast(R.string.share_save_clip)
}


/**
 * Index must lie within 0..6, else it throws; for example, 4 gives link.
 */
fun intToEnum(index: Int): ShareType {
    return ShareType.values()[index]
}

/**
 * Negative codes such as LINK throw here, so only platform ordinals may be passed.
 */
fun intToUMEnum(index: Int): SHARE_MEDIA {
    return SHARE_MEDIA.values()[index]
}
