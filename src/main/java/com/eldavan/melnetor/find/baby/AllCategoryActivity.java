/*
 * Lists podcasts filtered by tag ids and sorted by popularity or time, with three drop-down
 * selectors and page-by-page loading. initTestData fetches the filter groups and the first page,
 * and fills the local lists shown by the first two selectors. Each selector is a
 * BabyCategoryDialog whose choice comes back through onCategoryCheck with a type of 0, 1 or 2.
 * Sort and filter changes update order or tagIds and reload from page 1 via onLoadRetry. getData
 * is the single path to the network; it either replaces the list or appends a further page.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.BabyCategoryDetailAdapter;
import com.eldavan.melnetor.find.dialog.BabyCategoryDialog;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Baby;
import main.player.FindRadio;

public class AllCategoryActivity extends BaseBabyActivity implements BabyCategoryDialog.OnCategoryCheck {
    private ImageView ivBack;
    private LinearLayout llSearch;
    private TextView tvAllCategory;
    private TextView tvRecommend;
    private TextView tvFilter;
    private View line;
    private SmartRefreshLayout srlAlbum;
    private RecyclerView rvCategory;
    private BabyCategoryDetailAdapter adapter;
    private BabyCategoryDialog categoryDialog;
    private BabyCategoryDialog recommendDialog;
    private BabyCategoryDialog filterDialog;
    /**
     * Local entries for the category selector. Index 0 is the all-categories label and 1 to 11 are
     * numbered entries; a pick here only shows a toast and never changes the query.
     */
    private List<String> testCategoryData = new ArrayList<>();
    /**
     * Sort choices; onCategoryCheck maps index 0 to Popularity and index 1 to Time.
     */
    private List<String> testRecommendData = new ArrayList<>();
    /**
     * Filter groups from getFilterData. The field stays null until that request succeeds, and the
     * filter selector ignores taps until then.
     */
    private List<Baby.GroupCategory> categoriesList;
    /**
     * Current filter choice. The key is a group's position in categoriesList, and the value is a
     * position inside that group's subcategories.
     */
    private Map<Integer, Integer> filterMap = new HashMap<>();
    /**
     * The page that getData requests, starting at 1. onLoadRetry resets it to 1, and it is rolled
     * back when a further page fails or comes back empty.
     */
    private int pageIndex = 1;
    private long categoryId = 0;
    private FindRadio.Order order = FindRadio.Order.Popularity;
    /**
     * Subcategory ids sent with every request; rebuilt from filterMap whenever a filter is chosen.
     */
    private List<Long> tagIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        initView();
        // This issues the first requests, so it must run after initView has created the adapter
        // and refresh layout that the responses write to.
        initTestData();
        addListener();
    }

    @Override
    protected boolean getShowFloatView() {
        return true;
    }

    private void initView() {
        ViewGroup layout = findViewById(R.id.content);
        createFloatView(layout);
        ivBack = findViewById(R.id.ivBack);
        srlAlbum = findViewById(R.id.srlAlbum);
        llSearch = findViewById(R.id.llSearch);
        tvAllCategory = findViewById(R.id.tvAllCategory);
        tvRecommend = findViewById(R.id.tvRecommend);
        tvFilter = findViewById(R.id.tvFilter);
        line = findViewById(R.id.line);
        rvCategory = findViewById(R.id.rvCategory);

        // Pull-to-refresh stays off. Load-more is off until getData receives a page of exactly 20
        // items.
        srlAlbum.setEnableRefresh(false);
        srlAlbum.setEnableLoadMore(false);
        CustomCommonFooter customCommonFooter = new CustomCommonFooter(this);
        srlAlbum.setRefreshFooter(customCommonFooter);

        adapter = new BabyCategoryDetailAdapter(this);
        rvCategory.setLayoutManager(new LinearLayoutManager(this));
        rvCategory.setAdapter(adapter);
    }

    private void initTestData() {
        getFilterData();
        onLoadRetry();
        for (int i = 0; i < 12; i++) {
            if (i == 0) {
                testCategoryData.add("全部分类");
            } else {
                testCategoryData.add("分类-" + i);
            }
        }
        testRecommendData.add("热门电台");
        testRecommendData.add("最近更新");
    }

    /**
     * Empty and failed responses change nothing, so categoriesList stays null and the filter tap
     * keeps returning early.
     */
    private void getFilterData() {
        BabyNetWorkHelper.getHelper().getBabyFilterData(new OnResponseState() {
            @Override
            public void onResponseSuccess(Object o) {
                Baby.GetChildModeCategoriesResponse rsp = (Baby.GetChildModeCategoriesResponse) o;
                categoriesList = rsp.getCategoriesList();

            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {

            }
        });
    }

    private void addListener() {
        ivBack.setOnClickListener(v -> onBackPressedSupport());
        llSearch.setOnClickListener(v -> {
            startActivity(new Intent(AllCategoryActivity.this, BabySearchActivity.class));
            TigerUtil.startActivityTransition(AllCategoryActivity.this);
        });
        tvAllCategory.setOnClickListener(v -> {
            // Each dialog is built and shown on its first tap and reused with show afterwards. The
            // fifth argument is the type that comes back in onCategoryCheck.
            if (categoryDialog == null) {
                categoryDialog = new BabyCategoryDialog(this, line, testCategoryData, 0, 0);
                categoryDialog.setDismissListener(categoryDialogDismiss);
                categoryDialog.setOnCategoryCheck(this);
                categoryDialog.showDialog();
            } else {
                categoryDialog.show();
            }
            // Highlight colour and an up arrow mark the open selector; the matching dismiss
            // listener restores the normal colour and the down arrow.
            tvAllCategory.setTextColor(getResources().getColor(R.color.color_6547A3));
            tvAllCategory.setCompoundDrawables(null, null, getCompoundDrawable(R.mipmap.all_category_icon_arrow_on), null);
        });
        tvRecommend.setOnClickListener(v -> {
            if (recommendDialog == null) {
                recommendDialog = new BabyCategoryDialog(this, line, testRecommendData, 0, 1);
                recommendDialog.setDismissListener(recommendDialogDismiss);
                recommendDialog.setOnCategoryCheck(this);
                recommendDialog.showDialog();
            } else {
                recommendDialog.show();
            }
            tvRecommend.setTextColor(getResources().getColor(R.color.color_6547A3));
            tvRecommend.setCompoundDrawables(null, null, getCompoundDrawable(R.mipmap.all_category_icon_arrow_on), null);
        });
        tvFilter.setOnClickListener(v -> {
            // Ignored until the filter groups have loaded.
            if (categoriesList == null || categoriesList.isEmpty()) {
                return;
            }
            if (filterDialog == null) {
                filterDialog = new BabyCategoryDialog(this, line, categoriesList, -1, 2);
                filterDialog.setDismissListener(filterDialogDismiss);
                filterDialog.setOnCategoryCheck(this);
                filterDialog.showDialog();
            } else {
                filterDialog.show();
            }
            tvFilter.setTextColor(getResources().getColor(R.color.color_6547A3));
            tvFilter.setCompoundDrawables(null, null, getCompoundDrawable(R.mipmap.all_category_icon_arrow_on), null);
        });
        srlAlbum.setOnLoadMoreListener(refreshLayout -> {
            pageIndex++;
            getData(true);
        });
        // Opens the detail page with the id of the tapped podcast, taken from the adapter's
        // current list.
        adapter.setOnRecyclerViewItemClickListener(position -> {
            List<FindRadio.AppPodcast> appPodCasts = adapter.getAppPodCasts();
            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", appPodCasts.get(position).getId());
        });
    }

    private PopupWindow.OnDismissListener categoryDialogDismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            tvAllCategory.setTextColor(getResources().getColor(R.color.color_353535));
            tvAllCategory.setCompoundDrawables(null, null, getCompoundDrawable(R.mipmap.all_category_icon_arrow_under), null);
        }
    };
    private PopupWindow.OnDismissListener recommendDialogDismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            tvRecommend.setTextColor(getResources().getColor(R.color.color_353535));
            tvRecommend.setCompoundDrawables(null, null, getCompoundDrawable(R.mipmap.all_category_icon_arrow_under), null);
        }
    };
    private PopupWindow.OnDismissListener filterDialogDismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            tvFilter.setTextColor(getResources().getColor(R.color.color_353535));
            // With choices made, the label is followed by the number of groups that have a pick,
            // for example "(2)" for two groups. Text from index 2 to the end gets the highlight
            // colour.
            if (filterMap == null || filterMap.isEmpty()) {
                tvFilter.setText(getResources().getString(R.string.radio_select));
            } else {
                String data = getResources().getString(R.string.radio_select) + "(" + filterMap.size() + ")";
                SpannableString spanText = new SpannableString(data);
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_6547A3)), 2, data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvFilter.setText(spanText);
            }
            tvFilter.setCompoundDrawables(null, null, getCompoundDrawable(R.mipmap.all_category_icon_arrow_under), null);
        }
    };

    @Override
    public void onCategoryCheck(int type, Map<Integer, Integer> checkMap) {
        switch (type) {
            case 0:
                // A missing key falls back to index 0, the all-categories entry.
                Integer index = checkMap.get(0);
                ToastUtil.showToast("分类选择：" + testCategoryData.get(index == null ? 0 : index));
                break;
            case 1:
                // 0 为 Popularity，1 为 Time，默认为 Popularity
                Integer recommendSelect = checkMap.get(0);
                if (recommendSelect != null) {
                    // Reloads only when the choice differs from the current order. Picking 1 while
                    // the order is Popularity switches it to Time and reloads; picking 1 again
                    // does nothing.
                    if (recommendSelect == 0 && order == FindRadio.Order.Time) {
                        order = FindRadio.Order.Popularity;
                        onLoadRetry();
                    } else if (recommendSelect == 1 && order == FindRadio.Order.Popularity) {
                        order = FindRadio.Order.Time;
                        onLoadRetry();
                    }
                }
                break;
            case 2:
                filterMap.clear();
                filterMap.putAll(checkMap);
                // An empty choice reloads only if a filter was active before, so clearing a filter
                // that is already empty sends no request.
                if (filterMap == null || filterMap.isEmpty()) {
                    if (!tagIds.isEmpty()) {
                        tagIds.clear();
                        onLoadRetry();
                    }
                    tvFilter.setText(getResources().getString(R.string.radio_select));
                } else {
                    tagIds.clear();
                    // HashMap iteration decides the order of tagIds. For example, {0=2, 1=0} adds
                    // the id of subcategory 2 in group 0 and the id of subcategory 0 in group 1.
                    for (Map.Entry<Integer, Integer> entry : filterMap.entrySet()) {
                        Integer column = entry.getKey();
                        Integer index2 = entry.getValue();
                        Baby.GroupCategory groupCategory = categoriesList.get(column);
                        FindRadio.Category category = groupCategory.getSubcategoriesList().get(index2);
                        tagIds.add(category.getId());
                        LogUtil.debug("选择：" + groupCategory.getName() + "-" + category.getName());
                    }
                    onLoadRetry();
                }
                break;
        }
    }

    @Override
    protected void initLoadingStatusView() {
        // Wrapped only once. The empty state uses the filter-specific style, and retry calls
        // onLoadRetry.
        if (mHolder == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("empty", StatusConstant.EMPTY_BABY_FILTER);
            mHolder = Gloading.getDefault().wrap(srlAlbum).withData(map).withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // Starts again from page 1, and the result replaces the list instead of being appended.
        pageIndex = 1;
        getData(false);
    }

    private void getData(final boolean isLoadMore) {
        BabyNetWorkHelper.getHelper().getDetailByFilter(pageIndex, tagIds, order, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object o) {
                FindRadio.AppGetPodcastsRsp rsp = (FindRadio.AppGetPodcastsRsp) o;
                List<FindRadio.AppPodcast> dataList = rsp.getDataList();
                // Only exactly 20 items keep load-more on. Any other count turns it off, so no
                // further page can be requested.
                srlAlbum.setEnableLoadMore(dataList.size() == 20);
                if (isLoadMore) {
                    adapter.addMoreData(dataList);
                } else {
                    adapter.updateData(dataList);
                }
                // The success state is shown 500 ms later through a new Handler, after the adapter
                // already has the data.
                new Handler().postDelayed(() -> showLoadSuccess(), 500);
                // Ends the load-more footer here, and both other outcomes end it as well.
                srlAlbum.closeHeaderOrFooter();
            }

            @Override
            public void onResponseEmpty() {
                if (!isLoadMore) {
                    showEmpty();
                } else {
                    // Undoes the increment made by the load-more listener, so the next attempt
                    // asks for the same page. If page 3 comes back empty, pageIndex returns to 2
                    // and the next load-more requests page 3 again.
                    pageIndex--;
                }
                srlAlbum.closeHeaderOrFooter();
            }

            @Override
            public void onResponseFailed() {
                if (!isLoadMore) {
                    showLoadFailed();
                } else {
                    pageIndex--;
                }
                srlAlbum.closeHeaderOrFooter();
            }
        });

    }

    @Override
    protected void callBackPlayInfo() {

    }
}
