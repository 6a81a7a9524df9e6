/*
 * Shows a list of featured radios with the program list of the selected radio, and plays the
 * selected radio on the checked device. onCreate builds the views, and initData then calls
 * getData, which loads the radio list and a blurred background. After the list loads, one radio is
 * chosen by themeId, by the channel's current audio (getRadioTheme) or as the first item, and
 * getSpecialRadioProgram loads its programs and may start playback. Manual taps, media-button next
 * and previous, and theme events posted elsewhere all end in playRadio or updateTheme. These share
 * radioId, channel, programsList and the two adapters, which onDestroy sets to null so that late
 * callbacks return early.
 */
package com.melnetor.radioplayer.channel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.library.speech.SpeechHelper;
import com.billy.android.loading.Gloading;
import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.activity.BasePlayStateActivity;
import com.melnetor.radioplayer.baselibrary.convert.DataConversion;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.MKFeaturedBean;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.MKFeaturedRadioMediaButtonCallBack;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.adapter.MKFeaturedProgramAdapter;
import com.melnetor.radioplayer.channel.adapter.MKFeaturedRadioAdapter;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import main.player.Channel;
import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description :猫王精选电台页面
 */
public class MKFeaturedRadioActivity extends BasePlayStateActivity implements
        MKFeaturedRadioMediaButtonCallBack {

    /**
     * Scroll container whose vertical offset drives the fade-in of ivTop in addListener.
     */
    private NestedScrollView nsvFeatured;
    private ImageView ivTop;

    /**
     * Content area that the page-level Gloading holder wraps, so loading, empty and failed states
     * replace the whole content.
     */
    private ConstraintLayout clContent;
    /**
     * Receives the blurred background image loaded by the second request in getData.
     */
    private ImageView ivChannelIcon;

    private TextView tvMonth;
    private TextView tvDay;
    private TextView btnLeft;
    private TextView btnRight;
    private TextView tvRadioDesc;
    private RecyclerView rvRadio;
    private RecyclerView rvProgram;
    private MKFeaturedRadioAdapter radioAdapter;
    private MKFeaturedProgramAdapter programAdapter;
    /**
     * The same list instance is handed to programAdapter in initData, so it is refilled in place
     * on the main thread, never replaced.
     */
    private List<FindRadio.AppSubbroadcast> programsList = new ArrayList<>();

    private ImageView ivShare;
    private ImageView ivRight;

    /**
     * Separate loading holder around the program list, so program states can change without hiding
     * the radio list.
     */
    private Gloading.Holder programHolder;
    /**
     * Radio id to open the page on, read from the launch extras; 0 means none was passed, and the
     * radio is then chosen from the channel or taken as the first one.
     */
    private long themeId;
    /**
     * Target channel for adding and playing radios; it may stay null, and getSpecialRadioProgram
     * looks it up again before playing.
     */
    private ChannelBean channel;
    //电台ID
    private long radioId;

    /**
     * Registers with EventBus before any request starts, so the refresh events posted by
     * getSpecialRadioProgram have a receiver; the isRegistered check avoids registering twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The layout must be inflated before initView looks up views and before initData starts
        // requests that touch them.
        setContentView(R.layout.channel_activity_mk_featured_radio);
        initView();
        initData();
    }

    /**
     * Builds the page-level holder only once, wrapping clContent with the dark styling and the
     * dark empty-channel image; its retry goes through onLoadRetry.
     */
    @Override
    protected void initLoadingStatusView() {
        if (mHolder == null) {
            Map<String, Object> data = new HashMap<>();
            data.put("dark", "dark");
            data.put("empty", StatusConstant.EMPTY_CHANNEL_DARK);
            mHolder = Gloading
                    .getDefault()
                    .wrap(clContent)
                    .withData(data)
                    .withRetry(this::onLoadRetry);
        }
    }

    /**
     * Retrying the page reloads both the radio list and the background through getData.
     */
    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        getData();
    }

    /**
     * Builds the program-list holder once, over rvProgram, with the same dark data as the page
     * holder. Its retry shows loading and fetches programs again for the current radioId. It plays
     * unless the player's channel number is 1, the same test used after getRadioTheme.
     */
    private void initProgramHolder() {
        if (programHolder == null) {
            Map<String, Object> data2 = new HashMap<>();
            data2.put("dark", "dark");
            data2.put("empty", StatusConstant.EMPTY_CHANNEL_DARK);
            programHolder = Gloading.getDefault().wrap(rvProgram).withData(data2)
                    .withRetry(() -> {
                        //进行重试的逻辑
                        runOnUiThread(() -> programHolder.showLoading());
                        getSpecialRadioProgram(radioId, !(PlayerInfoManager.getManagerInstance().getChannelNumber() == 1));
                    });
        }
    }

    /**
     * Looks up every view and sets up the player link. It also starts the play indicator animation
     * on ivRight when the player is already playing, so the icon matches the current state on
     * entry.
     */
    protected void initView() {
        nsvFeatured = findViewById(R.id.nsvFeatured);
        ivTop = findViewById(R.id.ivTop);
        //获取内容容器
        clContent = findViewById(R.id.clContent);
        ivChannelIcon = findViewById(R.id.ivChannelIcon);
        tvMonth = findViewById(R.id.tvMonth);
        tvDay = findViewById(R.id.tvDay);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        //隐藏右侧按钮
        btnRight.setVisibility(View.GONE);
        tvRadioDesc = findViewById(R.id.tvRadioDesc);
        rvRadio = findViewById(R.id.rvRadio);
        rvProgram = findViewById(R.id.rvProgram);
        ivShare = findViewById(R.id.ivShare);
        //显示分享
        ivShare.setVisibility(View.VISIBLE);
        ivRight = findViewById(R.id.ivRight);
        setImageView(ivRight);
        if (PlayerControlManager.getManagerInstance().isPlaying()) {
            startAnimate();
        }
        // Registers this activity for media-button next and previous (playNextRadio and
        // playPreviousRadio); onDestroy clears it again.
        PlayerControlManager.getManagerInstance().setMkFeaturedRadioMediaButtonCallBack2(this);
        initProgramHolder();
    }

    /**
     * Wires clicks, scroll fading and sharing. initData calls it only after both adapters exist,
     * because it sets a listener on radioAdapter.
     */
    private void addListener() {
        btnLeft.setOnClickListener(view ->
                onBackPressedSupport()
        );
        ivRight.setOnClickListener(view -> {
            RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity", R.anim.push_up_in, R.anim.push_up_out);
        });
        // A tap on the radio that is already selected does nothing. Any other tap needs a checked
        // device that is online, and otherwise only shows a toast.
        radioAdapter.setOnRecyclerItemClickListener(position -> {
            if (radioAdapter.getPlayPosition() == position) {
                //点击同一个不处理任何事件
            } else {
                //无设备提示
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null) {
                    ToastUtil.showToast(getString(R.string.no_device_no_play));
                    return;
                }
                //设备不在线
                if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceOnLine() == 0) {
                    ToastUtil.showToast(getString(R.string.no_device_no_play));
                    return;
                }
                // The bean comes from the adapter's current list, so the position tapped matches
                // the radio that is played.
                playRadio(radioAdapter.getRadios().get(position), position);
            }
        });
        // The top bar starts invisible and fades in over the first dp_100 of scroll.
        ivTop.setAlpha(0);
        int target = (int) (getResources().getDimension(R.dimen.dp_100));
        nsvFeatured.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY <= target) {
                // Opacity grows linearly with the offset: if dp_100 is 300 px, scrolling 150 px
                // gives 150 / 300 = 0.5, and any offset past 300 keeps it fully opaque.
                float ratio = scrollY / (float) target;
                ivTop.setAlpha(ratio);
            } else {
                ivTop.setAlpha(1);
            }

        });
        //点击分享
        ivShare.setOnClickListener(view -> {
            //没数据不能分享
            if (programAdapter == null || programAdapter.getProgramsList() == null || programAdapter.getProgramsList().isEmpty()) {
                ToastUtil.showToast(R.string.share_featured_error);
                return;
            }
            if (radioAdapter == null || radioAdapter.getRadios() == null || radioAdapter.getRadios().isEmpty()) {
                return;
            }
            List<FindRadio.AppSubbroadcast> appSubBroadcastList = programAdapter.getProgramsList();
            int position = radioAdapter.getPlayPosition();
            MKFeaturedBean bean = radioAdapter.getRadios().get(position);
            RouteKt.shareFeaturedRadio(appSubBroadcastList, bean);
        });
    }

    /**
     * Selects and plays a radio. It records radioId and updates the description and highlight on
     * the UI thread, and adds the radio to the channel as a featured-radio selection when a
     * channel is known. It then loads the programs with play set to true, so playback starts once
     * they arrive.
     */
    private void playRadio(MKFeaturedBean bean, int position) {
        radioId = bean.getId();
        runOnUiThread(() -> {
            tvRadioDesc.setText(bean.getDescription());
            if (radioAdapter != null) {
                radioAdapter.setPlayPosition(position);
            }
        });
        if (channel != null) {
            List<Long> audio_ids = new ArrayList<>();
            audio_ids.add(radioId);
            ChannelNetWorkHelper.getHelper().addAudioToChannel(UserInfoManager.INSTANCE.getUserId(), channel.getChannelId(),
                    channel.getChannelType(), audio_ids, Magic.audio_type.RADIO_SELECTION);
        }
        getSpecialRadioProgram(radioId, true);
    }

    /**
     * Resolves the channel and the starting radio, sets up both lists, then starts the requests
     * and the loading state.
     */
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An explicitly passed channel wins. Otherwise the first channel stored under number 2
            // for this user and the checked device is used; if there is no device or no stored
            // channel, channel stays null.
            channel = (ChannelBean) bundle.getSerializable("channel");
            //没有传递频道参数时，从数据库获取选中设备的频道
            if (channel == null) {
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    List<ChannelBean> serverBeanList = ChannelDBManager.getInstance().getChannelBeanByChannelNum(2, UserInfoManager.INSTANCE.getUserId(), DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID());
                    if (serverBeanList != null && !serverBeanList.isEmpty()) {
                        channel = serverBeanList.get(0);
                    }
                }
            }
            // Missing or 0 means no specific radio was requested.
            themeId = bundle.getLong("themeId", 0);
        }
        LogUtil.debug("------跳转猫王精选电台，主题ID：" + themeId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The radios scroll horizontally; the programs below use the default vertical layout.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRadio.setLayoutManager(layoutManager);
        radioAdapter = new MKFeaturedRadioAdapter(this, new ArrayList<>());
        rvRadio.setAdapter(radioAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvProgram.setLayoutManager(manager);
        programAdapter = new MKFeaturedProgramAdapter(MKFeaturedRadioActivity.this, programsList);
        rvProgram.setAdapter(programAdapter);
        addListener();
        // TimeUtil.getNowDay is expected to return month and day. The date header is filled only
        // when exactly two parts come back, and otherwise keeps its layout text.
        String[] day = TimeUtil.getNowDay();
        if (day.length == 2) {
            String month = "· " + day[0] + " ·";
            tvMonth.setText(month);
            tvDay.setText(day[1]);
        }
        // The request is sent before the loading state is shown. Its result is delivered through a
        // callback, which then replaces the loading state.
        getData();
        //显示接口加载中状态
        showLoading();
    }

    /**
     * 获取数据
     */
    private void getData() {
        //猫王精选电台
        ChannelNetWorkHelper.getHelper().getSpecialRadio(new OnResponseState() {
            @Override
            public void onResponseSuccess(Object result) {
                // Converts each response item into an MKFeaturedBean carrying only id, name,
                // thumbnail and description, keeping the server order.
                List<FindRadio.AppBroadcastRadio> data = (List<FindRadio.AppBroadcastRadio>) result;
                List<MKFeaturedBean> beanList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    MKFeaturedBean bean = new MKFeaturedBean();
                    bean.setId(data.get(i).getId());
                    bean.setName(data.get(i).getName());
                    bean.setThumb(data.get(i).getThumb());
                    bean.setDescription(data.get(i).getDescription());
                    beanList.add(bean);
                }
                // Recreates the adapter if onDestroy has already set it to null, so notifyData
                // below has a target.
                if (radioAdapter == null) {
                    radioAdapter = new MKFeaturedRadioAdapter(MKFeaturedRadioActivity.this, new ArrayList<>());
                    rvRadio.setAdapter(radioAdapter);
                }
                radioAdapter.notifyData(beanList);
                //显示加载成功状态
                showLoadSuccess();
                //主题ID不为0时，播放对应的电台
                if (themeId != 0) {
                    int playPosition = 0;
                    //查找对应的电台位置
                    for (int i = 0; i < beanList.size(); i++) {
                        if (beanList.get(i).getId() == themeId) {
                            playPosition = i;
                            break;
                        }
                    }
                    // This local radioId shadows the field, so the field is not updated on this
                    // path; the program request gets the id directly.
                    MKFeaturedBean bean = beanList.get(playPosition);
                    long radioId = bean.getId();
                    tvRadioDesc.setText(bean.getDescription());
                    rvRadio.scrollToPosition(playPosition);
                    radioAdapter.setPlayPosition(playPosition);
                    // The requested radio is added to the channel and then played (play is true),
                    // the same steps as in playRadio.
                    if (channel != null) {
                        List<Long> audio_ids = new ArrayList<>();
                        audio_ids.add(radioId);
                        ChannelNetWorkHelper.getHelper().addAudioToChannel(UserInfoManager.INSTANCE.getUserId(), channel.getChannelId(),
                                channel.getChannelType(), audio_ids, Magic.audio_type.RADIO_SELECTION);
                    }
                    getSpecialRadioProgram(radioId, true);
                } else {
                    //没有频道就播放第一个，否则从频道中获取播放的电台
                    if (channel == null) {
                        MKFeaturedBean bean = beanList.get(0);
                        long radioId = bean.getId();
                        tvRadioDesc.setText(bean.getDescription());
                        rvRadio.scrollToPosition(0);
                        radioAdapter.setPlayPosition(0);
                        getSpecialRadioProgram(radioId, true);
                    } else {
                        getRadioTheme();
                    }
                }
            }

            @Override
            public void onResponseEmpty() {
                //显示加载空数据内容
                showEmpty();
            }

            @Override
            public void onResponseFailed() {
                //显示接口调用失败内容
                showLoadFailed();
            }
        });
        //猫王精选背景
        ChannelNetWorkHelper.getHelper().getMKFeaturedBG(new OnResponseState() {
            // The background URL is loaded blurred (radius 6, sampling 8), and the placeholder is
            // shown on a load error. The isFinishing guard skips loading into an activity that is
            // closing.
            @Override
            public void onResponseSuccess(Object result) {
                Channel.channeltwo_pic channeltwo_pic = (Channel.channeltwo_pic) result;
                String imageUrl = channeltwo_pic.getUrl();
                if (!isFinishing()) {
                    Glide.with(MKFeaturedRadioActivity.this).load(imageUrl)
                            .error(R.mipmap.bg_place_holder)
                            .transform(new BlurTransformation(6, 8))
                            .into(ivChannelIcon);
                }
            }

            // When the server returns no background, the blurred placeholder is shown instead, and
            // likewise on failure below.
            @Override
            public void onResponseEmpty() {
                if (!isFinishing()) {
                    Glide.with(MKFeaturedRadioActivity.this).load(R.mipmap.bg_place_holder)
                            .transform(new BlurTransformation(6, 8))
                            .into(ivChannelIcon);
                }
            }

            @Override
            public void onResponseFailed() {
                if (!isFinishing()) {
                    Glide.with(MKFeaturedRadioActivity.this).load(R.mipmap.bg_place_holder)
                            .transform(new BlurTransformation(6, 8))
                            .into(ivChannelIcon);
                }
            }
        });
    }

    /**
     * 获取频道中播放的电台
     * 如果有就播放频道中播放的电台，如果没有就播放第一个
     */
    private void getRadioTheme() {
        // Needs a non-null channel, since only the channel branch of getData calls it. It requests
        // the channel's first page of up to 20 audio entries.
        if (radioAdapter == null || radioAdapter.getRadios() == null) {
            return;
        }
        ChannelNetWorkHelper.getHelper().getChannelDetail(UserInfoManager.INSTANCE.getUserId(),
                channel.getChannelId(), 20, 1, new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object result) {
                        // Each callback checks the adapter again, because onDestroy may have set
                        // it to null while the request was running.
                        if (radioAdapter == null || radioAdapter.getRadios() == null || radioAdapter.getRadios().isEmpty()) {
                            return;
                        }
                        Channel.channel_audio_get_rsp rspList = (Channel.channel_audio_get_rsp) result;
                        List<Channel.channel_audio> list = rspList.getListList();
                        // Only the first audio in the channel is looked up. The loop has no break,
                        // so the last radio with a matching id wins, and no match leaves position
                        // 0.
                        Channel.channel_audio channel_audio = list.get(0);
                        int playPosition = 0;
                        for (int i = 0; i < radioAdapter.getRadios().size(); i++) {
                            if (radioAdapter.getRadios().get(i).getId() == channel_audio.getAudioId()) {
                                playPosition = i;
                            }
                        }
                        MKFeaturedBean bean = radioAdapter.getRadios().get(playPosition);
                        long radioId = bean.getId();
                        tvRadioDesc.setText(bean.getDescription());
                        rvRadio.scrollToPosition(playPosition);
                        radioAdapter.setPlayPosition(playPosition);
                        // The programs are played unless the player's channel number is 1, in
                        // which case they are only loaded and shown.
                        getSpecialRadioProgram(radioId, !(PlayerInfoManager.getManagerInstance().getChannelNumber() == 1));
                    }

                    // An empty or failed channel lookup falls back to the first radio, with the
                    // same play rule.
                    @Override
                    public void onResponseEmpty() {
                        if (radioAdapter == null || radioAdapter.getRadios() == null || radioAdapter.getRadios().isEmpty()) {
                            return;
                        }
                        MKFeaturedBean bean = radioAdapter.getRadios().get(0);
                        long radioId = bean.getId();
                        tvRadioDesc.setText(bean.getDescription());
                        rvRadio.scrollToPosition(0);
                        radioAdapter.setPlayPosition(0);
                        getSpecialRadioProgram(radioId, !(PlayerInfoManager.getManagerInstance().getChannelNumber() == 1));
                    }

                    @Override
                    public void onResponseFailed() {
                        if (radioAdapter == null || radioAdapter.getRadios() == null || radioAdapter.getRadios().isEmpty()) {
                            return;
                        }
                        MKFeaturedBean bean = radioAdapter.getRadios().get(0);
                        long radioId = bean.getId();
                        tvRadioDesc.setText(bean.getDescription());
                        rvRadio.scrollToPosition(0);
                        radioAdapter.setPlayPosition(0);
                        getSpecialRadioProgram(radioId, !(PlayerInfoManager.getManagerInstance().getChannelNumber() == 1));
                    }
                });
    }

    /**
     * 获取猫王精选电台节目列表
     * play = true 就播放
     * play = false 就不播放
     */
    private void getSpecialRadioProgram(long id, boolean play) {
        ChannelNetWorkHelper.getHelper().getSpecialRadioProgram(id, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object result) {
                // The program list is read off the main thread, while the shared list is refilled on
                // the main thread and the adapter refreshed through event 1986 and the status
                // through event 8003, both handled on the main thread by onEventMainThread.
                ThreadPoolManager.executeThread(() -> {
                    // Copies the adapter into a local first, because onDestroy may set the field
                    // to null while this task runs on the pool thread.
                    MKFeaturedRadioAdapter adapter = radioAdapter;
                    if (adapter == null || adapter.getRadios() == null || adapter.getRadios().isEmpty()) {
                        return;
                    }
                    List<FindRadio.AppSubbroadcast> data = (List<FindRadio.AppSubbroadcast>) result;
                    // Stops if the page has been destroyed, which sets programAdapter to null.
                    if (programAdapter == null) {
                        return;
                    }
                    runOnUiThread(() -> {
                        //清空数据
                        programsList.clear();
                        //添加数据
                        programsList.addAll(data);
                        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.REFRESH_FEATURED_RADIO));
                    });
                    //查找当前播放节目的位置
                    int playPosition = 0;
                    for (int i = 0; i < data.size(); i++) {
                        FindRadio.AppSubbroadcast bean = data.get(i);
                        if (bean == null) {
                            continue;
                        }
                        int startTime = bean.getStartTime();
                        int endTime = bean.getEndTime();
                        long now = TimeUtil.getNowTime();
                        if (now > startTime && now < endTime) {
                            playPosition = i;
                            break;
                        }
                    }
                    FindRadio.AppSubbroadcast item;
                    if (playPosition >= data.size() && data.size() > 0) {
                        item = data.get(0);
                    } else {
                        item = data.get(playPosition);
                    }
                    // Reports a view-detail event for the chosen program, with its id, name and
                    // the platform name derived from its platform id.
                    if (item != null) {
                        DataCollectionManager.getInstance().viewDetailEvent(item.getId() + "",
                                item.getProgramName(), "直播",
                                GeneralUtil.getPlatForm(item.getPlatformId()), "电台",
                                new ArrayList<>(), new ArrayList<>());
                    }
                    // The program holder switches to success through the event handler on the main
                    // thread, since this code runs on a pool thread.
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.REFRESH_FEATURED_RADIO_LOADSUCCESS));
                    if (play) {
                        // The radio that is played comes from the adapter's play position, which
                        // the caller set before this request. The GET_MK_FEATURE_RADIO_DATA event
                        // carries that position to any subscriber.
                        int position = adapter.getPlayPosition();
                        MKFeaturedBean bean = adapter.getRadios().get(position);
                        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GET_MK_FEATURE_RADIO_DATA, position));
                        // Looks up the channel again here, using the same number-2 lookup as
                        // initData, in case no channel was known when the page opened or none
                        // existed then.
                        if (channel == null) {
                            //如果没有当前选中的频道，就重新获取一下频道
                            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                                LogUtil.debug("---------重新获取选中设备的频道信息");
                                List<ChannelBean> serverBeanList = ChannelDBManager.getInstance().getChannelBeanByChannelNum(2, UserInfoManager.INSTANCE.getUserId(), DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID());
                                if (serverBeanList != null && !serverBeanList.isEmpty()) {
                                    channel = serverBeanList.get(0);
                                }
                            }
                        }
                        MusicBean musicBean = DataConversion.getInstance().convertResource(bean, channel);
                        List<MusicBean> musicList = new ArrayList<>();
                        musicList.add(musicBean);
                        //设置当前播放频道
                        PreferenceUtils.getInstance(MKFeaturedRadioActivity.this).setCurrentPlayChannel(1);
                        // With a channel, playback goes to that channel under this radio's id.
                        // Without one, the other overload is called with 0 and 1.
                        if (channel != null) {
                            PlayerControlManager.getManagerInstance().play(musicList, id, channel, true,
                                    !(PlayerInfoManager.getManagerInstance().getChannelNumber() == 1));
                        } else {
                            PlayerControlManager.getManagerInstance().play(musicList, 0, 1, true,
                                    !(PlayerInfoManager.getManagerInstance().getChannelNumber() == 1));
                        }
                    }
                });
            }

            @Override
            public void onResponseEmpty() {
                // When play is false, an empty program list shows the empty state, so a background
                // theme update never skips ahead.
                if (!play) {
                    programHolder.showEmpty();
                    return;
                }
                // When play is true, a radio with no programs is skipped and the next radio in the
                // list is played.
                playNextRadio();
            }

            @Override
            public void onResponseFailed() {
                // A failed program request shows the failed state only inside the program area;
                // retrying it goes through initProgramHolder's retry.
                programHolder.showLoadFailed();
            }
        });
    }

    /**
     * Lets the content draw under a transparent status bar, which the top image and the fading
     * ivTop rely on.
     */
    @Override
    protected void setTranslucentStatus() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onBackPressedSupport() {
        // The slide-out-right animation is set after the base back handling, so it applies to this
        // page's exit.
        super.onBackPressedSupport();
        overridePendingTransition(com.melnetor.radioplayer.baselibrary.R.anim.i_slide_in_right,
                com.melnetor.radioplayer.baselibrary.R.anim.i_slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Clears the media-button callback first, so next and previous presses stop reaching this
        // page. Setting the adapters to null makes pending network and pool-thread callbacks
        // return early.
        PlayerControlManager.getManagerInstance().setMkFeaturedRadioMediaButtonCallBack2(null);
        super.onDestroy();
        radioAdapter = null;
        programAdapter = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, which makes it the point where work from the pool thread touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent baseEvent) {
        switch (baseEvent.getEventType()) {
            case EventTypeUtils.REFRESH_FEATURED_RADIO:
                //刷新节目列表
                if (programAdapter != null) {
                    // programsList was refilled in place on the main thread just before this event
                    // was posted, so a full refresh is enough.
                    programAdapter.notifyDataSetChanged();
                }
                break;
            case EventTypeUtils.REFRESH_FEATURED_RADIO_LOADSUCCESS:
                //节目单加载完成，显示加载成功状态
                programHolder.showLoadSuccess();
                break;
            // Another part of the app reports the featured radio now playing, with its id as a
            // decimal string. The page follows it without starting playback.
            case EventTypeUtils.REFRESH_FEATURED_THEME://主题变化
                long featured_radio_id = Long.valueOf((String) baseEvent.getEventExtras());
                if (radioAdapter == null) {
                    return;
                }
                List<MKFeaturedBean> data = radioAdapter.getRadios();
                if (data == null) {
                    return;
                }
                //当前播放不用处理
                if (radioAdapter.getPlayPosition() >= data.size() || data.get(radioAdapter.getPlayPosition()).getId() == featured_radio_id) {
                    return;
                }
                int playPosition = 0;
                for (int i = 0; i < data.size(); i++) {
                    if (featured_radio_id == data.get(i).getId()) {
                        playPosition = i;
                        break;
                    }
                }
                updateTheme(playPosition);
                break;
        }
    }

    //更新主题
    private void updateTheme(int playPosition) {
        MKFeaturedBean bean = radioAdapter.getRadios().get(playPosition);
        radioId = bean.getId();
        runOnUiThread(() -> {
            tvRadioDesc.setText(bean.getDescription());
            radioAdapter.setPlayPosition(playPosition);
        });
        if (channel != null) {
            List<Long> audio_ids = new ArrayList<>();
            audio_ids.add(radioId);
            ChannelNetWorkHelper.getHelper().addAudioToChannel(UserInfoManager.INSTANCE.getUserId(), channel.getChannelId(),
                    channel.getChannelType(), audio_ids, Magic.audio_type.RADIO_SELECTION);
        }
        getSpecialRadioProgram(radioId, false);
    }

    /**
     * 下一个电台
     */
    @Override
    public void playNextRadio() {
        if (radioAdapter == null || radioAdapter.getRadios() == null || radioAdapter.getRadios().isEmpty()) {
            return;
        }
        int playPosition;
        if (radioAdapter.getPlayPosition() == radioAdapter.getItemCount() - 1) {
            playPosition = 0;
        } else {
            playPosition = radioAdapter.getPlayPosition() + 1;
        }
        final MKFeaturedBean bean = radioAdapter.getRadios().get(playPosition);
        //播放下一个手动将上一次的播放状态变为暂停状态
        PlayerControlManager.getManagerInstance().setPause();
        try {
            int finalPlayPosition = playPosition;
            SpeechHelper.getInstance().parsePlayCtrlTTS(bean.getName(), 2, result ->
                    playRadio(bean, finalPlayPosition)
            );
        } catch (Exception e) {
            playRadio(bean, playPosition);
        }
    }

    /**
     * 上一个电台
     */
    @Override
    public void playPreviousRadio() {
        //播放上一个手动将上一次的播放状态变为暂停状态
        PlayerControlManager.getManagerInstance().setPause();
        if (radioAdapter == null || radioAdapter.getRadios() == null || radioAdapter.getRadios().isEmpty()) {
            return;
        }
        int playPosition;
        if (radioAdapter.getPlayPosition() == 0) {
            playPosition = radioAdapter.getItemCount() - 1;
        } else {
            playPosition = radioAdapter.getPlayPosition() - 1;
        }
        final MKFeaturedBean bean = radioAdapter.getRadios().get(playPosition);
        // As in playNextRadio, playback starts from the speech callback, and the catch block plays
        // the radio directly if the speech call throws.
        try {
            int finalPlayPosition = playPosition;
            SpeechHelper.getInstance().parsePlayCtrlTTS(bean.getName(), 2, result ->
                    playRadio(bean, finalPlayPosition)
            );
        } catch (Exception e) {
            playRadio(bean, playPosition);
        }
    }
}
