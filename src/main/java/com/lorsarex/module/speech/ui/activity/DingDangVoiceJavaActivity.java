/*
 * Drives a voice-chat screen: speech-recognition callbacks and music-player callbacks each append
 * entries to one shared list, aiChatList, which a multi-type RecyclerView adapter renders as a
 * conversation. initView runs initBase first, which registers this activity with both callback
 * sources, builds the adapter and seeds the list with one header entry; onDestroy removes both
 * registrations. Every append goes through addAiChatList, which keeps a single footer entry last
 * and collapses consecutive music entries into one. Recognition start and end also drive a
 * scale-in and scale-out animation and placeholder text on the input field.
 */
package com.lorsarex.module.speech.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.module.speech.R;
import com.lorsarex.module.speech.entity.AIChat;
import com.lorsarex.module.speech.widget.VolumeLayout;
import com.bluetooth.utils.BluetoothUtils;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.adapter.MultiItemTypeAdapter;
import com.melnetor.radioplayer.baselibrary.listener.IQQMusicLister;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoiceEmptyDelegated;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoiceLeftDelegated;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoicePlayMusicDelegated;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoiceRightDelegated;
import com.melnetor.radioplayer.songbook.delegate.dingdang.ChatVoiceTopDelegated;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import spp.speech.jackwaiting.SpeechRecognizeManager;
import spp.speech.jackwaiting.entitys.SemanticParam;

@Deprecated
public class DingDangVoiceJavaActivity extends BaseTitleActivity implements SpeechRecognizeManager.OnSemanticVoiceGlobalChangedListener, View.OnClickListener, IQQMusicLister {

    public static final String TAG = "DingDangVoiceJavaActivity";
    private RecyclerView mRecyclerView;
    /**
     * Ordered conversation entries, handed to the adapter through setList after each change; entry
     * type -1 is seeded first, and a type 4 footer is kept as the last element by addAiChatList.
     */
    private List<AIChat> aiChatList = new ArrayList<>();
    private MultiItemTypeAdapter multiItemTypeAdapter;
    private TextView tvChatInput;
    private VolumeLayout volumeLayout;
    private RelativeLayout rlChatVoiceAnimation;
    /**
     * Built once in initView and reused on every recognition cycle; the start set grows the voice
     * panel from nothing to full size and the end set shrinks it back.
     */
    private AnimationSet animationStartSet;
    private AnimationSet animationEndSet;

    /**
     * Preference key read by isUpgradeDialog.
     */
    public static final String IS_UPGRADE_DIALOG_ = "is_gradle_dialog";//是否有弹框

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_dingdang_voice;
    }

    protected void initBase() {
        BluetoothDevice connectedDevice = BlueToothDeviceManager.getInstance().getConnectedDevice();
        // Stays 0 when no Bluetooth device is connected; the mode is passed only to the header
        // delegate.
        int currentMode = 0;
        if (connectedDevice != null) {
            currentMode = BluetoothUtils.currentDeviceMode(connectedDevice.getName());
        }
        // Registered before the views in initView are looked up, because initView calls this
        // method first; onDestroy removes it.
        SpeechRecognizeManager.Companion.getInstance(this).setOnSemanticVoiceGlobalChangedListener(this);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);
        multiItemTypeAdapter = new MultiItemTypeAdapter(this);
        multiItemTypeAdapter.addItemViewDelegate(new ChatVoiceLeftDelegated());
        multiItemTypeAdapter.addItemViewDelegate(new ChatVoiceRightDelegated());
        multiItemTypeAdapter.addItemViewDelegate(new ChatVoiceTopDelegated(currentMode));
        multiItemTypeAdapter.addItemViewDelegate(new ChatVoicePlayMusicDelegated(this));
        multiItemTypeAdapter.addItemViewDelegate(new ChatVoiceEmptyDelegated());
        mRecyclerView.setAdapter(multiItemTypeAdapter);

        // Must follow setAdapter, since insertDefaultData hands the list to multiItemTypeAdapter.
        insertDefaultData();
        // playerInfoManager is a field initializer, so it is already set when this runs; onDestroy
        // removes the same listener.
        playerInfoManager.setIqqMusicListeners(this);

        // Each getter in the chain is null-checked before the next, so a missing device bean or
        // product model leaves the block without calling isUpgradeDialog.
        if (BlueToothDeviceManager.getInstance().getCurrentVersion() < 30) {
            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel() != null) {
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel().contains("MW-P1")) {
                        isUpgradeDialog();
                    }
                }
            }
        }

    }

    @Override
    protected void initView() {
        initBase();
        tvChatInput = findViewById(R.id.tv_chat_input);
        volumeLayout = findViewById(R.id.rl_chat_voice);
        rlChatVoiceAnimation = findViewById(R.id.rl_chat_voice_animation);

        animationStartSet = new AnimationSet(true);
        // Pivot 0.5 relative to self scales from the view's centre; fillAfter keeps the final full
        // size after 500 ms instead of snapping back.
        ScaleAnimation smallScaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        smallScaleAnim.setDuration(500L);
        smallScaleAnim.setFillAfter(true);
        animationStartSet.addAnimation(smallScaleAnim);
        animationStartSet.setFillAfter(true);

        animationEndSet = new AnimationSet(true);
        // The mirror of the start animation; with fillAfter the panel stays at zero scale
        // afterwards while its visibility stays VISIBLE.
        ScaleAnimation endScaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        endScaleAnim.setDuration(500L);
        endScaleAnim.setFillAfter(true);
        animationEndSet.addAnimation(endScaleAnim);
        animationEndSet.setFillAfter(true);

        setChatInput();

    }

    /**
     * 返回是否存在更新的弹窗
     */
    private boolean isUpgradeDialog() {
        // Returns false when the key was never stored.
        return SPUtil.INSTANCE.getSpBoolean(IS_UPGRADE_DIALOG_, false);
    }

    private void insertDefaultData() {
        AIChat topAiChat = new AIChat();
        topAiChat.setChatContent("");
        // Type -1 marks the header entry; it is added before any chat or footer entry.
        topAiChat.setChatType(-1);
        aiChatList.add(topAiChat);
        multiItemTypeAdapter.setList(aiChatList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerInfoManager.removeIQQMusicListener(this);
        SpeechRecognizeManager.Companion.getInstance(this).removeOnSemanticVoiceGlobalChangedListener();
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.tencent_ding_dang);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.common_problem);//常见问题
        // The title's right text opens the help page in the web-view screen.
        tvRight.setOnClickListener((View view) -> WebViewUtils.goWebViewAty(getString(R.string.speech_help), "https://voice-help.example/help"));
        ivRight.setVisibility(View.VISIBLE);
        setImageView(ivRight);
        // The right icon starts animated only if music is already playing when the title is built.
        if (PlayerControlManager.getManagerInstance().isPlaying()) {
            startAnimate();
        }
        ivRight.setOnClickListener(view -> {
            RouteUtils.getUtilInstance().goActivity("/play/PlayerActivity", com.melnetor.radioplayer.baselibrary.R.anim.push_up_in, R.anim.push_up_out);
        });
    }

    @Override
    protected void initData() {

    }

    MusicBean lastMusicBean = null;

    // MusicSDK callbacks
    PlayerInfoManager playerInfoManager = PlayerInfoManager.getManagerInstance();

    /**
     * Returns true only when mb2 exists and mb1 is absent, or when the song IDs differ and the
     * name or the artist differs too. Example: two beans with different IDs but the same name and
     * artist give false, so the same song reloaded under a new ID adds no new card.
     */
    boolean notEqMusicBean(MusicBean mb1, MusicBean mb2) {
        if (mb2 == null) {
            return false;
        }
        if (mb1 == null) {
            return true;
        }
        return !TextUtils.equals(mb1.getSongInfoID(), mb2.getSongInfoID())
                && (!TextUtils.equals(mb1.getSongName(), mb2.getSongName()) || !TextUtils.equals(mb1.getSongArtist(), mb2.getSongArtist()));
    }

    public void accessDeviceMessage(MusicBean musicBeanTemp) {
        // Only beans whose source is "7", "8" or "9" are handled; others leave lastMusicBean
        // untouched.
        if (musicBeanTemp.getSongFrom().equals("7") || musicBeanTemp.getSongFrom().equals("8") || musicBeanTemp.getSongFrom().equals("9")) {
            boolean botEq = notEqMusicBean(lastMusicBean, musicBeanTemp);
            LogUtil.d(TAG, "accessDeviceMessage ========================================");
            LogUtil.d(TAG, "accessDeviceMessage musicBeanTemp = " + musicBeanTemp);
            LogUtil.d(TAG, "accessDeviceMessage lastMusicBean = " + lastMusicBean);
            LogUtil.d(TAG, "accessDeviceMessage notEqMusicBean = " + botEq);
            if (botEq) addAiChatList(3, "", musicBeanTemp);
            // Updated even when no card was added, so the next comparison is against the most
            // recent song seen.
            lastMusicBean = musicBeanTemp;
        }
    }

    private void addAiChatList(int chatType, String content) {
        addAiChatList(chatType, content, null);
    }

    /**
     * Example with list [header(-1), music(3), footer(4)] and a new type 3: the footer is removed,
     * the last entry is now type 3 so it is replaced, then a new footer is added, giving [header,
     * newMusic, footer] and scrolling to index 2.
     */
    private void addAiChatList(int chatType, String content, MusicBean musicBean) {
        if (aiChatList.size() > 0) {
            int type = aiChatList.get(aiChatList.size() - 1).getChatType();
            // Dropping the old footer first lets the new entry land after the real last chat
            // entry, and the footer is re-added below.
            if (type == 4) {
                aiChatList.remove(aiChatList.size() - 1);
            }
        }
        AIChat chat = new AIChat();
        chat.setChatContent(content);
        chat.setChatType(chatType);
        // Song fields are filled only for music entries; a type 3 call without a bean gets a card
        // with only the empty content.
        if (chatType == 3 && musicBean != null) {
            chat.setSongImages(musicBean.getSongAlbumCover());
            chat.setSongName(musicBean.getSongName());
            chat.setSongSinger(musicBean.getSongArtist());
            chat.setSongFrom(getString(R.string.qq_music));
        }
        if (chatType == 3 && aiChatList.size() > 0 && aiChatList.get(aiChatList.size() - 1).getChatType() == 3) {
            aiChatList.remove(aiChatList.size() - 1);
            aiChatList.add(chat);
        } else {
            aiChatList.add(chat);
        }
        /// Footer
        AIChat footer = new AIChat();
        footer.setChatType(4);
        aiChatList.add(footer);
        LogUtil.i(TAG, "addAiChatList chatContent = " + chat.getChatContent() + ", chatType = " + chat.getChatType());
        // Callbacks may arrive off the main thread, so the adapter update and scroll are posted to
        // the UI thread.
        runOnUiThread(() -> {
            multiItemTypeAdapter.setList(aiChatList);
            mRecyclerView.smoothScrollToPosition(aiChatList.size() - 1);
        });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Passing a null theme resolves the colour from resources alone.
     */
    public int getResourceColor(@ColorRes int color) {
        return ResourcesCompat.getColor(getResources(), color, null);
    }

    private void setChatInput() {
        tvChatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text, as set in onVoiceSpeckCompleted, leaves the current colour
                // unchanged.
                if (!TextUtils.isEmpty(charSequence)) {
                    tvChatInput.setTextColor(getResourceColor(R.color.clr_2e1b1f));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onRobotCompleted(String strRobotContent) {
        // Type 0 entries hold the recognizer's reply text.
        addAiChatList(0, strRobotContent);
    }

    @Override
    public void onSemanticVoiceStart() {
        LogUtil.d(TAG, "onSemanticVoiceStart");
        runOnUiThread(() -> {
            volumeLayout.showVolumeReadyView();
            rlChatVoiceAnimation.setVisibility(View.VISIBLE);
            rlChatVoiceAnimation.clearAnimation();
            rlChatVoiceAnimation.startAnimation(animationStartSet);

            // Ten posts at 530, 560 up to 800 ms each append three spaces, so the field holds 30
            // spaces just after the 500 ms scale-in ends; at 830 ms the prompt replaces them.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 1; i < 11; i++) {
                new Handler().postDelayed(() -> {
                    stringBuffer.append("   ");
                    tvChatInput.setText(stringBuffer);
                }, 500 + (i * 30));
            }
            new Handler().postDelayed(() -> {
                // setText fires the watcher, which sets the dark colour because the text is
                // non-empty, so the grey colour must be set after it to stick.
                tvChatInput.setText("长按，说完再松手哦");
                tvChatInput.setTextColor(getResourceColor(R.color.clr_a0a0a0));
            }, 830);
        });
    }

    @Override
    public void onVoiceSpeckStart(String strVoiceSpeck) {
        LogUtil.d(TAG, "onVoiceSpeckStart strVoice = " + strVoiceSpeck);
    }

    @Override
    public void onVoiceSpeckCompleted(String strVoiceSpeck) {
        LogUtil.d(TAG, "onVoiceSpeckCompleted strVoice = " + strVoiceSpeck);
        runOnUiThread(() -> {
            tvChatInput.setText("");
            rlChatVoiceAnimation.clearAnimation();
            volumeLayout.stopVolumeAnim();
            // The 200 ms delay lets the volume animation stop before the panel shrinks.
            new Handler().postDelayed(() -> {
                rlChatVoiceAnimation.startAnimation(animationEndSet);
            }, 200);
        });
    }

    @Override
    public void onSemanticVoiceCompleted(String strChatInput) {
        // Type 1 entries hold the user's recognized sentence.
        addAiChatList(1, strChatInput);
    }

    @Override
    public void onSemanticVoiceChange(String strVoiceContent) {
        // Shows partial recognition with a trailing ellipsis until the final text arrives.
        runOnUiThread(() -> tvChatInput.setText(strVoiceContent + ("...")));
    }

    @Override
    public void onTrVoiceError(long i, String checksum, String str) {

    }

    @Override
    public void onMusicPlayCallback(SemanticParam.DataBean.ListItemsBean bean) {

    }

    @Override
    public void callBackQQMusicStart(MusicBean musicBeanStart, int currentPlayIndex) {
        LogUtil.d(TAG, "callBackQQMusicStart musicBean = " + musicBeanStart);
        // Start and change callbacks share accessDeviceMessage, so duplicate notifications for one
        // song are filtered by notEqMusicBean.
        accessDeviceMessage(musicBeanStart);
    }

    @Override
    public void callBackQQMusicChange(MusicBean musicBeanChange) {
        LogUtil.d(TAG, "callBackQQMusicChange musicBean = " + musicBeanChange);
        accessDeviceMessage(musicBeanChange);
    }

    @Override
    public void onVolumeLevel(int i) {
        LogUtil.d(TAG, "onVolumeLevel volume = " + i);
        // Forwards the level straight to the volume view, which animates it.
        volumeLayout.startVolumeAnim(i);
    }
}
