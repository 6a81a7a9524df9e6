/*
 * Shows up to ten categories, with a flag on the first, and routes a tap by category type. Type 0
 * opens category detail, and type 4 opens a baby home or baby info screen based on a stored flag
 * or a server check. Type 1 opens a routed channel screen, or posts a GO_DEVICE event when
 * TigerUtil.isOnline is false. Taps with no network, or judged fast repeats within 700 ms, are
 * dropped before any routing.
 */
package com.eldavan.melnetor.find.radio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.BabyHomeActivity;
import com.eldavan.melnetor.find.baby.BabyInfoActivity;
import com.eldavan.melnetor.find.utils.AppSpUtil;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

import org.greenrobot.eventbus.EventBus;

public class HotCategoryAdapter extends RecyclerView.Adapter<HotCategoryAdapter.MyHolder> {
    private Activity mActivity;
    private List<FindRadio.MPCCategoryItem> hotCategoryList;

    public HotCategoryAdapter(Activity activity) {
        this.mActivity = activity;
        hotCategoryList = new ArrayList<>();
    }

    public void updateData(List<FindRadio.MPCCategoryItem> list) {
        hotCategoryList.clear();
        hotCategoryList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.find_item_hot_category_child, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FindRadio.MPCCategoryItem categoryItem = hotCategoryList.get(position);
        // Views are recycled, so the flag must be hidden again on every row after the first.
        if (position == 0) {
            holder.tv_flag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_flag.setVisibility(View.GONE);
        }
        holder.tv_title.setText(categoryItem.getName());
        Glide.with(mActivity).load(categoryItem.getThumb()).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(holder.iv_thumb);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //网络判断和快速点击处理
                if (GeneralUtil.noNetwork(mActivity)) {
                    return;
                }
                if (TimeUtil.isFastDoubleClick(700L)) {
                    return;
                }
                goDetail(categoryItem);
                // Logged after goDetail returns, so other type values, which route nowhere, still
                // log the event.
                DataCollectionManager.getInstance().hotTypeEvent(categoryItem.getName());

            }
        });

    }

    private void goDetail(FindRadio.MPCCategoryItem categoryItem) {
        // Type values other than 0, 4 and 1 match no branch, and the tap does nothing.
        int type = categoryItem.getTypeValue();
        if (type == 0) {//普通类型
            StartAcUtil.getInstance().goCategoryDetail(mActivity, categoryItem.getName(), categoryItem.getId());
        } else if (type == 4) {//亲子类型
            // When the stored flag is true, the home screen opens at once with no network call.
            if (AppSpUtil.getBabyInfoFlag(mActivity, false)) {
                Intent intent = new Intent(mActivity, BabyHomeActivity.class);
                mActivity.startActivity(intent);
                TigerUtil.startActivityTransition(mActivity);
            } else {
                // The progress dialog stays up until one of the three callbacks runs, and each of
                // them dismisses it before opening a screen.
                ProgressDialogUtil.showDialog(mActivity, true);
                BabyNetWorkHelper.getHelper().getQZMessage(UserInfoManager.INSTANCE.getUserId(), new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object object) {
                        ProgressDialogUtil.dismissDialog();
                        // Success writes "-1" under "baby_basic_info" before opening the home
                        // screen.
                        SPUtil.INSTANCE.putString("baby_basic_info", "-1");
                        //数据，可以跳转
                        Intent intent = new Intent(mActivity, BabyHomeActivity.class);
                        mActivity.startActivity(intent);
                        TigerUtil.startActivityTransition(mActivity);
                    }

                    @Override
                    public void onResponseEmpty() {
                        // An empty reply and a failed request both lead to the info screen instead
                        // of home.
                        ProgressDialogUtil.dismissDialog();
                        Intent intent = new Intent(mActivity, BabyInfoActivity.class);
                        mActivity.startActivity(intent);
                        TigerUtil.startActivityTransition(mActivity);
                    }

                    @Override
                    public void onResponseFailed() {
                        ProgressDialogUtil.dismissDialog();
                        Intent intent = new Intent(mActivity, BabyInfoActivity.class);
                        mActivity.startActivity(intent);
                        TigerUtil.startActivityTransition(mActivity);
                    }
                });
            }
        } else if (type == 1) {
            if (TigerUtil.isOnline()) {
                RouteUtils.getUtilInstance().goActivity("/channel/MaoKingRadioActivity");
                ViewUtils.startActivityTransition(mActivity);
            } else {
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.GO_DEVICE));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Twelve categories give ten rows, and four give four.
        if (hotCategoryList.size() >= 10) {
            return 10;
        } else {
            return hotCategoryList.size();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_flag;
        private ImageView iv_thumb;

        public MyHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.itemHCC_tv_title);
            tv_flag = itemView.findViewById(R.id.itemHCC_tv_flag);
            iv_thumb = itemView.findViewById(R.id.itemHCC_iv_thumb);
        }
    }
}
