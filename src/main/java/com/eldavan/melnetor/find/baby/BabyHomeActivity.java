/*
 * Hosts the baby section's parent and children mode fragments in one container, starting in parent
 * mode, and opens the scanner or search screens. Play-queue state (list, column id, source and
 * program count) lives in static fields shared by every instance, so the object from getInstance
 * sees the same values as the running activity. EventBus events delivered on the main thread fill
 * or replace that queue, or resume playback at the current program. After every BaseEvent, the
 * activity posts a BABY_UPDATE_F1 UI update. It registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.eldavan.melnetor.find.baby;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.bluetooth.listeners.OnBabyModeCallback;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.util.PermissionUtil;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.fragment.ChildrenModeFragment;
import com.eldavan.melnetor.find.baby.fragment.ParentModeFragment;
import com.eldavan.melnetor.find.baby.scan.ScannerActivity;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyHomeActivity extends BaseActivity {

    /**
     * Static, so the queue outlives any one activity instance; setPlayList stores the caller's
     * list by reference rather than as a copy.
     */
    private static List<BabyDetailProgramBean> mPlayList = new ArrayList<>();
    private static String playColumnId = "";
    private static int playColumnSource = 3;
    /**
     * Set to the program count by BABY_UPDATE_ALBUM events or by the setter.
     */
    private static int mTotalProgram = 0;
    private PermissionUtil mPermissionUtil;
    private ParentModeFragment parentModeFragment;
    /**
     * True only between onResume and onPause.
     */
    public boolean isResume = false;

    private static BabyHomeActivity babyHomeActivity;
    private OnBabyModeCallback mCall;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_home);
        EventBus.getDefault().register(this);
        setTranslucentStatus();
        setBluetoothLis();
        initView();
        initEvent();
        initPermission();

    }

    /**
     * Lazily creates an instance under the class lock; because the play-state fields are static,
     * getters and setters on that instance share state with the displayed activity.
     */
    public static BabyHomeActivity getInstance() {
        synchronized (BabyHomeActivity.class) {
            if (babyHomeActivity == null) {
                babyHomeActivity = new BabyHomeActivity();
            }
        }
        return babyHomeActivity;
    }

    private void setBluetoothLis() {


    }



    protected void initEvent() {

    }

    private void initView(){
       // The parent fragment is kept so changeFragment(true) reuses it, while each switch to
       // children mode builds a new ChildrenModeFragment.
       parentModeFragment = new ParentModeFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Reports a baby-mode event to DataCollectionManager before the parent fragment is added.
        DataCollectionManager.getInstance().babyEvent(this,"家长");
        fragmentTransaction.add(R.id.flContent,parentModeFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void setTranslucentStatus() {
        View decorView = getWindow().getDecorView();
        // Lets the content draw behind the status bar, which is then made transparent.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * true shows parent mode and false shows children mode; replace swaps out whatever fragment
     * the container currently holds.
     */
    public void changeFragment(boolean flag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContent, flag ? parentModeFragment : new ChildrenModeFragment()).commit();
    }

    /**
     * 扫一扫
     */
    public void scan() {
        // Taps within 500 ms of the previous one are ignored.
        if (!TigerUtil.isFastDoubleClick(500)) {
            if (PermissionUtil.havaPermission(this, Manifest.permission.CAMERA)) {
                Intent it = new Intent(this, ScannerActivity.class);
                startActivity(it);
                TigerUtil.startActivityTransition(this);
            } else {
                // If the user grants access, the listener set in initPermission opens the scanner,
                // so the camera flow continues without a second tap.
                mPermissionUtil.requestPermission(Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * 搜索
     */
    public void search() {
            Intent it = new Intent(this, BabySearchActivity.class);
            startActivity(it);
            TigerUtil.startActivityTransition(this);
        }

    private void initPermission() {
        mPermissionUtil = new PermissionUtil(this);
        mPermissionUtil.setPermissionListener(new PermissionUtil.PermissionGrantedListener() {
            @Override
            public void onGranted(String permission) {
                // Only the camera grant is acted on; a denial does nothing.
                if (permission.equals(Manifest.permission.CAMERA)) {
                    Intent it = new Intent(BabyHomeActivity.this, ScannerActivity.class);
                    startActivity(it);
                    TigerUtil.startActivityTransition(BabyHomeActivity.this);
                }
            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Songs are converted only when the first one's source is "3", and that song's album ID
        // becomes the column id for the whole list.
        if (event.getEventType() == ZConstant.BABY_ALBUM_PLAY_MUSIC) {
            List<MusicBean> musicBeanList = (List<MusicBean>) event.getEventExtras();
            if (musicBeanList != null && !musicBeanList.isEmpty()) {
                if ("3".equals(musicBeanList.get(0).getSongFrom())) {
                    conversionMusicBean(musicBeanList.get(0).getSongAlbumID(), musicBeanList);
                }
            }
        } else if (event.getEventType() == ZConstant.BABY_ALBUM_PLAY) {
            List<BabyDetailProgramBean> columnList = (List<BabyDetailProgramBean>) event.getEventExtras();
            if (columnList != null && !columnList.isEmpty()) {

                // The column id comes from the first program, and the event's list object itself
                // becomes the queue.
                setPlayColumnId(String.valueOf(columnList.get(0).getColumn_id()));

                setPlayList(columnList);
            }
        } else if (event.getEventType() == ZConstant.BABY_UPDATE_ALBUM) {
            List<BabyDetailProgramBean> findProgramList = (List<BabyDetailProgramBean>) event.getEventExtras();
            // The queue object is kept and refilled in place; because setPlayList stores lists by
            // reference, clear() also empties the list most recently handed to it.
            mTotalProgram = findProgramList.size();

            if (mPlayList == null) {
                mPlayList = new ArrayList<>();
            }
            mPlayList.clear();
            mPlayList.addAll(findProgramList);

            // Sets the fixed column id -10 rather than one taken from the programs.
            setPlayColumnId("-10");
        } else if (event.getEventType() == ZConstant.BABY_CONTINUED_PLAY) {
            LogUtil.d("============亲子继续播放=====AAAAAAAAa=========>");
            // Resumes only when the queue has items and the current program came from source "3".
            if (mPlayList != null && !mPlayList.isEmpty()) {
                MusicBean musicBean = PlayerInfoManager.getManagerInstance().getCurrentProgram();
                if (musicBean != null && "3".equals(musicBean.getSongFrom())) {
                    String mSongId = musicBean.getSongInfoID();
                    // Finds the queue entry whose program id matches the current song's id, e.g.
                    // id "77" matches the entry with program_id 77; with no match, playback starts
                    // at index 0.
                    int toPlayIndex = 0;
                    for(int i=0;i<mPlayList.size();i++){
                        if (String.valueOf(mPlayList.get(i).getProgram_id()).equals(mSongId)) {
                            toPlayIndex=i;
                            break;
                        }
                    }

                    // Copied into a List<Object> because playMusic takes that type.
                    List<Object> objectList = new ArrayList<>();
                    objectList.addAll(mPlayList);
                    StartAcUtil.getInstance().playMusic(objectList,toPlayIndex);
                }
            }
        }
        // Posted after every BaseEvent, including event types not handled above.
        EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_UPDATE_F1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 还原播放模式
     */
    void resetPlayMode() {
        // Copies the device's play mode into the player controller; the log shows both the mode
        // passed in and the resulting local mode.
        String playMode = PlayerInfoManager.getManagerInstance().getDevicePlayMode();
        PlayerControlManager.getManagerInstance().setPlayModel(playMode);
        LogUtil.w(BabyHomeActivity.class.getSimpleName(), " resetPlayMode playMode = " + playMode + " , mode =" + PlayerControlManager.getManagerInstance().getLocalPlayMode());
    }

    public String getPlayColumnId() {
        return playColumnId;
    }

    public void setPlayColumnId(String playColumnId) {
        // Writes the static field through the instance, so every instance sees the change.
        this.playColumnId = playColumnId;
    }

    public int getPlayColumnSource() {
        return playColumnSource;
    }

    public void setPlayColumnSource(int source) {
        this.playColumnSource = 3;
    }

    public int getTotalProgram() {
        return mTotalProgram;
    }

    public void setTotalProgram(int totalProgram) {
        mTotalProgram = totalProgram;
    }

    public List<BabyDetailProgramBean> getPlayList() {
        // Replaces a null queue with an empty list, so callers never receive null.
        if (mPlayList == null) {
            mPlayList = new ArrayList<>();
        }
        return mPlayList;
    }

    public void setPlayList(List<BabyDetailProgramBean> playList) {
        mPlayList = playList;
    }

    public void conversionMusicBean(String playColumnId, List<MusicBean> musicBeanList) {
        // Converts at most 20 songs into queue entries, e.g. 35 songs give 20 entries, each marked
        // with source 3.
        int mMusicSize = musicBeanList.size();
        if (mMusicSize > 20) {
            mMusicSize = 20;
        }
        List<BabyDetailProgramBean> list = new ArrayList<>();
        for (int i = 0; i < mMusicSize; i++) {
            MusicBean musicBean = musicBeanList.get(i);
            BabyDetailProgramBean detailProgramBean = new BabyDetailProgramBean();
            detailProgramBean.setProgram_name(musicBean.getSongName());
            detailProgramBean.setSource(Integer.parseInt("3"));
            detailProgramBean.setProgram_url(musicBean.getSongUrl());
            detailProgramBean.setImage_url(musicBean.getSongAlbumCover());
            // Song and album ids must be numeric; otherwise Long.parseLong throws, and the method
            // exits before the column id or queue is touched.
            detailProgramBean.setProgram_id(Long.parseLong(musicBean.getSongInfoID()));
            detailProgramBean.setColumn_id(Long.parseLong(musicBean.getSongAlbumID()));
            String vipCanPlay = musicBean.getVip_canPlay();
            BabyDetailProgramBean.BuyInfoBean buyInfoBean = new BabyDetailProgramBean.BuyInfoBean();
            // A vip_canPlay of "2" maps to buy status 0; every other value, null included, maps to
            // 2.
            if ("2".equals(vipCanPlay)) {
                buyInfoBean.setBuy_status(0);
            } else {
                buyInfoBean.setBuy_status(2);
            }
            detailProgramBean.setBuy_info(buyInfoBean);

            String songSize = musicBean.getSongSize();
            if (!TextUtils.isEmpty(songSize)) {
                int tmpDuration = 0;
                try {
                    // For example, "95" gives a duration of 95, and 95 * 1000 = 95000 goes to
                    // formatDuration; unparsable text leaves both values based on 0.
                    tmpDuration = Integer.parseInt(songSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                detailProgramBean.setDuration(tmpDuration);
                String duration = StringFormatUtil.formatDuration(tmpDuration * 1000);
                detailProgramBean.setDuration_str(duration);
            }

            String songUpdateTime = musicBean.getSongUpdateTime();
            if (!TextUtils.isEmpty(songUpdateTime)) {
                long addTime = 0;
                try {
                    // Parsed as an int, so non-numeric text or values above Integer.MAX_VALUE
                    // leave add_time at 0.
                    addTime = Integer.parseInt(songUpdateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                detailProgramBean.setAdd_time(addTime);
            }

            String canOrder = musicBean.getSongDesc();
            // The entry is orderable only when the song description is exactly "1".
            if (!TextUtils.isEmpty(canOrder) && "1".equals(canOrder)) {
                detailProgramBean.setOrder(true);
            } else {
                detailProgramBean.setOrder(false);
            }
            list.add(detailProgramBean);
        }
        // The column id and queue are set only after every song has been converted.
        setPlayColumnId(playColumnId);
        setPlayList(list);
    }

}
