/*
 * Runs a voice-assistant screen that shows a chat transcript of spoken queries, replies and song
 * cards. initView reads the checked device to pick a mode. In mode 0 the user taps an icon to
 * record through the phone; any other mode shows a volume view and puts the speech manager in
 * manual mode. Recognition callbacks from SpeechRecognizeManager drive the prompt text, animations
 * and volume view, and add entries through addAiChatList to aiChatList, which the multi-type
 * adapter renders. Song callbacks and DHM_SONG_SEARCH events go through accessDeviceMessage, which
 * filters and deduplicates before adding a song card.
 */
package com.lorsarex.module.speech.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.module.speech.entity.AIChat;
import com.lorsarex.module.speech.widget.VolumeLayoutDark;
import com.bluetooth.utils.BluetoothUtils;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.helper.PermissionHelper;
import com.melnetor.radioplayer.baselibrary.listener.IQQMusicLister;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoiceLeftDarkDelegated;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoiceMusicDarkDelegated;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoiceRightDarkDelegated;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoiceTopDarkDelegated;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.tencent.ai.sdk.control.SpeechManager;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spp.speech.jackwaiting.SpeechRecognizeManager;
import spp.speech.jackwaiting.entitys.SemanticParam;

/**
 * Registered in initData as both the global speech listener and a player-info music listener, and
 * removed from both in onDestroy.
 */
public class DingDangVoiceActivity extends BaseTitleActivity implements SpeechRecognizeManager.OnSemanticVoiceGlobalChangedListener, IQQMusicLister {


    public static final String TAG = "DingDangVoiceActivity";

    /**
     * Created in initData and reused by onActivityResult, so a result that arrives before initData
     * would find it null.
     */
    PermissionHelper permissionHelper;

    private MultiItemTypeAdapter multiItemTypeAdapter;


    ViewGroup speechVoiceLayout;
    ViewGroup voiceLayout;
    TextView voiceInputTv;
    VolumeLayoutDark volumeLayout;

    ImageView startRecognizeIcon;

    RecyclerView mRecyclerView;

    /**
     * Backing list for the adapter, and every addAiChatList call passes it again through setList.
     * It starts with one type -1 entry from insertDefaultData; types 1, 0 and 3 are added for user
     * speech, replies and song cards.
     */
    private List<AIChat> aiChatList = new ArrayList<>();

    PlayerInfoManager playerInfoManager = PlayerInfoManager.getManagerInstance();

    PlayerControlManager playerControlManager = PlayerControlManager.getManagerInstance();

    private AnimationSet animationStartSet;

    private AnimationSet animationEndSet;

    /**
     * Set from the device name in initView; the code only tests it against 0, so any nonzero value
     * takes the device branch.
     */
    int mode = 0;//0手机模式 1声响模式
    /**
     * Guards the record icon against a second start; it is cleared only in the delayed mode-0
     * reset after completion or error.
     */
    boolean isStartRecognize = false;//是否开始识别

    /**
     * Stays null until a speech session reports start. onStop resumes playback only when this is
     * false, meaning a session began and then ended or failed.
     */
    Boolean isStartSpeek = null;

    /**
     * Bound to the main looper so the delayed steps that follow animations touch views on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Last song passed through accessDeviceMessage, kept to stop repeated callbacks for one track
     * from adding duplicate cards.
     */
    MusicBean lastMusicBean = null;


    /**
     * Set by a DHM_SONG_SEARCH event; after that, beans whose source is "16" also pass the filter
     * in accessDeviceMessage.
     */
    boolean isDmhResult=false;

    @Override
    protected void setTranslucentStatus() {
        // Makes the status bar transparent and lets the layout draw beneath it, so the background
        // set in initTitle fills the whole screen.
        getWindow().setStatusBarColor(ApplicationUtils.getColor(R.color.transparent));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }

    @Override
    protected int getContentLayoutId() {
        return com.lorsarex.module.speech.R.layout.activity_dingdang_voice_dark;
    }

    @Override
    protected void initView() {
        voiceLayout = (ViewGroup) findViewById(com.lorsarex.module.speech.R.id.voiceLayout);
        speechVoiceLayout = (ViewGroup) findViewById(com.lorsarex.module.speech.R.id.speechVoiceLayout);
        voiceInputTv = (TextView) findViewById(com.lorsarex.module.speech.R.id.voiceInputTv);
        volumeLayout = (VolumeLayoutDark) findViewById(com.lorsarex.module.speech.R.id.volumeLayout);
        startRecognizeIcon = (ImageView) findViewById(com.lorsarex.module.speech.R.id.startRecognizeIcon);
        mRecyclerView = (RecyclerView) findViewById(com.lorsarex.module.speech.R.id.recyclerView);


        // Only an online device of type 1 is accepted. In any other case the screen shows a toast
        // and finishes.
        NewDeviceBean newDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (newDeviceBean != null && newDeviceBean.getDeviceOnLine() == 1 && newDeviceBean.getDeviceType() == 1) {
            mode = BluetoothUtils.currentDeviceMode(newDeviceBean.getDeviceName());
            // If the SPP link is not up yet, the checked device is made the focus device; an
            // existing connection is left as it is.
            if (!BlueToothDeviceManager.getInstance().isSppConnected()) {
                BlueToothDeviceManager.getInstance().setFocusBluetoothDevice(newDeviceBean);
            }

        } else {
            ToastUtil.showToast("请连接设备");
            finish();
        }


        if (mode == 0) {
            voiceInputTv.setText(com.lorsarex.module.speech.R.string.speech_tip);
            volumeLayout.setVisibility(View.GONE);
            startRecognizeIcon.setVisibility(View.VISIBLE);
            // Mode 0 records by tapping, so manual mode is off. The device branch below turns it
            // on and shows the volume view instead of the icon.
            SpeechManager.getInstance().setManualMode(false);
        } else {
            voiceInputTv.setText(com.lorsarex.module.speech.R.string.speech_device_tip);
            volumeLayout.setVisibility(View.VISIBLE);
            startRecognizeIcon.setVisibility(View.GONE);
            SpeechManager.getInstance().setManualMode(true);
        }
        initRecyclerView();
        initAnim();

        // Starts phone recognition only if recording permission is granted and no session is
        // running. It records in BlueToothDeviceManager whether playback was running, and pauses
        // it so it does not mix with recording. Calling onSemanticVoiceStart directly starts the
        // hide animation at once.
        startRecognizeIcon.setOnClickListener(view -> {
            if (AndPermission.hasPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}) && !isStartRecognize) {
                SpeechRecognizeManager.Companion.getInstance(this).startRecognize(SpeechRecognizeManager.AudioMode.PHONE);
                isStartRecognize = true;
                BlueToothDeviceManager.getInstance().setIsPlaying(playerControlManager.isPlaying());
                if (playerControlManager.isPlaying()) {
                    playerControlManager.setPause();
                }
                onSemanticVoiceStart();
            }
        });
    }

    /**
     * Each delegate added here renders one kind of chat row. The left, top and music delegates get
     * the current mode, so this must run after mode is set in initView.
     */
    void initRecyclerView() {
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        multiItemTypeAdapter = new MultiItemTypeAdapter(this);
        ChatVoiceLeftDarkDelegated voiceLeftDarkDelegated = new ChatVoiceLeftDarkDelegated(mode);
        multiItemTypeAdapter.addItemViewDelegate(voiceLeftDarkDelegated);
        multiItemTypeAdapter.addItemViewDelegate(new ChatVoiceRightDarkDelegated());
        ChatVoiceTopDarkDelegated chatVoiceTopDarkDelegated = new ChatVoiceTopDarkDelegated(mode);
        multiItemTypeAdapter.addItemViewDelegate(chatVoiceTopDarkDelegated);
        ChatVoiceMusicDarkDelegated chatVoiceMusicDarkDelegated = new ChatVoiceMusicDarkDelegated(mode);
        multiItemTypeAdapter.addItemViewDelegate(chatVoiceMusicDarkDelegated);
        mRecyclerView.setAdapter(multiItemTypeAdapter);
    }

    /**
     * 初始化录音按钮的缩放动画
     */
    void initAnim() {

        // Start set grows the icon from 0 to full size around its centre over 300 ms. The end set
        // below shrinks it back. fillAfter keeps the final scale once the animation ends.
        animationStartSet = new AnimationSet(true);

        ScaleAnimation scaleAnimationStart = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationStart.setDuration(300);//设置动画持续时间
        scaleAnimationStart.setFillAfter(true);
        animationStartSet.addAnimation(scaleAnimationStart);//添加动画
        animationStartSet.setFillAfter(true);

        animationEndSet = new AnimationSet(true);

        ScaleAnimation scaleAnimationEnd = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationEnd.setDuration(300);//设置动画持续时间
        scaleAnimationEnd.setFillAfter(true);
        animationEndSet.addAnimation(scaleAnimationEnd);//添加动画
        animationEndSet.setFillAfter(true);
    }


    /**
     * 初始化Title相关
     */
    @Override
    protected void initTitle() {
        setLeftButton(com.lorsarex.module.speech.R.mipmap.speech_btn_close);

        setTitleTextColor(Color.WHITE);
        setTitleText(com.lorsarex.module.speech.R.string.speech_search);
        this.rootLayout.setBackgroundResource(com.lorsarex.module.speech.R.drawable.speech_dingdang_bg);

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(Color.WHITE);
        tvRight.setText(com.lorsarex.module.speech.R.string.common_problem);
        // Opens the help page in the in-app web view, titled with a localized string.
        tvRight.setOnClickListener(view -> {
            WebViewUtils.goWebViewAty(getString(com.lorsarex.module.speech.R.string.speech_help1), "https://docs.example/system/use_voice.html");
        });

        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(com.lorsarex.module.speech.R.mipmap.ic_music_white);
        setImageView(ivRight);
        // The music icon is set up through setImageView, and the animation starts only if playback
        // is already running when the title is built.
        if (PlayerControlManager.getManagerInstance().isPlaying()) {
            startAnimate();
        }
        ivRight.setOnClickListener(view -> {
                    RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity", R.anim.push_up_in, com.lorsarex.module.speech.R.anim.push_up_out);
                }
        );

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Uses multiItemTypeAdapter, so initRecyclerView must already have run. The first entry is
        // a placeholder with empty content and type -1.
        insertDefaultData();
        playerInfoManager.setIqqMusicListeners(this);
        SpeechRecognizeManager.Companion.getInstance(this).setOnSemanticVoiceGlobalChangedListener(this);
        permissionHelper = new PermissionHelper();
        // Asks for the recording permission with an explanation string. The first callback
        // finishes the activity and the second does nothing.
        permissionHelper.requestPermission(ApplicationUtils.getString(com.lorsarex.module.speech.R.string.speech_permmission_tip), this, () -> {
            finish();
        }, () -> {
        }, new String[]{Manifest.permission.RECORD_AUDIO});

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the false event posted in onStop, so other screens get a blur-on signal
        // while this one is visible and blur-off when it stops.
        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.NOTIFY_BLURVIEW, true));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the permission helper can handle the return from any screen it
        // opened.
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void insertDefaultData() {
        AIChat aiChat = new AIChat();
        aiChat.setChatContent("");
        aiChat.setChatType(-1);
        aiChatList.add(aiChat);
        multiItemTypeAdapter.setList(aiChatList);

    }


    /**
     * Returns true when beanB is a different song from beanA. A null new bean never counts as
     * different, and a null last bean always does, so the first song adds a card. Example: last
     * {id "", name X, artist Y} and new {id "B", name X, artist Y} give false, because name and
     * artist match.
     */
    boolean notEqMusicBean(MusicBean beanA, MusicBean beanB) {
        if (beanB == null) {
            return false;
        }
        if (beanA == null) {
            return true;
        }

        // Two beans count as the same song when their non-empty song IDs match, or when both name and artist
        // match. So a re-broadcast of the same track with a missing ID still counts as equal and
        // adds no new card.
        return !((!TextUtils.isEmpty(beanA.getSongInfoID()) && TextUtils.equals(beanA.getSongInfoID(), beanB.getSongInfoID())) || (TextUtils.equals(beanA.getSongName(), beanB.getSongName()) && TextUtils.equals(beanA.getSongArtist(), beanB.getSongArtist())));

    }


    /**
     * Delivered on the main thread. Clearing lastMusicBean first makes notEqMusicBean return true,
     * so the search result always gets a new card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent baseEvent) {

        if (baseEvent.getEventType() == EventTypeUtils.DHM_SONG_SEARCH) {
            MusicBean musicBean = (MusicBean) baseEvent.getEventExtras();
            lastMusicBean=null;
            isDmhResult=true;
            accessDeviceMessage(musicBean);
        }
    }


    public void accessDeviceMessage(MusicBean musicBean) {
        // Only beans whose source is "7", "8" or "9", or "16" after a search event, are
        // considered. The rest are ignored and leave lastMusicBean unchanged.
        if (musicBean.getSongFrom().equals("7") || musicBean.getSongFrom().equals("8") || musicBean.getSongFrom().equals("9") ||(musicBean.getSongFrom().equals("16")&&isDmhResult)) {
            boolean eqMusicBean = notEqMusicBean(lastMusicBean, musicBean);
            LogUtil.d(TAG, "accessDeviceMessage ========================================");
            LogUtil.d(TAG, "accessDeviceMessage musicBeanTemp = " + musicBean);
            LogUtil.d(TAG, "accessDeviceMessage lastMusicBean = " + lastMusicBean);
            LogUtil.d(TAG, "accessDeviceMessage notEqMusicBean = " + eqMusicBean);
            if (eqMusicBean) {
                addAiChatList(3, "", musicBean);
            }
            // Updated even when no card was added, so a later callback is compared with the newest
            // accepted song.
            lastMusicBean = musicBean;
        }
    }

    /**
     * Adds a text-only entry; only type 3 uses a song bean.
     */
    private void addAiChatList(int type, String chatContent) {

        addAiChatList(type, chatContent, null);
    }

    private void addAiChatList(int type, String chatContent, MusicBean musicBean) {
        AIChat aiChat = new AIChat();
        aiChat.setChatContent(chatContent);
        aiChat.setChatType(type);
        // Song fields are filled only for type 3 with a non-null bean. A platform id of "10" gets
        // a fixed source label; every other id gets the localized string.
        if (type == 3 && musicBean != null) {
            aiChat.setSongImages(musicBean.getSongAlbumCover());
            aiChat.setSongName(musicBean.getSongName());
            aiChat.setSongSinger(musicBean.getSongArtist());
            if(TextUtils.equals("10",musicBean.getPlatformId())){
                aiChat.setSongFrom("DMH");
            }else {
                aiChat.setSongFrom(getString(com.lorsarex.module.speech.R.string.qq_music));
            }
        }

        // 连续的搜索结果只保留最新一条
        if (type == 3 && aiChatList.size() > 0 && aiChatList.get(aiChatList.size() - 1).getChatType() == 3) {
            aiChatList.remove(aiChatList.size() - 1);
            aiChatList.add(aiChat);
        } else {
            aiChatList.add(aiChat);
        }
        LogUtil.i(TAG, "addAiChatList chatContent = " + aiChat.getChatContent() + ", chatType = " + aiChat.getChatType());
        // The list is changed on the calling thread, but the adapter refresh and the scroll to the
        // newest item are posted to the UI thread. Example: [-1, 1, 3] plus a new type 3 becomes
        // [-1, 1, 3'], and the scroll goes to position 2.
        runOnUiThread(() -> {
            multiItemTypeAdapter.setList(aiChatList);
            mRecyclerView.smoothScrollToPosition(aiChatList.size() - 1);
        });
    }

    @Override
    public void onMusicPlayCallback(SemanticParam.DataBean.ListItemsBean listItemsBean) {

    }

    @Override
    public void onSemanticVoiceStart() {
        LogUtil.d(TAG, "onSemanticVoiceStart");
        runOnUiThread(() -> {
            // In mode 0 the icon shrinks over 300 ms. The delayed step then waits the same 300 ms
            // before resetting the view scale to 1, hiding the icon and showing the volume view.
            // In the device branch the volume view shows at once and the hint text changes after
            // 830 ms.
            if (mode == 0) {
                voiceInputTv.setText("正在录音...");
                startRecognizeIcon.clearAnimation();
                startRecognizeIcon.startAnimation(animationEndSet);
                handler.postDelayed(() -> {
                    startRecognizeIcon.setScaleX(1);
                    startRecognizeIcon.setScaleY(1);
                    startRecognizeIcon.setVisibility(View.GONE);
                    volumeLayout.showVolumeReadyView(false);
                }, 300);
            } else {
                volumeLayout.showVolumeReadyView(false);
                handler.postDelayed(() -> {
                    voiceInputTv.setText("长按，说完再松手哦");
                }, 830);


            }
        });
    }

    @Override
    public void onVoiceSpeckStart(String strVoice) {
        LogUtil.d(TAG, "onVoiceSpeckStart strVoice = " + strVoice);
        // Marks that a session has begun, so onStop will not resume playback while speech is
        // running.
        isStartSpeek = true;
        runOnUiThread(() -> {

        });
    }

    @Override
    public void onVoiceSpeckCompleted(String strVoice) {
        LogUtil.d(TAG, "onVoiceSpeckCompleted strVoice = " + strVoice);
        isStartSpeek = false;
        runOnUiThread(() -> {
            // Mode 0 stops the volume animation and, after 500 ms, brings back the prompt and the
            // grow animation on the icon. Only then is isStartRecognize cleared, so taps during
            // the delay are ignored.
            if (mode == 0) {
                volumeLayout.stopVolumeAnim(false);
                handler.postDelayed(() -> {
                    voiceInputTv.setText(com.lorsarex.module.speech.R.string.speech_tip);
                    volumeLayout.clearAnimation();
                    volumeLayout.setVisibility(View.GONE);
                    startRecognizeIcon.clearAnimation();
                    startRecognizeIcon.setVisibility(View.VISIBLE);
                    startRecognizeIcon.startAnimation(animationStartSet);
                    isStartRecognize = false;
                }, 500);

            } else {
                // In the device branch only the volume animation stops and the device prompt
                // returns; the icon and isStartRecognize are not touched.
                volumeLayout.stopVolumeAnim(true);
                voiceInputTv.setText(com.lorsarex.module.speech.R.string.speech_device_tip);
            }
        });
    }

    @Override
    public void onTrVoiceError(long code, String s, String detail) {
        LogUtil.d(TAG, "onTrVoiceError s = " + s + ", isPlaying = " + BlueToothDeviceManager.getInstance().isPlayingForVoice());
        isStartSpeek = false;
        runOnUiThread(() -> {

            // Does the same reset as a completed session, and also resumes playback when
            // isPlayingForVoice reports true.
            if (mode == 0) {
                volumeLayout.stopVolumeAnim(false);
                handler.postDelayed(() -> {
                    voiceInputTv.setText(com.lorsarex.module.speech.R.string.speech_tip);
                    volumeLayout.clearAnimation();
                    volumeLayout.setVisibility(View.GONE);
                    startRecognizeIcon.clearAnimation();
                    startRecognizeIcon.setVisibility(View.VISIBLE);
                    startRecognizeIcon.startAnimation(animationStartSet);
                    isStartRecognize = false;
                    if (BlueToothDeviceManager.getInstance().isPlayingForVoice()) {
                        PlayerControlManager.getManagerInstance().setPlay();
                    }
                }, 500);
            } else {
                volumeLayout.stopVolumeAnim(true);
                voiceInputTv.setText(com.lorsarex.module.speech.R.string.speech_device_tip);
            }
        });
    }

    @Override
    public void onSemanticVoiceChange(String strVoice) {
        LogUtil.d(TAG, "onSemanticVoiceChange strVoice = " + strVoice);
        runOnUiThread(() -> {
            // Shows the partial transcript with an ellipsis while recognition is still running.
            voiceInputTv.setText(strVoice + "...");
        });
    }

    @Override
    public void onSemanticVoiceCompleted(String strVoice) {
        LogUtil.d(TAG, "onSemanticVoiceCompleted strVoice = " + strVoice);

        // A recognized utterance is added as type 1; the reply in onRobotCompleted is added as
        // type 0.
        addAiChatList(1, strVoice);
    }

    @Override
    public void onRobotCompleted(String strVoice) {
        LogUtil.d(TAG, "onRobotCompleted strVoice = " + strVoice);
        addAiChatList(0, strVoice);
    }

    @Override
    public void onVolumeLevel(int i) {
        LogUtil.d(TAG, "onVolumeLevel volume = " + i);
        // Passes each level report straight to the volume view animation.
        volumeLayout.startVolumeAnim(i);
    }

    @Override
    public void callBackQQMusicStart(MusicBean musicBean, int duration) {

        LogUtil.d(TAG, "callBackQQMusicStart musicBean = " + musicBean);
        // Song start and change callbacks both use the same filter and dedup path as search
        // events.
        accessDeviceMessage(musicBean);

    }

    @Override
    public void callBackQQMusicChange(MusicBean musicBean) {
        LogUtil.d(TAG, "callBackQQMusicChange musicBean = " + musicBean);
        accessDeviceMessage(musicBean);

    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // Pairs a push-down exit with the push-up transition used to open the player from the
        // title bar.
        overridePendingTransition(com.lorsarex.module.speech.R.anim.push_down_in, com.lorsarex.module.speech.R.anim.push_down_out);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only mode 0 records through the phone, so only that mode stops recording here. Playback
        // resumes only if isPlayingForVoice is true and a session has started and ended.
        if (mode == 0) {
            SpeechRecognizeManager.Companion.getInstance(this).stopRecord();
            if (BlueToothDeviceManager.getInstance().isPlayingForVoice() && isStartSpeek != null && !isStartSpeek) {
                PlayerControlManager.getManagerInstance().setPlay();
            }
        }

        EventBus.getDefault().post(new BaseEvent(EventTypeUtils.NOTIFY_BLURVIEW, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners registered in initData, so later callbacks no longer reach this
        // activity after it is destroyed.
        playerInfoManager.removeIQQMusicListener(this);
        SpeechRecognizeManager.Companion.getInstance(this).removeOnSemanticVoiceGlobalChangedListener();
    }
}
