package com.melnetor.radioplayer.baselibrary.util.event

import android.arch.lifecycle.Observer

/**
 * 当 Event 未被处理，或者刚刚注册监听时，接收并处理未处理的 Event。
 *
 * 用法一：如监听到现有未处理的 Event 立即弹Toast
 * val observer = EventObserver<String> { message -> Toast.makeText(context, message) }
 * someEvent.observe(lifecycleOwner, observer)
 *
 * 用法二：如监听到现有未处理的 Event 就立即经过一翻处理后更新 UI
 * val observer = EventObserver<String> { message -> theTextView.setText(message) }
 * someEvent.observe(lifecycleOwner, observer)
 *
 * @param onEventUnhandledContent 当存在未处理 Event 时回调
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) :
    Observer<Event<T>> {
    /**
     * Only content not yet handled is passed on, so a second observer or a re-registration after a
     * configuration change gets nothing; a null event is ignored.
     */
    override fun onChanged(event: Event<T>?) {
        // 仅当存在未处理的 Event 时接收
        event?.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
