package fm.qingting.common.android

import android.content.Context
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils

/**
 * 取应用的 Application Context（由 BaseApplication 初始化的全局 Context）
 */
object ContextUtil {
    @JvmStatic
    fun getAppContext(): Context = ApplicationUtils.getContext()
}
