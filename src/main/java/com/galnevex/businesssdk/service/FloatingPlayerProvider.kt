package com.galnevex.businesssdk.service

import android.app.Activity

/**
 * 悬浮播放器提供者接口
 * 宿主App需要实现此接口来提供悬浮播放器的具体功能
 * 
 * 所有方法都通过参数传入Activity。
 * 如果调用顺序不够确定，请使用 Application Context 初始化，然后在提供者方法中获取Activity：
 * 
 * ```java
 * FloatingPlayerManager.registerFloatingPlayerProvider(new FloatingPlayerProvider() {
 *     @Override
 *     public boolean showFloatingPlayer(@NonNull Activity activity) {
 *         // 优先使用传入的Activity，如果为null则从栈顶获取
 *         Activity targetActivity = activity;
 *         if (targetActivity == null || targetActivity.isFinishing()) {
 *             targetActivity = getTopActivity();
 *         }
 *         if (targetActivity == null) return false;
 *         
 *         // 使用targetActivity进行显示操作
 *         return yourFloatingWindowManager.showFloatingWindow(targetActivity);
 *     }
 *     
 *     private Activity getTopActivity() {
 *         // 实现从Activity栈获取当前页面
 *         return YourActivityManager.getTopActivity();
 *     }
 * });
 * ```
 */
interface FloatingPlayerProvider {
    
    /**
     * 是否正在显示悬浮播放器
     * @param activity 调用方传入的Activity（可为null，表示需要从栈顶获取）
     * @return true=正在显示，false=已隐藏（与界面生命周期无关）
     */
    fun isFloatingPlayerShowing(activity: Activity?): Boolean
    
    /**
     * 显示悬浮播放器
     * @param activity 调用方传入的Activity
     * @return 是否显示成功
     */
    fun showFloatingPlayer(activity: Activity): Boolean
    
    /**
     * 隐藏悬浮播放器
     * @param activity 调用方传入的Activity（可为null）
     */
    fun hideFloatingPlayer(activity: Activity?)
}
