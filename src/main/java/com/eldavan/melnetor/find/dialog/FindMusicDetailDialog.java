/*
 * Shows a bottom-sheet dialog of details for one song: its cover, title and singer, up to three
 * tag labels, and rows that queue the song to play next, open album, singer or tag pages, collect
 * it to a channel, share it, or toggle its hearted state. Callers construct it once, call
 * setMusicDetailInfo for each song, optionally call setNextPlayInfo, then showDialog.
 * setMusicDetailInfo resets the per-song state and starts two async requests: the song detail
 * reply fills the album id, singers and labels, and the collection reply fills isCollect and the
 * heart icon. Both replies compare their song id with songId, so an answer for a song that is no
 * longer shown changes nothing.
 */
package com.eldavan.melnetor.find.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.protobuf.ByteString;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.adapter.FindMusicLabelAdapter;
import com.eldavan.melnetor.find.bean.LabelBean;
import com.eldavan.melnetor.find.music.detail.activity.AlbumDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.FindMusicLabelDetailActivity;
import com.eldavan.melnetor.find.music.detail.activity.MusicianDetailActivity;
import com.eldavan.melnetor.find.utils.MusicUtil;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import main.player.FindMusic;
import main.player.Magic;

/**
 * @ClassName: FindMusicDetailDialog
 * @Description: 查找音乐详细信息的dialog
 */
public class FindMusicDetailDialog implements View.OnClickListener {
    /**
     * The host activity inflates the layout and starts the detail pages; the dismiss listener and
     * the collection callbacks check isFinishing before touching views.
     */
    private Activity mActivity;
    private Dialog mDialog;
    private ImageView mIvMusicCover, collectIv;
    private TextView mTvSingerName;
    private TextView mTvAlbumName;
    private TextView mTvMusicName;
    private TextView mTvNextPlay, mTvMusicArtist, mTvMusicFrom;
    private ImageView mIvNextPlay;
    private RecyclerView mRvMusicLabel;
    private RelativeLayout mRlNextPlay;
    private String mCollectThumb = "";
    private String mCollectTitle = "";
    private FindMusicLabelAdapter mAdapter;
    /**
     * The same list instance is handed to mAdapter, so adding to it or clearing it and then
     * calling notifyDataSetChanged updates the row; the detail reply adds at most three entries.
     */
    private List<LabelBean> mLabels = new ArrayList<>();
    /**
     * Filled by the detail reply; with more than one entry, the singer row opens the chooser
     * dialog instead of a musician page.
     */
    private List<FindMusic.AlbumSinger> mSingers = new ArrayList<>();
    /**
     * mAid is the album id from the detail reply, where 0 means not known yet; mSid is the last
     * singer key the reply iterated.
     */
    private long mAid, mSid;
    /**
     * mAlbumId, mAlbumPic and mFlag come only from setNextPlayInfo; mAlbumId is also the album
     * page fallback when mAid is 0.
     */
    private long mAlbumId;
    private String mAlbumPic;
    private String mFlag;
    private FindMusicArtistDialog mArtistDialog;
    /**
     * Opaque here; passed unchanged to StartAcUtil.nextPlay.
     */
    private Object mMusicObject;
    /**
     * Only the boolean constructor changes it, and it must be set before initDialog, because
     * initView reads it.
     */
    private boolean showNextPlay = true;
    /**
     * The song currently shown; async replies compare their own id with it before they apply
     * anything.
     */
    private long songId;
    /**
     * Three states: null while the collection status is unknown (a heart tap then re-requests it),
     * otherwise TRUE or FALSE for hearted.
     */
    private Boolean isCollect = null;

    public FindMusicDetailDialog(Activity mActivity) {
        this.mActivity = mActivity;
        initDialog(0);
    }

    /**
     * A hideType of 1 hides the album row, 2 hides the singer row, and any other value hides
     * neither.
     */
    public FindMusicDetailDialog(Activity mActivity, int hideType) {
        this.mActivity = mActivity;
        initDialog(hideType);
    }

    /**
     * 设置是否展示下一首播放功能，默认展示
     * @param mActivity
     * @param showNextPlay
     */
    public FindMusicDetailDialog(Activity mActivity, boolean showNextPlay) {
        this.mActivity = mActivity;
        this.showNextPlay = showNextPlay;
        initDialog(0);
    }

    /**
     * Builds the dialog once per instance: full width, wrapped height, anchored to the bottom, and
     * cancelable by the back key or a touch outside.
     */
    private void initDialog(int hideType) {
        View view = View.inflate(mActivity, R.layout.find_dialog_song_sheet_music_detail, null);
        mDialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView(view, hideType);
        // The window params are changed after the content is set, and onWindowAttributesChanged
        // applies the modified values to the dialog.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // Each dismiss resets only the icon to the unhearted image; isCollect keeps its value
        // until the next setMusicDetailInfo clears it.
        mDialog.setOnDismissListener(dialog -> {
            if (null != mActivity && !mActivity.isFinishing()) {
                collectIv.setImageResource(R.mipmap.icon_hearts_unpre);
            }
        });
    }

    private void initView(View view, int hideType) {
        ImageView closeIv = view.findViewById(R.id.iv_close);
        mRlNextPlay = view.findViewById(R.id.rl_next_play);
        // This sets visibility only; setMusicDetailInfo sets the row's enabled state for each
        // song.
        if (showNextPlay) {
            mRlNextPlay.setVisibility(View.VISIBLE);
        } else {
            mRlNextPlay.setVisibility(View.GONE);
        }
        RelativeLayout rlCollect = view.findViewById(R.id.rl_collect);
        RelativeLayout rlShare = view.findViewById(R.id.rl_share);
        RelativeLayout rlAlbum = view.findViewById(R.id.rl_album);
        RelativeLayout rlSinger = view.findViewById(R.id.rl_singer);
        if (hideType == 1) {
            rlAlbum.setVisibility(View.GONE);
        } else if (hideType == 2) {
            rlSinger.setVisibility(View.GONE);
        }
        mIvMusicCover = view.findViewById(R.id.iv_music_icon);
        mTvSingerName = view.findViewById(R.id.tv_singer_name);
        mTvAlbumName = view.findViewById(R.id.tv_album_name);
        mTvMusicName = view.findViewById(R.id.tv_music_name);
        mTvMusicArtist = view.findViewById(R.id.tv_music_artist);
        mTvMusicFrom = view.findViewById(R.id.tv_music_from);
        mRvMusicLabel = view.findViewById(R.id.rv_music_label);
        mTvNextPlay = view.findViewById(R.id.tv_next_play);
        mIvNextPlay = view.findViewById(R.id.iv_next_play);
        // 收藏
        ViewGroup collectLayout = view.findViewById(R.id.collectLayout);
        collectIv = view.findViewById(R.id.collectIv);
        mRvMusicLabel.setVisibility(View.GONE);
        // Tags are laid out in one horizontal line.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRvMusicLabel.setLayoutManager(manager);
        mAdapter = new FindMusicLabelAdapter(mLabels, mActivity);
        mRvMusicLabel.setAdapter(mAdapter);

        // The position indexes mLabels directly, which is safe because the adapter holds the same
        // list; the label id goes out as "id" and its name as "tagName".
        mAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(mActivity, FindMusicLabelDetailActivity.class);
            intent.putExtra("id", mLabels.get(position).getLabelId());
            intent.putExtra("tagName", mLabels.get(position).getLabelName());
            mActivity.startActivity(intent);
            ViewUtils.startActivityTransition(mActivity);
        });

        // These six views route to onClick, which dismisses the dialog after handling;
        // collectLayout has its own listener, so toggling the heart keeps the dialog open.
        closeIv.setOnClickListener(this);
        mRlNextPlay.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlAlbum.setOnClickListener(this);
        rlSinger.setOnClickListener(this);
        collectLayout.setOnClickListener(v -> {
            // When TimeUtil.isFastDoubleClick(800) returns true, the tap is dropped and no collect
            // request goes out.
            if (TimeUtil.isFastDoubleClick(800)) {
                return;
            }
            collect();
        });
    }

    /**
     * 设置音乐相关信息
     */
    public void setMusicDetailInfo(String collectThumb, String collectTitle, String singerName, long songId) {
        // Does nothing when the activity is finishing or the views are missing. Otherwise it
        // clears the state left by the previous song before the new requests start, so no clicks
        // act on stale ids while replies are pending.
        if (null != mActivity && !mActivity.isFinishing() && null != mIvMusicCover && null != mTvSingerName) {
            isCollect = null;
            mAid = 0;
            mSid = 0;
            mSingers.clear();
            // songId is assigned before both requests, so their reply guards compare against this
            // song.
            this.songId = songId;
            this.mCollectThumb = collectThumb;
            this.mCollectTitle = collectTitle;
            Glide.with(mActivity).load(collectThumb).placeholder(R.mipmap.ic_place_holder)
                    .error(R.mipmap.ic_place_holder).into(mIvMusicCover);
            mTvMusicName.setText(collectTitle);
            mTvSingerName.setText(singerName);
            mTvMusicArtist.setText(singerName);
            mLabels.clear();
            mAdapter.notifyDataSetChanged();
            getSongInfo(songId);
            int number = PlayerInfoManager.getManagerInstance().getChannelNumber();
            MusicBean programInfo = PlayerInfoManager.getManagerInstance().getCurrentProgram();
            // Next-play is disabled when the player's channel number is from 0 to 11, or when the
            // current program's song id string equals this one (songId 42 matches "42"); a channel
            // number of 12 or -1 with another song playing enables it.
            if ((number >= 0 && number < 12) || (programInfo != null && programInfo.getSongInfoID().equals(String.valueOf(songId)))) {
                mRlNextPlay.setEnabled(false);
                mTvNextPlay.setEnabled(false);
                mIvNextPlay.setEnabled(false);
            } else {
                mRlNextPlay.setEnabled(true);
                mTvNextPlay.setEnabled(true);
                mIvNextPlay.setEnabled(true);
            }
            hasCollectedAudio();
        }
    }

    /**
     * The id is captured before the async call. A reply that arrives after setMusicDetailInfo has
     * switched songs then differs from songId and is ignored.
     */
    void hasCollectedAudio() {
        final long requestedId = songId;
        MusicUtil.INSTANCE.hasCollectedAudio(requestedId, isCollect -> {
            if (null != mActivity && !mActivity.isFinishing()) {
                // 保证在主线程更新ui
                mActivity.runOnUiThread(() -> {
                    // Answers for a song other than the one now shown are dropped.
                    if (requestedId != songId) {
                        return;
                    }
                    // The field is written on the UI thread together with the heart icon.
                    this.isCollect = isCollect;
                    // A null reply leaves isCollect null and shows the unhearted icon, so the next
                    // heart tap asks for the status again instead of toggling.
                    if (isCollect != null && isCollect) {
                        collectIv.setImageResource(R.mipmap.icon_hearts_pre);
                    } else {
                        collectIv.setImageResource(R.mipmap.icon_hearts_unpre);
                    }
                });
            }
        });
    }

    /**
     * These values are not reset by setMusicDetailInfo, so they persist from the previous call
     * until replaced.
     */
    public void setNextPlayInfo(Object musicObject, String albumPic, long albumId, String flag) {
        this.mMusicObject = musicObject;
        this.mFlag = flag;
        this.mAlbumPic = albumPic;
        this.mAlbumId = albumId;
    }

    /**
     * Shows the dialog only if it is not already showing and the activity is still alive.
     */
    public void showDialog() {
        if (null != mDialog && !mDialog.isShowing()) {
            if (null != mActivity && !mActivity.isFinishing()) {
                mDialog.show();
            }
        }
    }

    public boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dialogDismiss() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to dialogDismiss; the close icon does nothing else.
        int id = v.getId();
        if (id == R.id.iv_close) {
            // 仅关闭
        } else if (id == R.id.rl_next_play) {
            //下一首播放
            StartAcUtil.getInstance().nextPlay(mMusicObject, mAlbumPic, mAlbumId, mFlag);
            // The success toast is shown as soon as the nextPlay call returns.
            ToastUtil.showToast(mActivity.getString(R.string.find_set_success));
        } else if (id == R.id.rl_album) {
            Intent intent = new Intent(mActivity, AlbumDetailActivity.class);
            // If the detail reply has not arrived or carried mid 0, the album id from
            // setNextPlayInfo is used instead.
            if (mAid == 0) {
                intent.putExtra("id", this.mAlbumId);
            } else {
                intent.putExtra("id", mAid);
            }
            mActivity.startActivity(intent);
            ViewUtils.startActivityTransition(mActivity);
        } else if (id == R.id.rl_collect) {
            // Collecting to a channel goes through RouteKt with the cover, title and MUSIC_PROGRAM
            // type; it is separate from the heart toggle in collect().
            RouteKt.collectToChannel(mCollectThumb, mCollectTitle, Magic.audio_type.MUSIC_PROGRAM, songId);
        } else if (id == R.id.rl_singer) {
            // With two singers the chooser opens; with one or none the musician page opens with
            // mSid, which is still 0 if no detail reply applied.
            if (mSingers.size() > 1) {
                showCheckArtistDialog();
            } else {
                Intent singerIntent = new Intent(mActivity, MusicianDetailActivity.class);
                singerIntent.putExtra("id", mSid);
                mActivity.startActivity(singerIntent);
                ViewUtils.startActivityTransition(mActivity);
            }
        } else if (id == R.id.rl_share) {
            // The share link is built from songId, and the subtitle is the singer text currently
            // displayed.
            String webUrl = "https://share.example/music/single/" + songId;
            RouteKt.shareLink(mCollectTitle, mCollectThumb, mTvSingerName.getText().toString(), webUrl);
        }

        dialogDismiss();
    }

    /**
     * Sends the opposite of isCollect. For example, false sends a request to collect; on error
     * code 0 the field flips to true and the filled heart shows. On a nonzero code the toast is
     * chosen from the unflipped value. While isCollect is null, a wait toast shows and the status
     * is requested again.
     */
    void collect() {
        if (isCollect != null) {
            MusicUtil.INSTANCE.collectAudio(!isCollect, songId, Magic.audio_type.MUSIC_PROGRAM, errCode -> {
                if (null != mActivity && !mActivity.isFinishing()) {
                    // 保证在主线程更新ui
                    mActivity.runOnUiThread(() -> {
                        // isCollect may have been reset to null by setMusicDetailInfo while this
                        // request was pending; the reply is then ignored.
                        if (isCollect != null) {
                            if (errCode.getError() == 0) {
                                isCollect = !isCollect;
                                if (isCollect) {
                                    ToastUtil.showToast("已加入红心频道");
                                    collectIv.setImageResource(R.mipmap.icon_hearts_pre);
                                } else {
                                    ToastUtil.showToast("取消收藏成功");
                                    collectIv.setImageResource(R.mipmap.icon_hearts_unpre);
                                }
                            } else {
                                if (isCollect) {
                                    ToastUtil.showToast("取消收藏失败");
                                } else {
                                    ToastUtil.showToast("收藏失败");
                                }
                            }
                        }
                    });
                }
            });

        } else {
            ToastUtil.showToast("正在获取收藏状态，请稍后");
            hasCollectedAudio();
        }
    }

    private void getSongInfo(long gid) {
        // The request carries only the song id as gid, serialized and wrapped by
        // MagicUtil.getRequestMapEnc together with two fixed numeric arguments.
        FindMusic.SongDetailReq songDetailReq = FindMusic.SongDetailReq.newBuilder().setGid(gid).build();
        com.melnetor.radio.magichttplibrary.network.MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mActivity, songDetailReq.toByteString(), 4, 3701), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // The reply is a MsgBody envelope whose body holds the SongDetailRsp; a parse
                    // failure is caught and printed, and the fields stay as they were reset.
                    Magic.MsgBody object = Magic.MsgBody.parseFrom(data);
                    ByteString body = object.getBody();
                    FindMusic.SongDetailRsp rsp = FindMusic.SongDetailRsp.parseFrom(body);
                    FindMusic.errorinfo errorinfo = rsp.getErrinfo();
                    LogUtil.i("findMusic", "歌曲详情   errorCode     ---> " + errorinfo.getErrorCode());
                    LogUtil.i("findMusic", "歌曲详情   errorMessage  ---> " + MagicUtil.convertText(errorinfo.getErrorInfo()));
                    FindMusic.SongInfoBySongDetail info = rsp.getData();
                    // On a nonzero error code mAid, mSid and singers stay as reset by
                    // setMusicDetailInfo.
                    if (errorinfo.getErrorCode() == 0 && info != null) {
                        // The reply is applied through post() because this callback is not
                        // assumed to run on the UI thread; replies for an older song are dropped.
                        mRvMusicLabel.post(() -> {
                            if (gid != songId) {
                                return;
                            }
                            mAid = info.getMid();
                            Set<Long> keys = info.getSingerMap().keySet();
                            mSingers.clear();
                            // Each singer map entry becomes an AlbumSinger; with a single singer,
                            // mSid ends as that singer's id.
                            for (long key : keys) {
                                mSid = key;
                                FindMusic.AlbumSinger dsinger = FindMusic.AlbumSinger.newBuilder().setId(key).setName(info.getSingerMap().get(key)).build();
                                mSingers.add(dsinger);
                            }
                            Set<Long> labels = info.getTagsMap().keySet();
                            LogUtil.i("findMusic", "歌曲详情   getName  ---> " + info.getName());
                            LogUtil.i("findMusic", "歌曲详情   mAid  ---> " + mAid);
                            LogUtil.i("findMusic", "歌曲详情   mSid  ---> " + mSid);
                            LogUtil.i("findMusic", "歌曲详情   keys.size()  ---> " + labels.size());
                            // mLabels was cleared in setMusicDetailInfo, so this caps the list at
                            // three tags; five tags yield the first three in map iteration order.
                            for (long labelId : labels) {
                                if (mLabels.size() >= 3) {
                                    break;
                                }
                                LabelBean label = new LabelBean(info.getTagsMap().get(labelId), labelId);
                                mLabels.add(label);
                            }
                            mAdapter.notifyDataSetChanged();
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    /**
     * The artist dialog is created once and reused; it receives the current mSingers list on each
     * open.
     */
    private void showCheckArtistDialog() {
        if (mArtistDialog == null) {
            mArtistDialog = new FindMusicArtistDialog(mActivity);
        }
        // 歌手列表数据回显
        mArtistDialog.setArtistList(mSingers);
        mArtistDialog.showDialog();
    }
}
