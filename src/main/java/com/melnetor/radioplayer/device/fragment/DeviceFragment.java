/*
 * Drives the device home screen: a pull-down header listing the user's devices, a channel wheel
 * showing the current and next program for the checked device, a voice button animation, and a
 * brand page shown while there is no device. The fragment registers with EventBus in onCreateView
 * and unregisters in onDestroy. One second after onViewCreated it inflates a ViewStub, wires the
 * header, views and listeners, and only then registers itself with DeviceManager and starts a
 * device search, so most view fields stay null until that delayed post runs. Selection arrives in
 * callBackDeviceSelect, which redraws the device area, resets the player and loads the channel
 * list before autoPlayHandle decides whether to resume playback. Player callbacks and bus events
 * then keep the wheel, program texts and device list in step through the shared fields
 * updateUIChannelNumber, channelBeans, headIsOpen and the roulette freeze flag.
 */
package com.melnetor.radioplayer.device.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.library.speech.voice.PlayLocalVoice;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventFrom;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.BleMediaButtonCallBack;
import com.melnetor.radioplayer.baselibrary.listener.IMainActivity;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.listener.IQQMusicLister;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.ConstantUtils;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.animation.FrameAnimation;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.DeviceUpdateDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.DialogQueueUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.PriorityDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.VMDeviceBatteryChargingDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.VMDeviceStateDialog;
import com.melnetor.radioplayer.baselibrary.widget.wheel.CursorWheelLayout;
import com.melnetor.radioplayer.baselibrary.widget.wheel.WheelLayoutAdapter;
import com.melnetor.radioplayer.database.album.AlbumDaoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.database.music.MusicDaoManager;
import com.melnetor.radioplayer.device.activity.DeviceB5DetailAty;
import com.melnetor.radioplayer.device.activity.DeviceBTUpgradeActivity;
import com.melnetor.radioplayer.device.activity.DeviceChoiceActivity;
import com.melnetor.radioplayer.device.activity.DeviceDetailActivity;
import com.melnetor.radioplayer.device.activity.DeviceUpgradeActivity;
import com.melnetor.radioplayer.device.activity.DeviceUpgradeRemindActivity;
import com.melnetor.radioplayer.device.adapter.DeviceListAdapter;
import com.melnetor.radioplayer.device.entity.DeviceUpdateInfo;
import com.melnetor.radioplayer.device.util.DeviceResourceUtil;
import com.melnetor.radioplayer.device.watches.activity.WatchHomeActivity;
import com.melnetor.radioplayer.device.watches.activity.WatchesSettingActivity;
import com.melnetor.radioplayer.device.watches.fragment.WatchHomeFragment;
import com.melnetor.radioplayer.device.widget.DeviceListLinearLayoutManager;
import com.melnetor.radioplayer.device.widget.pullextend.ExtendHeader;
import com.melnetor.radioplayer.device.widget.pullextend.PullExtendLayout;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.data.ChannelMusicListManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceChannelDataManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.listeners.OnChannelDataBackListener;
import com.eldavan.melnetor.listeners.OnDeviceOffLineListener;
import com.eldavan.melnetor.listeners.OnDeviceOnLineListener;
import com.eldavan.melnetor.listeners.OnDeviceSelectListener;
import com.eldavan.melnetor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.player.Channel;
import main.player.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;

/**
 * One instance receives device online, offline and selection callbacks, player info callbacks and
 * media button callbacks. It is registered for them in three places: initDevice for the
 * DeviceManager listeners, initView for the PlayerInfoManager listeners, and initListener for the
 * media button callback. All of these run inside the delayed post started in onViewCreated, so no
 * callback reaches this fragment before the stub views exist.
 */
public class DeviceFragment extends BaseLazyFragment implements OnDeviceOnLineListener, OnDeviceOffLineListener,
        IQQMusicLister, IPlayInfoListener, OnDeviceSelectListener, BleMediaButtonCallBack {
    public static final String TAG = "DeviceFragment";
    /**
     * Host activity used for intents, resources and runOnUiThread. onViewCreated,
     * callBackDeviceUpgrade and showUpdateDialog take it from _mActivity, or from AppManager's
     * current activity when _mActivity is null or finishing. The device online and offline
     * callbacks overwrite it with getActivity() whenever that is non-null, so it can change during
     * the fragment's life.
     */
    Activity activity;
    private ExtendHeader extendHeader;
    private PullExtendLayout pullExtendLayout;
    private RelativeLayout rlDevice;
    private ImageView ivDevice;
    private FrameLayout flRhythm;
    private ImageView ivRhythm;
    private TextView tvChannelNumber;
    private LinearLayout llProgram;
    private ImageView ivChannelNumber;
    private TextView tvChannelName;
    private TextView tvNowPlay;
    private TextView tvNextPlay;
    private ImageView ivCloseSwitch;
    private LinearLayout llRefresh;
    private TextView tvRefresh;
    private TextView tvSwitch;
    private TextView tvMyDevice;
    private TextView tvMyDeviceName;
    private ImageView ivChannel;
    private ImageView ivDeviceArrow;
    private CursorWheelLayout mCursorWheelLayout;
    private RelativeLayout rlLoading;
    private ImageView ivIcon;
    private ImageView ivStatus;
    private TextView tvContent;
    private ImageView ivPlayControl;
    /**
     * Voice button that plays the SVGA animation. svgaVideoEntity caches the entity parsed from
     * "voice.svga" in onViewCreated. Every later place that starts the animation reuses the cache
     * when it is set and otherwise parses the asset again.
     */
    SVGAImageView svgVoice;
    private ImageView linkingIv;
    /**
     * Holds at most one FrameAnimation on ivDevice. Each place that replaces it first calls
     * clearMemory on the old instance and nulls it, so two animations never drive the same
     * ImageView at once.
     */
    private FrameAnimation frameAnimation;
    /**
     * Rotation animator for the play control, created lazily by startAnimate on the first
     * "playing" status. It is only started, resumed and paused, and always through mHandler.
     */
    private ObjectAnimator mAnimatorMusic;
    SVGAVideoEntity svgaVideoEntity;
    private ViewGroup brandPublicityLayout;
    private TextView addDeviceBtn;
    /**
     * The device offered by the switch bar (llRefresh). onDeviceOnLineFinish sets it when the
     * checked device is type 4 and an online device matching "last_select_device" exists, and the
     * tvSwitch tap selects it. While it is null, a tap on tvSwitch does nothing.
     */
    private NewDeviceBean onLineDevice;

    /**
     * Backing list for the header RecyclerView. onDeviceOnLineFinish moves the checked device to
     * index 0 and later rebuilds the list from DeviceManager.getAllRealDevice() after a 500 ms
     * delay.
     */
    List<NewDeviceBean> deviceList = new ArrayList<>();
    //频道列表
    private List<ChannelBean> channelBeans = new ArrayList<>();

    /**
     * Mirrors the header's open state as reported by ExtendHeader's onStateChange. Most click
     * handlers test it first and only close the header when it is open, so a tap on the wheel page
     * while the device list is showing never triggers the button's own action.
     */
    private boolean headIsOpen = false;
    private boolean showFreeDialog = false;
    /**
     * Cleared by the close button on the switch bar. No shown code sets it back, so after the user
     * dismisses the bar once, onDeviceOnLineFinish stops making it visible for the rest of this
     * fragment's life.
     */
    private boolean showSwitch = true;
    /**
     * Set at the end of firstInit. callBackDeviceUpgrade uses it to wait 500 ms when the views
     * already exist and 2000 ms when they may still be waiting on the delayed stub inflation.
     */
    private boolean isInit = false;
    private boolean isFirstSelect = true;
    /**
     * Channel position the wheel currently shows, 0 to 11, or 12 after the player reports channel
     * 12. The initial 1000 is outside both, so the first reported channel always differs from it.
     * When the value is 12, the wheel listener compares a new position against the last played
     * channel stored in preferences instead.
     */
    private int updateUIChannelNumber = 1000;
    /**
     * Last program name and duration drawn in tvNowPlay. initPlayInfoAndStatus sets both.
     * callBackPlayProgress only changes the duration while the name still equals the player's
     * current program, so a stale tick cannot rewrite another program's line.
     */
    private String currentProgram = "";
    private String currentDuration = "";
    /**
     * Set when the channel load for a selected device reports empty or failed and the device-add
     * path starts. The next ADD_DEVICE_NOTIFY event clears it and finishes the pending work once:
     * adapter refresh, autoPlayHandle and the success view.
     */
    private boolean isInitChannelData = false;
    boolean isSelect = false;
    /**
     * Last status from callBackPlayStatus. Status 1 is drawn as playing, with white text and the
     * rotation running; every other value, including the initial 2, is drawn as not playing with
     * grey text.
     */
    private int nowPlayStatus = 2;


    /*----------------------------------手表模式----------------------------------*/
    ViewGroup watchesLayout;
    /**
     * 声控模式
     */
    ViewGroup audioDeviceLayout;
    ViewGroup deviceRootLayout;
    /**
     * The stub's intercept view, handed to pullExtendLayout by firstInit and given back to it by
     * hideWatchesView after showWatchesView had cleared it.
     */
    View bottom;

    /**
     * ivChannel action for devices other than type 6. When the header is open it only closes the
     * header; otherwise it opens the channel list route, and only when GeneralUtil reports a
     * network.
     */
    View.OnClickListener channelListener = v -> {
        if (headIsOpen) {
            pullExtendLayout.closeExtendHead();
        } else {
            if (!GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity())) {
                RouteUtils.getUtilInstance().goActivity("/channel/MyChannelActivity");
            }
        }
    };

    /**
     * ivChannel action for type 6 devices. Unlike channelListener it has no else branch: it closes
     * an open header and still opens WatchesSettingActivity, with no network check.
     */
    View.OnClickListener watchFaceListener = v -> {
        if (headIsOpen) {
            pullExtendLayout.closeExtendHead();
        }
        Intent intent = new Intent(activity, WatchesSettingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
    };

    /*----------------------------------手表模式----------------------------------*/

    private static int surplus = 1000;
    /**
     * tvContent taps retry the channel load only while this is true. showDataLoading clears it at
     * the start of every load, so a second tap during a retry is ignored.
     */
    private boolean loadRetry = false;
    boolean isAdd = false;
    private int emptyCount = 0;
    private boolean autoPlay = true;
    private boolean isJump = false;
    /**
     * Set by goDeviceGuide when the channel load failed or came back empty. It is cleared when a
     * device is selected and on ADD_DEVICE_NOTIFY.
     */
    private boolean isAddDevice = false;
    /**
     * Static, so it is shared by every instance of this fragment, and volatile so other threads
     * see its value. Here it is only logged and cleared on ADD_DEVICE_NOTIFY.
     */
    volatile static boolean isGoDevice = false;
    /**
     * Created lazily on first use and reused with a new message. dissmissInitDevicePrograssDialog
     * closes it only while the activity is alive.
     */
    LoadingDialog initDeviceDialog;
    /**
     * Set on START_AUTO_CHANGE and cleared on STOP_AUTO_CHANGE. The wheel is disabled and
     * re-enabled alongside it in the event handler.
     */
    private boolean isAutoChange = false;

    /**
     * Registers with EventBus before inflating. The isRegistered check matters because greenrobot
     * EventBus throws when the same subscriber registers twice, which would otherwise happen when
     * the view is recreated for a fragment that is still registered. The layout is inflated
     * without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(com.melnetor.radioplayer.device.R.layout.device_fragment, container, false);
    }

    /**
     * Binds the views that live outside the stub, resolves activity and starts the SVGA parse. It
     * installs the brand page and then defers the rest of the setup by one second.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        extendHeader = view.findViewById(com.melnetor.radioplayer.device.R.id.extendHeader);
        pullExtendLayout = view.findViewById(com.melnetor.radioplayer.device.R.id.pullExtendLayout);
        deviceRootLayout = view.findViewById(com.melnetor.radioplayer.device.R.id.deviceRootLayout);
        brandPublicityLayout = view.findViewById(com.melnetor.radioplayer.device.R.id.brandPublicityLayout);
        addDeviceBtn = view.findViewById(com.melnetor.radioplayer.device.R.id.addDeviceBtn);

        // 預防onCreateView時_mActivity已經被finished
        if (_mActivity == null || _mActivity.isFinishing()) {
            LogUtil.debug("DeviceFragment onViewCreated _mActivity was finished");
            activity = AppManager.getAppManager().currentActivity();
        } else {
            activity = _mActivity;
        }

        try {
            // Parsing runs asynchronously. On success the entity is cached for later animation
            // starts; on error it stays null and each show path parses the asset again. An
            // IllegalArgumentException thrown while starting the parse is only printed.
            new SVGAParser(activity).decodeFromAssets("voice.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoEntity) {
                    LogUtil.debug("DeviceFragment 加载voice SVG成功");
                    svgaVideoEntity = videoEntity;
                }

                @Override
                public void onError() {
                    LogUtil.debug("DeviceFragment 加载voice  SVG失败");
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        setupBrandPublicityBg();

        // Opens the device choice page with a push-up transition. This button belongs to the
        // layout outside the stub, so it works before the delayed init finishes.
        addDeviceBtn.setOnClickListener((a) -> {
            Intent intent = new Intent(activity, DeviceChoiceActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        });

        // The order inside this post matters. initHeader creates the adapter that later callbacks
        // use, firstInit binds the stub views and draws the channel area, and initDevice runs last
        // so the DeviceManager callbacks it registers find the views and adapter in place.
        new Handler().postDelayed(() -> {
            // 初始化header
            initHeader();
            //初始化fragment
            firstInit(((ViewStub) view.findViewById(com.melnetor.radioplayer.device.R.id.viewStub)).inflate());
            //初始化 长连接 管理类
            initDevice();
        }, 1000);
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.w("Fragmentlife", "onResume");
    }

    /**
     * Binds every view inside the inflated stub and makes the bottom view pullExtendLayout's
     * intercept view. It then runs the wheel, view, listener and channel setup in that order,
     * because the listeners and channel drawing need the views bound first. isInit is set only
     * after all of them have run.
     */
    private void firstInit(View inflate) {
        audioDeviceLayout = inflate.findViewById(com.melnetor.radioplayer.device.R.id.audioDeviceLayout);
        watchesLayout = inflate.findViewById(com.melnetor.radioplayer.device.R.id.watchesLayout);
        bottom = inflate.findViewById(com.melnetor.radioplayer.device.R.id.bottom);

        rlDevice = inflate.findViewById(com.melnetor.radioplayer.device.R.id.rlDevice);
        svgVoice = inflate.findViewById(com.melnetor.radioplayer.device.R.id.svgVoice);
        flRhythm = inflate.findViewById(com.melnetor.radioplayer.device.R.id.flRhythm);
        ivRhythm = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivRhythm);
        tvChannelNumber = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvChannelNumber);
        llProgram = inflate.findViewById(com.melnetor.radioplayer.device.R.id.llProgram);
        ivChannelNumber = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivChannelNumber);
        tvChannelName = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvChannelName);
        tvNowPlay = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvNowPlay);
        tvNextPlay = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvNextPlay);
        ivCloseSwitch = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivCloseSwitch);
        ivDevice = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivDevice);
        ivPlayControl = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivPlayControl);
        llRefresh = inflate.findViewById(com.melnetor.radioplayer.device.R.id.llRefresh);
        tvRefresh = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvRefresh);
        tvSwitch = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvSwitch);
        tvMyDevice = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvMyDevice);
        tvMyDeviceName = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvMyDeviceName);
        ivChannel = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivChannel);
        ivDeviceArrow = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivDeviceArrow);
        View bottom = inflate.findViewById(com.melnetor.radioplayer.device.R.id.bottom);//用于拦截
        mCursorWheelLayout = inflate.findViewById(com.melnetor.radioplayer.device.R.id.cwl_channel_play_wheel);

        rlLoading = inflate.findViewById(com.melnetor.radioplayer.device.R.id.rlLoading);
        ivIcon = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivIcon);
        ivStatus = inflate.findViewById(com.melnetor.radioplayer.device.R.id.ivStatus);
        tvContent = inflate.findViewById(com.melnetor.radioplayer.device.R.id.tvContent);
        linkingIv =
                inflate.findViewById(com.melnetor.radioplayer.device.R.id.linkingIv);
        //设置拦截
        pullExtendLayout.setInterceptTouchView(bottom);
        initCursorWheel();
        initView();
        initListener();
        initChannelView();
        isInit = true;

    }


    /**
     * Builds the wheel from DeviceResourceUtil's roulette resources and starts it at position 0,
     * the same index initPlayInfoAndStatus falls back to for out-of-range channels.
     */
    private void initCursorWheel() {
        WheelLayoutAdapter adapter = new WheelLayoutAdapter(
                activity, DeviceResourceUtil.ROULETTE_EDITOR_RES_ID, 49);
        mCursorWheelLayout.setAdapter(adapter);
        mCursorWheelLayout.setSelection(0, -1);
    }

    private void initListener() {
        // Runs when the wheel settles on a position. It is ignored during a fling or when the
        // position equals the shown channel. Otherwise it posts PLAY_CHANNEL, but only when a
        // channel list is loaded, redraws the wheel as not playing (status 2) and freezes roulette
        // updates. Example: the wheel shows 3 and the user stops on 5, so PLAY_CHANNEL 5 is
        // posted, channel 5 is drawn grey, and progress callbacks from channel 3 cannot pull the
        // wheel back for about ten seconds.
        mCursorWheelLayout.setOnMenuSelectedListener((layout, view, pos) -> {
            LogUtil.w("CircleMenuLayout", "滑动轮盘: position = " + pos + "  currentChannelNumber:" + updateUIChannelNumber + "   isFling:" + layout.isFling());
            int currentChannelNumber = updateUIChannelNumber == 12
                    ? PreferenceUtils.getInstance(activity).getLastPlayChannel(UserInfoManager.INSTANCE.getUserId() + "")
                    : updateUIChannelNumber;
            if (!layout.isFling() && currentChannelNumber != pos) {
                if (channelBeans != null && !channelBeans.isEmpty()) {
                    // Called before the play event is posted, so PlayerControlManager has this
                    // flag off when the PLAY_CHANNEL request comes in.
                    PlayerControlManager.setCanPlay(false);
                    EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, pos));
                }
                updateChannelView(pos, 2);
                checkRouletteDelay();
            }
        });
        // Opens the full player with a push-up transition, or only closes the header when it is
        // open.
        ivPlayControl.setOnClickListener(v -> {
            //打开的话，先关闭设备列表
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            } else {
                RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity",
                        com.melnetor.radioplayer.device.R.anim.push_up_in, com.melnetor.radioplayer.device.R.anim.push_up_out);
            }
        });
        // tvMyDevice and ivDeviceArrow share this toggle: an open header closes, and a closed one
        // is opened by hand through openExtentHead(true).
        tvMyDevice.setOnClickListener(v -> {
            //打开的话，先关闭设备列表
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            } else {
                //关闭的话就手动打开
                pullExtendLayout.openExtentHead(true);
            }
        });
        ivDeviceArrow.setOnClickListener(v -> {
            //打开的话，先关闭设备列表
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            } else {
                //关闭的话就手动打开
                pullExtendLayout.openExtentHead(true);
            }
        });

        // The watch decision is made once, from whatever device is checked when the listeners are
        // installed. A type 6 device gets the watch settings icon and action, every other case
        // gets the channel icon and action.
        boolean isWatch = DeviceManager.getInstance().getCheckedNewDeviceBean() != null
                && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 6;
        if (isWatch) {
            ivChannel.setOnClickListener(watchFaceListener);
            ivChannel.setImageResource(com.melnetor.radioplayer.device.R.mipmap.watch_setting_icon);
        } else {
            ivChannel.setOnClickListener(channelListener);
            ivChannel.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_home_channel_icon);
        }

        // Switches to onLineDevice from the switch bar. With no network, or while onLineDevice is
        // null, it does nothing. Otherwise it stops automatic channel changes, stops the IJK
        // player when the current device is type 1 or 4, and only then selects the new device, so
        // the old device's stream is halted before the selection callbacks run.
        tvSwitch.setOnClickListener(v -> {
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            } else {
                if (GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity())) {
                    return;
                }
                LogUtil.d("点击切换设备");

                if (onLineDevice != null) {
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.STOP_AUTO_CHANGE_CHANNEL));
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                        NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
                        LogUtil.d("切换设备类型=========Type:" + newDeviceBean.getDeviceType());
                        if (newDeviceBean.getDeviceType() == 1 || newDeviceBean.getDeviceType() == 4) {
                            PlayerControlManager.getManagerInstance().stopIJKPlayer();
                        }
                    }
                    DeviceManager.getInstance().selectDevice(onLineDevice);
                }
            }
        });
        // Opens a detail page for the checked device. It returns early with no network, with no
        // checked device, or when the device reports upgrade support 0. Online devices with one of
        // two listed product models go to the routed detail page with the bean. Other online
        // devices pick the watch home, B5 detail or generic detail page from their UID, which the
        // local named deviceType holds. Offline devices open only the watch home.
        ivDevice.setOnClickListener(v -> {
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            } else {
                if (GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity())) {
                    return;
                }
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
                    return;
                } else {
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceSupportUpgrade() == 0) {
                        return;
                    }
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 1) {
                        if ((DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel()).equals("MW-M3(4G)")
                                || (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel()).equals("MW-M2(4G)")) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("deviceBean", DeviceManager.getInstance().getCheckedNewDeviceBean());
                            RouteUtils.getUtilInstance().goActivity("/device/DeviceDetailActivity", bundle);
                        } else {
                            Intent intent;
                            String deviceType = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID();
                            if (BluetoothConfigKt.isBleWatches(deviceType)) {
                                intent = new Intent(activity, WatchHomeActivity.class);
                            } else if ("MW-B5".equals(deviceType) || "MW-B5-MZ".equals(deviceType)) {
                                intent = new Intent(activity, DeviceB5DetailAty.class);
                                intent.putExtra("deviceBean", DeviceManager.getInstance().getCheckedNewDeviceBean());
                            } else {
                                intent = new Intent(activity, DeviceDetailActivity.class);
                            }
                            intent.putExtra("deviceUID", deviceType);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                        }
                    } else {
                        String deviceType = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID();
                        if (BluetoothConfigKt.isBleWatches(deviceType)) {
                            Intent intent = new Intent(activity, WatchHomeActivity.class);
                            intent.putExtra("deviceUID", deviceType);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                        }
                    }
                }
            }
        });
        // Opens the page for the shown channel. The channel comes from updateUIChannelNumber when
        // it is below 12, else from the wheel's selected position. An empty channelBeans is
        // reloaded from the database first, and an index outside the list returns. Example:
        // updateUIChannelNumber is 12 and the wheel sits at 4, so channelBeans.get(4) opens
        // ChannelDetailActivity with isRedHeart false; position 2 would pass true.
        tvChannelName.setOnClickListener(v -> {
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            } else {
                if (GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity())) {
                    return;
                }
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null
                        || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 0) {
                    ToastUtil.showToast(com.melnetor.radioplayer.device.R.string.device_offline_tips);
                    return;
                }
                int channelNumber;
                if (updateUIChannelNumber < 12) {
                    channelNumber = updateUIChannelNumber;
                } else {
                    channelNumber = mCursorWheelLayout.getSelectedPosition();
                }
                if (channelBeans == null || channelBeans.isEmpty()) {
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
                        return;
                    }
                    channelBeans = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
                    if (channelBeans == null || channelBeans.isEmpty()) {
                        return;
                    }
                }
                if (channelNumber < 0 || channelNumber >= channelBeans.size()) {
                    return;
                }
                ChannelBean channelBean = channelBeans.get(channelNumber);
                Bundle bundle = new Bundle();
                bundle.putSerializable("channel", channelBean);
                // Positions 0 and 1 have their own routes. Position 0 opens nothing for the two
                // listed models when the device is type 2, matching initPlayInfoAndStatus, which
                // shows a fixed name for that same case.
                if (channelNumber == 0) {
                    if ((DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RWL") ||
                            DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RLX_WL")) &&
                            DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
                        return;
                    }
                    RouteUtils.getUtilInstance().goActivity("/channel/MaoKingRadioActivity", bundle);
                } else if (channelNumber == 1) {
                    RouteUtils.getUtilInstance().goActivity("/channel/MKFeaturedRadioActivity", bundle);
                } else {
                    boolean isRedHeart = channelNumber == 2;
                    bundle.putBoolean("isRedHeart", isRedHeart);
                    RouteUtils.getUtilInstance().goActivity("/channel/ChannelDetailActivity", bundle);
                }
            }
        });
        // Hides the switch bar and clears showSwitch, so onDeviceOnLineFinish keeps it hidden from
        // then on.
        ivCloseSwitch.setOnClickListener(v -> {
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            } else {
                if (llRefresh.getVisibility() == View.VISIBLE) {
                    showSwitch = false;
                    llRefresh.setVisibility(View.GONE);
                }
            }
        });
        rlDevice.setOnClickListener(v -> {
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            }
        });
        // Opens the voice page only for an online checked device. A type 4 device shows the
        // charging dialog instead while TimeUtil.vmCanPlay() is false. The cast to IMainActivity
        // requires the host activity to implement it; otherwise it throws ClassCastException.
        svgVoice.setOnClickListener(v -> {
            if (headIsOpen) {
                pullExtendLayout.closeExtendHead();
            } else {
                if (GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity())) {
                    return;
                }
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null &&
                        DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 1) {
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 4 && !TimeUtil.vmCanPlay()) {
                        VMDeviceBatteryChargingDialog vMDeviceBatteryChargingDialog = new
                                VMDeviceBatteryChargingDialog(v.getContext());
                        vMDeviceBatteryChargingDialog.showDialog();
                    } else {
                        ((IMainActivity) activity).showBlurView();
                        RouteUtils.getUtilInstance().goActivity("/speech/DingDangVoiceActivity",
                                com.melnetor.radioplayer.device.R.anim.push_up_in, com.melnetor.radioplayer.device.R.anim.push_up_out);
                    }
                }
            }
        });
        // Retries the channel load for the checked device after a failure. The request passes no
        // listener, so the onSuccess handling installed by initDeviceChannelData is not attached
        // to it.
        tvContent.setOnClickListener(view -> {
            if (loadRetry) {
                showDataLoading();
                NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
                isAdd = false;
                DeviceChannelDataManager.getInstance().getDeviceChannelData(newDeviceBean, null);
            }
        });

        // Registers this fragment as the media button callback, so mediaButtonCall and
        // mediaButtonChangeChannel start receiving calls.
        PlayerControlManager.getManagerInstance().setBleMediaButtonCallBack(this);
    }

    /**
     * Registers this fragment with PlayerInfoManager for play info and music callbacks and
     * installs the header's scroll-state listener.
     */
    private void initView() {
        PlayerInfoManager.getManagerInstance().setIqqMusicListeners(this);
        PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
        extendHeader.setOnScrollStateListener(new ExtendHeader.OnScrollStateChangeListener() {
            @Override
            public void onStateChange(boolean isOpen) {
                headIsOpen = isOpen;
                if (isOpen) {
                    mCursorWheelLayout.setEnableMode(false);
                    ivDeviceArrow.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_icon_my_device_up);
                    // 获取电池电量
                    getCheckDevicePower();

                } else {
                    NewDeviceBean deviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();

                    if (deviceBean != null && deviceBean.getDeviceOnLine() == 1) {
                        if (deviceBean.getDeviceType() != 4) {
                            if (TimeUtil.vmCanPlay()) {
                                mCursorWheelLayout.setEnableMode(true);
                            }
                        }

                    }
                    ivDeviceArrow.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_icon_my_device_down);
                }

            }

            @Override
            public void onRefresh() {
                mIsRefreshing = true;
                DeviceManager.getInstance().setPullSearchDevice();
                DeviceManager.getInstance().searchDevice(5);
            }

            @Override
            public void onScrollListener() {

            }
        });
    }


    /**
     * True from a pull refresh until 1000 ms after onDeviceOnLineFinish. The header RecyclerView's
     * touch listener returns it, so every touch is consumed while it is true.
     */
    boolean mIsRefreshing;

    /**
     * commitAllowingStateLoss lets the replace go through even after the activity has saved its
     * state, instead of throwing.
     */
    void setupBrandPublicityBg() {
        // the brand's page (picture, goods, add a device) shown while the user has no device
        getChildFragmentManager().beginTransaction()
                .replace(com.melnetor.radioplayer.device.R.id.brandPublicityLayout, new BrandPublicityFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Shows the brand page and closes the header when DeviceManager reports no device; otherwise
     * it hides the brand page. It is called after deletions, after device count changes and at the
     * end of initChannelView.
     */
    public void updateDevicePageByState() {
        if (!DeviceManager.getInstance().hasDevice()) {
            pullExtendLayout.closeExtendHead();
            brandPublicityLayout.setVisibility(View.VISIBLE);
        } else {
            brandPublicityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The listeners are set before the search starts, so search results and the following
     * selection land in this fragment.
     */
    private void initDevice() {
        //设置当前listener
        DeviceManager.getInstance().setOnDeviceOnLineListener(this);
        DeviceManager.getInstance().setOnDeviceOffLineListener(this);
        DeviceManager.getInstance().setOnDeviceSelectListener(this);
        DeviceManager.getInstance().searchDevice(5);
    }

    /**
     * Runs the first time the page becomes visible. It sets the status bar style, opens the header
     * after one second if it is closed, and three seconds in closes it with the move effect, but
     * only if it was opened automatically and a device is checked. It then queues a device state
     * dialog when the arguments say "fromReceive" and starts the voice animation.
     */
    @Override
    public void onFirstUserVisible() {
        LogUtil.debug("设备页第一次可见");

        boolean hasDevice = DeviceManager.getInstance().hasDevice();
        setAndroidNativeLightStatusBar(activity, !hasDevice);

        new Handler().postDelayed(() -> {
            if (!headIsOpen) {
                pullExtendLayout.openExtentHead(true);
            }
        }, 1000);
        PreferenceUtils.getInstance(activity).putBoolean("firstUse", true);

        new Handler().postDelayed(() -> {
            if (headIsOpen && pullExtendLayout.isAutoOpen()) {
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    pullExtendLayout.closeExtendHead();
                    //side bar闭合的时候进行动画效果
                    extendHeader.setMove(true);
                }
            }
        }, 3000);


        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean fromReceive = bundle.getBoolean("fromReceive", false);
            if (fromReceive) {
                // Only a stored device for this user triggers the dialog. It is queued through
                // DialogQueueUtils rather than shown at once, so it waits behind higher-priority
                // dialogs.
                NewDeviceBean newDeviceBean = DeviceDBManager.getInstance().getVMDevice(UserInfoManager.INSTANCE.getUserId() + "");
                if (newDeviceBean != null) {
                    VMDeviceStateDialog vmDeviceStateDialog = new VMDeviceStateDialog(activity, newDeviceBean.getDeviceName());
                    PriorityDialog deviceStateDialog = new PriorityDialog(vmDeviceStateDialog, 2, 1);
                    DialogQueueUtils.getInstance().addDialog(deviceStateDialog);
                }
            }
        }

        if (showFreeDialog) {
            showFreeDialog = false;
            new Handler().postDelayed(() ->
                    new VMDeviceStateDialog(activity, 1).showDialog()
                    , 500);
        }


        // The null check on svgVoice covers a first visibility that comes before the delayed stub
        // inflation, when the view does not exist yet.
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
            new Handler().postDelayed(() -> {
                if (svgVoice == null) {
                    return;
                }
                if (svgaVideoEntity != null) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    svgVoice.setImageDrawable(drawable);
                    svgVoice.startAnimation();
                } else {
                    new SVGAParser(activity).decodeFromAssets("voice.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            svgVoice.setImageDrawable(drawable);
                            svgVoice.startAnimation();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }, 500);
        }
    }

    //for header
    private RecyclerView rvHeader;
    DeviceListAdapter adapter;

    /**
     * Sets up the horizontal device list, filling deviceList from
     * DeviceManager.getAllRealDevice(). It installs the touch blocker used during refresh and the
     * click, recharge and delete handlers.
     */
    private void initHeader() {
        rvHeader = extendHeader.getRvHeader();
        DeviceListLinearLayoutManager linearLayoutManager = new DeviceListLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHeader.setLayoutManager(linearLayoutManager);
        deviceList.clear();
        deviceList.addAll(DeviceManager.getInstance().getAllRealDevice());
        adapter = new DeviceListAdapter(activity);
        rvHeader.setAdapter(adapter);
        adapter.setNewDeviceBeanList(deviceList);

        // Returning mIsRefreshing consumes touches during a pull refresh, so the user cannot pick
        // a device while the list is being replaced.
        rvHeader.setOnTouchListener((v, event) -> mIsRefreshing);

        adapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            // the row's other taps: an offline 4G radio, "more" and the virtual device's name
            final DeviceItemClickListener rowClicks = new DeviceItemClickListener(DeviceFragment.this);

            @Override
            public void onOffLineItemClick(int position) {
                rowClicks.onOffLineItemClick(position);
            }

            @Override
            public void onItemMoreClick(int position) {
                rowClicks.onItemMoreClick(position);
            }

            @Override
            public void onEditNameClick() {
                rowClicks.onEditNameClick();
            }

            // Only a real, non-empty, online device can be selected; taps on placeholder or
            // offline rows are ignored here. Automatic channel changes are stopped before the
            // selection starts.
            @Override
            public void onItemClick(NewDeviceBean newDeviceBean) {
                if (!newDeviceBean.isPretendDevice() && !newDeviceBean.isEmptyDevice() && newDeviceBean.getDeviceOnLine() == 1) {
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.STOP_AUTO_CHANGE_CHANNEL));
                    DeviceManager.getInstance().selectDevice(newDeviceBean);
                }
            }

            // Pauses playback before opening the device choice page and does nothing without a
            // network.
            @Override
            public void onAddNewDevice() {
                if (GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity())) {
                    return;
                }
                PlayerControlManager.getManagerInstance().setPause();

                Intent intent = new Intent(activity, DeviceChoiceActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });


        adapter.setOnItemRechargeClickListener(new DeviceListAdapter.OnItemRechargeClickListener() {
            @Override
            public void onItemRechargeClick(NewDeviceBean deviceBean) {
                LogUtil.d("点击充值啦=================>");
                Bundle bundle = new Bundle();
                bundle.putParcelable("deviceBean", deviceBean);
                RouteUtils.getUtilInstance().goActivity("/device/DeviceDetailActivity", bundle);
            }
        });

        // Asks for confirmation before deleting. For a type 6 device it pauses playback when the
        // database holds no online device, disconnects BLE and offers Bluetooth settings when
        // disconnect returns false, deletes the device, searches again if it was the checked one,
        // and refreshes the list. An online type 1 device is refused with a toast. Any other
        // device is deleted and the list refreshed. In every case the count event and page update
        // follow, including the refused one.
        adapter.setOnItemDeleteClickListener(new DeviceListAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemDeleteClick(NewDeviceBean deviceBean) {
                if (activity == null) {
                    return;
                }
                UCDialog ucDialog = new UCDialog(activity)
                        .setTitle(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.ask_delete_device_info_ok), com.melnetor.radioplayer.device.R.style.delete_device_textView_info)
                        .setContentText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.ask_delete_device_info2), com.melnetor.radioplayer.device.R.style.delete_device_textView).setCancelable(true)
                        .setNegativeButton(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.cancel), null)
                        .setPositiveButton(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.confirm), (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            if (deviceBean != null) {
                                if (deviceBean.getDeviceType() == 6) {
                                    if (!DeviceDBManager.getInstance().hasOnlineDevice()) {
                                        PlayerControlManager.getManagerInstance().setPause();
                                    }
                                    if (!BleServer.getInstance().disconnect()) {
                                        StartResUtil.showGoBlueSettingDialog(_mActivity);
                                    }
                                    DeviceManager.getInstance().deleteDevice(deviceBean);
                                    // 判断如果删除的设备是手表，且是当前操作设备，则查询下一个设备
                                    if (deviceBean == DeviceManager.getInstance().getCheckedNewDeviceBean()) {
                                        DeviceManager.getInstance().searchDevice(5);
                                    }
                                    List<NewDeviceBean> deviceBeans = DeviceManager.getInstance().getAllRealDevice();
                                    adapter.setNewDeviceBeanList(deviceBeans);

                                    onDeviceDeleted();
                                } else if (deviceBean.getDeviceType() == 1 && deviceBean.getDeviceOnLine() == 1) {
                                    ToastUtil.showToast("设备正在使用,不可删除设备");
                                } else {
                                    DeviceManager.getInstance().deleteDevice(deviceBean);
                                    List<NewDeviceBean> deviceBeans = DeviceManager.getInstance().getAllRealDevice();
                                    adapter.setNewDeviceBeanList(deviceBeans);
                                    onDeviceDeleted();
                                }
                                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICES_COUNT_CHANGED));
                                updateDevicePageByState();
                            }
                        });
                ucDialog.show();

            }
        });
    }

    /**
     * Runs after a deletion when the database no longer reports any online device. On the UI
     * thread it clears the checked device and resets the page to its no-device look: wheel
     * disabled, voice hidden, no device image, the no-device wire, and the player marked offline.
     */
    void onDeviceDeleted() {
        if (!DeviceDBManager.getInstance().hasOnlineDevice()) {
            runOnUiThread(() -> {
                mCursorWheelLayout.setEnableMode(false);
                svgVoice.setVisibility(View.GONE);
                DeviceManager.getInstance().resetCheckDevice(null);
                ivDevice.setImageDrawable(null);
                linkingIv.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_no_device_roulette_linking_wire);
                PlayerControlManager.getManagerInstance().resetDeviceOnline(0);
            });
        }
    }

    /**
     * Shows the new name in the list. When the bean's UID matches the checked device, it renames
     * and persists the checked instance itself, so DeviceManager's in-memory copy stays in step
     * with the database; otherwise the given bean is renamed and saved. It throws if the adapter
     * has not been created yet.
     */
    final void updateVMDeviceName(NewDeviceBean deviceBean, String deviceName) {
        adapter.updateVMName(deviceName);
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null &&
                deviceBean.getDeviceUID().equals(DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID())) {
            tvMyDeviceName.setText(deviceName);
            DeviceManager.getInstance().getCheckedNewDeviceBean().setDeviceName(deviceName);
            DeviceDBManager.getInstance().updateDeviceBean(DeviceManager.getInstance().getCheckedNewDeviceBean());
        } else {
            deviceBean.setDeviceName(deviceName);
            DeviceDBManager.getInstance().updateDeviceBean(deviceBean);
        }
    }

    /**
     * Runs on every later visibility. It resets the status bar and the header's jump flag, then
     * stops early without a network. Otherwise it queries the battery and restarts the voice
     * animation, the latter only when the checked device is online.
     */
    @Override
    public void onUserVisible() {
        boolean hasDevice = DeviceManager.getInstance().hasDevice();
        setAndroidNativeLightStatusBar(activity, !hasDevice);
        extendHeader.setJump(false);
        if (GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity())) {
            return;
        }


        getCheckDevicePower();

        if (showFreeDialog) {
            showFreeDialog = false;
            new Handler().postDelayed(() ->
                    new VMDeviceStateDialog(activity, 1).showDialog()
                    , 500);
        }
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
            if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 1) {
                new Handler().postDelayed(() -> {
                    if (svgVoice == null) {
                        return;
                    }
                    if (svgaVideoEntity != null) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgVoice.setImageDrawable(drawable);
                        svgVoice.startAnimation();
                    } else {
                        new SVGAParser(activity).decodeFromAssets("voice.svga", new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                svgVoice.setImageDrawable(drawable);
                                svgVoice.startAnimation();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }, 500);
            }
        }
    }

    /**
     * Closes an open header half a second after the page hides, but only when a device is checked.
     * With no device the header stays open, since it holds the add-device entry.
     */
    @Override
    public void onUserInvisible() {
        LogUtil.d("设备页隐藏");
        if (headIsOpen) {
            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                new Handler().postDelayed(() -> pullExtendLayout.closeExtendHead(), 500);
            }
        }
    }

    @Override
    public void realUserVisibleNotResume(boolean isRealUserVisible) {
        if (isRealUserVisible) {
            DataCollectionManager.getInstance().pageEvent(getActivity(), "设备");
        }
    }

    /**
     * Same rule as onUserInvisible but immediate, for the first time the page is hidden.
     */
    @Override
    public void onFirstUserInvisible() {
        if (headIsOpen) {
            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                pullExtendLayout.closeExtendHead();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void callBackPlayUrl(String playURL, String playBackURL) {
        LogUtil.debug("xdq DeviceFragment callBackPlayUrl playURL:" + playURL);
    }

    @Override
    public void callBackPlayResourceFromAndId(String from, String programId, int type) {
        LogUtil.debug("xdq DeviceFragment callBackPlayResourceFromAndId resourceFrom:" + from);
    }

    /**
     * When the wheel shows a channel from 0 to 11, the channel area is redrawn from channelBeans.
     * Otherwise, if a program name is known, only the now-playing line is rewritten in the
     * not-playing format with an empty duration.
     */
    @Override
    public void callBackPlayInfo(String channelName, String programName) {
        LogUtil.d("====updateUIChannelNumber======:" + updateUIChannelNumber);
        if (updateUIChannelNumber >= 0 && updateUIChannelNumber < 12) {
            LogUtil.debug("xdq DeviceFragment callBackPlayInfo initChannelAudio");
            initPlayInfoAndStatus(channelBeans, updateUIChannelNumber, nowPlayStatus);
        } else if (!TextUtils.isEmpty(currentProgram)) {
            tvNowPlay.setText(String.format(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_not_play_format), currentProgram, ""));
        }
    }


    @Override
    public void callBackCheckUrl(String playUrl, MusicBean musicBean) {

    }

    /**
     * Status 1 starts or resumes the play control rotation; any other value pauses it. The redraw
     * is gated on the player's channel being 0 to 11, but it draws the channel the wheel shows,
     * updateUIChannelNumber.
     */
    @Override
    public void callBackPlayStatus(int playStatus) {
        LogUtil.d("播放状态==================playStatus:" + playStatus);
        nowPlayStatus = playStatus;
        if (nowPlayStatus == 1) {
            startAnimate();
        } else {
            stopAnimate();
        }
        int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
        LogUtil.d("正在播放频道序列号:" + channelNumber);
        if (channelNumber >= 0 && channelNumber < 12) {
            initPlayInfoAndStatus(channelBeans, updateUIChannelNumber, nowPlayStatus);
        } else if (!TextUtils.isEmpty(currentProgram)) {
            tvNowPlay.setText(String.format(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_not_play_format), currentProgram, ""));
        }
    }

    /**
     * Updates the duration only for the program already drawn, only when it changed, and never to
     * "00:00". It then moves the wheel to the player's channel for devices other than types 2 and
     * 3. This is skipped while the roulette is frozen after a manual turn and when the channel
     * number is 1000.
     */
    @Override
    public void callBackPlayProgress(String playProgressProgram, String playProgressDuration) {
        //只在当前播放的节目上更新时长
        if (currentProgram.equals(PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName())
                && !currentDuration.equals(playProgressDuration) && !"00:00".equals(playProgressDuration)) {
            currentDuration = playProgressDuration;
            updateCurrentDuration();
        }

        int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
        boolean isTrue = (DeviceManager.getInstance().getCheckedNewDeviceBean() != null)
                && channelNumber != 1000;
        if (isTrue && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() != 2 && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() != 3) {
            if (!isStopUpdateRoulette) {
                if (channelNumber != updateUIChannelNumber) {
                    updateChannelView(channelNumber, PlayerInfoManager.getManagerInstance().getPlayStatus());
                }
            }
        }

    }

    /**
     * Channel 12 always uses the not-playing format, even while audio runs; channels 0 to 11 use
     * the playing format.
     */
    private void updateCurrentDuration() {
        if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 12) {
            tvNowPlay.setText(String.format(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_not_play_format), currentProgram, currentDuration));
        } else {
            tvNowPlay.setText(String.format(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_play_format), currentProgram, currentDuration));
        }
    }

    /**
     * Runs the update on the UI thread and returns when the fragment is detached. For channels 0
     * to 11, type 2 and 3 devices follow the reported channel even during a roulette freeze, while
     * other types respect the freeze. Channel 12 greys the texts, unlights the wheel and records
     * 12. Any other value only greys and unlights.
     */
    @Override
    public void callBackChannelNumber(int channelNumber, boolean isChannelStatusChange) {
        if (!isAdded()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (channelNumber < 12 && channelNumber >= 0) {
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {

                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2 || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 3) {
                        if (updateUIChannelNumber != channelNumber) {
                            updateChannelView(channelNumber, PlayerInfoManager.getManagerInstance().getPlayStatus());
                        } else {
                            // The wheel was turned here before the radio reported it, so the play
                            // line, drawn while the player still had the old channel, is redrawn.
                            initPlayInfoAndStatus(channelBeans, channelNumber, PlayerInfoManager.getManagerInstance().getPlayStatus());
                        }
                    } else {
                        if (!isStopUpdateRoulette) {
                            if (updateUIChannelNumber != channelNumber) {
                                updateChannelView(channelNumber, PlayerInfoManager.getManagerInstance().getPlayStatus());
                            }
                        }
                    }
                }

            } else if (channelNumber == 12) {
                mCursorWheelLayout.setLight(false);
                tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                updateUIChannelNumber = 12;
            } else {
                tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                mCursorWheelLayout.setLight(false);
            }
        });
    }


    @Override
    public void callBackPlayErr(int channelNumber, MusicBean musicBean) {

    }

    @Override
    public void callBackSongAutoChange(boolean isAutoUpdate) {
        LogUtil.debug("xdq DeviceFragment callBackSongAutoChange isAutoUpdate:" + isAutoUpdate);
    }

    @Override
    public void callBackSongChange(MusicBean musicBean) {
        LogUtil.debug("xdq DeviceFragment callBackSongChange musicBean:" + musicBean.getSongName());
    }

    @Override
    public void callBackQQMusicStart(MusicBean musicBean, int listSize) {

    }

    @Override
    public void callBackQQMusicChange(MusicBean musicBean) {

    }

    /**
     * Applies a new device selection on the UI thread. It stops local voice playback, resets the
     * add flags, updates the header views and persists "last_select_device". It then sets the
     * image, queries the battery, resets the player, redraws any loaded channels and starts the
     * channel load. Staggered posts follow: at 500 ms the header closes and local playback pauses
     * for types 2 and 3, at 1000 ms the voice animation starts, and at 1500 ms the list resets and
     * scrolls to the front.
     */
    @Override
    public void callBackDeviceSelect(NewDeviceBean deviceBean) {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (deviceBean != null) {
                PlayLocalVoice.stopShaShaVoice();
                isSelect = false;
                isJump = isAddDevice = false;
                adapter.notifyDataSetChanged();
                svgVoice.setVisibility(View.VISIBLE);
                linkingIv.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_icon_roulette_linking_wire);
                brandPublicityLayout.setVisibility(View.GONE);
                tvMyDeviceName.setText(deviceBean.getDeviceName());

                // The voice button stays visible only for devices that are not type 2 or 3, are
                // not "vm_device" and do not report speech support 2. The two branches post
                // different BaseEvent codes.
                if (deviceBean.getDeviceType() != 2 && deviceBean.getDeviceType() != 3 && !deviceBean.getDeviceUID().equals("vm_device")) {
                    if (deviceBean.getDeviceSupportSpeech() == 2) {
                        svgVoice.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new BaseEvent(2089));
                } else {
                    svgVoice.setVisibility(View.GONE);
                    EventBus.getDefault().post(new BaseEvent(2088));
                }


                PreferenceUtils sp = PreferenceUtils.getInstance(activity);
                String lastSelect = sp.getString("last_select_device");

                String currentSelect = deviceBean.getDeviceUID();
                // The preference is written only when the UID changed. onDeviceOnLineFinish and
                // onDeviceOffLine read it to decide about the switch bar.
                if (!currentSelect.equals(lastSelect)) {
                    sp.putString("last_select_device", currentSelect);
                }
                llRefresh.setVisibility(View.GONE);
                tvMyDevice.setText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.my_device));

                setDeviceImage(deviceBean);
                //获取电池电量
                getCheckDevicePower();

                //重置设备选择
                PlayerControlManager.getManagerInstance().resetDevice(deviceBean);

                //刷新频道的名称
                if (channelBeans != null && !channelBeans.isEmpty()) {
                    channelBeans = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
                    initPlayInfoAndStatus(channelBeans, updateUIChannelNumber, nowPlayStatus);
                }

                // Hides the program block behind the loading view until the channel load reports
                // back.
                showDataLoading();
                isAdd = false;
                //初始化设备频道数据
                initDeviceChannelData(deviceBean);
                if (headIsOpen) {
                    new Handler().postDelayed(() -> pullExtendLayout.closeExtendHead(), 500);

                }
                new Handler().postDelayed(() -> {
                    if (svgVoice == null) {
                        return;
                    }
                    if (svgaVideoEntity != null) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgVoice.setImageDrawable(drawable);
                        svgVoice.startAnimation();
                    } else {
                        new SVGAParser(activity).decodeFromAssets("voice.svga", new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                svgVoice.setImageDrawable(drawable);
                                svgVoice.startAnimation();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }, 1000);

                new Handler().postDelayed(() -> {
                    adapter.setNewDeviceBeanList(deviceList);
                    rvHeader.smoothScrollToPosition(0);
                }, 1500);

                // For type 2 and 3 devices, playback still running locally on the phone is paused
                // half a second after selection.
                new Handler().postDelayed(() -> {
                    if ((deviceBean.getDeviceType() == 2 || deviceBean.getDeviceType() == 3)
                            && PlayerControlManager.getManagerInstance().isLocalPlaying()) {
                        PlayerControlManager.getManagerInstance().setLocalPause();
                    }

                }, 500);

            }
        });

    }

    public boolean isHeadIsOpen() {
        return headIsOpen;
    }

    //处理手表模式ui显示
    @Deprecated
    void showHideWatchesView(NewDeviceBean newDeviceBean) {
        if (newDeviceBean.getDeviceType() == 6) {
            showWatchesView();
        } else {
            hideWatchesView();
        }
    }

    /**
     * Shows the watch layout and adds WatchHomeFragment under the "WatchesMainFragment" tag unless
     * one is already added. It also drops the intercept view and switches ivChannel to the watch
     * settings action.
     */
    @Deprecated
    void showWatchesView() {
        if (!isAdded()) return;
        watchesLayout.setVisibility(View.VISIBLE);
        audioDeviceLayout.setVisibility(View.GONE);
        pullExtendLayout.setInterceptTouchView(null);
        Fragment watchMainFragment = getChildFragmentManager().findFragmentByTag("WatchesMainFragment");

        if (watchMainFragment == null || !watchMainFragment.isAdded()) {
            //开始事务处理
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            //显示fragment
            WatchHomeFragment watchHomeFragment = new WatchHomeFragment();
            transaction.replace(com.melnetor.radioplayer.device.R.id.watchesLayout, watchHomeFragment, "WatchesMainFragment");
            transaction.commitAllowingStateLoss();
        }

        ivChannel.setOnClickListener(watchFaceListener);
        ivChannel.setImageResource(com.melnetor.radioplayer.device.R.mipmap.watch_setting_icon);
    }

    /**
     * Hides the watch fragment rather than removing it, restores the audio layout and the
     * intercept view, and switches ivChannel back to the channel action.
     */
    @Deprecated
    void hideWatchesView() {
        if (!isAdded()) return;
        audioDeviceLayout.setVisibility(View.VISIBLE);
        //隐藏watches的fragment
        Fragment watchMainFragment = getChildFragmentManager().findFragmentByTag("WatchesMainFragment");
        if (watchMainFragment != null && watchMainFragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(watchMainFragment);
            transaction.commitAllowingStateLoss();
        }
        watchesLayout.setVisibility(View.GONE);
        pullExtendLayout.setInterceptTouchView(bottom);

        ivChannel.setOnClickListener(channelListener);
        ivChannel.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_home_channel_icon);

    }


    /**
     * On success, data that did not come from a cache also posts CHANNEL_CHANGED_NOTIFY. On the UI
     * thread channelBeans is then refilled in place, keeping the same list object, before autoplay
     * and the success view. Empty and failed results both mark isInitChannelData and start the
     * device-add path, whose ADD_DEVICE_NOTIFY finishes the load. Separately, the first time a
     * device UID is seen in preferences, it is recorded and added to the service.
     */
    private void initDeviceChannelData(NewDeviceBean deviceBean) {
        DeviceChannelDataManager.getInstance().getDeviceChannelData(deviceBean, new OnChannelDataBackListener() {

            @Override
            public void onSuccess(List<ChannelBean> data, boolean cached) {
                if (!cached) {
                    //不是缓存的数据时发出通知
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CHANNEL_CHANGED_NOTIFY));
                }
                runOnUiThread(() -> {
                    channelBeans.clear();
                    channelBeans.addAll(data);
                    //刷新下内容
                    adapter.notifyDataSetChanged();
                    autoPlayHandle();
                    showDataLoadSuccess();
                });

            }

            @Override
            public void onEmpty() {
                runOnUiThread(() -> {
                    isInitChannelData = true;
                    DeviceFragment.this.goDeviceGuide();
                });
            }

            @Override
            public void onFailed() {
                runOnUiThread(() -> {
                    isInitChannelData = true;
                    goDeviceGuide();
                });

            }
        });

        String deviceUid = PreferenceUtils.getInstance(getContext()).getSelectDeviceUid(deviceBean.getDeviceUID());
        if (TextUtils.isEmpty(deviceUid)) {
            PreferenceUtils.getInstance(getContext()).setSelectDeviceUid(deviceBean.getDeviceUID());
            //添加设备记录
            DeviceChannelDataManager.getInstance().addDeviceToService(deviceBean);
        }
    }

    /**
     * Draws the device only when it is online. An appearance without frames gets a static image,
     * with any index outside deviceHomeOnLine clamped to 0; for example, appearance 99 shows image
     * 0. Frame appearances other than 6 get a new FrameAnimation built from frame set 1, replacing
     * the old one. Appearance 6 changes only the wire image.
     */
    private void setDeviceImage(NewDeviceBean deviceBean) {
        if (deviceBean.getDeviceOnLine() == 1) {
            if (!DeviceResourceUtil.isHomeFrameResource(deviceBean.getDeviceAppearance())) {
                int deviceAppearance = deviceBean.getDeviceAppearance();
                if (deviceAppearance < 0 || deviceAppearance >= DeviceResourceUtil.deviceHomeOnLine.length) {
                    deviceAppearance = 0;
                }
                ivDevice.setImageResource(DeviceResourceUtil.deviceHomeOnLine[deviceAppearance]);
            } else {
                if (deviceBean.getDeviceAppearance() != 6) {
                    if (frameAnimation != null) {
                        frameAnimation.clearMemory();
                        frameAnimation = null;
                    }
                    frameAnimation = new FrameAnimation(ivDevice,
                            DeviceResourceUtil.getFrameResource(deviceBean.getDeviceAppearance(), 1),
                            333, false);
                } else {
                    linkingIv.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_no_device_roulette_linking_wire);
                }
            }
        }
    }

    /**
     * Switches the channel area to its loading state and clears loadRetry, so taps on tvContent
     * are ignored until a failure sets it again.
     */
    private void showDataLoading() {
        loadRetry = false;
        llProgram.setVisibility(View.INVISIBLE);
        rlLoading.setVisibility(View.VISIBLE);
        ivIcon.setVisibility(View.VISIBLE);
        ivStatus.setVisibility(View.INVISIBLE);
        tvContent.setText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.loading2));

    }

    private void showLoadEmpty() {
        llProgram.setVisibility(View.INVISIBLE);
        rlLoading.setVisibility(View.VISIBLE);
        ivIcon.setVisibility(View.INVISIBLE);
        ivStatus.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(com.melnetor.radioplayer.device.R.mipmap.img_nochannel_dark);
        tvContent.setText(_mActivity.getResources().getString(com.melnetor.radioplayer.device.R.string.empty_no_channel));
    }

    private void showDataLoadFailed() {
        loadRetry = true;
        llProgram.setVisibility(View.INVISIBLE);
        rlLoading.setVisibility(View.VISIBLE);
        ivIcon.setVisibility(View.INVISIBLE);
        ivStatus.setVisibility(View.VISIBLE);
        ivStatus.setImageResource(com.melnetor.radioplayer.device.R.mipmap.img_nonet);
        tvContent.setText(_mActivity.getResources().getString(com.melnetor.radioplayer.device.R.string.load_failed));
    }

    /**
     * Shows the program block and hides the loading overlay.
     */
    private void showDataLoadSuccess() {
        llProgram.setVisibility(View.VISIBLE);
        rlLoading.setVisibility(View.GONE);
    }

    /**
     * Handles an upgrade offer for a device. After 500 ms, or 2000 ms before init, the payload is
     * cast to Device.app_device_version_get_rsp (a ClassCastException for any other type) and its
     * text fields are converted. Half a second later a forced update redraws the device area as
     * selected, and the dialog is queued for forced and optional updates alike. Example with
     * isInit true: conversion at 500 ms, dialog at 1000 ms, the second row refresh at 1500 ms, the
     * list reset at 2500 ms.
     */
    @Override
    public void callBackDeviceUpgrade(NewDeviceBean deviceBean, Object updateObject) {
        // 预防onCreateView時_mActivity已經被finished
        if (_mActivity == null || _mActivity.isFinishing()) {
            LogUtil.debug("DeviceFragment onViewCreated _mActivity was finished");
            activity = AppManager.getAppManager().currentActivity();
        } else {
            activity = _mActivity;
        }
        isSelect = false;


        long delayTime = isInit ? 500L : 2000L;

        new Handler().postDelayed(() -> {
            Device.app_device_version_get_rsp update = (Device.app_device_version_get_rsp) updateObject;
            int isEnforcement = update.getIsEnforcement();
            String url = MagicUtil.convertText(update.getUrl());
            LogUtil.d("服务器返回升级地址:" + url);
            String version = MagicUtil.convertText(update.getVersion());
            String title = MagicUtil.convertText(update.getTitle());
            String content = MagicUtil.convertText(update.getContent());
            DeviceUpdateInfo deviceUpdateInfo = new DeviceUpdateInfo(version, url, isEnforcement, title, content, "");
            new Handler().postDelayed(() -> {
                if (isEnforcement == 1) {
                    if (adapter != null) {
                        activity.runOnUiThread(() -> {
                            new Handler().postDelayed(() -> {
                                adapter.setNewDeviceBeanList(deviceList);
                                rvHeader.smoothScrollToPosition(0);
                                // Payload "pretendSelect" is sent to adapter position 1; as
                                // notifyDevice shows, adapter positions sit one above list
                                // indexes.
                                adapter.notifyItemChanged(1, "pretendSelect");
                            }, 1500);
                        });
                        brandPublicityLayout.setVisibility(View.GONE);
                        llRefresh.setVisibility(View.GONE);
                        tvMyDevice.setText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.my_device));
                        tvMyDeviceName.setText(deviceBean.getDeviceName());
                        setDeviceImage(deviceBean);
                        LogUtil.d("===BBBBBBB===setDeviceImage=====" + deviceBean.getDeviceAppearance());

                        if (!DeviceResourceUtil.isHomeFrameResource(deviceBean.getDeviceAppearance())) {
                            int deviceAppearance = deviceBean.getDeviceAppearance();
                            if (deviceAppearance < 0
                                    || deviceAppearance >= DeviceResourceUtil.deviceHomeOnLine.length) {
                                deviceAppearance = 0;
                            }
                            ivDevice.setImageResource(DeviceResourceUtil.deviceHomeOnLine[deviceAppearance]);
                        } else {
                            if (frameAnimation != null) {
                                frameAnimation.clearMemory();
                                frameAnimation = null;
                            }
                            frameAnimation = new FrameAnimation(ivDevice,
                                    DeviceResourceUtil.getFrameResource(deviceBean.getDeviceAppearance(), 1),
                                    333, false);
                        }

                        //刷新下数据内容
                        if (channelBeans != null && !channelBeans.isEmpty()) {
                            channelBeans = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
                            LogUtil.debug("xdq DeviceFragment callBackDeviceUpgrade initChannelAudio");
                            initPlayInfoAndStatus(channelBeans, updateUIChannelNumber, nowPlayStatus);
                        }
                    }
                }
                showUpdateDialog(deviceBean, deviceUpdateInfo);
            }, 500);
            new Handler().postDelayed(() -> {
                if (isEnforcement == 1) {
                    if (adapter != null) {
                        adapter.notifyItemChanged(1, "pretendSelect");
                    }
                }
            }, 1000);

        }, delayTime);

    }

    /**
     * Builds the update dialog and queues it. Confirming for type 1 opens the remind page for one
     * listed model and the Bluetooth upgrade page for the rest, pinning the Bluetooth device when
     * the update is forced. For type 2 it starts a Wi-Fi firmware update on a worker thread and
     * opens the upgrade page only when the call returns 0. The dialog is dismissed right after
     * confirming, while that worker keeps running. Forced dialogs also reset the list selection
     * and let the queue show again on dismiss.
     */
    private void showUpdateDialog(NewDeviceBean deviceBean, DeviceUpdateInfo deviceUpdateInfo) {
        // 预防onCreateView時_mActivity已經被finished
        if (_mActivity == null || _mActivity.isFinishing()) {
            LogUtil.debug("DeviceFragment onViewCreated _mActivity was finished");
            activity = AppManager.getAppManager().currentActivity();
        } else {
            activity = _mActivity;
        }
        DeviceUpdateDialog deviceUpdateDialog = new DeviceUpdateDialog(activity,
                deviceUpdateInfo.getIsEnforcement() == 1, deviceUpdateInfo.getUpdateTitle(),
                deviceUpdateInfo.getUpdateContent());
        deviceUpdateDialog.setOnConfirmClick(v -> {
            if (deviceBean.getDeviceType() == 1) {
                if (deviceBean.getDeviceProductModel().equals("MW-B2EC")) {
                    Intent intent = new Intent(activity, DeviceUpgradeRemindActivity.class);
                    intent.putExtra("deviceUID", deviceBean.getDeviceUID());
                    intent.putExtra("needCheckBarrery", false);
                    intent.putExtra("otaUpdradeUrl", deviceUpdateInfo.getUpdateUrl());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                } else {
                    if (deviceUpdateInfo.getIsEnforcement() == 1) {
                        BlueToothDeviceManager.getInstance().setFocusBluetoothDevice(deviceBean.getDeviceMac());
                    }
                    Intent intent = new Intent(activity, DeviceBTUpgradeActivity.class);
                    intent.putExtra("deviceUID", deviceBean.getDeviceUID());
                    intent.putExtra("otaUpdradeUrl", deviceUpdateInfo.getUpdateUrl());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                }
            } else if (deviceBean.getDeviceType() == 2) {
                ThreadPoolManager.executeThread(() -> {
                    LogUtil.d("开始升级设备地址==================URL:" + deviceUpdateInfo.getUpdateUrl());
                    int ret = DeviceManager.getInstance().setWiFiFirmWareUpdate(
                            deviceBean.getDeviceCtrlURL_3(), deviceBean.getDeviceCtrlServiceTYPE(),
                            deviceBean.getDeviceProductModel(), deviceUpdateInfo.getVersion(),
                            deviceUpdateInfo.getDeviceUpdateMD5(), deviceUpdateInfo.getUpdateUrl());
                    if (ret == 0) {
                        activity.runOnUiThread(() -> {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 4);
                            Intent intent = new Intent(activity, DeviceUpgradeActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                        });

                    } else {
                        ToastUtil.showToast("固件升级失败，请稍后再试。");
                    }
                });
            }
            deviceUpdateDialog.dismissDialog();
        });

        if (deviceUpdateInfo.getIsEnforcement() == 1) {
            deviceUpdateDialog.setOnDismissListener(dialog -> {
                if (adapter != null) {
                    activity.runOnUiThread(() -> {
                        adapter.resetCheck();
                        adapter.notifyDataSetChanged();
                        DialogQueueUtils.getInstance().reShow();
                    });
                }
            });
        }
        PriorityDialog baseDialog = new PriorityDialog(deviceUpdateDialog, 2, 1);
        DialogQueueUtils.getInstance().addDialog(baseDialog);
    }


    /**
     * Starts the add flow for the checked device after a failed or empty channel load; with no
     * checked device it does nothing.
     */
    void goDeviceGuide() {
        NewDeviceBean deviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        LogUtil.i("jackiehou", "goDeviceGuide isGoDevice = " + isGoDevice + " , deviceBean = " + deviceBean);
        if (deviceBean == null) {
            return;
        }
        isAddDevice = true;
        addDevice(deviceBean);
    }

    /**
     * Initializes the device and its channel list through DeviceChannelDataManager. The callback
     * dismisses the init dialog, which does nothing if it was never created, and shows the
     * returned message as a toast when the error code is not 0.
     */
    void addDevice(NewDeviceBean device) {
        LogUtil.i("jackiehou", "自动添加设备 addDevice");
        DeviceChannelDataManager.getInstance().initDeviceAndGetChannelList(device, null,
                Arrays.asList(10000L), false, false
                , bean -> {
                    dissmissInitDevicePrograssDialog();
                    LogUtil.w("addDevice", "添加设备的回调 bean = " + bean);
                    if (bean.getError() != 0) {
                        LogUtil.w("DeviceFragment", "addDevice ERROR 添加或者初始化频道失败！");
                        ToastUtil.showToast(bean.getMsg());
                    }
                });
    }

    void showInitDevicePrograssDialog(final String msg) {
        if (getActivity() != null) {
            if (initDeviceDialog == null) {
                initDeviceDialog = new LoadingDialog(getActivity(), true, msg);
            }
            initDeviceDialog.setMessage(msg);
            initDeviceDialog.show();
        }
    }

    /**
     * The dismiss is posted to the UI thread and skipped once the activity is gone or finishing,
     * so a late callback cannot dismiss a dialog whose window has been torn down.
     */
    void dissmissInitDevicePrograssDialog() {
        runOnUiThread(() -> {
            if (getActivity() != null && initDeviceDialog != null
                    && !getActivity().isFinishing()) {
                initDeviceDialog.dismiss();
            }
        });
    }

    private void autoPlayHandle1() {
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
            return;
        }
        PreferenceUtils sp = PreferenceUtils.getInstance(activity);
        int lastPlayChannel = sp.getLastPlayChannel("" + UserInfoManager.INSTANCE.getUserId());
        LogUtil.d("============lastPlayChannel============lastPlayChannel:" + lastPlayChannel);
        int lastDuration = 0;
        //正在播放频道12时不重新播放
        if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 12 && PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
            return;
        }

        //修正最后播放的频道值
        if (lastPlayChannel < 0 || lastPlayChannel >= 12) {
            //建立一个默认频道
            lastPlayChannel = 0;
        }
        if (lastPlayChannel > 1) {
            lastDuration = sp.getLastPlayPosition(UserInfoManager.INSTANCE.getUserId(), lastPlayChannel);
        }


        if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 1 && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 1) {
            if (ConstantUtils.babyPlay) {
                EventBus.getDefault().post(new BaseEvent(3007));
            } else {
                if (autoPlay && !isAddDevice) {
                    updateUIChannelNumber = lastPlayChannel;
                    //没有播放考虑自动播放
                    EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, lastPlayChannel, lastDuration, true));
                }
            }
            autoPlay = true;
        } else if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 4) {
            if (TimeUtil.vmCanPlay()) {
                if (!isFirstSelect) {
                    //没有播放考虑自动播放
                    EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, lastPlayChannel, lastDuration, 1, true));
                } else {
                    updateUIChannelNumber = lastPlayChannel;
                    mCursorWheelLayout.setSelection(lastPlayChannel, true);
                    //因为没有进播放流程，所以不会更新播放节目信息,直接调用
                    initPlayInfoAndStatus(channelBeans, lastPlayChannel, nowPlayStatus);
                }
            }
            isFirstSelect = false;
        }
    }

    /**
     * Leaves playback alone with no checked device or while the player reports status 1. Only an
     * online type 1 device resumes. With no current program, or a channel outside 0 to 12, the
     * play list is resumed on a worker thread. Otherwise the current program plays again unless
     * its vip_canPlay value is "2".
     */
    private void autoPlayHandle() {
        NewDeviceBean deviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
            return;
        }
        if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
            return;
        }
        if (deviceBean.getDeviceType() == 1 && deviceBean.getDeviceOnLine() == 1) {
            //重新播放
            int channelNumber = PlayerInfoManager.getManagerInstance().getChannelNumber();
            if (PlayerInfoManager.getManagerInstance().getCurrentProgram() == null ||
                    channelNumber < 0 || channelNumber > 12) {
                //重新播放当前播放序列
                ThreadPoolManager.executeThread(() -> PlayerInfoManager.getManagerInstance().resumePlayList(true));
            } else {
                //回到上次播放的节目状态上面
                MusicBean currentProgram = PlayerInfoManager.getManagerInstance().getCurrentProgram();
                if (currentProgram != null && !"2".equals(currentProgram.getVip_canPlay())) {
                    PlayerControlManager.getManagerInstance().setPlay();
                }
            }
        }
    }

    /**
     * Releases the current frame animation; totalTime is only logged.
     */
    private void setVMDeviceIcon(int totalTime, boolean hasBonus) {
        LogUtil.debug("xdq setVMDeviceIcon surplus:" + totalTime);

        if (frameAnimation != null) {
            frameAnimation.clearMemory();
            frameAnimation = null;
        }
    }

    private void setVMDeviceIcon(int totalTime) {
        setVMDeviceIcon(totalTime, false);
    }

    private void goFind() {
        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GO_FIND));

    }

    /**
     * Asks the checked device for its battery level. Type 1 devices that support it are queried
     * now when SPP is connected, or after 2 s otherwise; the answer comes back as a
     * DEVICE_BLE_POWER event. Types 2 and 3 are read on a worker thread and written to the list
     * row on the UI thread. Type 6 is queried after 2 s. Other types are not queried.
     */
    private void getCheckDevicePower() {
        NewDeviceBean bean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (bean == null) {
            return;
        }
        switch (bean.getDeviceType()) {
            case 1:
                if (DeviceUtils.isSupportGetPower(bean)) {
                    if (BlueToothDeviceManager.getInstance().isSppConnected()) {
                        LogUtil.w("DeviceFragment", "inquiry_battery  isSppConnected  查询蓝牙设备电量");
                        BlueToothDeviceManager.getInstance().inquireBattery();
                    } else {
                        new Handler().postDelayed(() -> {
                            LogUtil.w("DeviceFragment", "inquiry_battery 查询蓝牙设备电量");
                            BlueToothDeviceManager.getInstance().inquireBattery();
                        }, 2000);
                    }

                }
                break;
            case 2:
            case 3:
                ThreadPoolManager.executeThread(() -> {
                    int power = DeviceManager.getInstance().getDevicePower();
                    LogUtil.debug("devicePower:" + power);
                    activity.runOnUiThread(() -> {
                        if (adapter != null) {
                            adapter.setPower(power);
                            notifyDevice(bean.getDeviceUID(), "power");
                        }
                    });
                });
                break;
            case 6://手表
                new Handler().postDelayed(() -> BlueToothDeviceManager.getInstance().inquireWatchesBattery(), 2000);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when a device search completes. It posts the count event and moves the checked device
     * to the front of deviceList; for example, [A, B, C] with C checked becomes [C, A, B]. It
     * redraws the online or offline look, runs a full callBackDeviceSelect when no device name is
     * shown yet, and offers the switch bar for type 4. It finally rebuilds the list after 500 ms,
     * resets a refreshing header and re-enables list touches after one second.
     */
    @Override
    public void onDeviceOnLineFinish() {
        if (activity == null) {
            activity = getActivity();
        }

        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICES_COUNT_CHANGED));

        NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (newDeviceBean != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                NewDeviceBean temp = deviceList.get(i);
                if (temp.getDeviceUID().equals(newDeviceBean.getDeviceUID())) {
                    if (i != 0) {
                        deviceList.remove(temp);
                        deviceList.add(0, temp);
                    }
                    break;
                }
            }

            if (newDeviceBean.getDeviceType() != 4 && getActivity() != null) {
                activity = getActivity();
                if (newDeviceBean.getDeviceOnLine() == 1) {
                    activity.runOnUiThread(() -> {
                        // Among online devices other than type 4, only type 1 with speech support
                        // 1 shows the voice button. The wheel is re-enabled, and the voice
                        // animation restarted, only when it was disabled, which avoids restarting
                        // the animation on every search.
                        if (newDeviceBean.getDeviceSupportSpeech() == 1 && newDeviceBean.getDeviceType() == 1) {
                            svgVoice.setVisibility(View.VISIBLE);
                        } else {
                            svgVoice.setVisibility(View.GONE);
                        }

                        if (!mCursorWheelLayout.isEnableMode()) {
                            mCursorWheelLayout.setEnableMode(true);
                            if (svgVoice != null && svgaVideoEntity != null&&svgVoice.getVisibility()==View.VISIBLE) {
                                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                svgVoice.setImageDrawable(drawable);
                                svgVoice.startAnimation();
                            }
                        }

                        setDeviceImage(newDeviceBean);
                        getCheckDevicePower();
                    });

                } else {
                    activity.runOnUiThread(() -> {
                        mCursorWheelLayout.setEnableMode(false);
                        ivDevice.setImageResource(DeviceResourceUtil.deviceHomeOffLine[newDeviceBean.getDeviceAppearance()]);
                    });
                }
                activity.runOnUiThread(() -> {
                    tvMyDeviceName.setText(newDeviceBean.getDeviceName());
                });
            }

            // An empty name field means no selection has been drawn yet, so the full selection
            // path runs once for this device.
            if (TextUtils.isEmpty(tvMyDeviceName.getText()) && newDeviceBean.getDeviceType() != 4) {
                callBackDeviceSelect(newDeviceBean);
            }

            if (getActivity() != null) {

                activity = getActivity();
                activity.runOnUiThread(() -> {
                    // While a type 4 device is checked, the bar offers the device stored as
                    // "last_select_device" if it is online and not type 4. The bar becomes visible
                    // only while showSwitch is still true, but the message text is built whenever
                    // a match exists, with the device name in its own color.
                    if (newDeviceBean.getDeviceType() == 4 && llRefresh.getVisibility() != View.VISIBLE) {
                        List<NewDeviceBean> deviceBeanList = DeviceManager.getInstance().getAllRealDevice();
                        if (deviceBeanList == null || deviceBeanList.isEmpty()) {
                            llRefresh.setVisibility(View.GONE);
                            return;
                        }
                        int visibility = View.GONE;
                        PreferenceUtils sp = PreferenceUtils.getInstance(activity);
                        String lastSelectDevice = sp.getString("last_select_device");
                        for (int i = 0; i < deviceBeanList.size(); i++) {
                            if (deviceBeanList.get(i).getDeviceType() != 4 && deviceBeanList.get(i).getDeviceUID().equals(lastSelectDevice)
                                    && deviceBeanList.get(i).getDeviceOnLine() == 1) {
                                visibility = View.VISIBLE;
                                onLineDevice = deviceBeanList.get(i);
                                break;
                            }
                        }
                        if (showSwitch) {
                            llRefresh.setVisibility(visibility);
                        }
                        if (visibility == View.VISIBLE) {
                            SpannableStringBuilder builder = new SpannableStringBuilder(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.device_refresh_content));
                            SpannableString deviceName = new SpannableString(onLineDevice.getDeviceName());
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.color_7E4AA3));
                            deviceName.setSpan(redSpan, 0, deviceName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.append(deviceName);
                            builder.append(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.online));
                            tvRefresh.setText(builder);
                        }
                    }
                });
            }


        }

        if (getActivity() == null) {
            return;
        } else {
            activity = getActivity();
        }

        activity.runOnUiThread(() -> {
            new Handler().postDelayed(() -> {
                deviceList.clear();
                deviceList.addAll(DeviceManager.getInstance().getAllRealDevice());
                adapter.setNewDeviceBeanList(deviceList);
            }, 500);

            updateDevicePageByState();
            if (extendHeader.isRefresh()) {
                new Handler().postDelayed(() -> {
                    pullExtendLayout.resetHeaderLayout();
                }, 500);
            }
            new Handler().postDelayed(() -> {
                mIsRefreshing = false;
            }, 1000);
        });
    }


    /**
     * Runs on the UI thread. It hides the switch bar when the lost device is the one it offers and
     * marks that device's row offline. If the lost device is the checked one, it disables the
     * wheel, shows the static voice icon, marks the bean offline, drops the frame animation, shows
     * the offline image and resets the player's online state. Local voice playback is stopped in
     * every case.
     */
    @Override
    public void onDeviceOffLine(int errorCode, String deviceId) {

        if (getActivity() == null) {
            return;
        } else {
            activity = getActivity();
        }

        activity.runOnUiThread(() -> {
            PreferenceUtils sp = PreferenceUtils.getInstance(activity);
            String lastSelectDevice = sp.getString("last_select_device");
            if (llRefresh.getVisibility() == View.VISIBLE && deviceId.equals(lastSelectDevice)) {
                llRefresh.setVisibility(View.GONE);
            }
            notifyDevice(deviceId, "offline");

            NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
            LogUtil.d("-----设备掉线---，掉线设备UID：" + deviceId);
            if (newDeviceBean != null) {
                if (deviceId.equals(newDeviceBean.getDeviceUID())) {
                    mCursorWheelLayout.setEnableMode(false);
                    svgVoice.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_icon_voice);
                    DeviceManager.getInstance().getCheckedNewDeviceBean().setDeviceOnLine(0);
                    if (frameAnimation != null) {
                        frameAnimation.clearMemory();
                    }
                    frameAnimation = null;
                    ivDevice.setImageResource(DeviceResourceUtil.deviceHomeOffLine[newDeviceBean.getDeviceAppearance()]);
                    PlayerControlManager.getManagerInstance().resetDeviceOnline(0);
                }
            }


            if (PlayLocalVoice.isShaShaPlay()) {
                PlayLocalVoice.stopShaShaVoice();
            }
        });

    }

    /**
     * Finds the first list row whose UID matches and refreshes it with the given payload at index
     * plus one, since adapter positions are offset by one from list indexes. A missing adapter, an
     * empty list or an unknown UID changes nothing.
     */
    private void notifyDevice(String deviceId, String action) {
        if (adapter == null) {
            return;
        }
        List<NewDeviceBean> deviceBeanList = adapter.getNewDeviceBeanList();
        if (deviceBeanList == null || deviceBeanList.isEmpty()) {
            return;
        }
        for (int i = 0; i < deviceBeanList.size(); i++) {
            NewDeviceBean newDeviceBean = deviceBeanList.get(i);
            if (deviceId.equals(newDeviceBean.getDeviceUID())) {
                adapter.notifyItemChanged(i + 1, action);
                break;
            }
        }

    }

    /**
     * ThreadMode.MAIN makes EventBus deliver these events on the main thread, so every branch may
     * touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        switch (event.getEventType()) {
            // For type 1 the raw value is turned into a percentage as (power + 1) * 10, so 4
            // becomes 50; type 6 values are used as they arrive. Other device types ignore the
            // event.
            case EventTypeUtils.DEVICE_BLE_POWER://更新电池电量
                if ((DeviceManager.getInstance().getCheckedNewDeviceBean() != null) &&
                        (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 1 ||
                                DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 6)) {

                    int power = (Integer) event.getEventExtras();
                    if (adapter != null) {
                        if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() != 6) {
                            power = (power + 1) * 10;
                        }
                        adapter.setPower(power);
                        notifyDevice(DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID(), "power");
                    }
                }

                break;
            // The extras hold a channel id, parsed as a long through its string form and looked up
            // for the checked device. Type 2 and 3 devices are told the channel number, then the
            // channel list is fetched again. netType is 1 for type 4 and 0 otherwise, and the UID
            // is sent empty for types 1 and 4. On success the channel's audio list is updated, and
            // its name is redrawn when the player is on it, because channel numbers are one above
            // indexes. Example: number 4 matches player channel 3 and uses channelBeans.get(3).
            case EventTypeUtils.ADD_AUDIO_SUCCESS:
                if (event.getEventExtras() != null && DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    long channelId = Long.valueOf(String.valueOf(event.getEventExtras()));
                    ChannelBean channelBean = ChannelDBManager.getInstance()
                            .getChannelBeanByChannelId((DeviceManager.getInstance().getCheckedNewDeviceBean()).getDeviceUID(), channelId);
                    if (channelBean != null && (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2 || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 3)) {
                        String uid = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                        String ctrlUrl = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlURL_3();
                        String ctrlType = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlServiceTYPE();
                        DeviceManager.getInstance().setUpdateChannel(ctrlUrl, uid, TimeUtil.getTimeStampStr(), String.valueOf(channelBean.getChannelNumber()), ctrlType);
                    }
                    if (channelBean != null) {
                        setDeviceUpdateChannel("" + channelBean.getChannelNumber());
                        long netType = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 4 ? 1 : 0;
                        String deviceUID = (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 1 || DeviceManager.getInstance()
                                .getCheckedNewDeviceBean().getDeviceType() == 4) ? "" : DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID();
                        String model = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel();
                        ChannelNetWorkHelper.getHelper().getServiceChannelList(UserInfoManager.INSTANCE.getUserId(), netType, deviceUID, model, 0, new OnResponseState() {
                            @Override
                            public void onResponseSuccess(Object data) {
                                List<Channel.channel> channels = (List<Channel.channel>) data;
                                channelBeans = ChannelDBManager.getInstance().insertOrReplaceChannel(UserInfoManager.INSTANCE.getUserId(), channels);
                                ChannelBean bean = ChannelDBManager.getInstance()
                                        .getChannelBeanByChannelId(ConstantUtils.DEFAULT_DEVICE_UID, channelId);
                                if (bean != null) {
                                    //更新播放列表
                                    ChannelMusicListManager.getManagerInstance().
                                            updateChannelAudioList(bean, UserInfoManager.INSTANCE.getUserId(), false);

                                    if (PlayerInfoManager.getManagerInstance().getChannelNumber() == bean.getChannelNumber() - 1
                                            && PlayerInfoManager.getManagerInstance().getChannelNumber() < channelBeans.size()) {
                                        tvChannelName.setText(channelBeans.get(PlayerInfoManager.getManagerInstance().getChannelNumber()).getChannelName());
                                    }
                                }


                            }

                            @Override
                            public void onResponseEmpty() {
                            }

                            @Override
                            public void onResponseFailed() {
                            }
                        });
                    }
                    // For a type 4 device and any channel number other than 2, today's date and a
                    // free flag are stored for the user, surplus returns to 1000 and the device
                    // icon animation is released.
                    if (channelBean != null) {
                        if (channelBean.getChannelNumber() != 2 && DeviceManager.getInstance().getCheckedNewDeviceBean() != null &&
                                DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 4) {
                            PreferenceUtils.getInstance(activity).putString(UserInfoManager.INSTANCE.getUserId() + "_today", TimeUtil.getSystemTime("yyyyMMdd"));
                            PreferenceUtils.getInstance(activity).putBoolean(UserInfoManager.INSTANCE.getUserId() + "_today_free", true);
                            surplus = 1000;
                            setVMDeviceIcon(surplus);
                        }
                    }
                }

                break;

            // Fetches the service channel list for the checked device. On success the database
            // write runs on a worker thread, channelBeans is replaced on the UI thread, and each
            // channel's cached music and album lists are dropped under keys of the form
            // userId_defaultUid_channelId.
            case EventTypeUtils.CHANNEL_CHANGE:
                long serviceNetType = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 4 ? 1 : 0;
                String serviceDeviceUID = (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 1 || DeviceManager.getInstance()
                        .getCheckedNewDeviceBean().getDeviceType() == 4) ? "" : DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID();
                String serviceModel = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel();
                ChannelNetWorkHelper.getHelper().getServiceChannelList(UserInfoManager.INSTANCE.getUserId(), serviceNetType, serviceDeviceUID, serviceModel, 0, new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object data) {
                        List<Channel.channel> channels = (List<Channel.channel>) data;
                        // The database write and cache removal run off the main thread.
                        // channelBeans is replaced on the UI thread with the worker's result.
                        ThreadPoolManager.executeThread(() -> {
                            List<ChannelBean> newChannelBeans = ChannelDBManager.getInstance().insertOrReplaceChannel(UserInfoManager.INSTANCE.getUserId(), channels);
                            runOnUiThread(() -> channelBeans = newChannelBeans);
                            //清除各频道缓存的节目和专辑列表
                            for (int i = 0; i < channels.size(); i++) {
                                String key = UserInfoManager.INSTANCE.getUserId() + "_"
                                        + ConstantUtils.DEFAULT_DEVICE_UID + "_" + channels.get(i).getId();
                                MusicDaoManager.getInstance().deleteMusicListByKey(key);
                                AlbumDaoManager.getInstance().deleteAlbumListByKey(key);
                            }
                        });
                    }

                    @Override
                    public void onResponseEmpty() {
                    }

                    @Override
                    public void onResponseFailed() {
                    }
                });
                break;

            case EventTypeUtils.NOT_AUTO_PLAY:
                autoPlay = false;
                break;
            // Replaces the shared channel list with the list carried by the event; the cast
            // assumes the extras hold a List of ChannelBean.
            case EventTypeUtils.REFESH_CHANNEL:
                //更新播放类型
                channelBeans = (List<ChannelBean>) event.getEventExtras();
                break;

            // Only control types 1 and 3 move the wheel, and the channel is always drawn as not
            // playing (status 2).
            case EventTypeUtils.RESET_WHEEL:
                int changedChannel = (Integer) event.getEventExtras();
                int channelCtrlType = event.getCtrlType();
                if (channelCtrlType == 1 || channelCtrlType == 3) {
                    updateChannelView(changedChannel, 2);
                }
                break;

            case EventTypeUtils.DEVICE_NET_CONFIG_OK:
                LogUtil.d("配网成功,停止播放器播放");
                NewDeviceBean configuredBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
                if (configuredBean != null && configuredBean.getDeviceType() == 4) {
                    PlayerControlManager.getManagerInstance().stopIJKPlayer();
                }
                break;

            case EventTypeUtils.GET_CHANNEL_SUCCESS:
                channelBeans = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
                break;

            //初始化最新的channel的内容
            case EventTypeUtils.ADD_DEVICE_NOTIFY:
                isAddDevice = false;
                isGoDevice = false;
                List<ChannelBean> datas = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
                channelBeans.clear();
                channelBeans.addAll(datas);
                if (isInitChannelData) {
                    isInitChannelData = false;
                    adapter.notifyDataSetChanged();
                    autoPlayHandle();
                    showDataLoadSuccess();
                }
                break;
            // The wheel stays disabled while channels change automatically. STOP_AUTO_CHANGE
            // re-enables it only when the checked device is not "vm_device" and its database copy
            // reports online.
            case EventTypeUtils.START_AUTO_CHANGE://来电自动播放
                isAutoChange = true;
                if (mCursorWheelLayout.isEnableMode()) {
                    mCursorWheelLayout.setEnableMode(false);
                }
                break;
            case EventTypeUtils.STOP_AUTO_CHANGE:
                isAutoChange = false;
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    String lastSelectDevice = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID();
                    NewDeviceBean bean = DeviceDBManager.getInstance().getDeviceBeanByUid(lastSelectDevice);
                    if (!lastSelectDevice.equals("vm_device") && bean != null && bean.getDeviceOnLine() == 1) {
                        if (!mCursorWheelLayout.isEnableMode()) {
                            mCursorWheelLayout.setEnableMode(true);
                        }
                    }
                }
                break;
            // With a checked device, regaining the network re-enables the wheel and restarts the
            // voice animation when the button is visible and the entity is cached; losing it
            // disables the wheel and shows the static voice icon.
            case EventTypeUtils.HAVE_NET:
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    if (mCursorWheelLayout != null) {
                        mCursorWheelLayout.setEnableMode(true);
                    }
                    if (svgVoice != null && svgaVideoEntity != null && svgVoice.getVisibility() == View.VISIBLE) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        svgVoice.setImageDrawable(drawable);
                        svgVoice.startAnimation();
                    }
                }
                break;
            case EventTypeUtils.NO_NET:
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    mCursorWheelLayout.setEnableMode(false);
                    svgVoice.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_icon_voice);
                }
                break;
            case EventTypeUtils.REFEASE_DEVICE_LIST:
                List<NewDeviceBean> deviceBeans = DeviceManager.getInstance().getAllRealDevice();
                adapter.setNewDeviceBeanList(deviceBeans);
                DeviceManager.getInstance().searchDevice(5);
                break;
            case EventTypeUtils.SEARCH_DEVICE_LIST:
                DeviceManager.getInstance().searchDevice(5);
                break;
            // When devices remain, a new search picks the next one; when none remain, the count
            // event is posted and the brand page shown.
            case EventTypeUtils.ON_DEVICE_DELETED:
                List<NewDeviceBean> remainingDeviceBeans = DeviceManager.getInstance().getAllRealDevice();
                adapter.setNewDeviceBeanList(remainingDeviceBeans);
                if (remainingDeviceBeans != null && !remainingDeviceBeans.isEmpty()) {
                    DeviceManager.getInstance().searchDevice(5);
                } else {
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICES_COUNT_CHANGED));
                    updateDevicePageByState();
                }
                break;
        }
    }

    /**
     * Loads the user's channels from the database. When any exist, the last played channel is
     * drawn as not playing and the program block is shown. The page's device or brand state is
     * updated either way.
     */
    private void initChannelView() {
        channelBeans = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
        if (channelBeans.size() > 0) {
            int currentChannel = PreferenceUtils.getInstance(ApplicationUtils.getContext()).getLastPlayChannel();
            initPlayInfoAndStatus(channelBeans, currentChannel, 2);
            showDataLoadSuccess();
        }
        updateDevicePageByState();
    }

    /**
     * Animates the wheel to the channel and plays the device's next or previous channel frames. A
     * larger number than the shown one counts as next; a smaller or equal one counts as previous.
     * Example: 3 to 5 plays NEXT_CHANNEL, while 5 to 5 plays PREVIOUS_CHANNEL. The new number is
     * recorded before the texts are redrawn.
     */
    private void updateChannelView(int channelNumber, int pause_status) {
        LogUtil.d("更新轮盘界面信息==playChannelTemp:" + updateUIChannelNumber + "  旋转之后频道position:" + channelNumber);
        mCursorWheelLayout.setSelectionAnimation(channelNumber, 0, false);

        if (updateUIChannelNumber < channelNumber) { // go next channel
            mediaButtonCall(ButtonType.NEXT_CHANNEL, EventFrom.other);
        } else {
            mediaButtonCall(ButtonType.PREVIOUS_CHANNEL, EventFrom.other);
        }

        updateUIChannelNumber = channelNumber;
        initPlayInfoAndStatus(channelBeans, channelNumber, pause_status);
    }


    /**
     * Draws the channel label, name, colors and program lines. An empty list falls back to the
     * database and returns if that is empty too. A missing, offline or "vm_device" device shows
     * the choose-device text and an unlit wheel.
     */
    private void initPlayInfoAndStatus(List<ChannelBean> data, int position, int pause_status) {
        if (data.isEmpty()) {
            data = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
            if (data.isEmpty()) {
                return;
            }
        }
        if (activity == null) {
            return;
        }
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
            tvMyDeviceName.setText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_choose_device));
            mCursorWheelLayout.setLight(false);
            linkingIv.setImageResource(com.melnetor.radioplayer.device.R.mipmap.device_no_device_roulette_linking_wire);
        } else if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 0) {
            tvMyDeviceName.setText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_choose_device));
            mCursorWheelLayout.setLight(false);
        } else if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID().equals("vm_device")) {
            tvMyDeviceName.setText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_choose_device));
            mCursorWheelLayout.setLight(false);
        }

        // Positions outside 0 to 11 are drawn as 0, and the label is one-based and zero-padded: 0
        // gives "FM.01", 10 gives "FM.11". The index is then clamped to the list's last entry,
        // while the label keeps the original number. Example: position 7 with five channels shows
        // "FM.08" with the fifth channel's name and label icon.
        int channelNumber = position >= 0 && position < 12 ? position : 0;
        StringBuilder channelNumberStr = new StringBuilder("FM.");
        if (channelNumber < 9) {
            channelNumberStr.append("0");
        }
        channelNumberStr.append(channelNumber + 1);
        tvChannelNumber.setText(channelNumberStr.toString());
        if (channelNumber >= data.size()) {
            channelNumber = data.size() - 1;
        }
        ChannelBean channelBean = data.get(channelNumber);

        ivChannelNumber.setImageResource(DeviceResourceUtil.channelLabels[channelNumber]);
        if (channelNumber == 0 && DeviceManager.getInstance().getCheckedNewDeviceBean() != null && (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RWL") ||
                DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RLX_WL")) &&
                DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
            tvChannelName.setText("NIO Radio");
        } else {
            tvChannelName.setText(channelBean.getChannelName());
        }
        tvChannelName.setVisibility(View.VISIBLE);

        if (pause_status == 1) {
            tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white));
            tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white));
        } else {
            tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
            tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
        }

        // Channel type 3 at any position other than 2 gets a fixed "no program" line, and the next
        // line is hidden.
        if (channelBean.getChannelType() == 3 && position != 2) {
            tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
            tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
            //暂无节目信息
            tvNowPlay.setText("暂无节目信息");
            tvNextPlay.setVisibility(View.INVISIBLE);
        } else {

            String[] currentPlayInfo = PlayerInfoManager.getManagerInstance().getNowPlayProgram(channelNumber);
            if (!TextUtils.isEmpty(currentPlayInfo[0])) {

                // The program line takes the playing or paused formats only when it is the
                // player's current program, or when the current program type is 1, and only then
                // are currentProgram and currentDuration updated. While paused, position 1 shows
                // the buffering text instead of the program.
                if (currentPlayInfo[0].equals(PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName())
                        || PlayerInfoManager.getManagerInstance().getCurrentProgramType() == 1) {
                    //处理缓冲情况
                    currentProgram = currentPlayInfo[0];
                    currentDuration = currentPlayInfo[1];
                    if (pause_status == 1) {
                        tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white));
                        tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white));
                        tvNowPlay.setText(String.format(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_play_format), currentPlayInfo[0], currentPlayInfo[1]));
                    } else {
                        if (position == 1) {
                            tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                            tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                            tvNowPlay.setText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_play_buffer));
                        } else {
                            tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                            tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                            tvNowPlay.setText(String.format(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_not_play_format), currentPlayInfo[0], currentPlayInfo[1]));
                        }
                    }
                } else {
                    tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                    tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                    // With the wheel at position 0 or -1, the now line is left blank; for other
                    // positions it shows the program in the not-playing format, or the buffering
                    // text when no program name is known.
                    if (mCursorWheelLayout.getSelectedPosition() == 0 || mCursorWheelLayout.getSelectedPosition() == -1) {
                        tvNowPlay.setText("");
                    } else {
                        tvNowPlay.setText(String.format(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_not_play_format), currentPlayInfo[0], currentPlayInfo[1]));
                    }
                }
            } else {
                tvChannelName.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                tvNowPlay.setTextColor(activity.getResources().getColor(com.melnetor.radioplayer.device.R.color.white_50));
                if (mCursorWheelLayout.getSelectedPosition() == 0 || mCursorWheelLayout.getSelectedPosition() == -1) {
                    tvNowPlay.setText("");
                } else {
                    tvNowPlay.setText(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_now_play_buffer));
                }
            }
            // The next line appears when the player is on a channel other than 0 with the wheel at
            // neither 0 nor -1, or while playing, or when the drawn program is the player's
            // current one. The two listed models on type 2 devices show only the program name,
            // without the time format.
            String[] nextPlayInfo = PlayerInfoManager.getManagerInstance().getNextPlayProgram(channelNumber);
            if (TextUtils.isEmpty(nextPlayInfo[0])) {
                tvNextPlay.setVisibility(View.INVISIBLE);
            } else {
                if ((mCursorWheelLayout.getSelectedPosition() != 0 && mCursorWheelLayout.getSelectedPosition() != -1
                        && PlayerInfoManager.getManagerInstance().getChannelNumber() != 0) || pause_status == 1 || currentPlayInfo[0].equals(PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName())) {
                    tvNextPlay.setVisibility(View.VISIBLE);
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && (!DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RWL") &&
                            !DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().equals("MW-RLX_WL") ||
                            DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() != 2)) {
                        tvNextPlay.setText(String.format(activity.getResources().getString(com.melnetor.radioplayer.device.R.string.string_next_play_format), nextPlayInfo[0], nextPlayInfo[1]));
                    } else {
                        tvNextPlay.setText(nextPlayInfo[0]);
                    }
                } else {
                    tvNextPlay.setVisibility(View.INVISIBLE);
                }
            }
        }


    }


    /**
     * Sends the channel number to type 2 devices through their control URL with the user id and a
     * timestamp; other types, and the case with no checked device, send nothing.
     */
    private void setDeviceUpdateChannel(String deviceUpdateChannelNumber) {
        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
            return;
        }
        if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2) {
            String uid = String.valueOf(UserInfoManager.INSTANCE.getUserId());
            String ctrlUrl = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlURL_3();
            String ctrlType = DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlServiceTYPE();
            DeviceManager.getInstance().setUpdateChannel(ctrlUrl, uid, TimeUtil.getTimeStampStr(), deviceUpdateChannelNumber, ctrlType);
        }
    }

    /**
     * Plays device animations for button presses. Type 4 does nothing and type 2 restarts its
     * single animation. An online type 1 device whose appearance supports frames picks a frame set
     * from the button and appearance on the UI thread. Example: NEXT_CHANNEL on appearance 2 uses
     * set 5 repeating, while PLAY_OR_PAUSE repeats only for appearance 8. The animation is created
     * first when none exists.
     */
    @Override
    public void mediaButtonCall(ButtonType type, EventFrom from) {
        NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (newDeviceBean == null) {
            return;
        }
        LogUtil.debug("选择设备，mediaButtonCall,设备名：" + newDeviceBean.getDeviceName() + ",设备类型：" + newDeviceBean.getDeviceType()
                + "   type:" + type);
        if (newDeviceBean.getDeviceType() == 4) {
            return;
        } else if (newDeviceBean.getDeviceType() == 2) {
            if (frameAnimation != null) {
                frameAnimation.restartSingleAnimation();
            }

        } else if (newDeviceBean.getDeviceType() == 1) {

            if (newDeviceBean.getDeviceOnLine() == 0) {
                return;
            }
            if (DeviceUtils.deviceHaveFrameAnimation(newDeviceBean.getDeviceAppearance())) {
                LogUtil.debug("AAAAA mediaButtonCall 名称：" + newDeviceBean.getDeviceName() + "，在线状态：" + newDeviceBean.getDeviceOnLine());
                //可以播放帧动画的设备
                Activity activity = this.activity;
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (frameAnimation == null) {
                            frameAnimation = new FrameAnimation(ivDevice,
                                    DeviceResourceUtil.getFrameResource(newDeviceBean.getDeviceAppearance(), 1),
                                    333, false);
                        }
                        int frames = 1;

                        switch (type) {
                            case PLAY_OR_PAUSE:
                                break;
                            case NEXT_PLAY:
                                if (newDeviceBean.getDeviceAppearance() == 1 || newDeviceBean.getDeviceAppearance() == 2 || newDeviceBean.getDeviceAppearance() == 3) {
                                    frames = 3;
                                } else {
                                    frames = 1;
                                }
                                break;
                            case NEXT_CHANNEL:
                                if (newDeviceBean.getDeviceAppearance() == 2 || newDeviceBean.getDeviceAppearance() == 8) {
                                    frames = 5;
                                } else if (newDeviceBean.getDeviceAppearance() == 1) {
                                    frames = 3;
                                } else {
                                    frames = 1;
                                }
                                break;
                            case PREVIOUS_CHANNEL:
                                if (newDeviceBean.getDeviceAppearance() == 2 || newDeviceBean.getDeviceAppearance() == 8) {
                                    frames = 4;
                                } else {
                                    frames = 1;
                                }
                                break;
                            case RECORD:
                                if (newDeviceBean.getDeviceAppearance() == 0 || newDeviceBean.getDeviceAppearance() == 2 || newDeviceBean.getDeviceAppearance() == 3) {
                                    frames = 2;
                                } else {
                                    frames = 1;
                                }
                                break;
                            default:
                                break;
                        }

                        boolean repeat;
                        if (type == ButtonType.PLAY_OR_PAUSE) {
                            repeat = newDeviceBean.getDeviceAppearance() == 8;
                        } else {
                            repeat = true;
                        }


                        frameAnimation.resetFrameAnimation(DeviceResourceUtil.getFrameResource(newDeviceBean.getDeviceAppearance(), frames),
                                333, repeat);
                    });
                }
            }
        }
    }


    //媒体按键切换频道
    @Override
    public void mediaButtonChangeChannel(int currentChannelNumber) {
        NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (newDeviceBean == null) {
            return;
        }

        if (newDeviceBean.getDeviceType() == 1) {

            if (newDeviceBean.getDeviceOnLine() == 0) {
                return;
            }

            activity.runOnUiThread(() -> {
                if (frameAnimation == null) {
                    frameAnimation = new FrameAnimation(ivDevice,
                            DeviceResourceUtil.getFrameResource(newDeviceBean.getDeviceAppearance(), 1),
                            333, false);
                } else {
                    frameAnimation.resetFrameAnimation(DeviceResourceUtil.getFrameResource(newDeviceBean.getDeviceAppearance(), 1),
                            333, true);

                }
            });
        }
    }

    /**
     * Unregisters only when registered, matching the guarded register in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * The first call builds a linear 2500 ms full rotation that repeats without end and sends
     * start; later calls send resume. All three actions go through mHandler, so they run on that
     * handler's looper.
     */
    private void startAnimate() {
        if (mAnimatorMusic == null) {
            mAnimatorMusic = ObjectAnimator.ofFloat(ivPlayControl, "rotation", 0f, 360.0f);
            mAnimatorMusic.setDuration(2500);
            mAnimatorMusic.setRepeatCount(-1);
            LinearInterpolator lin = new LinearInterpolator();
            mAnimatorMusic.setInterpolator(lin);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(start);
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(resume);
            }
        }
    }

    /**
     * A pause sent before the first start is ignored, because the handler acts only once the
     * animator exists.
     */
    private void stopAnimate() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(pause);
        }
    }

    int start = 0x01;
    int resume = 0x02;
    int pause = 0x03;

    /**
     * Freezes automatic wheel moves for type 1 and 4 devices after a manual turn. Each call sets
     * the freeze and resets the counter to 0. Only one watcher runs at a time: it counts once per
     * second and lifts the freeze at 10. Because each turn resets the counter, turns at 0 s and 4
     * s keep the wheel frozen until about 14 s. Both sides lock on the fragment.
     */
    public void checkRouletteDelay() {
        NewDeviceBean deviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (deviceBean == null) {
            return;
        }

        if (deviceBean.getDeviceType() == 1 || deviceBean.getDeviceType() == 4) {
            synchronized (this) {
                isStopUpdateRoulette = true;
                checkDelayCount = 0;
                if (!isStopCheckDelay) {
                    isStopCheckDelay = true;
                    ThreadPoolManager.executeThread(() -> {
                        while (true) {
                            synchronized (DeviceFragment.this) {
                                if (checkDelayCount >= 10) {
                                    isStopUpdateRoulette = false;
                                    checkDelayCount = 0;
                                    isStopCheckDelay = false;
                                    break;
                                }
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (DeviceFragment.this) {
                                checkDelayCount++;
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * isStopCheckDelay is true while a watcher thread runs, and checkDelayCount is its second
     * counter, both guarded by the fragment's lock. isStopUpdateRoulette is volatile because the
     * callbacks read it without the lock.
     */
    private boolean isStopCheckDelay = false;
    private int checkDelayCount = 0;
    private volatile boolean isStopUpdateRoulette = false;

    /**
     * Handler for the play control rotation. The message codes choose start, resume or pause, and
     * all three are skipped until the animator exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAnimatorMusic != null) {
                if (msg.what == start) {
                    mAnimatorMusic.start();
                } else if (msg.what == resume) {
                    mAnimatorMusic.resume();
                } else if (msg.what == pause) {
                    mAnimatorMusic.pause();
                }
            }
        }
    };

    abstract class AddDeviceRunnable implements Runnable {
        NewDeviceBean deviceBean;

        public AddDeviceRunnable(NewDeviceBean deviceBean) {
            this.deviceBean = deviceBean;
        }
    }

}
