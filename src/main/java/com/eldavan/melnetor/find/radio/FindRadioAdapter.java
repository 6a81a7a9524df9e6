/*
 * Binds the Find page's recommendation list: each FindRadioBean's module type picks a row layout,
 * and most rows hold a nested list, a banner or three hand-built anchor cards. The host pushes
 * data in through setters, which record it and call notifyItemChanged on a row position that
 * getItemViewType saved when it last typed that row. Clicks either open an activity directly or go
 * to listeners the host registers, with the row index and the inner position. Tapping an anchor
 * card fetches that podcast's programs and hands them to StartAcUtil for playback. clickIndex,
 * musicBean and isInitAnchor are shared by all binds and decide how the cards look and what a tap
 * does.
 */
package com.eldavan.melnetor.find.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.entity.FindSpecialBean;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.glide.GlideImageLoader;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.bean.FindRadioBean;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.listener.IViewClickListenerMulti;
import com.eldavan.melnetor.find.radio.category.AnchorCategoryActivity;
import com.eldavan.melnetor.find.radio.holder.AnchorRadioHolder;
import com.eldavan.melnetor.find.radio.holder.BlankHolder;
import com.eldavan.melnetor.find.radio.holder.FindBannerHolder;
import com.eldavan.melnetor.find.radio.holder.HotAnchorHolder;
import com.eldavan.melnetor.find.radio.holder.HotCategoryHolder;
import com.eldavan.melnetor.find.radio.holder.HotProgramHolder;
import com.eldavan.melnetor.find.radio.holder.RadioHolder;
import com.eldavan.melnetor.find.radio.holder.SpecialFMHolder;
import com.eldavan.melnetor.find.radio.hotprogram.HotProgramDetailActivity;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.ShadowLayoutNew;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

/**
 * 发现模块 推荐列表
 */
public class FindRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as passed, not copied, so getItemCount and every bind read the caller's current list;
     * the caller must notify after changing it.
     */
    private List<FindRadioBean> mFindRadioList;
    private Context mContext;
    private Activity mActivity;

    /**
     * Owned by this adapter and refilled in place by setSpecialFMList; each bind of the special FM
     * row builds a new SpecialFMAdapter over this same list.
     */
    private List<FindSpecialBean> mSpecialFMList;
    private List<FindRadio.MPCCategoryItem> mHotCategoryList;
    private List<FindRadio.MPCPodcasterItem> mHotAnchorList;
    /**
     * The anchor list object last copied from a bean. It is compared by reference in
     * onBindViewHolder, so an equal but different list still triggers a refill.
     */
    private List<FindRadio.MPCPodcasterItem> mHotAnchorSource;
    // 播客频道
    private List<FindRadio.AppProgram> mAnchorRadioList;

    /**
     * Each field holds the manager made for the latest holder whose inner list had none; a new
     * holder overwrites it.
     */
    private LinearLayoutManager mManagerSpecial;
    private LinearLayoutManager mManagerCategory;
    private GridLayoutManager mManagerHotAnchor;
    private LinearLayoutManager mManagerProgram;
    private SpecialFMAdapter mSpecialFMAdapter;
    private HotAnchorAdapter mHotAnchorAdapter;
    private AnchorRadioAdapter mRadioAdapter;
    private HotProgramAdapter mHotProgramAdapter;
    private HotCategoryAdapter mCategoryAdapter;
    /**
     * Set as a side effect of getItemViewType and read by the setters that call notifyItemChanged;
     * each stays 0 until its row type has been requested.
     */
    private int specialFmPosition;
    private int hotCategoryPosition;
    private int anchorRadioPosition;
    /**
     * True once manageView has built the three anchor cards; setInitAnchor(false, ...) makes the
     * next bind build them again.
     */
    private boolean isInitAnchor = false;
    /**
     * Index 0 to 2 of the anchor card last started, or -1 when none is. It decides which card
     * shows the pause icon and whether a tap toggles playback or starts a new program.
     */
    private int clickIndex = -1;
    private int playState;
    /**
     * When its album id equals the podcast id of the first anchor program, manageView updates the
     * card play icons.
     */
    private MusicBean musicBean;

    /**
     * The three anchor cards and their children are created in manageView and kept across binds,
     * so the card click listeners can restyle them later.
     */
    ShadowLayoutNew view1, view2, view3;

    ImageView imageView1, imageView2, imageView3;
    ImageView playIcon1, playIcon2, playIcon3;
    TextView tvPayFlag1, tvPayFlag2, tvPayFlag3;

    /**
     * Each listener is read when the click happens, not when the row is bound, so one set after
     * binding still receives clicks.
     */
    private IViewClickListener mSpecialPlayClickListener;
    private IViewClickListenerMulti mHotAnchorPlayClick;
    private IViewClickListenerMulti mHotProgramPlayClick;
    private IViewClickListenerMulti mHotProgramItemPlayClick;

    /**
     * Sent as the order value of the program request in getAnchorRadioData.
     */
    private final int sort = 1;
    /**
     * Sent as the ascending flag of the program request in getAnchorRadioData.
     */
    private final boolean order = false;
    /**
     * Taken once here and read by manageView for the play status; the card click listeners fetch
     * the manager again each time.
     */
    private final PlayerInfoManager mPlayerInfoManager;

    private int anchorCount = 0;

    /**
     * All four internal lists are created empty here, so binds before any setter call show empty
     * inner lists instead of failing on null.
     */
    public FindRadioAdapter(Context context, Activity activity, List<FindRadioBean> findRadioList) {
        this.mContext = context;
        this.mActivity = activity;
        this.mFindRadioList = findRadioList;
        mSpecialFMList = new ArrayList<>();
        mHotAnchorList = new ArrayList<>();
        mAnchorRadioList = new ArrayList<>();
        mHotCategoryList = new ArrayList<>();

        mPlayerInfoManager = PlayerInfoManager.getManagerInstance();
    }

    /**
     * The new items are copied into the owned list, so later changes to the argument do not show.
     * A null argument makes addAll throw after clear has already emptied the list.
     */
    public void setSpecialFMList(List<FindSpecialBean> specialFMList, int index) {
        this.mSpecialFMList.clear();
        this.mSpecialFMList.addAll(specialFMList);
        MagicLog.d("--------setSpecialFMList:" + specialFmPosition);
        // Rebinds the row whose position getItemViewType recorded for type 1; that bind gives the
        // inner list a new adapter over the refilled list.
        notifyItemChanged(specialFmPosition);
    }

    /**
     * With isNotify false only the data is stored, and it appears the next time the category row
     * is bound through updateData.
     */
    public void setHotCategoryList(List<FindRadio.MPCCategoryItem> hotCategoryList, boolean isNotify) {
        this.mHotCategoryList.clear();
        this.mHotCategoryList.addAll(hotCategoryList);
        if (isNotify) {
            MagicLog.d("--------setHotCategoryList:" + hotCategoryPosition);
            notifyItemChanged(hotCategoryPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.find_item_find_radio, parent, false);
            return new RadioHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.find_item_special_fm, parent, false);
            return new SpecialFMHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.find_item_hot_category, parent, false);
            return new HotCategoryHolder(view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(mContext).inflate(R.layout.find_item_anchor_radio, parent, false);
            return new AnchorRadioHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(mContext).inflate(R.layout.find_item_anchor_radio_hot_program, parent, false);
            return new HotProgramHolder(view);
        } else if (viewType == 5) {
            view = LayoutInflater.from(mContext).inflate(R.layout.find_item_hot_anchor, parent, false);
            return new HotAnchorHolder(view);
        } else if (viewType == 6) {
            view = LayoutInflater.from(mContext).inflate(R.layout.find_item_banner, parent, false);
            return new FindBannerHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.find_item_blank, parent, false);
            return new BlankHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // Rows of module type 0 get a RadioHolder, and no data is bound to it here.
        if (viewHolder instanceof RadioHolder) {
        } else if (viewHolder instanceof SpecialFMHolder) {
            // An inner layout manager is created for each holder whose list has none yet, because
            // a LayoutManager can belong to one RecyclerView only.
            if (((SpecialFMHolder) viewHolder).recyclerView.getLayoutManager() == null) {
                mManagerSpecial = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                ((SpecialFMHolder) viewHolder).recyclerView.setLayoutManager(mManagerSpecial);
            }

            ((SpecialFMHolder) viewHolder).tv_item_title.setText(mFindRadioList.get(i).getTitle());

            // A new adapter on every bind means the row always shows the current contents of
            // mSpecialFMList, at the cost of rebuilding the inner list each time.
            SpecialFMAdapter specialFMAdapter = new SpecialFMAdapter(mContext, mSpecialFMList);
            ((SpecialFMHolder) viewHolder).recyclerView.setAdapter(specialFMAdapter);

            specialFMAdapter.setSpecialPlayClickListener(new IViewClickListener() {
                @Override
                public void viewClick(View view, int position) {
                    // Clicks from the inner adapter go to the host's listener unchanged, with only
                    // the inner position and no row index.
                    if (mSpecialPlayClickListener != null) {
                        mSpecialPlayClickListener.viewClick(view, position);
                    }
                }
            });
        } else if (viewHolder instanceof HotCategoryHolder) {
            // The row title comes from the bean, but the category items come from
            // mHotCategoryList, which setHotCategoryList fills.
            final FindRadioBean item = mFindRadioList.get(i);

            ((HotCategoryHolder) viewHolder).tv_item_title.setText(item.getTitle());
            if (((HotCategoryHolder) viewHolder).recyclerView.getLayoutManager() == null) {
                mManagerCategory = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                ((HotCategoryHolder) viewHolder).recyclerView.setLayoutManager(mManagerCategory);
            }
            ((HotCategoryHolder) viewHolder).recyclerView.setHasFixedSize(true);
            // One HotCategoryAdapter serves every bind. updateData passes it the current category
            // list before it is attached again.
            if (mCategoryAdapter == null) {
                mCategoryAdapter = new HotCategoryAdapter(mActivity);
            }
            mCategoryAdapter.updateData(mHotCategoryList);
            ((HotCategoryHolder) viewHolder).recyclerView.setAdapter(mCategoryAdapter);
            ((HotCategoryHolder) viewHolder).ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing when GeneralUtil.noNetwork returns true; the same
                    // guard comes before most navigation and play actions in this class.
                    if (GeneralUtil.noNetwork(mActivity)) {
                        return;
                    }
                    mActivity.startActivity(new Intent(mActivity, AnchorCategoryActivity.class));
                    ViewUtils.startActivityTransition(mActivity);
                }
            });
        } else if (viewHolder instanceof AnchorRadioHolder) {
            // Fills the header from the bean, then hands the bean's program list to manageView for
            // the three cards.
            final FindRadioBean item = mFindRadioList.get(i);

            ((AnchorRadioHolder) viewHolder).tv_item_title.setText(item.getTitle());
            ((AnchorRadioHolder) viewHolder).tv_small_title.setText(item.getName());
            ((AnchorRadioHolder) viewHolder).tv_desc.setText(item.getDescription());
            // The same placeholder is shown while the image loads and when it fails to load.
            Glide.with(mContext).load(item.getImageUrl()).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(((AnchorRadioHolder) viewHolder).iv_head);
            final List<FindRadio.MPCProgramItem> list = item.getProgramList();

            ((AnchorRadioHolder) viewHolder).tv_see_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GeneralUtil.noNetwork(mActivity)) {
                        return;
                    }
                    // Opens the anchor detail for the module id of the bean captured at bind time.
                    StartAcUtil.getInstance().goAnchorDetail(mActivity, item.getModuleId());
                }
            });

            // manageView reads indices 0, 1 and 2, so it runs only with at least three programs;
            // with fewer, rl_parent keeps whatever it already held.
            if (list.size() >= 3) {
                manageView(viewHolder, list);
            }
        } else if (viewHolder instanceof HotProgramHolder) {
            // One HotProgramAdapter is shared across binds. Its data and both click listeners are
            // replaced on every bind, so only the latest bind's row index is reported.
            FindRadioBean bean = mFindRadioList.get(i);
            if (((HotProgramHolder) viewHolder).hotRecyclerView.getLayoutManager() == null) {
                // Vertical by default, unlike the horizontal inner lists of the special FM and
                // category rows.
                mManagerProgram = new LinearLayoutManager(mContext);
                ((HotProgramHolder) viewHolder).hotRecyclerView.setLayoutManager(mManagerProgram);
            }
            ((HotProgramHolder) viewHolder).hotRecyclerView.setHasFixedSize(true);
            List<FindRadio.MPCProgramItem> programList = bean.getProgramList();
            if (mHotProgramAdapter == null) {
                mHotProgramAdapter = new HotProgramAdapter(mActivity);
            }

            // The bean's own program list is passed on each bind, so a rebind after the host
            // changes the bean shows the new programs.
            mHotProgramAdapter.updateData(programList);
            ((HotProgramHolder) viewHolder).hotRecyclerView.setAdapter(mHotProgramAdapter);
            mHotProgramAdapter.setPlayClickListener(new IViewClickListener() {
                @Override
                public void viewClick(View view, int positionItem) {
                    if (GeneralUtil.noNetwork(mActivity)) {
                        return;
                    }
                    if (mHotProgramPlayClick != null) {
                        // Passes the outer row index i and the inner program position, so the host
                        // can find the program through mFindRadioList.
                        mHotProgramPlayClick.viewClick(view, i, positionItem);
                    }
                }
            });
            ((HotProgramHolder) viewHolder).ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GeneralUtil.noNetwork(mActivity)) {
                        return;
                    }

                    // The more link opens the full hot program list with no extras, so the detail
                    // screen does not depend on this row's data.
                    mActivity.startActivity(new Intent(mActivity, HotProgramDetailActivity.class));
                    ViewUtils.startActivityTransition(mActivity);
                }
            });

            mHotProgramAdapter.setItemClickListener(new IViewClickListener() {
                @Override
                public void viewClick(View view, int position) {
                    if (GeneralUtil.noNetwork(mActivity)) {
                        return;
                    }
                    if (mHotProgramItemPlayClick != null) {
                        // Taps on a program item, as opposed to its play control, go to a separate
                        // listener with the same row and item indices.
                        mHotProgramItemPlayClick.viewClick(view, i, position);
                    }
                }
            });
        } else if (viewHolder instanceof HotAnchorHolder) {
            // The title is a fixed string resource; the bean supplies only the anchor list.
            FindRadioBean bean = mFindRadioList.get(i);

            ((HotAnchorHolder) viewHolder).tv_item_title.setText(mActivity.getString(R.string.find_hot_anchor));

            if (((HotAnchorHolder) viewHolder).recyclerView.getLayoutManager() == null) {
                // A grid with 3 columns. changeHotAnchor sends the ids of the first 3 anchors
                // shown.
                mManagerHotAnchor = new GridLayoutManager(mContext, 3);
                ((HotAnchorHolder) viewHolder).recyclerView.setLayoutManager(mManagerHotAnchor); //设置为grid布局
            }
            ((HotAnchorHolder) viewHolder).recyclerView.setHasFixedSize(true);

            // The shared anchor list is refilled from the bean only when the row brings a
            // different anchor list, so a set that changeHotAnchor loaded survives a rebind.
            if (bean.getAnchorList() != mHotAnchorSource) {
                mHotAnchorSource = bean.getAnchorList();
                mHotAnchorList.clear();
                mHotAnchorList.addAll(mHotAnchorSource);
            }

            // Created once over mHotAnchorList. Since that list object is only ever cleared and
            // refilled, a later notify on this adapter shows new contents.
            if (mHotAnchorAdapter == null) {
                mHotAnchorAdapter = new HotAnchorAdapter(mActivity, mHotAnchorList);
            }

            ((HotAnchorHolder) viewHolder).recyclerView.setAdapter(mHotAnchorAdapter);
            // Replaced on each bind, so the host receives the row index of the latest bind
            // together with the anchor's position in the grid.
            mHotAnchorAdapter.setPlayClickListener(new IViewClickListener() {
                @Override
                public void viewClick(View view, int position) {
                    if (mHotAnchorPlayClick != null) {
                        mHotAnchorPlayClick.viewClick(view, i, position);
                    }
                }
            });
            ((HotAnchorHolder) viewHolder).ll_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GeneralUtil.noNetwork(mActivity)) {
                        return;
                    }
                    // Loads a new set of anchors from the server and replaces the grid contents
                    // when a non-empty list comes back.
                    changeHotAnchor();
                }
            });
        } else if (viewHolder instanceof FindBannerHolder) {
            // The click handler below indexes this same list, so a banner position always refers
            // to the list that was handed to update.
            final List<FindRadio.MPCBannerItem> bannerList = mFindRadioList.get(i).getBannerList();
            ((FindBannerHolder) viewHolder).banner.setIndicatorGravity(BannerConfig.RIGHT);
            ((FindBannerHolder) viewHolder).banner.setImageLoader(new GlideImageLoader());
            ((FindBannerHolder) viewHolder).banner.update(bannerList);
            ((FindBannerHolder) viewHolder).banner.setDelayTime(3500);


            ((FindBannerHolder) viewHolder).banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Clicks within 600 ms of the previous one are dropped, so a double tap does
                    // not jump twice.
                    if (TigerUtil.isFastDoubleClick(600)) {
                        return;
                    }

                    FindRadio.MPCBannerItem item = bannerList.get(position);
                    int typeValue = item.getTypeValue();
                    // Navigation happens for every banner with the source, the type value turned
                    // into a string, and an empty last argument; the event logging below is
                    // separate.
                    StartResUtil.getInstance().manageJump(mActivity, item.getSource(), "" + typeValue, "");
                    if (item.getSource() != null) {
                        // The source is split on a literal dollar sign; the backslashes stop split
                        // from reading it as a regex. For "a$0042" the second part "0042" goes
                        // through Long.valueOf and is logged as "42". A non-numeric second part
                        // makes Long.valueOf throw NumberFormatException.
                        String[] split = item.getSource().split("\\$");
                        if (split.length > 1) {
                            DataCollectionManager.getInstance().articleDetailEvent(String.valueOf(Long.valueOf(split[1])), item.getName());
                        } else {
                            // A source without a dollar sign logs a plain banner click with only
                            // the banner name.
                            DataCollectionManager.getInstance().bannerClickEvent(item.getName());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFindRadioList.size();
    }

    // the module type is used directly as the view type; unknown types map to -1
    @Override
    public int getItemViewType(int position) {
        // Besides returning the type, this records the positions of the special FM, hot category
        // and anchor radio rows for the setters. If two rows share one of these types, the last
        // one requested wins.
        int type = mFindRadioList.get(position).getModuleType();
        if (type == 0) {
            return 0;
        } else if (type == 1) {
            specialFmPosition = position;
            return 1;
        } else if (type == 2) {
            hotCategoryPosition = position;
            return 2;
        } else if (type == 3) {
            anchorRadioPosition = position;
            return 3;
        } else if (type == 4) {
            return 4;
        } else if (type == 5) {
            return 5;
        } else if (type == 6) {
            return 6;
        } else {
            return -1;
        }
    }

    /**
     * Asks the server for a different set of hot anchors and puts the result into the shared list
     * the grid adapter displays.
     */
    private void changeHotAnchor() {

        List<Long> ids = new ArrayList<>();
        // At most three ids are sent: with 5 anchors only the first 3 go out, with 2 both go, and
        // with none the request carries an empty id list.
        int size = mHotAnchorList.size() >= 3 ? 3 : mHotAnchorList.size();
        for (int i = 0; i < size; i++) {
            ids.add(mHotAnchorList.get(i).getId());
        }

        FindRadio.MagicPageChangePodcastersReq req = FindRadio.MagicPageChangePodcastersReq.newBuilder()
                .addAllIds(ids)
                .build();

        // The request is encoded together with the numbers 3 and 2311, and the response is parsed
        // with the protobuf parser passed to ResponseListener.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req, 3, 2311), new ResponseListener<FindRadio.MagicPageChangePodcastersRsp>(FindRadio.MagicPageChangePodcastersRsp.parser()) {
            @Override
            public void onSuccess(FindRadio.MagicPageChangePodcastersRsp rsp) {
                Magic.ErrorInfo errInfo = rsp.getErrInfo();
                // Logs the request and response under the same number that was used to encode the
                // request.
                MagicLog.net(2311, req, rsp);
                if (errInfo.getErrorCode() == 0) {
                    List<FindRadio.MPCPodcasterItem> dataList = rsp.getDataList();
                    MagicLog.d("---changeHotAnchor dataList size：" + dataList.size());
                    // Only a non-empty result replaces the grid; an empty list and a non-zero
                    // error code both show the same no_program toast.
                    if (dataList.size() > 0) {

                        // mHotAnchorList is the same list object passed to HotAnchorAdapter, so
                        // changing it here and then calling notifyDataSetChanged on the UI thread
                        // refreshes the grid. It is changed on the UI thread right before that
                        // notify runs.

                        if (mActivity != null && !mActivity.isFinishing()) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mHotAnchorList.clear();
                                    mHotAnchorList.addAll(dataList);
                                    mHotAnchorAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                    } else {
                        // Reached when the server answers with no anchors; the grid is left
                        // unchanged.
                        ToastUtil.showToast(mActivity.getString(R.string.no_program));
                    }
                } else {
                    ToastUtil.showToast(mActivity.getString(R.string.no_program));

                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                // A transport failure shows the failure message as given and leaves the grid
                // unchanged.
                MagicLog.net(2311, req, errCode, msg);
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Returns the live list that the grid adapter displays, not a copy, so changes to it show
     * after the next notify.
     */
    public List<FindRadio.MPCPodcasterItem> getHotAnchorList() {
        return mHotAnchorList;
    }

    public void setSpecialPlayClickListener(IViewClickListener specialPlayClickListener) {
        this.mSpecialPlayClickListener = specialPlayClickListener;
    }

    public void setHotAnchorPlayClick(IViewClickListenerMulti hotAnchorPlayClick) {
        this.mHotAnchorPlayClick = hotAnchorPlayClick;
    }

    public void setHotProgramPlayClick(IViewClickListenerMulti hotProgramPlayClick) {
        this.mHotProgramPlayClick = hotProgramPlayClick;
    }

    public void setHotProgramItemPlayClick(IViewClickListenerMulti hotProgramItemPlayClick) {
        this.mHotProgramItemPlayClick = hotProgramItemPlayClick;
    }

    /**
     * Delegates to the grid adapter, which exists only after the hot anchor row has been bound
     * once; called earlier, mHotAnchorAdapter is null and this throws NullPointerException.
     */
    public void setHotAnchorPodId(long podId) {
        mHotAnchorAdapter.setPodId(podId);
    }

    public long getHotAnchorPodId() {
        return mHotAnchorAdapter.getPodId();
    }

    /**
     * Like the other hot program delegates, this needs the hot program row to have been bound at
     * least once so that mHotProgramAdapter exists.
     */
    public long getHotProgramPodId() {
        return mHotProgramAdapter.getSongPodId();
    }

    public void setHotProgramPodId(long podId) {
        mHotProgramAdapter.setSongPodId(podId);
    }

    public void setHotProgramSongId(long songId) {
        mHotProgramAdapter.setSongId(songId);
    }

    public void setHotProgramSongName(String songName) {
        mHotProgramAdapter.setSongName(songName);
    }

    /**
     * Rebinds the anchor radio row, where manageView compares the bean's album id with the first
     * program's podcast id to choose the play icons.
     */
    public void setMusicBean(MusicBean musicBean, boolean isNotify) {
        this.musicBean = musicBean;
        if (isNotify) {
            MagicLog.d("----setMusicBean:" + anchorRadioPosition);
            notifyItemChanged(anchorRadioPosition);
        }
    }

    /**
     * Rebinds the anchor radio row so the card icons are redrawn; manageView reads the status from
     * PlayerInfoManager.
     */
    public void setPlayState(int playState, boolean isNotify) {
        this.playState = playState;
        if (isNotify) {
            MagicLog.d("-----setPlayState:" + anchorRadioPosition);
            notifyItemChanged(anchorRadioPosition);
        }
    }

    /**
     * Each adapter is checked because the hot anchor and hot program adapters exist only after
     * their rows have been bound.
     */
    public void anchorRadioNotify() {
        if (mRadioAdapter != null) {
            mRadioAdapter.notifyDataSetChanged();
        }
        if (mHotAnchorAdapter != null) {
            mHotAnchorAdapter.notifyDataSetChanged();
        }
        if (mHotProgramAdapter != null) {
            mHotProgramAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls each existing inner adapter's own unregister method; adapters that were never created
     * are skipped.
     */
    public void unRegister() {
        if (mHotAnchorAdapter != null) {
            mHotAnchorAdapter.unRegisterAnchor();
        }
        if (mHotProgramAdapter != null) {
            mHotProgramAdapter.unRegisterProgram();
        }
        if (mRadioAdapter != null) {
            mRadioAdapter.unRegisterRadio();
        }
    }

    /**
     * Builds or reuses the three anchor cards, fills icons, pay flags and thumbnails from the
     * first three programs, rebuilds the three title views and sets each card's tap handler.
     * Expects at least three items in list.
     */
    private void manageView(RecyclerView.ViewHolder viewHolder, final List<FindRadio.MPCProgramItem> list) {
        // The cards are inflated and attached on the first bind after isInitAnchor is cleared,
        // and again when the module is bound into a holder that does not hold them. Calling
        // setInitAnchor(false, ...) also forces a fresh set of cards.
        if (!isInitAnchor || view1.getParent() != ((AnchorRadioHolder) viewHolder).rl_parent) {
            isInitAnchor = true;
            // Inflated with no parent, the cards have no LayoutParams until addView gives them the
            // container's default RelativeLayout params; this is why their params are read only
            // after being added.
            view1 = (ShadowLayoutNew) LayoutInflater.from(mContext)
                    .inflate(R.layout.find_anchor_shaow_1, null);
            view2 = (ShadowLayoutNew) LayoutInflater.from(mContext)
                    .inflate(R.layout.find_anchor_shaow_2, null);
            view3 = (ShadowLayoutNew) LayoutInflater.from(mContext)
                    .inflate(R.layout.find_anchor_shaow_3, null);

            AnchorRadioHolder holder = ((AnchorRadioHolder) viewHolder);
            holder.rl_parent.removeAllViews();

            // Added in the order 3, 2, 1 so card 1 is the last child and is drawn above the others
            // where they overlap.
            holder.rl_parent.addView(view3);
            holder.rl_parent.addView(view2);
            holder.rl_parent.addView(view1);

            // Every card starts with the same shadow color and offset, so no card looks selected
            // right after the cards are built.
            view1.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));
            view2.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));
            view3.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));

            view1.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
            view1.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));

            view2.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
            view2.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));

            view3.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
            view3.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));

            imageView1 = view1.findViewById(R.id.anchorR_iv_thumb1);
            imageView2 = view2.findViewById(R.id.anchorR_iv_thumb2);
            imageView3 = view3.findViewById(R.id.anchorR_iv_thumb3);

            playIcon1 = view1.findViewById(R.id.anchorR_iv_play1);
            playIcon2 = view2.findViewById(R.id.anchorR_iv_play2);
            playIcon3 = view3.findViewById(R.id.anchorR_iv_play3);

            tvPayFlag1 = view1.findViewById(R.id.anchorR_tv_pay_flag1);
            tvPayFlag2 = view2.findViewById(R.id.anchorR_tv_pay_flag2);
            tvPayFlag3 = view3.findViewById(R.id.anchorR_tv_pay_flag3);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();
            // Card 1 keeps the default start position, card 2 is centered and card 3 sits at the
            // end. All three get the same dp_13 top margin until a tap lowers the chosen card's
            // margin.
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params3.addRule(RelativeLayout.ALIGN_PARENT_END);

            params1.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);
            params2.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);
            params3.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);
        }

        long podcastId = list.get(0).getPodcastId();
        // The podcast id is turned into a string before comparing; for podcast 42 the album id
        // must be exactly "42". With no match, or a clickIndex of -1, the icons keep what they
        // showed before.
        if (musicBean != null && musicBean.getSongAlbumID().equals(podcastId + "")) {
            if (clickIndex == 0) {
                // When the status is 1, only the card at clickIndex shows the pause drawable; any
                // other status shows the play drawable on all three cards. The two branches below
                // follow the same rule for cards 2 and 3.
                if (mPlayerInfoManager.getPlayStatus() == 1) {
                    playIcon1.setImageResource(R.drawable.find_state_pause);
                    playIcon2.setImageResource(R.drawable.find_state_play);
                    playIcon3.setImageResource(R.drawable.find_state_play);
                } else {
                    playIcon1.setImageResource(R.drawable.find_state_play);
                    playIcon2.setImageResource(R.drawable.find_state_play);
                    playIcon3.setImageResource(R.drawable.find_state_play);
                }
            } else if (clickIndex == 1) {
                if (mPlayerInfoManager.getPlayStatus() == 1) {
                    playIcon1.setImageResource(R.drawable.find_state_play);
                    playIcon2.setImageResource(R.drawable.find_state_pause);
                    playIcon3.setImageResource(R.drawable.find_state_play);
                } else {
                    playIcon1.setImageResource(R.drawable.find_state_play);
                    playIcon2.setImageResource(R.drawable.find_state_play);
                    playIcon3.setImageResource(R.drawable.find_state_play);
                }
            } else if (clickIndex == 2) {
                if (mPlayerInfoManager.getPlayStatus() == 1) {
                    playIcon1.setImageResource(R.drawable.find_state_play);
                    playIcon2.setImageResource(R.drawable.find_state_play);
                    playIcon3.setImageResource(R.drawable.find_state_pause);
                } else {
                    playIcon1.setImageResource(R.drawable.find_state_play);
                    playIcon2.setImageResource(R.drawable.find_state_play);
                    playIcon3.setImageResource(R.drawable.find_state_play);
                }
            }
        }

        boolean chargeable0 = list.get(0).getChargeable();
        // A chargeable program shows its flag with the bought text if purchased and the pay text
        // if not; a free program hides the flag. Cards 2 and 3 use the same rule.
        if (chargeable0) {
            tvPayFlag1.setVisibility(View.VISIBLE);
            if (list.get(0).getPurchased()) {
                tvPayFlag1.setText(mActivity.getString(R.string.anchor_have_buy));
            } else {
                tvPayFlag1.setText(mActivity.getString(R.string.anchor_pay));
            }
        } else {
            tvPayFlag1.setVisibility(View.GONE);
        }

        boolean chargeable1 = list.get(1).getChargeable();
        if (chargeable1) {
            tvPayFlag2.setVisibility(View.VISIBLE);
            if (list.get(1).getPurchased()) {
                tvPayFlag2.setText(mActivity.getString(R.string.anchor_have_buy));
            } else {
                tvPayFlag2.setText(mActivity.getString(R.string.anchor_pay));
            }
        } else {
            tvPayFlag2.setVisibility(View.GONE);
        }

        boolean chargeable2 = list.get(2).getChargeable();
        if (chargeable2) {
            tvPayFlag3.setVisibility(View.VISIBLE);
            if (list.get(2).getPurchased()) {
                tvPayFlag3.setText(mActivity.getString(R.string.anchor_have_buy));
            } else {
                tvPayFlag3.setText(mActivity.getString(R.string.anchor_pay));
            }
        } else {
            tvPayFlag3.setVisibility(View.GONE);
        }


        // Thumbnails are loaded again on every bind, with the shared placeholder both while
        // loading and on error.
        Glide.with(mContext)
                .load(list.get(0).getThumb())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(imageView1);
        Glide.with(mContext)
                .load(list.get(1).getThumb())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(imageView2);
        Glide.with(mContext)
                .load(list.get(2).getThumb())
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(imageView3);

        // The title TextViews are new objects on every bind; those of the previous bind, which
        // follow the three cards in rl_parent, are removed before the new ones are added.
        // Because the cards are built only once, this step is what puts fresh titles into
        // the row.
        TextView tv1 = new TextView(mContext);
        tv1.setText(list.get(0).getName());
        tv1.setMaxLines(2);
        tv1.setTextColor(mContext.getResources().getColor(R.color.clr_353535));
        tv1.setEllipsize(TextUtils.TruncateAt.END);

        TextView tv2 = new TextView(mContext);
        tv2.setText(list.get(1).getName());
        tv2.setMaxLines(2);
        tv2.setTextColor(mContext.getResources().getColor(R.color.clr_353535));
        tv2.setEllipsize(TextUtils.TruncateAt.END);

        TextView tv3 = new TextView(mContext);
        tv3.setText(list.get(2).getName());
        tv3.setMaxLines(2);
        tv3.setTextColor(mContext.getResources().getColor(R.color.clr_353535));
        tv3.setEllipsize(TextUtils.TruncateAt.END);

        AnchorRadioHolder holder = ((AnchorRadioHolder) viewHolder);
        // Keeps the first three children, which are the cards, and removes any later ones. Right
        // after the cards are built the count is 3 and nothing is removed; after one earlier bind
        // it is 6 and three old titles go.
        holder.rl_parent.removeViews(3, holder.rl_parent.getChildCount() - 3);
        holder.rl_parent.addView(tv1);
        holder.rl_parent.addView(tv2);
        holder.rl_parent.addView(tv3);

        // These are the default params addView just created. Each title gets width dp_90 and a
        // dp_14 margin, sits at the bottom of the container and is aligned to its card's start
        // edge by the card's view id.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tv1.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) tv3.getLayoutParams();

        params1.width = (int) mContext.getResources().getDimension(R.dimen.dp_90);
        params1.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_14);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.ALIGN_START, view1.getId());

        params2.width = (int) mContext.getResources().getDimension(R.dimen.dp_90);
        params2.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_14);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_START, view2.getId());

        params3.width = (int) mContext.getResources().getDimension(R.dimen.dp_90);
        params3.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_14);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.addRule(RelativeLayout.ALIGN_START, view3.getId());

        // Each bind replaces this listener, so the list and title views it uses are those of the
        // latest bind. The same order of checks holds for all three cards: network, a 300 ms
        // double tap, then payment.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GeneralUtil.noNetwork(mActivity)) {
                    return;
                }
                if (TigerUtil.isFastDoubleClick(300)) {
                    return;
                }
                FindRadio.MPCProgramItem item = list.get(0);

                MagicLog.d("---getChargeable:" + item.getChargeable() + "----getPurchased：" + item.getPurchased());

                // A chargeable program that is not purchased opens its charge detail page instead
                // of playing, and clickIndex is left unchanged.
                if (item.getChargeable() && !item.getPurchased()) {
                    StartAcUtil.getInstance().goChargeAnchorDetail(mActivity, item.getPodcastId());
                    return;
                }
                // A second tap on the card that is already current toggles playback: status 1
                // calls setPause, any other status calls setPlay and logs the event again.
                if (clickIndex == 0) {
                    if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                        PlayerControlManager.getManagerInstance().setPause();
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();
                        DataCollectionManager.getInstance().anchorRadioEvent(item.getName());
                    }
                } else {
                    // The program fetch runs asynchronously, and the music screen is opened right
                    // away without waiting for it; playback starts later, when the response
                    // arrives.
                    getAnchorRadioData(item.getPodcastId(), item.getId(), item.getThumb(), item);
                    StartAcUtil.getInstance().goMusic(mActivity);
                    // Set before the response comes back, so a quick second tap on this card
                    // toggles playback even if the list is still loading.
                    clickIndex = 0;
                    DataCollectionManager.getInstance().anchorRadioEvent(item.getName());
                    // Restyles the cards so the tapped one stands out: addRule is applied again
                    // with the same rules, and the chosen card's top margin drops from dp_13 to
                    // dp_3, which raises it.
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();
                    params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_END);

                    params1.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_3);
                    params2.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);
                    params3.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);

                    // The chosen card's image becomes dp_120 square and the others dp_110 square,
                    // so the selected thumbnail is larger.
                    RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
                    RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                    RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();

                    l1.width = (int) mContext.getResources().getDimension(R.dimen.dp_120);
                    l1.height = (int) mContext.getResources().getDimension(R.dimen.dp_120);
                    l2.width = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l2.height = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l3.width = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l3.height = (int) mContext.getResources().getDimension(R.dimen.dp_110);

                    ((AnchorRadioHolder) viewHolder).rl_parent.removeAllViews();
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view3);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view2);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view1);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv1);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv2);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv3);

                    // The views were re-added just above with card 1 last, so it draws over the
                    // others. The chosen card now gets shadow_p with no offset, and the other two
                    // keep shadow_n with the dp_3 and dp_1 offset.
                    view1.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_p));
                    view2.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));
                    view3.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));

                    view1.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_0));
                    view1.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_0));

                    view2.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
                    view2.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));

                    view3.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
                    view3.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));
                }
            }
        });
        // Same flow as card 1, but for the second program and index 1.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GeneralUtil.noNetwork(mActivity)) {
                    return;
                }
                if (TigerUtil.isFastDoubleClick(300)) {
                    return;
                }
                FindRadio.MPCProgramItem item = list.get(1);

                if (item.getChargeable() && !item.getPurchased()) {
                    StartAcUtil.getInstance().goChargeAnchorDetail(mActivity, item.getPodcastId());
                    return;
                }
                // A repeat tap on card 2 toggles playback by the same status check as card 1.
                if (clickIndex == 1) {
                    if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                        PlayerControlManager.getManagerInstance().setPause();
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();
                        DataCollectionManager.getInstance().anchorRadioEvent(item.getName());
                    }
                } else {
                    // Fetches the second program's podcast, opens the music screen, records index
                    // 1 and logs the event before the cards are restyled.
                    getAnchorRadioData(item.getPodcastId(), item.getId(), item.getThumb(), item);
                    StartAcUtil.getInstance().goMusic(mActivity);
                    clickIndex = 1;
                    DataCollectionManager.getInstance().anchorRadioEvent(item.getName());
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();
                    params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_END);

                    // Card 2 is raised with the dp_3 margin while cards 1 and 3 keep dp_13.
                    params1.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);
                    params2.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_3);
                    params3.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);

                    RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
                    RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                    RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();

                    // Card 2's image grows to dp_120 while cards 1 and 3 shrink to dp_110.
                    l1.width = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l1.height = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l2.width = (int) mContext.getResources().getDimension(R.dimen.dp_120);
                    l2.height = (int) mContext.getResources().getDimension(R.dimen.dp_120);
                    l3.width = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l3.height = (int) mContext.getResources().getDimension(R.dimen.dp_110);

                    ((AnchorRadioHolder) viewHolder).rl_parent.removeAllViews();
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view1);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view3);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view2);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv1);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv2);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv3);

                    // The views were re-added in the order 1, 3, 2, so card 2 is drawn on top; it
                    // alone gets shadow_p with zero offset.
                    view1.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));
                    view2.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_p));
                    view3.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));

                    view1.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
                    view1.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));

                    view2.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_0));
                    view2.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_0));

                    view3.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
                    view3.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));
                }
            }
        });
        // Same flow as the other cards, for the third program and index 2.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GeneralUtil.noNetwork(mActivity)) {
                    return;
                }
                if (TigerUtil.isFastDoubleClick(300)) {
                    return;
                }
                FindRadio.MPCProgramItem item = list.get(2);

                if (item.getChargeable() && !item.getPurchased()) {
                    StartAcUtil.getInstance().goChargeAnchorDetail(mActivity, item.getPodcastId());
                    return;
                }
                // A repeat tap on card 3 toggles playback by the same status check.
                if (clickIndex == 2) {
                    if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                        PlayerControlManager.getManagerInstance().setPause();
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();
                        DataCollectionManager.getInstance().anchorRadioEvent(item.getName());
                    }
                } else {
                    // Fetches the third program's podcast, opens the music screen and records
                    // index 2 before restyling.
                    getAnchorRadioData(item.getPodcastId(), item.getId(), item.getThumb(), item);
                    StartAcUtil.getInstance().goMusic(mActivity);
                    clickIndex = 2;
                    DataCollectionManager.getInstance().anchorRadioEvent(item.getName());
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();
                    params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_END);

                    // Card 3 gets the dp_3 top margin and the other two keep dp_13.
                    params1.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);
                    params2.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_13);
                    params3.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_3);

                    RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
                    RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
                    RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams) imageView3.getLayoutParams();

                    // Card 3's image grows to dp_120 and the other two become dp_110.
                    l1.width = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l1.height = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l2.width = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l2.height = (int) mContext.getResources().getDimension(R.dimen.dp_110);
                    l3.width = (int) mContext.getResources().getDimension(R.dimen.dp_120);
                    l3.height = (int) mContext.getResources().getDimension(R.dimen.dp_120);

                    ((AnchorRadioHolder) viewHolder).rl_parent.removeAllViews();
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view1);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view2);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(view3);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv1);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv2);
                    ((AnchorRadioHolder) viewHolder).rl_parent.addView(tv3);

                    // The views were re-added in the order 1, 2, 3, so card 3 is drawn on top and
                    // alone gets shadow_p with no offset.
                    view1.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));
                    view2.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_n));
                    view3.setShadowColor(mContext.getResources().getColor(R.color.clr_anchor_shadow_p));

                    view1.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
                    view1.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));

                    view2.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_3));
                    view2.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_1));

                    view3.setShadowDx(mContext.getResources().getDimension(R.dimen.dp_0));
                    view3.setShadowDy(mContext.getResources().getDimension(R.dimen.dp_0));
                }
            }
        });
    }

    /**
     * Lets the host change which card counts as current, for example -1 so that the next tap on
     * any card starts a fresh fetch instead of toggling.
     */
    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    /**
     * Passing false makes manageView build new cards on the next bind, which also resets their
     * margins, sizes and shadows to the unselected look.
     */
    public void setInitAnchor(boolean initAnchor, boolean isNotify) {
        isInitAnchor = initAnchor;
        if (isNotify) {
            MagicLog.d("-------setInitAnchor:" + anchorRadioPosition);
            notifyItemChanged(anchorRadioPosition);
        }
    }

    /**
     * Requests page 1 with 20 programs of the podcast, positioned at the tapped program, and on
     * success starts playback with the tapped program first. A non-zero error code, a parse
     * failure or a transport failure ends without playing anything.
     */
    private void getAnchorRadioData(long podId, long programId, String albumPicUrl, FindRadio.MPCProgramItem item) {
        MagicLog.d("---item getPodcastName:" + item.getPodcastName());
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setPodcastId(podId)
                .setOrderValue(sort)
                .setUserId(MagicUtil.getUserId(mActivity))
                .setAsc(order)
                .setProgramId(programId)
                .setPageIndex(1)
                .setPageSize(20)
                .build();

        // The request bytes are encoded with the numbers 3 and 2005. The reply arrives as raw
        // bytes wrapped in a MsgBody, so it is parsed in two steps below.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mActivity, req.toByteString()
                , 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] body) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(body);
                    FindRadio.AppGetProgramsRsp rsp = FindRadio.AppGetProgramsRsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    if (errInfo.getErrorCode() == 0) {
                        List<FindRadio.AppProgram> dataList = rsp.getDataList();
                        // Defaults to 1 when the server returns no programs; otherwise the first
                        // returned program's status is used for the tapped program's entry.
                        int programStatus = 1;
                        if (dataList != null && !dataList.isEmpty()) {
                            MagicLog.d("---getAnchorRadioData dataList size：" + dataList.size());
                            programStatus = dataList.get(0).getStatus();
                        }

                        // The list is rebuilt on every fetch: with 20 programs returned it holds
                        // 21 entries, the tapped item at index 0 followed by the server's 20.
                        mAnchorRadioList.clear();
                        // The entry is built from the tapped item's own fields: free means not
                        // chargeable, and the item's thumbnail is used as the podcast thumbnail.
                        FindRadio.AppProgram program = FindRadio.AppProgram.newBuilder()
                                .setIsFree(!item.getChargeable())
                                .setPodcastId(item.getPodcastId())
                                .setId(item.getId())
                                .setPlatformId(item.getPlatformValue())
                                .setPodcastName(item.getPodcastName())
                                .setPurchased(item.getPurchased())
                                .setStatus(programStatus)
                                .setPodcastThumb(item.getThumb())
                                .setName(item.getName())
                                .build();

                        mAnchorRadioList.add(program);
                        mAnchorRadioList.addAll(dataList);

                        // Starts playback with the tapped program's thumbnail and podcast id,
                        // which were captured when the card was tapped.
                        playAnchorRadio(albumPicUrl, podId);
                    }

                } catch (InvalidProtocolBufferException e) {
                    // A reply that fails to parse is only printed, so nothing plays and
                    // mAnchorRadioList keeps its previous contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorInfo) {
            }
        });
    }

    /**
     * Copies the programs into a List of Object for the player call, starting at index 0, which is
     * the tapped program, with the "findAnchorRadio" tag.
     */
    private void playAnchorRadio(String albumPicUrl, long podId) {
        List<Object> dataList = new ArrayList<>();
        dataList.addAll(mAnchorRadioList);
        StartAcUtil.getInstance().playMusicHotAnchor(dataList, 0, albumPicUrl, podId, "findAnchorRadio", false, 1);
    }
}
