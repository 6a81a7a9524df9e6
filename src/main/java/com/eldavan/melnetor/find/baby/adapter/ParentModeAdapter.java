/*
 * Runs a page of stacked modules in one RecyclerView, where each ParentModeBean's module type from
 * 0 to 3 picks both its view type and its bind branch: an image banner, two shortcut labels, a
 * grid of category icons, and a two-column recommendation grid with two tabs. The adapter keeps
 * the last bound recommendation holder and the current child adapters in fields. This lets callers
 * replace or extend the recommendation list, hide the loading group, or read the current data
 * without rebinding the page. Clicks it does not handle itself go to OnItemClick as a numeric code
 * plus a position.
 */
package com.eldavan.melnetor.find.baby.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.util.glide.GlideImageLoader;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.AllCategoryActivity;
import com.eldavan.melnetor.find.baby.BabyCollectActivity;
import com.eldavan.melnetor.find.baby.BabyOftenListenActivity;
import com.eldavan.melnetor.find.baby.bean.ParentModeBean;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

public class ParentModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate views and start activities, and cast to Activity when a banner is clicked,
     * so it must be an Activity whenever module 0 is shown.
     */
    private Context mContext;
    /**
     * Owned by the adapter: updateData copies entries into it, so later changes to a caller's list
     * do not reach the page.
     */
    private List<ParentModeBean> parentModeBeans;
    /**
     * Holder from the latest bind of module 3. It is null until such a bind, and every public
     * method that touches its views checks for that first.
     */
    private ParentModeRecommendHolder recommendHolder;
    /**
     * Recreated on each bind of module 2; getRecommendIconData reads its list.
     */
    private ParentModeRecommendIconAdapter recommendIconAdapter;
    private ParentModeRecommendAdapter recommendAdapter;
    /**
     * Selected tab: 1 highlights tvTitle and any other value highlights tvPay. It is only applied
     * when module 3 binds.
     */
    private int tagType = 1;
    /**
     * Optional; each forwarding point checks for null, so clicks are dropped while it is unset.
     */
    private OnItemClick onItemClick;


    public ParentModeAdapter(Context mContext) {
        this.mContext = mContext;
        this.parentModeBeans = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new ParentModeBannerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_parent_mode_banner, parent, false));
                break;
            case 1:
                holder = new ParentModeSecondHolder(LayoutInflater.from(mContext).inflate(R.layout.item_parent_mode_second, parent, false));
                break;
            case 2:
                holder = new ParentModeRecommendIconHolder(LayoutInflater.from(mContext).inflate(R.layout.item_parent_mode_recommend_icon, parent, false));
                break;
            case 3:
                holder = new ParentModeRecommendHolder(LayoutInflater.from(mContext).inflate(R.layout.item_parent_mode_recommend, parent, false));

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParentModeBean parentModeBean = parentModeBeans.get(position);
        // Branches on the same module type that chose the holder in onCreateViewHolder, which
        // keeps each cast below valid.
        switch (parentModeBean.getModuleType()) {
            case 0:
                ParentModeBannerHolder parentModeBannerHolder = (ParentModeBannerHolder) holder;
                parentModeBannerHolder.banner.setIndicatorGravity(BannerConfig.CENTER);
                parentModeBannerHolder.banner.setImageLoader(new GlideImageLoader());
                List<FindRadio.MPCBannerItem> bannerList = parentModeBean.getBannerList();
                parentModeBannerHolder.banner.update(bannerList, true);
                parentModeBannerHolder.banner.setDelayTime(3500);
                // The listener keeps the bannerList read at this bind, so a click position indexes
                // the list that was actually handed to the banner.
                parentModeBannerHolder.banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        if(TigerUtil.isFastDoubleClick(600)) {
                            return;
                        }
                        // The item's source and its typeValue as a string select the jump target,
                        // with a fixed title used when the name is empty. The click is then logged
                        // under the item's name.
                        FindRadio.MPCBannerItem mpcBannerItem = bannerList.get(position);
                        //跳转
                        StartResUtil.getInstance().manageJump((Activity) mContext, mpcBannerItem.getSource(), mpcBannerItem.getTypeValue() + "",
                                TextUtils.isEmpty(mpcBannerItem.getName()) ? "标签详情" : mpcBannerItem.getName(), true);
                        //收集数据
                        DataCollectionManager.getInstance().bannerClickEvent(mpcBannerItem.getName());
                    }
                });
                break;

            case 1:
                ParentModeSecondHolder holder1 = (ParentModeSecondHolder) holder;
                // These shortcuts start their screens directly and do not go through OnItemClick.
                holder1.tvBabyListen.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, BabyOftenListenActivity.class)));
                holder1.tvFavorites.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, BabyCollectActivity.class)));
                break;
            case 2:
                ParentModeRecommendIconHolder iconHolder = (ParentModeRecommendIconHolder) holder;
                iconHolder.rvRecommendIcon.setLayoutManager(new GridLayoutManager(mContext, 4));
                recommendIconAdapter = new ParentModeRecommendIconAdapter(mContext, parentModeBean.getCategoryItemList());
                recommendIconAdapter.setOnRecyclerViewItemClickListener(position1 -> {
                    // The icon adapter appends one extra cell after the categories. With 7
                    // categories there are 8 cells, so position 7 opens AllCategoryActivity and is
                    // logged, while positions 0 to 6 are forwarded with code 2 and match indexes
                    // into the category list.
                    if (position1 == recommendIconAdapter.getItemCount() - 1) {
                        mContext.startActivity(new Intent(mContext, AllCategoryActivity.class));
                        //收集数据
                        DataCollectionManager.getInstance().bannerClickEvent("全部分类");
                        return;
                    }
                    if (onItemClick != null) {
                        onItemClick.onItemClick(2, position1);
                    }

                });
                iconHolder.rvRecommendIcon.setAdapter(recommendIconAdapter);
                break;
            case 3:
                // Stored so the recommendation methods below can reach these views after the bind.
                recommendHolder = (ParentModeRecommendHolder) holder;
                recommendHolder.rvRecommend.setLayoutManager(new GridLayoutManager(mContext, 2));
                // The list that updateRecommendData installed stays, also when its answer came
                // before the module was bound.
                recommendAdapter = getRecommendAdapter(recommendAdapter == null ? null : recommendAdapter.getPodCasts());
                // Each tab shows the loading group in place of the grid, highlights itself and
                // forwards code 24 (tvTitle) or 25 (tvPay) with this module's position. tagType is
                // not changed here, so the next bind highlights whatever tagType holds.
                recommendHolder.tvTitle.setOnClickListener(v -> {
                    if (recommendHolder != null) {
                        recommendHolder.groupLoading.setVisibility(View.VISIBLE);
                        recommendHolder.rvRecommend.setVisibility(View.GONE);
                        recommendHolder.setTagPressed(1);
                    }
                    if (onItemClick != null) {
                        onItemClick.onItemClick(24, position);
                    }
                });
                recommendHolder.tvPay.setOnClickListener(v -> {
                    if (recommendHolder != null) {
                        recommendHolder.groupLoading.setVisibility(View.VISIBLE);
                        recommendHolder.rvRecommend.setVisibility(View.GONE);
                        recommendHolder.setTagPressed(3);
                    }
                    if (onItemClick != null) {
                        onItemClick.onItemClick(25, position);
                    }
                });
                // Restores the highlight from tagType, since a recycled holder may carry the other
                // tab's styling.
                recommendHolder.setTagPressed(tagType);
                recommendHolder.rvRecommend.setAdapter(recommendAdapter);
        }


    }


    /**
     * A null or empty list gives an adapter with its own empty list. Otherwise the adapter keeps
     * the given list object, so later appends go into that same list. Grid cell clicks are
     * forwarded with code 23 and the cell position.
     */
    ParentModeRecommendAdapter getRecommendAdapter(List<FindRadio.AppPodcast> podCasts) {
        ParentModeRecommendAdapter adapter = null;
        if (podCasts == null || podCasts.isEmpty()) {
            adapter = new ParentModeRecommendAdapter(mContext);
        } else {
            adapter = new ParentModeRecommendAdapter(mContext, podCasts);
        }
        adapter.setOnRecyclerViewItemClickListener(position -> {
            if (onItemClick != null) {
                onItemClick.onItemClick(23, position);
            }
        });
        return adapter;
    }

    @Override
    public int getItemCount() {
        return parentModeBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The module type doubles as the view type, so holders are only reused between modules of
        // the same kind.
        ParentModeBean bean = parentModeBeans.get(position);
        return bean.getModuleType();
    }

    /**
     * Replaces every module and redraws the whole page; a null argument throws at addAll.
     */
    public void updateData(List<ParentModeBean> parentModeBeans) {
        this.parentModeBeans.clear();
        this.parentModeBeans.addAll(parentModeBeans);
        notifyDataSetChanged();
    }

    public void updateData(ParentModeBean parentModeBean) {
        // The new module lands at the old size, for example index 3 when 3 modules were present,
        // which is size minus 1 after the add.
        this.parentModeBeans.add(parentModeBean);
        notifyItemRangeInserted(parentModeBeans.size() - 1, 1);
    }

    public int getTagType() {
        return tagType;
    }

    /**
     * A repeated value returns early to avoid a full rebind.
     */
    public void setupTagType(int tagType) {
        if (tagType == this.tagType) {
            return;
        }
        // A new value rebinds every module, so module 3 draws the new highlight and builds a fresh
        // grid adapter around the current list.
        this.tagType = tagType;
        notifyDataSetChanged();
    }


    /**
     * Records the tab without a rebind and builds a new grid adapter around podCasts. If module 3
     * is bound, the adapter is swapped in and loading ends; otherwise it waits in recommendAdapter
     * for the next bind.
     */
    public void updateRecommendData(int tagType, List<FindRadio.AppPodcast> podCasts) {
        this.tagType = tagType;
        recommendAdapter = getRecommendAdapter(podCasts);
        if (recommendHolder != null) {
            recommendHolder.rvRecommend.setAdapter(recommendAdapter);
            recommendHolder.groupLoading.setVisibility(View.GONE);
            recommendHolder.rvRecommend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only changes visibility; does nothing before module 3 has been bound.
     */
    public void showList() {
        if (recommendHolder != null) {
            recommendHolder.groupLoading.setVisibility(View.GONE);
            recommendHolder.rvRecommend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a page to the current grid in place, without a full rebind. With no grid adapter yet
     * the page is dropped, but loading still ends if the holder exists.
     */
    public void addMoreRecommendData(List<FindRadio.AppPodcast> podCasts, boolean isEmpty) {
        if (recommendAdapter != null) {
            recommendAdapter.addMoreData(podCasts);
        }

        if (recommendHolder != null) {
            recommendHolder.groupLoading.setVisibility(View.GONE);
            recommendHolder.rvRecommend.setVisibility(View.VISIBLE);
        }
    }

    public void closeLoading() {
        if (recommendHolder != null) {
            recommendHolder.groupLoading.setVisibility(View.GONE);
            recommendHolder.rvRecommend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until module 2 has been bound; otherwise the icon adapter's list itself.
     */
    public List<FindRadio.MPCChildrenCategoryItem> getRecommendIconData() {
        return recommendIconAdapter != null ? recommendIconAdapter.getCategoryItemList() : null;
    }

    /**
     * Null only before any grid adapter has been created; otherwise the live list that
     * addMoreRecommendData appends to.
     */
    public List<FindRadio.AppPodcast> getRecommendData() {
        return recommendAdapter != null ? recommendAdapter.getPodCasts() : null;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Codes sent here are 2 for category icons, 23 for grid cells, and 24 or 25 for the tabs,
     * which pass module 3's position.
     */
    public interface OnItemClick {
        void onItemClick(int type, int position);
    }
}
