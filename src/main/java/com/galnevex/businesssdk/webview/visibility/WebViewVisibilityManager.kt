/*
 * Tracks whether a WebView can really be seen by the user and reports each change to a callback
 * the caller supplies. startVisibilityMonitoring registers a global-layout listener and an
 * attach-state listener on the WebView. When the WebView sits under a ViewPager2, it also
 * registers one page-change callback per pager, shared by all WebViews in that pager;
 * stopVisibilityMonitoring undoes all of it. Layout passes, attach, page changes and manual calls
 * lead to checkAndNotifyVisibility, which runs the layered test in isWebViewActuallyVisible and
 * calls back only when the result differs from the stored state, while detach reports false
 * directly. Per-view state is kept in WeakHashMaps keyed by the WebView or the pager.
 */
package com.galnevex.businesssdk.webview.visibility

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galnevex.businesssdk.utils.Logger
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * WebView可见性管理器
 *
 * 负责监控WebView的可见性状态，支持普通场景和ViewPager场景。
 */
class WebViewVisibilityManager {
    
    /**
     * Both thresholds are fractions of the WebView's own area, or of its width in the pager
     * overlap fallback; 0.1f means at least a tenth of it must be on screen.
     */
    companion object {
        private const val TAG = "WebViewVisibilityManager"
        
        // 可见面积阈值
        private const val NORMAL_VISIBLE_THRESHOLD = 0.1f // 普通场景10%
        private const val VIEWPAGER_VISIBLE_THRESHOLD = 0.1f // ViewPager场景10%
    }
    
    // 可见性状态缓存
    private val visibilityStates = WeakHashMap<WebView, Boolean>()
    
    // 事件去抖计数
    private val layoutChangeCounts = WeakHashMap<WebView, Int>()
    
    // 性能优化：避免频繁检查
    private val lastCheckTimestamps = WeakHashMap<WebView, Long>()
    
    // 监听器管理
    // Listeners and callbacks capture their own WebView or pager, so they are held weakly here; the
    // view they are registered on keeps them alive, and a discarded view can still be collected.
    private val globalLayoutListeners = WeakHashMap<WebView, WeakReference<ViewTreeObserver.OnGlobalLayoutListener>>()
    /**
     * stopVisibilityMonitoring reads this back to unregister the listener from the WebView, then
     * drops the entry.
     */
    private val attachStateListeners = WeakHashMap<WebView, WeakReference<View.OnAttachStateChangeListener>>()
    
    // ViewPager相关监听器管理
    private val pageChangeCallbacks = WeakHashMap<ViewPager2, WeakReference<ViewPager2.OnPageChangeCallback>>()
    /**
     * Each WebView maps to the pager found above it at setup or at the last attach.
     * checkAllWebViewsInViewPager filters this map by pager, and removeViewPagerMonitoring uses it
     * to decide whether the pager's callback is still needed.
     */
    private val webViewToViewPagerMap = WeakHashMap<WebView, ViewPager2>()
    
    // 回调管理
    private val visibilityCallbacks = WeakHashMap<WebView, WeakReference<(Boolean) -> Unit>>()
    
    /**
     * 开始监控WebView可见性
     */
    fun startVisibilityMonitoring(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        // A second call for the same WebView first tears down the earlier registration, so one
        // WebView has one set of listeners and one stored callback here. Stored state starts as
        // false, so the initial check fires the callback with true only if the view is already
        // visible; an invisible start produces no call.
        Logger.d(TAG, "开始监控WebView可见性，WebView=${webView.hashCode()}")
        
        // 停止之前的监控
        stopVisibilityMonitoring(webView)
        
        // 初始化状态
        visibilityStates[webView] = false
        layoutChangeCounts[webView] = 0
        // The callback is held weakly. A deferred check posted by handleLayoutChange compares
        // against it by identity, so work posted for an earlier registration is dropped after a
        // restart or a stop.
        visibilityCallbacks[webView] = WeakReference(onVisibilityChanged)
        
        // 创建防抖的GlobalLayoutListener
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // Every layout pass of the view tree goes through the debounce in handleLayoutChange
            // instead of checking directly.
            handleLayoutChange(webView, onVisibilityChanged)
        }
        globalLayoutListeners[webView] = WeakReference(layoutListener)
        
        // 创建AttachState监听器
        val attachListener = object : View.OnAttachStateChangeListener {
            // On attach, the pager lookup runs again because the parent chain may now differ. The
            // layout listener is removed before it is added so it cannot end up registered twice,
            // and restartLayoutMonitoring then resets the counter and checks at once.
            override fun onViewAttachedToWindow(v: View) {
                Logger.d(TAG, "WebView attached to window，WebView=${webView.hashCode()}")
                // ViewPager场景：设置页面切换监听
                setupViewPagerMonitoring(webView, onVisibilityChanged)
                // 重启layout监听
                webView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                webView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                restartLayoutMonitoring(webView, onVisibilityChanged)
            }
            
            // Detach calls notifyVisibilityChanged directly and skips the change test, so the
            // callback receives false even when the stored state was already false.
            override fun onViewDetachedFromWindow(v: View) {
                Logger.d(TAG, "WebView detached from window，WebView=${webView.hashCode()}")
                webView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                notifyVisibilityChanged(webView, false, onVisibilityChanged)
            }
        }
        attachStateListeners[webView] = WeakReference(attachListener)
        
        // 注册监听器
        webView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // The attach listener also adds the layout listener on every attach. Its remove-then-add
        // keeps this first registration from being doubled.
        webView.addOnAttachStateChangeListener(attachListener)
        
        // ViewPager场景：设置页面切换监听
        setupViewPagerMonitoring(webView, onVisibilityChanged)
        
        // 立即检查一次
        checkAndNotifyVisibility(webView, onVisibilityChanged)
    }
    
    /**
     * 停止监控WebView可见性
     */
    fun stopVisibilityMonitoring(webView: WebView) {
        // Listeners are looked up before the maps are cleared, because these maps hold the only
        // references this class keeps to them. A failed removal is logged and swallowed, so the
        // cleanup below still runs.
        Logger.d(TAG, "停止监控WebView可见性，WebView=${webView.hashCode()}")
        
        // 移除GlobalLayout监听器
        globalLayoutListeners[webView]?.get()?.let { listener ->
            try {
                webView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            } catch (e: Exception) {
                Logger.w(TAG, "移除GlobalLayout监听器失败", e)
            }
        }
        
        // 移除AttachState监听器
        attachStateListeners[webView]?.get()?.let { listener ->
            try {
                webView.removeOnAttachStateChangeListener(listener)
            } catch (e: Exception) {
                Logger.w(TAG, "移除AttachState监听器失败", e)
            }
        }
        
        // 清理缓存
        globalLayoutListeners.remove(webView)
        attachStateListeners.remove(webView)
        // With the stored state gone, a later start begins again from false.
        visibilityStates.remove(webView)
        layoutChangeCounts.remove(webView)
        lastCheckTimestamps.remove(webView)
        // Without a stored callback, any check already posted by handleLayoutChange fails its
        // identity test and does nothing.
        visibilityCallbacks.remove(webView)
        
        // 清理ViewPager相关监听器
        removeViewPagerMonitoring(webView)
    }
    
    /**
     * 处理布局变化事件（带防抖和优化）
     */
    private fun handleLayoutChange(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        // Debounce is measured from the last completed check, and every path through
        // checkAndNotifyVisibility (manual, attach or pager triggered) resets it. Layout passes
        // within 100ms of any check are deferred to a check when the interval ends, without
        // touching the counter.
        val currentTime = System.currentTimeMillis()
        // A WebView that was never checked reads 0L, so the difference is the full epoch time and
        // the debounce branch is skipped.
        val lastTime = lastCheckTimestamps[webView] ?: 0L
        
        // 防抖：100ms内不重复检查
        if (currentTime - lastTime < 100) {
            // Example: the last check was at t=1000 and a layout pass arrives at t=1040, which
            // gives a 60ms delay, so the deferred check runs near t=1100. Each layout pass inside
            // the window posts its own delayed check. Each of these runs a full check, but none
            // notifies unless the state really changed.
            webView.postDelayed({
                // Identity, not equality, so a new lambda passed to a later start cancels checks
                // posted for the old one.
                if (visibilityCallbacks[webView]?.get() === onVisibilityChanged) {
                    checkAndNotifyVisibility(webView, onVisibilityChanged)
                }
            }, 100 - (currentTime - lastTime))
            return
        }
        
        // 增加布局变化计数
        val previousCount = layoutChangeCounts[webView] ?: 0
        // The counter goes up by one for each layout pass that escapes the debounce. With the
        // threshold at 1, the first such pass already qualifies.
        val count = previousCount + 1
        layoutChangeCounts[webView] = count
        
        Logger.d(TAG, "WebView布局变化触发，计数: $count/1，WebView=${webView.hashCode()}")
        
        // ViewPager场景优化：立即处理切换检测
        val viewPager = findViewPagerForWebView(webView)
        // Inside a ViewPager2 the counter is reset and the check runs at once. Page swaps must be
        // reflected at once, and the pager callbacks also trigger checks.
        if (viewPager != null) {
            Logger.d(TAG, "ViewPager场景检测到布局变化，立即进行可见性检测")
            // ViewPager场景：重置计数器，立即检测
            layoutChangeCounts[webView] = 0
            checkAndNotifyVisibility(webView, onVisibilityChanged)
            return
        }
        
        // 普通场景：需要达到阈值才触发检查（等待布局稳定）
        if (count < 1) {
            Logger.d(TAG, "布局变化计数: $count/1，等待稳定")
            return
        }
        
        // 重置计数器
        layoutChangeCounts[webView] = 0
        
        Logger.d(TAG, "布局稳定，开始检测可见性")
        
        // 执行可见性检测
        checkAndNotifyVisibility(webView, onVisibilityChanged)
    }
    
    /**
     * 检查WebView实际可见性
     */
    private fun isWebViewActuallyVisible(webView: WebView): Boolean {
        // Tests run cheapest first, and the first one that fails returns false: attach, own
        // visibility, alpha, size, ancestors, window focus, then area on screen. An exception
        // anywhere in the tests is logged and counts as not visible.
        return try {
            // 1. 基础检查：WebView是否attach到窗口
            if (!webView.isAttachedToWindow) {
                Logger.d(TAG, "❌ WebView未attach到窗口")
                return false
            }
            
            // 2. 基础检查：visibility 必须为 VISIBLE
            if (webView.visibility != View.VISIBLE) {
                Logger.d(TAG, "❌ WebView visibility != VISIBLE (${webView.visibility})")
                return false
            }
            
            // 3. 基础检查：透明度必须大于0.01
            if (webView.alpha <= 0.01f) {
                Logger.d(TAG, "❌ WebView透明度过低: ${webView.alpha}")
                return false
            }
            
            // 4. 基础检查：尺寸必须有效
            if (webView.width <= 0 || webView.height <= 0) {
                Logger.d(TAG, "❌ WebView尺寸无效: ${webView.width}x${webView.height}")
                return false
            }
            
            // 5. 父View层级检查：逐级向上检查所有父View
            if (!isParentHierarchyVisible(webView)) {
                Logger.d(TAG, "❌ WebView的父View层级不可见")
                return false
            }
            
            // 6. 检查Window焦点状态，未获得焦点判定为不可见
            val hasWindowFocus = webView.hasWindowFocus()
            // A window without focus, for example while a dialog or another window holds it, makes
            // the WebView count as invisible even when it is fully drawn.
            Logger.d(TAG, "🔍 Window焦点状态: $hasWindowFocus")
            
            if (!hasWindowFocus) {
                Logger.d(TAG, "❌ Window未获得焦点，判定为不可见")
                return false
            }
            
            // 7. 使用getGlobalVisibleRect检测在屏幕上的可见矩形
            val visibleRect = android.graphics.Rect()
            // getGlobalVisibleRect fills in the clipped rectangle on screen and returns false when
            // none of the view is visible. Both results are passed to the pager branch, which runs
            // its own tests on them.
            val isVisibleOnScreen = webView.getGlobalVisibleRect(visibleRect)
            
            // 8. 检查是否在ViewPager中并处理场景切换
            val viewPager = findViewPagerForWebView(webView)
            // Inside a pager the decision is handed over completely, so the normal-case area test
            // below does not run.
            if (viewPager != null) {
                Logger.d(TAG, "🔍 检测到ViewPager场景，ViewPager=${viewPager.hashCode()}")
                // ViewPager场景：只有当前页面的WebView才认为可见
                return isWebViewVisibleInViewPager(webView, viewPager, visibleRect, isVisibleOnScreen)
            }
            
            // 9. 确保在屏幕范围内（普通场景）
            if (!isVisibleOnScreen || visibleRect.isEmpty) {
                Logger.d(TAG, "❌ WebView不在屏幕可见区域内 (isVisibleOnScreen=$isVisibleOnScreen, isEmpty=${visibleRect.isEmpty})")
                return false
            }
            
            // 10. 计算可见比例（普通场景需要10%）
            val visibleArea = visibleRect.width() * visibleRect.height()
            // Example: a 1080x1920 WebView with a 1080x200 slice on screen gives 216000/2073600 ≈
            // 0.104, just over the 0.1 threshold; a 1080x150 slice gives about 0.078 and fails.
            val totalArea = webView.width * webView.height
            val visibleRatio = if (totalArea > 0) visibleArea.toFloat() / totalArea else 0f
            
            val isVisible = visibleRatio >= NORMAL_VISIBLE_THRESHOLD
            
            Logger.d(TAG, "${if (isVisible) "✅" else "❌"} WebView可见性检测详情 - " +
                    "可见区域: ${visibleRect.width()}x${visibleRect.height()} = ${visibleArea}, " +
                    "总区域: ${webView.width}x${webView.height} = ${totalArea}, " +
                    "可见比例: ${String.format("%.2f", visibleRatio * 100)}%, " +
                    "透明度: ${webView.alpha}, " +
                    "判定: ${if (isVisible) "可见" else "不可见"}")
            
            return isVisible
        } catch (e: Exception) {
            Logger.w(TAG, "检测WebView可见性失败", e)
            false
        }
    }
    
    /**
     * ViewPager场景下的可见性检测
     */
    private fun isWebViewVisibleInViewPager(
        webView: WebView,
        viewPager: ViewPager2,
        visibleRect: android.graphics.Rect,
        isVisibleOnScreen: Boolean
    ): Boolean {
        // Checks run in this order. A known page position other than currentItem rejects at once.
        // Otherwise the clipped area ratio is tried, and if it falls short, the horizontal overlap
        // with the pager's visible rectangle is tried; either ratio at or above 0.1 accepts.
        return try {
            // 1. 获取ViewPager当前显示的页面位置
            val currentItem = viewPager.currentItem
            Logger.d(TAG, "🔍 ViewPager当前页面: position=$currentItem")
            
            // 2. 查找WebView所在Fragment在ViewPager中的位置
            val fragmentPosition = findFragmentPositionInViewPager(webView, viewPager)
            
            // 3. WebView必须在当前显示的页面上，否则视为预加载页面
            if (fragmentPosition >= 0) {
                // A position of -1 (not found) skips this test, so such a WebView is judged by
                // geometry alone.
                val isCurrentPage = (fragmentPosition == currentItem)
                Logger.d(TAG, "🔍 WebView所在Fragment位置: $fragmentPosition, 是否当前页: $isCurrentPage")
                
                if (!isCurrentPage) {
                    Logger.d(TAG, "❌ WebView不在当前显示的ViewPager页面，判定为不可见（预加载页面）")
                    return false
                }
            }
            
            // 4. 在当前页面内，检查几何可见性（10%阈值）
            if (isVisibleOnScreen && !visibleRect.isEmpty) {
                val visibleArea = visibleRect.width() * visibleRect.height()
                val totalArea = webView.width * webView.height
                val visibleRatio = if (totalArea > 0) visibleArea.toFloat() / totalArea else 0f
                
                Logger.d(TAG, "🔍 ViewPager几何检测 - " +
                        "可见区域: ${visibleRect.width()}x${visibleRect.height()} = ${visibleArea}, " +
                        "总区域: ${webView.width}x${webView.height} = ${totalArea}, " +
                        "可见比例: ${String.format("%.2f", visibleRatio * 100)}%")
                
                if (visibleRatio >= VIEWPAGER_VISIBLE_THRESHOLD) {
                    Logger.d(TAG, "✅ ViewPager几何检测通过，可见比例: ${String.format("%.2f", visibleRatio * 100)}%")
                    return true
                } else {
                    Logger.d(TAG, "❌ ViewPager几何检测未通过，可见比例不足: ${String.format("%.2f", visibleRatio * 100)}% < ${VIEWPAGER_VISIBLE_THRESHOLD * 100}%")
                }
            } else {
                Logger.d(TAG, "❌ ViewPager几何检测失败: isVisibleOnScreen=$isVisibleOnScreen, rect.isEmpty=${visibleRect.isEmpty}")
            }
            
            // 5. 备用检查：如果几何检查未通过，
            // 还是可以进行ViewPager位置检查
            val viewPagerRect = android.graphics.Rect()
            // The fallback compares only horizontal extents: the WebView's left edge on screen
            // plus its width, against the pager's visible left and right. Example: a WebView
            // spanning [900,1980] in a pager visible at [0,1080] overlaps 180px, and 180/1080 ≈
            // 0.167 passes.
            if (viewPager.getGlobalVisibleRect(viewPagerRect)) {
                val webViewLocation = IntArray(2)
                webView.getLocationOnScreen(webViewLocation)
                
                val wvLeft = webViewLocation[0]
                val wvRight = webViewLocation[0] + webView.width
                val vpLeft = viewPagerRect.left
                val vpRight = viewPagerRect.right
                
                // 检查WebView是否与ViewPager可见区域有足够重叠
                val overlapLeft = Math.max(wvLeft, vpLeft)
                val overlapRight = Math.min(wvRight, vpRight)
                // Clamped at zero, so a WebView lying entirely outside the pager gives a ratio of
                // 0 instead of a negative one.
                val overlapWidth = Math.max(0, overlapRight - overlapLeft)
                val overlapRatio = if (webView.width > 0) overlapWidth.toFloat() / webView.width else 0f
                
                Logger.d(TAG, "🔍 ViewPager位置检测 - WebView位置: [${wvLeft}, ${wvRight}], " +
                        "ViewPager可见区域: [${vpLeft}, ${vpRight}], " +
                        "重叠宽度: ${overlapWidth}, 重叠比例: ${String.format("%.2f", overlapRatio * 100)}%")
                
                if (overlapRatio >= VIEWPAGER_VISIBLE_THRESHOLD) {
                    Logger.d(TAG, "✅ ViewPager位置检测通过，重叠比例: ${String.format("%.2f", overlapRatio * 100)}%")
                    return true
                } else {
                    Logger.d(TAG, "❌ ViewPager位置检测未通过，重叠比例不足: ${String.format("%.2f", overlapRatio * 100)}% < ${VIEWPAGER_VISIBLE_THRESHOLD * 100}%")
                }
            } else {
                Logger.d(TAG, "❌ 无法获取ViewPager的全局可见矩形")
            }
            
            Logger.d(TAG, "❌ ViewPager中WebView最终判定为不可见")
            false
        } catch (e: Exception) {
            Logger.w(TAG, "ViewPager场景下检测WebView可见性失败", e)
            false
        }
    }
    
    /**
     * 检查WebView及其所有父View是否可见
     */
    private fun isParentHierarchyVisible(view: View): Boolean {
        // Walks up while each parent is a View, so the walk ends at the view root, whose parent is
        // not a View. Every ancestor on the way must be VISIBLE with alpha above 0.01.
        var current: ViewParent? = view.parent
        
        // 逐级向上检查父View
        while (current != null && current is View) {
            val parentView = current as View
            
            // 检查父View的visibility
            if (parentView.visibility != View.VISIBLE) {
                Logger.d(TAG, "父View不可见: ${parentView.javaClass.simpleName} (visibility=${parentView.visibility})")
                return false
            }
            
            // 检查父View的透明度
            if (parentView.alpha <= 0.01f) {
                Logger.d(TAG, "父View透明度过低: ${parentView.javaClass.simpleName} (alpha=${parentView.alpha})")
                return false
            }

            // The pager itself has been checked by this point, but ancestors above it are not
            // examined.
            if (parentView is ViewPager2) {
                Logger.d(TAG, "遇到ViewPager2父容器，停止父层级检查")
                break
            }
            
            // 继续向上检查
            current = parentView.parent
        }
        
        return true
    }
    
    /**
     * 在ViewPager中查找RecyclerView
     */
    private fun findRecyclerViewInViewPager(viewPager: ViewPager2): RecyclerView? {
        // ViewPager2 hosts its pages in an internal RecyclerView child; this returns the first
        // direct child that is a RecyclerView, or null.
        return try {
            // ViewPager2通常包含一个RecyclerView作为子View
            for (i in 0 until viewPager.childCount) {
                val child = viewPager.getChildAt(i)
                if (child is RecyclerView) {
                    return child
                }
            }
            null
        } catch (e: Exception) {
            Logger.w(TAG, "查找RecyclerView失败", e)
            null
        }
    }
    
    /**
     * 在ViewPager中查找WebView所在Fragment的位置
     */
    private fun findFragmentPositionInViewPager(webView: WebView, viewPager: ViewPager2): Int {
        // Walks up from the WebView's parent towards the pager. At each ViewGroup it asks the
        // pager's RecyclerView for the ViewHolder containing it, and the first holder with a
        // non-negative adapterPosition decides. The result is -1 when no position is found,
        // including when the walk reaches the root without meeting the pager.
        return try {
            // 向上遍历至ViewPager
            var current: ViewParent? = webView.parent
            while (current != null && current != viewPager) {
                current = current.parent
            }
            
            // 向上遍历父容器，通过RecyclerView查找所在ViewHolder的位置
            current = webView.parent
            while (current != null && current != viewPager) {
                if (current is ViewGroup) {
                    try {
                        val recyclerView = findRecyclerViewInViewPager(viewPager)
                        if (recyclerView != null) {
                            // findContainingViewHolder resolves the page item that holds current,
                            // so an inner container yields the same position as the page root.
                            // adapterPosition can be -1 while updates are pending, and then the
                            // walk continues upward.
                            val viewHolder = recyclerView.findContainingViewHolder(current)
                            if (viewHolder != null) {
                                val position = viewHolder.adapterPosition
                                if (position >= 0) {
                                    return position
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger.w(TAG, "从RecyclerView获取ViewHolder位置失败", e)
                    }
                }
                current = current.parent
            }
            
            -1
        } catch (e: Exception) {
            Logger.w(TAG, "查找Fragment位置失败", e)
            -1
        }
    }

    /**
     * 查找WebView所属的ViewPager
     */
    private fun findViewPagerForWebView(webView: WebView): ViewPager2? {
        // Returns the nearest ViewPager2 ancestor, so with nested pagers the innermost one wins.
        // This runs on every layout pass and every check, walking the whole parent chain when no
        // pager is present.
        return try {
            var current: ViewParent? = webView.parent
            
            // 向上遍历查找ViewPager
            while (current != null) {
                if (current is ViewPager2) {
                    return current
                }
                current = current.parent
            }
            
            null
        } catch (e: Exception) {
            Logger.w(TAG, "查找ViewPager失败", e)
            null
        }
    }
    
    /**
     * 设置ViewPager场景的页面切换监听
     */
    private fun setupViewPagerMonitoring(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        // Runs at start and on every attach, so the mapping follows the pager the WebView
        // currently sits in. Exceptions are logged, and the WebView is then monitored without
        // pager callbacks.
        try {
            val viewPager = findViewPagerForWebView(webView)
            if (viewPager != null) {
                Logger.d(TAG, "检测到WebView在ViewPager中，设置页面切换监听，ViewPager=${viewPager.hashCode()}")
                
                // 记录映射关系
                webViewToViewPagerMap[webView] = viewPager
                
                // 避免重复注册相同的ViewPager监听器
                if (!pageChangeCallbacks.containsKey(viewPager)) {
                    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                        // A swipe that selects a new page triggers checks from both onPageSelected
                        // and the return to idle. The second check notifies only if the state
                        // changed in between.
                        override fun onPageScrollStateChanged(state: Int) {
                            super.onPageScrollStateChanged(state)
                            // 滚动停止时检查所有ViewPager中的WebView
                            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                                Logger.d(TAG, "ViewPager滚动结束，触发WebView可见性检测")
                                checkAllWebViewsInViewPager(viewPager)
                            }
                        }
                        
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            Logger.d(TAG, "ViewPager页面切换到position=$position，触发WebView可见性检测")
                            // 页面切换时立即检查所有WebView
                            checkAllWebViewsInViewPager(viewPager)
                        }
                    }
                    
                    pageChangeCallbacks[viewPager] = WeakReference(pageChangeCallback)
                    viewPager.registerOnPageChangeCallback(pageChangeCallback)
                    
                    Logger.d(TAG, "ViewPager页面切换监听已注册，ViewPager=${viewPager.hashCode()}")
                }
            } else {
                Logger.d(TAG, "WebView不在ViewPager中，无需设置页面切换监听")
            }
        } catch (e: Exception) {
            Logger.w(TAG, "设置ViewPager监听失败", e)
        }
    }
    
    /**
     * 检查ViewPager中所有WebView的可见性
     */
    private fun checkAllWebViewsInViewPager(viewPager: ViewPager2) {
        // Matching WebViews are copied into a list first, so the checks do not run while iterating
        // the live WeakHashMap. WebViews whose stored callback is gone are skipped.
        try {
            // 遍历所有映射的WebView
            val webViewsToCheck = webViewToViewPagerMap.entries
                .filter { it.value == viewPager }
                .map { it.key }
            
            for (webView in webViewsToCheck) {
                val callback = visibilityCallbacks[webView]?.get()
                if (callback != null) {
                    Logger.d(TAG, "检查ViewPager中的WebView可见性，WebView=${webView.hashCode()}")
                    checkAndNotifyVisibility(webView, callback)
                }
            }
        } catch (e: Exception) {
            Logger.w(TAG, "检查ViewPager中的WebView失败", e)
        }
    }
    
    /**
     * 移除ViewPager监听
     */
    private fun removeViewPagerMonitoring(webView: WebView) {
        try {
            // The mapping is removed first so the any() test below sees only other WebViews. The
            // page callback is unregistered only when none of them remain for this pager.
            val viewPager = webViewToViewPagerMap.remove(webView)
            if (viewPager != null) {
                // 检查该ViewPager是否还有其他WebView需要监听
                val hasOtherWebViews = webViewToViewPagerMap.values.any { it == viewPager }
                
                if (!hasOtherWebViews) {
                    val callback = pageChangeCallbacks.remove(viewPager)?.get()
                    if (callback != null) {
                        viewPager.unregisterOnPageChangeCallback(callback)
                        Logger.d(TAG, "ViewPager页面切换监听已移除，ViewPager=${viewPager.hashCode()}")
                    }
                }
            }
        } catch (e: Exception) {
            Logger.w(TAG, "移除ViewPager监听失败", e)
        }
    }
    
    /**
     * 重启布局监听（用于detach/attach场景）
     */
    private fun restartLayoutMonitoring(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        // 重置计数器，立即开始监听
        layoutChangeCounts[webView] = 0
        
        // 立即检查一次
        checkAndNotifyVisibility(webView, onVisibilityChanged)
    }
    
    /**
     * ViewPager场景下的专门检查方法
     */
    fun checkVisibilityForViewPager(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        // 检查是否在ViewPager中
        val viewPager = findViewPagerForWebView(webView)
        // Does nothing when there is no ViewPager2 ancestor, and otherwise matches
        // checkVisibilityNow. The callback given here receives the result but is not stored, so
        // later triggers still use the one given at start.
        if (viewPager != null) {
            Logger.d(TAG, "ViewPager场景特殊处理，立即检查可见性，WebView=${webView.hashCode()}")
            // ViewPager场景：立即进行可见性检测，不需要等待计数器
            checkAndNotifyVisibility(webView, onVisibilityChanged)
        }
    }
    
    /**
     * 手动触发可见性检查（立即执行）
     */
    fun checkVisibilityNow(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        Logger.d(TAG, "手动触发可见性检查，WebView=${webView.hashCode()}")
        // Bypasses the debounce but still writes the timestamp, so layout passes in the next 100ms
        // are deferred.
        checkAndNotifyVisibility(webView, onVisibilityChanged)
    }
    
    /**
     * 检查并通知可见性变化
     */
    private fun checkAndNotifyVisibility(webView: WebView, onVisibilityChanged: (Boolean) -> Unit) {
        // The timestamp is written before the check runs. Layout passes caused by the callback
        // itself within 100ms are therefore deferred by handleLayoutChange.
        lastCheckTimestamps[webView] = System.currentTimeMillis()
        
        // Example: stored false and check true gives callback(true) and stores true, and a second
        // true result is silent. With no stored state the comparison uses false, so only a true
        // result notifies, and notifyVisibilityChanged then stores that state.
        val isVisible = isWebViewActuallyVisible(webView)
        val wasVisible = visibilityStates[webView] ?: false
        
        Logger.d(TAG, "可见性检测结果: 当前=$isVisible, 上次=$wasVisible，WebView=${webView.hashCode()}")
        
        // 只有状态真正变化时才通知
        if (isVisible != wasVisible) {
            Logger.d(TAG, "WebView可见性变化检测: $wasVisible -> $isVisible，WebView=${webView.hashCode()}")
            notifyVisibilityChanged(webView, isVisible, onVisibilityChanged)
        } else {
            Logger.d(TAG, "WebView可见性无变化，保持 $isVisible")
        }
    }
    
    
    /**
     * 通知可见性变化
     */
    private fun notifyVisibilityChanged(webView: WebView, visible: Boolean, onVisibilityChanged: (Boolean) -> Unit) {
        // 更新状态
        visibilityStates[webView] = visible
        
        // 通知回调
        onVisibilityChanged(visible)
    }
    
    /**
     * 获取WebView当前可见性状态
     */
    fun isWebViewVisible(webView: WebView): Boolean {
        // Runs the full test without reading or writing stored state, timestamp or callback, so it
        // never notifies.
        return isWebViewActuallyVisible(webView)
    }
}
