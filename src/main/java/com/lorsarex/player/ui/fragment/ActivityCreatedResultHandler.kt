/*
 * Callback over a BaseBean<Int?> result that shows its msg as a toast only when data equals 1; an
 * error of 0 and any other error both lead to that same toast.
 */
package com.lorsarex.player.ui.fragment

import com.melnetor.radioplayer.baselibrary.entity.BaseBean
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil

internal object ActivityCreatedResultHandler : Function1<BaseBean<Int?>, Unit> {
    override fun invoke(it: BaseBean<Int?>) {
        if (it.data == 1) {
            if (it.error == 0) {
                ToastUtil.showToast(it.msg)
            } else {
                ToastUtil.showToast(it.msg)
            }
        }
    }
}
