/*
 * Base for collection fragments: holds a type code and optional totals callback, and requires
 * refreshData.
 */
package com.lorsarex.usercenter.ui.fragment

import com.annimon.stream.function.BiConsumer
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment

abstract class BaseCollectFragment : BaseLazyFragment() {
    var type = 2
    var totalCallback: BiConsumer<Int, Int>? = null
    abstract fun refreshData()
}
