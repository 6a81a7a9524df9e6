/*
 * Shows a full-width bottom sheet with a radio program's cover, title, source platform and joined
 * podcaster names, plus actions for anchor, share, add-to-channel, close and favourite. A caller
 * builds it with the data, then calls initView, which inflates the layout, wires views through
 * initId, applies window attributes and shows it. onClick routes the row taps and closes the sheet
 * after each one. Favourite state lives in the isCollect field, which starts unknown: collect
 * first loads the state through hasCollectedAudio, and later taps toggle it through MusicUtil
 * callbacks that update the heart icon on the UI thread.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.MusicUtil;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

public class ProgramDetailDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog mDialog;
    private List<FindRadio.AppPodcaster> mPodcastersList;
    private ImageView collectIv;
    private TextView addChannelTv;
    private ImageView addChannelIv;
    private ViewGroup rl_add_channel;
    private FindRadio.AppProgram itemInfo;
    /**
     * Three-state favourite flag: null means not yet loaded, so the heart cannot toggle until
     * hasCollectedAudio has filled it in.
     */
    private Boolean isCollect = null;
    private boolean isBaby = false;

    /**
     * Only stores the arguments; no view or Dialog exists until initView runs, so showDialog and
     * dismissDialog do nothing before then.
     */
    public ProgramDetailDialog(Activity activity, List<FindRadio.AppPodcaster> podcastersList, FindRadio.AppProgram itemInfo,boolean isBaby) {
        mActivity = activity;
        mPodcastersList = podcastersList;
        this.itemInfo = itemInfo;
        this.isBaby = isBaby;
    }

    /**
     * initId must run before the enable/tint block below, because that block uses rl_add_channel,
     * addChannelIv and addChannelTv, which initId assigns.
     */
    public void initView() {
        View view;
        view = View.inflate(mActivity, R.layout.find_program_detail_dialog, null);
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initId(view);
        //获取对话框所在的窗体
        Window dialogWindow = mDialog.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window width is taken from the activity's default display, so the sheet spans the
        // full screen width (a 1080 px display gives 1080) and sits at the bottom with height
        // wrapping its content.
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        dialogWindow.setWindowAnimations(R.style.DialogIn);
        //宽度
        lp.width = (int) (d.getWidth() * 1.0);
        //高度自适应
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        //将属性设置给窗体
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);
        // Baby content always greys out and disables the add-channel row, whatever PlayInfoUtil
        // reports; otherwise the row's state follows PlayInfoUtil.enableAddChannel().
        if (isBaby) {
            rl_add_channel.setEnabled(false);
            addChannelIv.setImageTintList(ApplicationUtils.getColorStateList(R.color.color_999999));
            addChannelTv.setTextColor(ApplicationUtils.getColor(R.color.color_999999));
        } else {
            if (PlayInfoUtil.enableAddChannel()) {
                rl_add_channel.setEnabled(true);
                addChannelIv.setImageTintList(ApplicationUtils.getColorStateList(R.color.text_clr_353535));
                addChannelTv.setTextColor(ApplicationUtils.getColor(R.color.text_clr_353535));
            }else {
                rl_add_channel.setEnabled(false);
                addChannelIv.setImageTintList(ApplicationUtils.getColorStateList(R.color.color_999999));
                addChannelTv.setTextColor(ApplicationUtils.getColor(R.color.color_999999));
            }
        }
        showDialog();
    }

    private void initId(View view) {
        ImageView iv_thumb,iv_close;
        TextView tv_title,tv_from,tv_anchor_name;
        RelativeLayout anchorLayout,shareLayout;
        ViewGroup collectLayout;
        iv_thumb = view.findViewById(R.id.programDD_iv_thumb);
        iv_close = view.findViewById(R.id.programDD_iv_close);
        tv_title = view.findViewById(R.id.programDD_tv_title);
        tv_from = view.findViewById(R.id.programDD_tv_from);
        tv_anchor_name = view.findViewById(R.id.programDD_tv_anchor_name);
        rl_add_channel = view.findViewById(R.id.programDD_rl_add_channel);
        shareLayout = view.findViewById(R.id.programDD_rl_share);
        anchorLayout = view.findViewById(R.id.programDD_rl_anchor);
        collectLayout = view.findViewById(R.id.collectLayout);
        collectIv = view.findViewById(R.id.collectIv);
        addChannelTv = view.findViewById(R.id.addChannelTv);
        addChannelIv = view.findViewById(R.id.addChannelIv);
        anchorLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rl_add_channel.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // The anchor row is hidden when there are no podcasters, so onClick only gets anchor taps
        // when the list has at least one entry; the list must not be null.
        if (mPodcastersList.size() > 0) {
            anchorLayout.setVisibility(View.VISIBLE);
        } else {
            anchorLayout.setVisibility(View.GONE);
        }
        // With a null itemInfo the cover, title, source and anchor views keep their layout
        // defaults.
        if (itemInfo != null){
            // 电台封面
            Glide.with(mActivity).load(itemInfo.getPodcastThumb())
                    .placeholder(R.mipmap.ic_place_holder)
                    .error(R.mipmap.ic_place_holder)
                    .into(iv_thumb);
            // 标题
            tv_title.setText(itemInfo.getName());
            // 来源
            tv_from.setText(mActivity.getString(R.string.source_from) + GeneralUtil.getPlatForm(itemInfo.getPlatformId()));
            try {
                //主播名称
                StringBuilder anchorName = new StringBuilder();
                // Names are joined with a trailing slash that is then cut off: ["A", "B"] builds
                // "A/B/" and shows "A/B".
                for (int i = 0;i < mPodcastersList.size();i++){
                    anchorName.append(mPodcastersList.get(i).getName()).append("/");
                }
                String anchorStr = anchorName.toString();
                // An empty list gives an empty string, and then the anchor text is left as it is.
                if (anchorStr.length() > 0) {
                    tv_anchor_name.setText(anchorStr.substring(0, anchorStr.length() - 1));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Taps arriving within 800 ms of the previous one are dropped, so one double tap cannot
        // send two opposite favourite requests.
        collectLayout.setOnClickListener(v->{
            if (TimeUtil.isFastDoubleClick(800)){
                return;
            }
            collect();
        });
    }

    public void showDialog(){
        if (mDialog != null){
            mDialog.show();
        }
    }

    public void dismissDialog(){
        if (mDialog != null){
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.programDD_rl_anchor){
            // With exactly one podcaster the anchor page opens directly; with more, a
            // PodIconDialog lists them for the user to pick from.
            if (mPodcastersList.size() == 1){
                FindRadio.AppPodcaster podcaster = mPodcastersList.get(0);
                StartAcUtil.getInstance().goAnchorAll(mActivity,podcaster.getName(), podcaster.getAvatar(), podcaster.getId());
            }else {
                PodIconDialog podIconDialog = new PodIconDialog(mActivity);
                podIconDialog.setArtistList(mPodcastersList);
                podIconDialog.showDialog();
            }
        }else if (v.getId() == R.id.programDD_rl_share){
            // The program id is parsed to a Long and the platform id is turned into text by string
            // concatenation before both go to the share route.
            RouteKt.shareLink(Long.valueOf(itemInfo.getId()),"2",itemInfo.getPlatformId()+"",itemInfo.getName(),
                    itemInfo.getPodcastThumb(),itemInfo.getPodcastName(),
                    "https://radio.example/anchor/radio/" +itemInfo.getId());
        }else if (v.getId() == R.id.programDD_rl_add_channel){
            RouteKt.collectToChannel(itemInfo.getPodcastThumb(), itemInfo.getName(), Magic.audio_type.RADIO_PROGRAM, itemInfo.getId());
        }else if (v.getId() == R.id.programDD_iv_close){
            dismissDialog();
        }
        // Runs after every branch, so anchor, share and add-channel taps also close this sheet
        // once their action has started.
        dismissDialog();
    }

    /**
     * Takes two steps while the state is unknown: the first tap only shows a wait toast and
     * fetches the state, and a later tap sends the opposite of the current state as the requested
     * one.
     */
    void collect() {
        if (isCollect == null){
            ToastUtil.showToast("正在获取收藏状态，请稍后");
            hasCollectedAudio();
        }else {
            MusicUtil.INSTANCE.collectAudio(!isCollect, itemInfo.getId(), Magic.audio_type.RADIO_PROGRAM, bean -> {
                // The callback can arrive after the activity is gone; it then returns without
                // touching the views or the flag.
                if (mActivity == null||mActivity.isFinishing()) {
                    return;
                }
                if (bean.getError() == 0){
                    //单曲收藏状态反转
                    isCollect = !isCollect;
                    mActivity.runOnUiThread(() -> {
                        if (isCollect){
                            ToastUtil.showToast("已加入红心频道");
                            collectIv.setImageResource(R.mipmap.icon_hearts_pre);
                        }else {
                            ToastUtil.showToast("取消收藏成功");
                            collectIv.setImageResource(R.mipmap.icon_hearts_unpre);
                        }
                    });
                } else {
                    // On failure the flag has not changed, so a true value means an un-favourite
                    // request failed and false means a favourite request failed.
                    if (isCollect){
                        ToastUtil.showToast("取消收藏失败");
                    }else {
                        ToastUtil.showToast("收藏失败");
                    }
                }
            });
        }
    }

    /**
     * The lambda parameter shadows the field, so this.isCollect is needed to store the loaded
     * state; after that, collect toggles instead of loading again.
     */
    void hasCollectedAudio() {
        MusicUtil.INSTANCE.hasCollectedAudio(itemInfo.getId(), isCollect -> {
            if (mActivity == null||mActivity.isFinishing()) {
                return;
            }
            //初始化单曲收藏状态
            this.isCollect = isCollect;
            // The icon change is posted to the UI thread, and the flag is already set, so a tap
            // made meanwhile sees the loaded state.
            mActivity.runOnUiThread(() -> {
                if (isCollect){
                    collectIv.setImageResource(R.mipmap.icon_hearts_pre);
                }else {
                    collectIv.setImageResource(R.mipmap.icon_hearts_unpre);
                }
            });
        });
    }
}
