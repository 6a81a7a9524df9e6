/*
 * Builds and holds the media notification: setupPlayerNotificationManager creates an ExoPlayer
 * PlayerNotificationManager fed by CustomMediaDescriptionAdapter, and setPlayer attaches a player
 * to it. Setup probes by reflection whether the library still has setControlDispatcher; if so
 * ExoControlDispatcher handles button presses, otherwise setPlayer wraps the player in a dynamic
 * proxy that sends next and previous to CommandFactory and mirrors play and pause to
 * FxPlayerManager. When PlayerSetting disables notifications, on Android 14 and above, or when
 * creation fails, the manager stays null and the other methods do nothing.
 */
package com.galnevex.businesssdk.player.core.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.galnevex.businesssdk.BuilderFactory;
import com.galnevex.businesssdk.R;
import com.galnevex.businesssdk.player.command.CommandFactory;
import com.galnevex.businesssdk.player.core.exo.ExoControlDispatcher;
import com.galnevex.businesssdk.player.core.local.FxPlayerManager;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.utils.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PlayerNotificationHelper {

    private static final String TAG = "PlayerNotificationHelper";

    private final Context context;
    private final MediaSessionCompat mediaSession;
    private final String channelId;
    private final int notificationId;
    private final NotificationListener listener;

    private PlayerNotificationManager playerNotificationManager;
    public CustomMediaDescriptionAdapter customMediaDescriptionAdapter;

    /**
     * Whenever a manager is built, setup overwrites this, and setPlayer reads it only when the
     * manager exists, so the initial true is never acted on.
     */
    private boolean isControlDispatcherSupported = true;

    //remember the current set player
    private Player currentPlayer;

    /**
     * @apiNote 创建一个通知栏帮助类
     */
    public PlayerNotificationHelper(Context context, MediaSessionCompat mediaSession, String channelId, int notificationId, NotificationListener listener) {
        this.context = context;
        this.mediaSession = mediaSession;
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.listener = listener;

        //初始化通知栏内容
        customMediaDescriptionAdapter = new CustomMediaDescriptionAdapter(context);
        // Must come after the adapter is created, because the builder takes
        // customMediaDescriptionAdapter and would otherwise receive null.
        setupPlayerNotificationManager();
    }

    /**
     * 创建带有兼容性补丁的 Player 代理
     * 当检测到 ControlDispatcher 不可用时，通过 Proxy 拦截 next/prev 调用，
     * 并加入防抖逻辑。
     */
    private Player createCompatibilityPlayerWrapper(final Player player) {
        // The proxy implements only the Player interface and forwards every call it does not
        // consume to the wrapped player through method.invoke.
        return (Player) Proxy.newProxyInstance(
                player.getClass().getClassLoader(),
                new Class<?>[]{Player.class},
                new InvocationHandler() {
                    // Per-proxy times of the last accepted press; starting at 0 lets the first
                    // press through, since the current time is far past 500 ms.
                    private long lastNextClickTime = 0;
                    private long lastPrevClickTime = 0;
                    // 防抖动间隔
                    private static final long DEBOUNCE_INTERVAL = 500;

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String methodName = method.getName();

                        // 拦截下一首/上一首跳转事件
                        if (methodName.startsWith("seekToNext") || methodName.startsWith("seekToPrevious")) {
                            boolean isNext = methodName.contains("Next");
                            long currentTime = System.currentTimeMillis();

                            // --- 防抖逻辑：在 Proxy 层面在消费掉命令前拦截 ---
                            long lastClickTime = isNext ? lastNextClickTime : lastPrevClickTime;
                            // Only accepted presses update the stored time. Example: next at 1000
                            // ms runs, next at 1300 ms is dropped (300 < 500), next at 1600 ms
                            // runs because it is 600 ms after the last accepted one.
                            if (currentTime - lastClickTime < DEBOUNCE_INTERVAL) {
                                Logger.d(TAG, BuilderFactory.newBuilder("Proxy: Ignoring fast ").append(isNext ? "next" : "prev").append(" click").toString());
                                return null; // 直接拦截，不执行
                            }

                            if (isNext) {
                                lastNextClickTime = currentTime;
                            } else {
                                lastPrevClickTime = currentTime;
                            }
                            // ---------------------------------------

                            Logger.i(TAG, "Intercepted " + methodName + " via Proxy");
                            // 交给命令工厂处理，并消费掉该调用
                            CommandFactory.getInstance(context).sendCommand(
                                    isNext ? "com.fmxos.player.next" : "com.fmxos.player.pre"
                            );
                            // Returning null consumes the call, so the wrapped player never seeks
                            // itself; track changes go through the sent command instead.
                            return null;
                        }

                        // 同时将标准播放/暂停命令同步给 FxPlayerManager
                        if ("setPlayWhenReady".equals(methodName) && args != null && args.length > 0) {
                            // Unboxing expects args[0] to be the Boolean of
                            // setPlayWhenReady(boolean).
                            boolean playWhenReady = (Boolean) args[0];
                            if (playWhenReady) {
                                FxPlayerManager.getInstance(context).play();
                            } else {
                                FxPlayerManager.getInstance(context).pause();
                            }
                        } else if ("play".equals(methodName)) {
                            FxPlayerManager.getInstance(context).play();
                        } else if ("pause".equals(methodName)) {
                            FxPlayerManager.getInstance(context).pause();
                        }


                        // play, pause and setPlayWhenReady still reach the real player after
                        // FxPlayerManager has been told, so both see the change.
                        return method.invoke(player, args);
                    }
                }
        );
    }

    /**
     * 安全调用方法 (反射)
     * 避免不同版本 ExoPlayer 中方法签名不一致导致的崩溃
     */
    private void safeInvoke(Object target, String methodName, Object arg) {
        try {
            // getMethod matches exact parameter types, so a Boolean argument is looked up as
            // primitive boolean, as the setUse... setters declare it; other arguments use their
            // runtime class.
            Method m = target.getClass().getMethod(methodName, arg instanceof Boolean ? boolean.class : arg.getClass());
            m.invoke(target, arg);
        } catch (Exception e) {
            // Any lookup or invocation failure is only logged, so a setter the library lacks
            // leaves that setting at the library default.
            Logger.w(TAG, "SafeInvoke failed for method: " + methodName);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Does nothing when no manager was created.
        if (playerNotificationManager != null) {
            playerNotificationManager.setPlayer(null);
            currentPlayer = null;
        }
    }

    /**
     * 设置播放器实例
     * 会自动根据 ExoPlayer 版本应用兼容性补丁
     *
     * @param player 待绑定的播放器，传入 null 可解绑
     */
    public void setPlayer(Player player) {
        // 如果配置为不显示通知，直接返回
        if (playerNotificationManager == null) {
            Logger.d(TAG, "PlayerNotificationManager is disabled, skipping setPlayer");
            return;
        }

        Player playerToSet = player;

        // 如果不支持 setControlDispatcher (即 ExoPlayer 高版本)，则使用 Proxy 拦截下一首和上一首
        if (playerToSet != null && !isControlDispatcherSupported) {
            try {
                playerToSet = createCompatibilityPlayerWrapper(player);
                Logger.d(TAG, "Player wrapped with Compatibility Proxy");
            } catch (Exception e) {
                // On failure the plain player is bound, so next and previous reach it directly
                // without the debounce or the command route.
                Logger.e(TAG, "Failed to wrap player with proxy", e);
            }
        }

        // remember the current set player
        currentPlayer = playerToSet;

        // invalidate rebuilds the notification at once so its content and buttons reflect the
        // newly bound player.
        if (playerToSet != null) {
            // 绑定播放器到通知管理器
            playerNotificationManager.setPlayer(playerToSet);
            // 强制刷新通知栏状态
            playerNotificationManager.invalidate();
        } else {
            // 如果新播放器为 null，尝试隐藏或解绑
            playerNotificationManager.setPlayer(null);
        }
    }

    /**
     * 初始化 PlayerNotificationManager
     */
    public void setupPlayerNotificationManager() {
        // 先检查环境是否允许显示通知
        if (!PlayerSetting.showNotification()) {
            Logger.w(TAG, "Notification display is disabled by configuration");
            playerNotificationManager = null;
            return;
        }

        // Android 14 (API 34) 及以上不创建通知管理器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Logger.w(TAG, "Android 14+ detected, skipping PlayerNotificationManager to avoid BroadcastReceiver security issues");
            playerNotificationManager = null;
            return;
        }

        try {
            //默认图标
            int defaultSmallIconResId = R.drawable.xm_ic_launcher;
            Integer customIconResId = PlayerSetting.getNotificationIconResId();
            // A configured id of 0 counts as unset and keeps the default icon, since 0 is never a
            // valid resource id.
            if (customIconResId != null && customIconResId != 0) {
                defaultSmallIconResId = customIconResId;
                Logger.d(TAG, "Using configured notification icon: " + defaultSmallIconResId);
            } else {
                Logger.d(TAG, "Using default notification icon: " + defaultSmallIconResId);
            }

            // 创建 PlayerNotificationManager
            playerNotificationManager = new PlayerNotificationManager.Builder(
                    context,
                    notificationId,
                    channelId,
                    customMediaDescriptionAdapter
            ).setSmallIconResourceId(defaultSmallIconResId)
                    .setNotificationListener(new PlayerNotificationManager.NotificationListener() {
                        @Override
                        public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                            Logger.d(TAG, "onNotificationCancelled");
                        }

                        @Override
                        public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                            Logger.d(TAG, "onNotificationPosted");
                            // Only posted notifications are forwarded, without the ongoing flag;
                            // cancellations are just logged.
                            if (listener != null) {
                                listener.onNotificationPosted(notificationId, notification);
                            }
                        }
                    })
                    .build();

            // 配置 PlayerNotificationManager - 启用上一曲/下一曲按钮
            safeInvoke(playerNotificationManager, "setUseNavigationActions", true);

            // 显示播放/暂停按钮
            safeInvoke(playerNotificationManager, "setUsePlayPauseActions", true);

            // 隐藏停止按钮
            safeInvoke(playerNotificationManager, "setUseStopAction", false);

            // 设置 MediaSession token
            if (mediaSession != null) {
                playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
            }

            // 检查 ExoPlayer 版本并设置 setControlDispatcher (如果支持)
            try {
                // Class.forName throws ClassNotFoundException when the ControlDispatcher type is
                // absent and getMethod throws NoSuchMethodException when the setter is gone; both
                // land in the catch below and select the proxy path.
                Method setControlDispatcherMethod = playerNotificationManager.getClass().getMethod(
                        "setControlDispatcher",
                        Class.forName("com.google.android.exoplayer2.ControlDispatcher")
                );
                
                Object controlDispatcher = new ExoControlDispatcher(context);
                
                setControlDispatcherMethod.invoke(playerNotificationManager, controlDispatcher);

                // Set only after the invoke succeeded, so a failure in lookup, in building
                // ExoControlDispatcher or in the call itself selects the proxy path.
                isControlDispatcherSupported = true;
                Logger.i(TAG, "ExoPlayer version supports ControlDispatcher, set successfully");
            } catch (Exception e) {
                // 说明是 ExoPlayer 较高版本，底层已经移除了 ControlDispatcher
                isControlDispatcherSupported = false;
                Logger.w(TAG, "ExoPlayer High version detected: setControlDispatcher is missing, will use Player Proxy instead");
            }

            Logger.i(TAG, "PlayerNotificationManager created successfully");

        } catch (Exception e) {
            Logger.e(TAG, "Failed to create PlayerNotificationManager", e);
            // A half-built manager is discarded as well, so setPlayer, release and
            // updateNotificationTitle then skip their work.
            playerNotificationManager = null;
        }
    }

    /**
     * 更新通知栏标题
     */
    public void updateNotificationTitle(String title) {
        // The shown title comes from CustomMediaDescriptionAdapter.getCurrentContentTitle, which
        // invalidate makes the manager query again from the current playable.
        if (playerNotificationManager != null) {
            playerNotificationManager.invalidate();
        }
    }

    public interface NotificationListener {
        /**
         * Called with the id and Notification each time the manager reports a posted notification.
         */
        void onNotificationPosted(int notificationId, Notification notification);
    }
}
