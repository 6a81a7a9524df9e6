/*
 * Binds a list of BabyCardBean cards to RecyclerView rows, using one of two row layouts depending
 * on whether the like-card constructor flag was set. Each bind fills titles, cover image, tag,
 * price badge and collect icon from the bean. It also routes clicks: the detail area goes to the
 * detail listener, the play button and thumbnail area go to the play listener, and the collect
 * icon starts add or delete collect network calls whose success posts EventBus refresh events.
 * Play state and caching state apply to the whole adapter and are pushed in through setPlayState
 * and setCache, either of which can rebind every row. The first row's thumbnail height is measured
 * once after layout and read back through getThumbHeight.
 */
package com.eldavan.melnetor.find.baby;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyCardBean;
import com.eldavan.melnetor.find.baby.bean.EventBBSCancelCollect;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BabyCardAdapter extends RecyclerView.Adapter<BabyCardAdapter.MyHolder> {

    private Context mContext;
    private List<BabyCardBean> mList;
    private IViewClickListener mDetailClickListener;
    private IViewClickListener mPlayClickListener;
    /**
     * Stays 0 until the position-0 thumbnail has been laid out, so getThumbHeight returns 0 before
     * the first layout pass.
     */
    private int thumbHeight = 0;
    /**
     * Set inside the layout callback, after which later binds of position 0 register no more
     * listeners.
     */
    private boolean haveGetHeight = false;

    /**
     * Only the three-argument constructor sets this; it picks the like layout and the "no more"
     * empty-card text.
     */
    private boolean isLikeCard = false;

    /**
     * Shared by every row: 0 shows the play selector and any nonzero value shows the pause
     * selector.
     */
    private int playState = 0;//0 停止播放状态 1播放中
    /**
     * Drives the rotating cache indicator, which only the position-0 row ever shows or hides.
     */
    private boolean isCache = false;

    public BabyCardAdapter(Context context, List<BabyCardBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public BabyCardAdapter(Context context, List<BabyCardBean> list, boolean like) {
        this.mContext = context;
        this.mList = list;
        this.isLikeCard = like;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen per adapter, not per item, so every row in one list uses the same
        // layout.
        if (isLikeCard) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_card_like, parent, false);
            return new MyHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_card, parent, false);
            return new MyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final BabyCardBean bean = mList.get(position);
        // An empty card only swaps which block is visible; the rest of the bind still runs, so
        // image, text and click listeners are set on the hidden content views too.
        if (bean.getCardState() == 10) {//空数据
            holder.ll_content.setVisibility(View.GONE);
            holder.rl_empty.setVisibility(View.VISIBLE);
            if (isLikeCard) {
                holder.tv_no_card.setText(mContext.getString(R.string.baby_no_more));
            }
        } else {
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.rl_empty.setVisibility(View.GONE);
        }
        // The same placeholder is shown while loading and when the load fails.
        Glide.with(mContext)
                .load(bean.getPic())
                .placeholder(R.mipmap.bg_place_holder)
                .error(R.mipmap.bg_place_holder)
                .into(holder.iv_thumb);

        // Type 1 always shows the last-listened label; otherwise the tag area appears only for a
        // non-empty tag, and hiding it keeps a recycled holder from showing a previous bean's tag.
        if (bean.getType() == 1) {
            holder.rl_card_type.setVisibility(View.VISIBLE);
            holder.tv_type_text.setText(mContext.getString(R.string.baby_last_listen));
        } else {
            if (!MagicUtil.isEmpty(bean.getTag())) {
                holder.rl_card_type.setVisibility(View.VISIBLE);
                holder.tv_type_text.setText(bean.getTag());
            } else {
                holder.rl_card_type.setVisibility(View.GONE);
            }
        }

        holder.tv_title.setText(bean.getName());
        holder.tv_desc.setText(bean.getInfo());
        // The count is concatenated with an empty string so it is passed to the format string as
        // text.
        holder.tv_play_count.setText(mContext.getString(R.string.baby_play_count, bean.getListen_count() + ""));

        // Only is_free equal to 1 hides the charge badge; any other value shows it.
        if (bean.getIs_free() == 1) {//0收费 1免费
            holder.iv_charge_flag.setVisibility(View.GONE);
        } else {
            holder.iv_charge_flag.setVisibility(View.VISIBLE);
        }

        // A null or zero coll_id counts as not collected, and the collect click below uses the
        // same test; the adapter never writes coll_id, so the icon changes only when the bean is
        // updated and rebound.
        Long collId = bean.getColl_id();
        if (collId == null || collId == 0) {
            holder.iv_collect_state.setImageResource(R.mipmap.ic_child_collect_act);
        } else {
            holder.iv_collect_state.setImageResource(R.mipmap.ic_child_collect_nor);
        }

        //获取图片的高度
        if (!haveGetHeight) {
            if (position == 0) {
                holder.iv_thumb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first layout callback, so it records
                        // the height once.
                        holder.iv_thumb.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        thumbHeight = holder.iv_thumb.getHeight();
                        haveGetHeight = true;
                    }
                });
            }
        }

        // Only position 0 gets its cache icon shown or hidden here; other rows keep whatever
        // visibility their layout gives.
        if (position == 0) {
            if (isCache) {
                startAnimator(holder.iv_play_cache);
            } else {
                stopAnimator(holder.iv_play_cache);
            }
        }

        if (playState == 0) {
            holder.iv_play.setImageResource(R.drawable.baby_start_play_selector);
        } else {
            holder.iv_play.setImageResource(R.drawable.baby_start_pause_selector);
        }

        // Each listener passes the position captured at this bind, so a row only gets a new
        // position when it is rebound.
        holder.ll_see_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailClickListener != null) {
                    mDetailClickListener.viewClick(v, position);
                }
            }
        });
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayClickListener != null) {
                    mPlayClickListener.viewClick(v, position);
                }
            }
        });
        // The thumbnail area and the play button both report to the play listener; the clicked
        // view is passed along so the receiver can tell them apart.
        holder.rl_thumb_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayClickListener != null) {
                    mPlayClickListener.viewClick(v, position);
                }
            }
        });
        holder.iv_collect_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collId == null || collId == 0) {//收藏
                    // outer_id must be a decimal number string, otherwise Long.parseLong throws
                    // NumberFormatException in the click handler.
                    collectAlbum(Long.parseLong(bean.getOuter_id()), position);
                } else {//取消收藏
                    cancelCollect(position, bean.getOuter_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up every child view once per holder; both row layouts must contain these ids.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private YLCircleImageView iv_thumb;
        private ImageView iv_play;
        private ImageView iv_play_cache;
        private TextView tv_play_count, tv_see_detail;
        private LinearLayout ll_content;
        private RelativeLayout rl_empty;
        private RelativeLayout rl_card_type;
        private TextView tv_type_text;
        private TextView tv_title;
        private ImageView iv_collect_state;
        private TextView tv_desc;

        private RelativeLayout rl_thumb_part;
        private LinearLayout ll_see_detail;
        private ImageView iv_charge_flag;

        private TextView tv_no_card;

        public MyHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.itemBC_iv_thumb);
            tv_play_count = itemView.findViewById(R.id.itemBC_tv_play_count);
            rl_card_type = itemView.findViewById(R.id.itemBC_rl_card_type);
            tv_type_text = itemView.findViewById(R.id.itemBC_tv_type_text);
            iv_play = itemView.findViewById(R.id.itemBC_iv_play);
            iv_play_cache = itemView.findViewById(R.id.itemBC_iv_play_cache);
            tv_title = itemView.findViewById(R.id.itemBC_tv_title);
            iv_collect_state = itemView.findViewById(R.id.itemBC_iv_collect_state);
            tv_desc = itemView.findViewById(R.id.itemBC_tv_desc);
            tv_see_detail = itemView.findViewById(R.id.itemBC_tv_see_detail);
            ll_content = itemView.findViewById(R.id.itemBC_ll_content_part);
            rl_empty = itemView.findViewById(R.id.itemBC_rl_empty_part);
            rl_thumb_part = itemView.findViewById(R.id.itemBC_rl_thumb_part);
            ll_see_detail = itemView.findViewById(R.id.itemBC_ll_see_detail);
            iv_charge_flag = itemView.findViewById(R.id.itemBC_iv_charge_flag);
            tv_no_card = itemView.findViewById(R.id.babyEmpty_tv_text2);
        }
    }

    public void setDetailClickListener(IViewClickListener detailClickListener) {
        this.mDetailClickListener = detailClickListener;
    }

    public void setPlayClickListener(IViewClickListener playClickListener) {
        this.mPlayClickListener = playClickListener;
    }

    /**
     * With refresh true, every visible row is rebound so each play icon reflects the new state; an
     * exception from notifyDataSetChanged is printed instead of being thrown.
     */
    public void setPlayState(int playState, boolean refresh) {
        this.playState = playState;
        if (refresh) {
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single animator is shared by all holders; startAnimator cancels the old one before
     * replacing it.
     */
    private ObjectAnimator mCacheAnimator;

    /**
     * The icon spins from 0 to 360 degrees every 1500 ms, repeating with no end, and the linear
     * interpolator keeps the speed constant. Any earlier animator is cancelled first, even one
     * running on a different view.
     */
    private void startAnimator(ImageView iv_cache) {
        iv_cache.setVisibility(View.VISIBLE);
        if (mCacheAnimator != null) {
            mCacheAnimator.cancel();
        }
        mCacheAnimator = ObjectAnimator.ofFloat(iv_cache, "rotation", 0f, 360f);
        mCacheAnimator.setDuration(1500);
        mCacheAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mCacheAnimator.setInterpolator(new LinearInterpolator());
        mCacheAnimator.start();
    }

    /**
     * This cancels the shared animator whatever view it was started on, and hides only the view
     * passed in.
     */
    private void stopAnimator(ImageView iv_cache) {
        iv_cache.setVisibility(View.GONE);
        if (mCacheAnimator != null) {
            mCacheAnimator.cancel();
        }
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * Unlike setPlayState, this calls notifyDataSetChanged without a try block.
     */
    public void setCache(boolean cache, boolean refresh) {
        isCache = cache;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    /**
     * 收藏专辑
     */
    private void collectAlbum(long albumId, final int position) {
        BabyNetWorkHelper.getHelper().addBabyCollect(albumId, new OnResponseState() {
            @Override
            public void onResponseFailed() {
            }

            @Override
            public void onResponseSuccess(Object obj) {
                ToastUtil.showToast(mContext.getString(R.string.collect_success));
                EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
            }

            @Override
            public void onResponseEmpty() {
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelCollect(int position, String columnId) {
        // The delete call takes a list, so the single id is wrapped in one; a non-numeric columnId
        // makes parseLong throw before any request is sent.
        List<Long> list = new ArrayList<>();
        list.add(Long.parseLong(columnId));
        BabyNetWorkHelper.getHelper().deleteBabyCollect(list, false, new OnResponseState() {
            @Override
            public void onResponseFailed() {
            }

            @Override
            public void onResponseSuccess(Object obj) {
                ToastUtil.showToast(mContext.getString(R.string.collect_cancel));
                // On success, listeners first get a cancel-collect event carrying the string id,
                // then the same like-list refresh that collectAlbum posts.
                EventBus.getDefault().post(new EventBBSCancelCollect(true, 0L, 2060, columnId));
                EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
            }

            @Override
            public void onResponseEmpty() {
            }
        });
    }

}
