/*
 * Floating mini audio player that sits in the decor view of the current Activity: a round album
 * cover that can expand to show play/pause and close buttons, and that can be dragged and then
 * snaps to the nearer screen side. One shared instance is built from the application context, and
 * init registers lifecycle callbacks so that resuming an allowed Activity attaches it and pausing
 * any Activity detaches it; show and hide do the same on demand. setAudioService and
 * setEnabled(true) must both be called before anything attaches, because the attach, render and
 * play/pause paths check the service and the resume and show paths check the flag. While attached,
 * an AudioPlayerListener drives the play icon, the cover rotation and a background gradient taken
 * from the cover colour. Side and vertical position are saved on detach and reapplied after the
 * first layout in the next Activity.
 */
package com.galnevex.businesssdk.view.mini;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.util.CommonUtils;
import com.galnevex.businesssdk.service.AudioPlayerListener;
import com.galnevex.businesssdk.service.AudioService;
import com.galnevex.businesssdk.utils.ColorUtil;
import com.galnevex.businesssdk.utils.GradientDrawableFactory;
import com.galnevex.businesssdk.utils.ImageUtils;
import com.galnevex.businesssdk.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 音频播放器的小面板
 */
public class XMMiniPlayerView extends FrameLayout {
    /**
     * Type codes passed as the first argument to OnMiniPlayerViewClickListener.onClick, telling
     * which part was tapped.
     */
    public static int VIEW_TYPE_CONTROL = 1;
    public static int VIEW_TYPE_ALBUM_COVER = 2;
    public static int VIEW_TYPE_CLOSE = 0;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed view.
     */
    private static volatile XMMiniPlayerView instance;

    // 尺寸
    private int verticalMarginPx;   // 顶部和底部边距
    /**
     * Height of the bar and side length of each square child; it is derived from VIEW_HEIGHT_DP
     * after setFloatViewSize has changed that value to 50.
     */
    private int fixedHeightPx;      // 固定高度
    private int screenWidth;        // 屏幕宽度

    // UI组件
    private ShapeableImageView ivAlbumCover;  // 专辑封面
    private ImageView ivPlay;                // 播放/暂停按钮
    private ImageView ivClose;               // 关闭按钮
    private LinearLayout contentContainer;    // 内容容器
    private FrameLayout bgContainer;
    //背景
    private ImageView ivBgTop;
    private ImageView ivBgBottom;


    // 状态变量
    private boolean isExpanding = false;      // 是否处于展开状态
    /**
     * Despite the field comments, lastX and lastY hold the view's own getX/getY captured on
     * ACTION_DOWN, not touch coordinates; drag moves are added to them.
     */
    private float lastX;            // 上次触摸X坐标
    private float lastY;            // 上次触摸Y坐标
    /**
     * Set once a move passes touchSlop. It decides whether ACTION_UP snaps to an edge or counts as
     * a click, and while it is set expand() is refused.
     */
    private boolean isDragging = false;       // 是否正在拖动

    // 不允许显示的Activity类名
    private Set<String> disallowActivityClassNames;

    private ValueAnimator mSizeAnimator;      // 控制宽度变化
    private ValueAnimator mEdgeAnimator;      // 控制自动靠边的位移
    /**
     * Platform touch slop in pixels; moves at or under this distance on both axes stay clicks.
     */
    private float touchSlop;                  // 最小滑动阈值，防止误触

    // 属性变量
    private boolean isEnabled = false;        // 控制是否启用功能

    /**
     * True only while the edge-snap animator runs; expand() is ignored during that time.
     */
    private boolean isMovingToEdge = false;  // 是否正在靠边移动中

    // 最后保存的有效位置
    private float lastSavedX = -1;
    /**
     * lastSavedX and lastSavedY use -1 to mean no position yet; updateInitialPosition chooses the
     * default placement until a drag or detach stores real values.
     */
    private float lastSavedY = -1;
    /**
     * Side the view is snapped to. Width animation and collapsed placement anchor x to 0 on the
     * left, or to screenWidth minus width on the right.
     */
    private boolean isOnLeft = false; // 是否在屏幕左侧，默认右侧

    private int mPadding;

    // 主题化的上下文
    private Context themedContext;

    /**
     * Expanded width is three collapsed widths, room for the cover, play and close squares in a
     * row.
     */
    private int EXPANDED_WIDTH;
    private int COLLAPSED_WIDTH;
    /**
     * Initial 40 is overwritten to 50 by setFloatViewSize before any size is computed from it.
     */
    private float VIEW_HEIGHT_DP = 40;

    private OnMiniPlayerViewClickListener mClickListener;
    private WeakReference<Activity> mCurrentActivityRef;
    /**
     * Time of the last accepted play/pause tap, used by dispatchClick's 300 ms debounce.
     */
    private long mLastClickTime = 0;
    /**
     * Main-thread handler that owns collapseRunnable; every path that expands, collapses or
     * detaches removes the pending post first.
     */
    private Handler mH = new Handler(Looper.getMainLooper());

    private AudioService mAudioService;
    /**
     * Set only by setAudioService with a non-null service; checkInitialized requires both this and
     * the service.
     */
    private boolean isInitialized = false; // 标记是否已初始化

    /**
     * 应用生命周期回调
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Records every created Activity as current, even one where the view will not be shown.
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrentActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the reference only if the destroyed Activity is the one recorded, so a later
            // Activity's record survives.
            if (mCurrentActivityRef != null && mCurrentActivityRef.get() == activity) {
                mCurrentActivityRef.clear();
                mCurrentActivityRef = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume is the only automatic attach point; disabled or disallowed activities are
            // skipped, though they were already detached on pause.
            if (isEnabled && shouldShowInActivity(activity)) {
                mCurrentActivityRef = new WeakReference<>(activity);
                attachToActivity(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Forgetting the class name lets the same Activity class attach again on its next
            // resume; detaching on every pause keeps the view in at most one decor view.
            String className = activity.getClass().getName();
            if (displayedActivityClasses.contains(className)) {
                displayedActivityClasses.remove(className);
            }
            detachFromCurrentActivity();
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }
    };


    /**
     * Class names of activities the view is currently attached to; attachToActivity uses it with
     * isShowing to skip a repeat attach.
     */
    private final Set<String> displayedActivityClasses = new HashSet<>();

    /**
     * Registered after the first layout in attachToActivity and removed in
     * detachFromCurrentActivity, so playback events only update the view while it is attached.
     */
    private final AudioPlayerListener mPlayerListener = new AudioPlayerListener() {
        @Override
        public void onPlaybackChanged(String msg, Playable data) {
            super.onPlaybackChanged(msg, data);
            // A changed track reloads both the cover image and the colour gradient behind it.
            renderAlbumCover();
        }

        @Override
        public void onPlaybackError(String msg, int error, Playable data) {
            super.onPlaybackError(msg, error, data);
            updatePlayState(false);
        }

        @Override
        public void onPlaybackPaused(Playable data) {
            super.onPlaybackPaused(data);
            updatePlayState(false);
        }

        @Override
        public void onPlaybackStarted(Playable data) {
            super.onPlaybackStarted(data);
            updatePlayState(true);
        }

        @Override
        public void onPlaybackStopped() {
            super.onPlaybackStopped();
            updatePlayState(false);
        }

        @Override
        public void onPlaylistCompleted() {
            super.onPlaylistCompleted();
            updatePlayState(false);
        }
    };

    /**
     * 自动收起的Runnable
     */
    private final Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 3000 ms after expand or the last touch while expanded; it collapses back to
            // the cover with animation.
            XMMiniPlayerView.this.collapse();
        }
    };

    /**
     * 构造函数
     */
    public XMMiniPlayerView(Context context) {
        // Chains to the two-argument constructor, which builds the themed context before initViews
        // needs it.
        this(context, null);
    }

    public XMMiniPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取主题ID并创建主题化的上下文
        int themeResId;
        // Picks a theme for themedContext, falling to AppCompat and then the platform Material
        // theme when the lookup throws; only the album cover is built from it.
        try {
            // 尝试获取Material主题
            themeResId = com.google.android.material.R.style.Theme_MaterialComponents;
        } catch (Exception e) {
            try {
                // 尝试获取AppCompat主题
                themeResId = androidx.appcompat.R.style.Theme_AppCompat;
            } catch (Exception ex) {
                // 如果都不可用，使用系统默认主题
                themeResId = android.R.style.Theme_Material;
            }
        }

        // 创建主题上下文
        themedContext = new ContextThemeWrapper(context, themeResId);

        // Views are built after themedContext is set because configureContentViews reads it.
        initViews(context);
    }

    /**
     * 获取单例，使用Application上下文创建
     */
    public static XMMiniPlayerView getInstance(Context context) {
        // Double-checked locking: the unsynchronized check keeps later calls cheap, the second
        // check stops two threads both creating the view.
        if (instance == null) {
            synchronized (XMMiniPlayerView.class) {
                if (instance == null) {
                    instance = new XMMiniPlayerView(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 初始化视图和变量
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        // Screen size in pixels, read once here; snapping and placement use it rather than the
        // parent size.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Must run before fixedHeightPx is computed, since it changes VIEW_HEIGHT_DP from 40 to
        // 50.
        setFloatViewSize();

        // 初始化尺寸
        verticalMarginPx = dip2px(40);
        fixedHeightPx = dip2px(VIEW_HEIGHT_DP);
        mPadding = dip2px(2);


        configureContentViews(context);

        // Placeholder parameters; attachToActivity creates a fresh set for each decor view it
        // joins.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, fixedHeightPx);

    }

    private void setFloatViewSize() {
        // COLLAPSED_WIDTH uses CommonUtils.dp2Px while fixedHeightPx uses the local dip2px; both
        // start from this 50 dp.
        VIEW_HEIGHT_DP = 50;
        COLLAPSED_WIDTH = CommonUtils.dp2Px(VIEW_HEIGHT_DP);
        // For example, a collapsed width of 150 px gives an expanded width of 450 px.
        EXPANDED_WIDTH = COLLAPSED_WIDTH * 3;
    }

    private void configureContentViews(Context context) {

        // Scaled for the device density, so the drag threshold is the same physical distance on
        // any screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


        // Background layer: a bottom image that later receives the cover-colour gradient, and a
        // top image holding a fixed horizontal white shade.
        bgContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams bgContainerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, fixedHeightPx);
        bgContainer.setLayoutParams(bgContainerLp);

        ivBgBottom = new ImageView(getContext());
        ivBgTop = new ImageView(getContext());
        FrameLayout.LayoutParams bg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ivBgBottom.setLayoutParams(bg);
        ivBgTop.setLayoutParams(bg);

        ivBgBottom.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivBgTop.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Horizontal gradient between the two parsed colours; the factory receives 200 as its size
        // argument.
        GradientDrawable topShadeColor = new GradientDrawableFactory().createHorizontal(getContext(), 200,
                Color.parseColor("#00FFFFFF"),
                Color.parseColor("#75FFFFFF"));

        ivBgTop.setImageDrawable(topShadeColor);

        // Add order sets draw order, so the shade in ivBgTop is painted over the colour in
        // ivBgBottom.
        bgContainer.addView(ivBgBottom);
        bgContainer.addView(ivBgTop);

        // Row of three squares, each fixedHeightPx wide and high, centred vertically over the
        // background.
        contentContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams contentContainerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, fixedHeightPx);
        contentContainerLp.gravity = Gravity.CENTER_VERTICAL;
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setLayoutParams(contentContainerLp);

        // 使用主题化上下文创建视图
        ivAlbumCover = new ShapeableImageView(themedContext != null ? themedContext : getContext());
        ivPlay = new ImageView(getContext());
        ivClose = new ImageView(getContext());

        // Square cover that matches the bar height, so the collapsed view shows only this image.
        LinearLayout.LayoutParams ivAlbumCoverLp = new LinearLayout.LayoutParams(fixedHeightPx, fixedHeightPx);
        ivAlbumCoverLp.gravity = Gravity.CENTER_VERTICAL;
        ivAlbumCover.setLayoutParams(ivAlbumCoverLp);
        ivAlbumCover.setPadding(mPadding, mPadding, mPadding, mPadding);
        // Half the height less the padding; with a 150 px height and 6 px padding the radius is 69
        // px.
        float radius = ((float) fixedHeightPx / 2 - mPadding);
        ShapeAppearanceModel shapeAppearanceModel =
                new ShapeAppearanceModel.Builder()
                        .setAllCorners(CornerFamily.ROUNDED, radius)
                        .build();
        ivAlbumCover.setShapeAppearanceModel(shapeAppearanceModel);
        ivPlay.setLayoutParams(new LinearLayout.LayoutParams(fixedHeightPx, fixedHeightPx));

        ivClose.setLayoutParams(new LinearLayout.LayoutParams(fixedHeightPx, fixedHeightPx));

        ivAlbumCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPlay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Starts with the pause icon; updatePlayState swaps it once the player state is known
        // after attach.
        ivAlbumCover.setImageResource(com.galnevex.businesssdk.R.drawable.xm_ic_album_cover_placeholder);
        ivPlay.setImageResource(com.galnevex.businesssdk.R.drawable.xm_ic_mini_player_pause);
        ivClose.setImageResource(com.galnevex.businesssdk.R.drawable.xm_ic_mini_player_close);
        // 将控制区域添加到内容容器
        contentContainer.addView(ivAlbumCover);  // 添加专辑封面到布局
        contentContainer.addView(ivPlay);        // 添加播放按钮到布局
        contentContainer.addView(ivClose);       // 添加关闭按钮到布局

        // 将内容容器添加到FloatView
        addView(bgContainer);
        // Added after bgContainer so the controls are drawn on top of the background.
        addView(contentContainer);

        // Sets the collapsed width and side-anchored x before the view is attached anywhere.
        applyCollapsedWidth();

        // 设置触摸监听
        OnTouchListener dragTouchListener = new OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 展开状态时需要特殊处理
                if (isExpanding) {
                    // 在展开状态下，只处理点击，不处理拖动
                    mH.removeCallbacks(collapseRunnable);
                    // In the expanded state it returns false so child clicks work as usual; only
                    // the collapse timer is restarted when the gesture ends.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // 抬起或取消时重置自动收起计时器
                        resetAutoCollapseTimer();
                    }
                    return false; // 不拦截事件，让子视图处理
                }

                // Any new touch cancels a pending auto-collapse; ACTION_UP and ACTION_CANCEL
                // reschedule it.
                mH.removeCallbacks(collapseRunnable);
                ViewParent parent = getParent();
                if (parent != null) {
                    // ViewGroup passes this request up to its parents, so scrolling ancestors do
                    // not take over the gesture mid-drag.
                    requestDisallowInterceptTouchEvent(true);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates stay stable while the view moves; local
                        // coordinates would shift as setX/setY change.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        lastX = getX();
                        lastY = getY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Dragging starts once either axis passes the slop and stays on until the
                        // gesture ends.
                        if (!isDragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                            isDragging = true;
                        }

                        if (isDragging) {
                            // New position is the position at down plus the finger's total travel,
                            // then clamped: x to [0, parentWidth - width], y to [verticalMarginPx,
                            // parentHeight - verticalMarginPx - height].
                            float newX = lastX + dx;
                            float newY = lastY + dy;

                            // 边界限制
                            newX = Math.max(0, Math.min(newX, getParentViewWidth() - getWidth()));
                            // For example, with a 2340 px parent, 120 px margin and 150 px height,
                            // y stays between 120 and 2070.
                            newY = Math.max(verticalMarginPx,
                                    Math.min(newY, getParentViewHeight() - verticalMarginPx - getHeight()));

                            // Only the translation is moved; layout params are left alone while
                            // dragging.
                            setX(newX);
                            setY(newY);

                            // 更新保存的位置
                            lastSavedX = newX;
                            lastSavedY = newY;
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        // A drag ends by snapping to a side; a tap with no drag is turned into a
                        // click.
                        if (isDragging) {
                            autoMoveToEdge();
                            isDragging = false;
                        } else {
                            // Collapsed taps reach the album cover's click listener this way,
                            // because this listener consumes ACTION_DOWN and the normal click path
                            // does not run.
                            v.performClick();
                        }
                        resetAutoCollapseTimer();
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled drag still snaps to an edge so the view is not left between
                        // sides; a cancelled tap does nothing.
                        if (isDragging) {
                            autoMoveToEdge();
                            isDragging = false;
                        }
                        resetAutoCollapseTimer();
                        return true;
                }

                return true;
            }
        };
        // The same listener on the row and the cover lets a drag start on either; the play and
        // close buttons keep plain clicks.
        contentContainer.setOnTouchListener(dragTouchListener);
        // 专辑封面使用相同的触摸监听器
        ivAlbumCover.setOnTouchListener(dragTouchListener);

        // 专辑封面点击事件 - 未展开时展开，已展开时回调点击
        ivAlbumCover.setOnClickListener(v -> {
            // First tap expands; a tap while expanded is reported to the listener with the current
            // playable and state.
            if (!isExpanding) {
                expand();
            } else {
                resetAutoCollapseTimer();
                if (mClickListener != null) {
                    // Reads mAudioService directly, with no checkInitialized call, so it relies on
                    // the service having been set.
                    mClickListener.onClick(VIEW_TYPE_ALBUM_COVER, mAudioService.getCurrentPlayable(), mAudioService.isPlaying());
                }
            }
        });

        // 播放/暂停按钮点击事件
        ivPlay.setOnClickListener(view -> {
            // Keeps the panel open for another 3000 ms after each play/pause tap.
            resetAutoCollapseTimer();
            dispatchClick();
        });

        // 关闭按钮点击事件
        ivClose.setOnClickListener(v -> {
            // Clearing the flag stops onActivityResumed and show from attaching again until
            // setEnabled(true) is called.
            isEnabled = false;
            detachFromCurrentActivity();
            mAudioService.pause();
            if (mClickListener != null) {
                mClickListener.onClick(VIEW_TYPE_CLOSE, mAudioService.getCurrentPlayable(), mAudioService.isPlaying());
            }
        });

    }

    private int screenHeight;

    /**
     * Rounds to the nearest pixel; 40 dp at density 2.75 gives 110.5, truncated to 110.
     */
    private int dip2px(float dipValue) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    private ViewGroup decorView;
    public FrameLayout.LayoutParams layoutParams;


    /**
     * 切换到展开状态
     */
    public void expand() {
        // Refused while already expanded, mid-drag or mid-snap, so width and position animations
        // do not overlap.
        if (isExpanding || isDragging || isMovingToEdge) return;
        isExpanding = true;
        mH.removeCallbacks(collapseRunnable);
        // On the right side each frame also moves x, so the view grows leftward from the screen
        // edge.
        animateWidthTo(EXPANDED_WIDTH);
        // 设置自动收起定时器
        this.mH.postDelayed(collapseRunnable, 3000);
    }

    /**
     * 切换到只显示专辑封面状态
     */
    public void collapse() {
        // Only acts when expanded; the pending auto-collapse is removed so it cannot run a second
        // time.
        if (!isExpanding)
            return;
        isExpanding = false;
        mH.removeCallbacks(collapseRunnable);
        animateWidthTo(COLLAPSED_WIDTH);
    }

    /**
     * 无动画收起到封面状态
     */
    public void collapseImmediately() {
        // Same state change as collapse but with no animation, for use before the view is removed
        // or repositioned.
        if (!isExpanding)
            return;
        isExpanding = false;
        // A running width animation is cancelled so its later frames cannot undo the collapsed
        // width.
        if (mSizeAnimator != null) {
            mSizeAnimator.cancel();
        }
        mH.removeCallbacks(collapseRunnable);

        applyCollapsedWidth();
    }

    /**
     * 重置自动收起计时器
     */
    private void resetAutoCollapseTimer() {
        // Only reschedules while expanded; when collapsed there is nothing to time out.
        if (isExpanding) {
            mH.removeCallbacks(collapseRunnable);
            mH.postDelayed(collapseRunnable, 3000);
        }
    }

    /**
     * 处理播放/暂停点击
     */
    private void dispatchClick() {

        // 检查系统是否已初始化
        if (!checkInitialized()) return;

        long now = System.currentTimeMillis();
        // Taps less than 300 ms after the last accepted one are dropped, so a double tap does not
        // toggle twice.
        if (now - mLastClickTime < 300) {
            return;
        }
        mLastClickTime = now;

        // The listener is called after toggle, so isPlaying reports the new state.
        mAudioService.toggle();

        if (mClickListener != null) {
            // Reports the state after the toggle, not the state when the button was tapped.
            mClickListener.onClick(VIEW_TYPE_CONTROL, mAudioService.getCurrentPlayable(), mAudioService.isPlaying());
        }

    }

    private void autoMoveToEdge() {
        // The side is chosen by the view's centre against the screen midpoint; with x 400 and
        // width 150 the centre is 475, under 540 on a 1080 px screen, so it snaps left.
        float centerX = getX() + getWidth() / 2f;
        float targetX;

        // The screen width is used here while dragging clamps to the parent width; both give the
        // same side when the decor view fills the screen.
        if (centerX < screenWidth / 2f) {
            // 靠左吸附，x = 0
            targetX = 0f;
            isOnLeft = true;
        } else {
            // 靠右吸附，x = 屏幕宽度 - FloatView宽度
            targetX = screenWidth - getWidth();
            // isOnLeft is updated before the animation, so a width change that starts mid-snap
            // already uses the new side.
            isOnLeft = false;
        }

        animateToEdge(targetX);
    }

    private void animateToEdge(float targetX) {

        // A running snap is cancelled so two animators never write x at once.
        if (mEdgeAnimator != null && mEdgeAnimator.isRunning()) {
            mEdgeAnimator.cancel();
        }

        mEdgeAnimator = ValueAnimator.ofFloat(getX(), targetX);
        mEdgeAnimator.setDuration(300);
        mEdgeAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setX(value);
        });
        // Listener callbacks read the view through a weak reference, so a pending animator does
        // not keep the view strongly held.
        WeakReference<XMMiniPlayerView> ref = new WeakReference<>(this);
        mEdgeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                XMMiniPlayerView view = ref.get();
                if (view != null) {
                    view.isMovingToEdge = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel goes through the end path so isMovingToEdge is cleared in both cases.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                XMMiniPlayerView view = ref.get();
                if (view != null) {
                    view.isMovingToEdge = false;
                    // Dropping the reference lets detachFromCurrentActivity skip an animator that
                    // has already finished.
                    view.mEdgeAnimator = null;
                }
            }
        });

        mEdgeAnimator.start();
    }

    private void animateWidthTo(int targetWidth) {

        // Starts from the layout width, which holds the last requested value even before a new
        // layout pass.
        int startWidth = getLayoutParams() != null ? getLayoutParams().width : getWidth();
        // No animation when the width is already at the target.
        if (startWidth == targetWidth) return;

        if (mSizeAnimator != null) {
            mSizeAnimator.cancel();
        }

        mSizeAnimator = ValueAnimator.ofInt(startWidth, targetWidth);
        mSizeAnimator.setDuration(250);

        mSizeAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();

            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                // Height is reset on each frame so only the width changes.
                lp.width = value;
                lp.height = fixedHeightPx;
                setLayoutParams(lp);

                // With the view on the left, x stays at 0 and the view grows to the right.
                if (!isOnLeft) {
                    // 靠右时，需要保持右侧边距，动态调整x位置
                    float rightEdge = screenWidth - value;
                    // For example, a 1080 px screen and a width of 450 put the left edge at 630.
                    setX(rightEdge);
                }
            }
        });

        mSizeAnimator.start();
    }

    private void applyCollapsedWidth() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            // Creates this view's FrameLayout params if none exist yet, as happens before the
            // first attach.
            lp = new LayoutParams(
                    COLLAPSED_WIDTH,
                    fixedHeightPx
            );
            setLayoutParams(lp);
        } else {
            lp.width = COLLAPSED_WIDTH;
            lp.height = fixedHeightPx;
            setLayoutParams(lp);
        }

        // Places the collapsed view flush against its recorded side.
        if (isOnLeft) {
            this.setX(0);
        } else {
            this.setX(screenWidth - COLLAPSED_WIDTH);
        }

        // Asks for a layout so the new width is used even when setLayoutParams was called on the
        // same params object.
        requestLayout();
    }

    private int getParentViewHeight() {
        // The parent is cast to View and read as is, so these helpers are only used while
        // attached, as during a drag.
        return ((View) getParent()).getHeight();
    }

    private int getParentViewWidth() {
        return ((View) getParent()).getWidth();
    }

    /**
     * 更新初始位置
     */
    private void updateInitialPosition() {
        // Until the first layout gives a size, the bar height stands in for width and height.
        int width = getWidth() > 0 ? getWidth() : fixedHeightPx;
        int height = getHeight() > 0 ? getHeight() : fixedHeightPx;
        int maxX = screenWidth - width;
        int maxY = screenHeight - verticalMarginPx - height;

        // A saved position keeps its side and vertical place; only y is taken from the save, and x
        // is rebuilt from isOnLeft.
        if (lastSavedX != -1 && lastSavedY != -1) {
            // 使用最后保存的位置
            // 根据记录的方向设置x坐标
            int targetX = isOnLeft ? 0 : screenWidth - fixedHeightPx;
            // The collapsed width is taken as fixedHeightPx, and x is clamped into [0, maxX].
            targetX = Math.max(0, Math.min(targetX, maxX));

            setX(targetX);
            // Saved y is clamped into the margin band, so a value from a taller screen still fits.
            setY(Math.max(verticalMarginPx, Math.min(lastSavedY, maxY)));

            // 展开状态下立即收起
            if (isExpanding) {
                // A view that was left expanded is shown collapsed in its new place.
                collapseImmediately();
            }
        } else {
            // 首次使用，设置默认位置
            setX(0); // 默认放在左侧
            // First use places the view on the left edge, vertically centred; a 2340 px screen and
            // 150 px height give y = 1095.
            setY(Math.max(verticalMarginPx, Math.min((screenHeight - height) / 2f, maxY)));
            isOnLeft = true; // 默认放在左侧
        }
    }

    /**
     * 更新播放状态
     */
    private void updatePlayState(boolean isPlaying) {
        // Nothing is updated without a service or a current playable, so the icon keeps its last
        // state.
        if (!checkInitialized()) return;
        // Without a current playable the icon is left as it is.
        if (mAudioService.getCurrentPlayable() == null)
            return;

        if (isPlaying) {
            ivPlay.setImageResource(com.galnevex.businesssdk.R.drawable.xm_ic_mini_player_pause);
            // The cover spins while playing and stops at its current angle on pause.
            startRotationAnimation();
        } else {
            ivPlay.setImageResource(com.galnevex.businesssdk.R.drawable.xm_ic_mini_player_play);
            stopRotationAnimation();
        }
    }

    /**
     * 渲染专辑封面
     */
    private void renderAlbumCover() {
        if (!checkInitialized()) return;
        Playable currentPlayable = mAudioService.getCurrentPlayable();
        if (currentPlayable == null)
            return;

        try {

            // The first load decodes the image as a bitmap only to pick a colour for the
            // background; the second shows the image in the cover view.
            Glide.with(this)
                    .asBitmap()
                    .load(currentPlayable.getAlbumImgUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Colour extraction reports back through a callback and may finish
                            // after the cover image is already shown.
                            ImageUtils.getDomainColor(resource, 0xFFA0A4A8
                                    , new ImageUtils.Callback() {
                                        @Override
                                        public void onMainColorGot(int color) {
                                            // The dark-muted conversion is applied twice, so the
                                            // gradient runs from the converted colour to a still
                                            // darker one.
                                            int dominantColor = ColorUtil.convertColorToDarkMuted(color);
                                            int finalColor = ColorUtil.convertColorToDarkMuted(dominantColor);
                                            GradientDrawable build = new ImageUtils.GradientDrawableBuilder()
                                                    .orientation(GradientDrawable.Orientation.RIGHT_LEFT)
                                                    .color(new int[]{dominantColor, finalColor})
                                                    .cornerRadius(200)
                                                    .build();

                                            ivBgBottom.setBackground(build);
                                        }
                                    });
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

            // Placeholder and error share one drawable, so a missing or failing URL shows the
            // default cover.
            Glide.with(this)
                    .load(currentPlayable.getAlbumImgUrl())
                    .placeholder(com.galnevex.businesssdk.R.drawable.xm_ic_album_cover_placeholder)
                    .error(com.galnevex.businesssdk.R.drawable.xm_ic_album_cover_placeholder)
                    .into(ivAlbumCover);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ObjectAnimator mRotateAnimator;

    private void startRotationAnimation() {
        if (ivAlbumCover == null) return;
        // A rotation already running is kept, so repeated playback-started events do not restart
        // it.
        if (mRotateAnimator == null || !mRotateAnimator.isRunning()) {
            stopRotationAnimation();
            // Starts from the current angle so a resumed spin continues from where it paused.
            float start = ivAlbumCover.getRotation();
            mRotateAnimator = ObjectAnimator.ofFloat(ivAlbumCover, "rotation", start, start + 360f);
            mRotateAnimator.setDuration(10000);
            mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // A null interpolator makes ValueAnimator use linear timing, giving a steady 10 s per
            // turn.
            mRotateAnimator.setInterpolator(null);
            WeakReference<XMMiniPlayerView> ref=new WeakReference<>(this);
            mRotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    XMMiniPlayerView miniPlayerView=ref.get();
                    // The field is cleared only if it still holds this animator, so a newer
                    // animator is never dropped by an older one's end.
                    if(miniPlayerView!=null&&miniPlayerView.mRotateAnimator==animation)
                    miniPlayerView.mRotateAnimator=null;
                }
            });
            mRotateAnimator.start();
        }
    }

    private void stopRotationAnimation() {
        ObjectAnimator animator=mRotateAnimator;
        // The field is cleared before cancelling, and listeners are removed, so the cancel
        // callback does not run.
        mRotateAnimator = null;
        if (animator != null) {
            try {
                // The angle reached so far stays on the view; the next start carries on from it.
                animator.removeAllListeners();
                if(animator.isRunning()) {
                    animator.cancel();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the size measured by FrameLayout.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only stores the flag used by the resume and show paths; disabling also detaches at once.
        isEnabled = enabled;
        if (!enabled) {
            detachFromCurrentActivity();
        }
    }

    /**
     * 获取当前记录的Activity
     */
    public Activity getCurrentActivity() {
        // Null when no Activity is recorded or the recorded one has been collected.
        return mCurrentActivityRef != null ? mCurrentActivityRef.get() : null;
    }

    /**
     * 从当前Activity分离
     */
    private void detachFromCurrentActivity() {
        // 移除播放器监听器
        if (mAudioService != null) {
            // The listener is removed first, so playback events stop reaching a view that is being
            // removed.
            mAudioService.removePlayerListener(mPlayerListener);
        }

        mH.removeCallbacks(collapseRunnable);
        stopRotationAnimation();

        if (mEdgeAnimator != null) {
            mEdgeAnimator.cancel();
            mEdgeAnimator = null;
        }

        if (getParent() != null) {
            // Collapsing before the side is saved makes the saved x match the collapsed width.
            if (isExpanding) {
                collapseImmediately();
            }

            // 保存当前位置
            if (isOnLeft) {
                // Only x is refreshed here; lastSavedY keeps the value from the last drag.
                lastSavedX = 0;
            } else {
                // On the right, x is taken from the current width after the collapse above.
                lastSavedX = screenWidth - getWidth();
            }
            ((ViewGroup) getParent()).removeView(this);
            // If the view still has a parent after the first removal, it is removed again.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
        // Clearing decorView makes isShowing false and lets attachToActivity accept the same
        // Activity again.
        decorView = null;
    }

    /**
     * 设置不允许显示的Activity
     */
    public void setDisAllowedActivities(Set<String> disAllowedActivityClasses) {
        // Null or empty clears all limits; other sets are copied, so later changes by the caller
        // have no effect here.
        if (disAllowedActivityClasses == null || disAllowedActivityClasses.isEmpty()) {
            this.disallowActivityClassNames = null;
        } else {
            this.disallowActivityClassNames = new HashSet<>(disAllowedActivityClasses);
        }
    }

    private boolean shouldShowInActivity(Activity activity) {
        String activityClassName = activity.getClass().getName();
        // Matching uses the fully qualified class name from getClass().getName().
        if (disallowActivityClassNames != null && !disallowActivityClassNames.isEmpty()) {
            return !disallowActivityClassNames.contains(activityClassName);
        }
        return true;
    }


    /**
     * 检查Activity是否有效
     */
    public static boolean isActivityValid(Activity activity) {
        // An Activity that is null, finishing or destroyed is refused.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return !activity.isDestroyed();
    }

    /**
     * 附着到指定Activity
     */
    public void attachToActivity(Activity activity) {
        // Attaching needs a service, a current playable and a live Activity; otherwise it returns
        // without any change.
        if (!checkInitialized()) {
            Logger.e("XMDragFloatView", "Cannot attach, AudioService not initialized");
            return;
        }

        if (mAudioService.getCurrentPlayable() == null || !isActivityValid(activity)) {
            return;
        }

        String activityClassName = activity.getClass().getName();

        // 已经在显示且是同一Activity，无需重复添加
        if (isShowing() && displayedActivityClasses.contains(activityClassName)) {
            // Skips a repeat attach when the view is already visible for an Activity of this
            // class.
            return;
        }

        // Also skips when it is already in this Activity's own decor view, even if not visible
        // yet.
        if (decorView != null && decorView == activity.getWindow().getDecorView()) {
            return; // 避免同一 Activity 重复
        }
        // The class name is recorded before the add, so a failing addView still leaves it marked
        // as shown.
        displayedActivityClasses.add(activityClassName);

        // 从当前父视图中移除
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        // The decor view is the window's root, so the view floats above the Activity's content.
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // WRAP_CONTENT is replaced at once by applyCollapsedWidth after the add.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, fixedHeightPx);

        // 加入 DecorView 前先隐藏
        setVisibility(View.INVISIBLE);

        // 添加到新的Activity
        if (getParent() == null) {
            try {
                // Added while invisible so the first frame does not show it at a wrong place.
                decorView.addView(this, layoutParams);
                // Sets the collapsed width and side-anchored x on the new params.
                applyCollapsedWidth();
                setVisibility(View.INVISIBLE);

                // Positioning waits for the first layout, because updateInitialPosition needs the
                // real size.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the block runs at most once per attach.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // If that first pass reports zero size, nothing below runs: the view stays
                        // invisible and no player listener is added.
                        if (getWidth() > 0 && getHeight() > 0) {
                            updateInitialPosition();
                            setVisibility(View.VISIBLE);

                            // 更新播放状态
                            renderAlbumCover();
                            // Shows the cover and state for what is playing now, then subscribes
                            // for later changes.
                            updatePlayState(mAudioService.isPlaying());

                            // 添加播放器监听器
                            mAudioService.addPlayerListener(mPlayerListener);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e("XMDragFloatView", "addView exception: " + e);
            }
        }
    }

    public boolean isShowing() {
        // Needs a parent, full visibility and a recorded decor view; a view waiting for its first
        // layout is not yet showing.
        return getParent() != null && getVisibility() == View.VISIBLE && decorView != null;
    }

    /**
     * 初始化并注册应用生命周期回调
     */
    public static void init(Application application) {
        // Creates the single instance from the application and registers its callbacks; a second
        // call registers them again.
        application.registerActivityLifecycleCallbacks(getInstance(application).lifecycleCallbacks);
    }

    public boolean show(Activity activity) {
        if (!checkInitialized()) {
            Logger.e("XMDragFloatView", "Cannot show, AudioService not initialized");
            return false;
        }

        // Refused when disabled, when the Activity is null, or when its class is disallowed.
        if (!isEnabled || activity == null || !shouldShowInActivity(activity)) {
            return false;
        }

        // 已经在这个Activity中显示，直接返回
        if (isShowing() && decorView != null && decorView == activity.getWindow().getDecorView()) {
            // Already showing in this Activity, so only the play icon and rotation are refreshed.
            updatePlayState(mAudioService.isPlaying());
            return true;
        }

        // Detaching runs on the main thread, right before the new attach.
        try {
            // 确保在主线程中调用
            if (Thread.currentThread() != activity.getMainLooper().getThread()) {
                // Off the main thread, the detach and attach are posted to the UI thread as one
                // step.
                activity.runOnUiThread(() -> {
                    detachFromCurrentActivity();
                    attachToActivity(activity);
                });
                // Returns true before the posted work runs, so the attach may still do nothing.
                return true;
            }

            // Detach comes first so the view leaves any other decor view before it is added to
            // this one.
            detachFromCurrentActivity();
            attachToActivity(activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Errors here are printed and reported as false.
            return false;
        }
    }

    public void hide() {
        // Does not change the enabled flag, so the next resume of an allowed Activity shows the
        // view again.
        detachFromCurrentActivity();
    }

    /**
     * 设置点击监听器
     */
    public void setOnExpandViewClickListener(OnMiniPlayerViewClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 小面板点击事件监听器
     */
    public interface OnMiniPlayerViewClickListener {
        /**
         * 不同类型点击的回调
         *
         * @param type            点击的视图类型
         * @param currentPlayable 当前播放内容
         * @param isPlaying       是否正在播放
         */
        void onClick(int type, Playable currentPlayable, boolean isPlaying);
    }


    /**
     * 设置AudioService实例
     */
    public void setAudioService(AudioService audioService) {
        // A null service is only logged, and any service set before stays in place.
        if (audioService == null) {
            Logger.w("XMDragFloatView", "AudioService is null");
            return;
        }
        this.mAudioService = audioService;
        // After this, attach, render and play/pause paths can run.
        this.isInitialized = true;
        Logger.d("XMDragFloatView", "AudioService已设置");
    }

    // 检查是否已初始化
    private boolean checkInitialized() {
        // Logs a warning each time it fails, so a missing setAudioService shows up on every
        // blocked call.
        if (!isInitialized || mAudioService == null) {
            Logger.w("XMDragFloatView", "XMMiniPlayerView not initialized properly, AudioService is null");
            return false;
        }
        return true;
    }

}
