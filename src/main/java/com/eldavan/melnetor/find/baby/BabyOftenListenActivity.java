/*
 * Shows the current user's listening history from BabyDBManager as a two-column grid, with a title
 * bar whose right button clears the history after confirmation. onCreate runs initView before
 * initData because initData uses the adapter and clear button that initView creates. initView ends
 * in the loading state, and initData then switches to the empty state or to the loaded list; the
 * Gloading holder wrapping the grid supplies those states.
 */
package com.eldavan.melnetor.find.baby;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.BabyOftenListenAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史播放
 */

public class BabyOftenListenActivity extends BaseBabyActivity {

    private RecyclerView rvOftenListen;
    private BabyOftenListenAdapter adapter;
    private TextView btnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        initView();
        initData();
    }

    @Override
    protected void callBackPlayInfo() {

    }

    protected int getContentLayoutId() {
        return R.layout.activity_baby_often_listen;
    }

    protected void initView() {
        ViewGroup container = findViewById(R.id.content);
        // Adds the floating view into the content container; getShowFloatView returns true for
        // this screen.
        createFloatView(container);
        /**
         * 自定义TitleBar
         */
        TextView btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        ImageView ivRight = findViewById(R.id.ivRight);
        TextView tvTitle = findViewById(R.id.tvTitle);

        btnLeft.setTextColor(getResources().getColor(R.color.color_353535));
        btnRight.setTextColor(getResources().getColor(R.color.color_353535));
        tvTitle.setTextColor(getResources().getColor(R.color.color_353535));

        tvTitle.setText(getResources().getString(R.string.baby_listen));
        btnRight.setText(getResources().getString(R.string.clear));
        // Clearing the text leaves only the back drawable on the left button.
        btnLeft.setText("");
        btnLeft.setCompoundDrawables(getCompoundDrawable(R.drawable.selector_back_button), null, null, null);
        ivRight.setVisibility(View.GONE);

        rvOftenListen = findViewById(R.id.rvOftenListen);
        rvOftenListen.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BabyOftenListenAdapter(this);
        rvOftenListen.setAdapter(adapter);

        btnLeft.setOnClickListener(v -> {
            onBackPressedSupport();
        });


        btnRight.setOnClickListener(v -> {
            UCDialog ucDialog = new UCDialog(v.getContext());
            ucDialog.setContentText(getResources().getString(R.string.clear_listen_history)).setPositiveButton(getResources().getString(R.string.clear), (dialog, which) -> {
                // After clearing the database the screen does not reload; it hides the clear
                // button and shows the empty state directly, since nothing is left to list.
                BabyDBManager.getInstance().clearBabyOften();
                dialog.dismiss();
                btnRight.setVisibility(View.GONE);
                showEmpty();
            }).show();
        });
        showLoading();
    }

    protected void initData() {
        List<BabyOftenBean> list = BabyDBManager.getInstance().getBabyOftenListenList(UserInfoManager.INSTANCE.getUserId());
        // A null or empty result hides the clear button, so it appears only when there is history.
        if (list == null || list.isEmpty()) {
            btnRight.setVisibility(View.GONE);
            showEmpty();
        } else {
            adapter.updateData(list);
            adapter.setOnRecyclerViewItemClickListener(position -> {
                // Reads from the list captured at load time, so positions line up with what
                // updateData received; a tap opens the album's detail route with the album id as a
                // long.
                BabyOftenBean bean = list.get(position);
                //打开专辑
                RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", Long.valueOf(bean.getAlbumId()).longValue());
            });
            showLoadSuccess();
        }
    }

    @Override
    protected void initLoadingStatusView() {
        // Built once and then reused; the data map picks the baby listening variant of the empty
        // state, and retry calls onLoadRetry.
        if (mHolder == null) {
            Map<String, Object> map = new HashMap<>();
            map.put("empty", StatusConstant.EMPTY_BABY_LISTEN);
            mHolder = Gloading.getDefault().wrap(rvOftenListen).withData(map).withRetry(() -> BabyOftenListenActivity.this.onLoadRetry());
        }
    }

    @Override
    protected boolean getShowFloatView() {
        return true;
    }
}
