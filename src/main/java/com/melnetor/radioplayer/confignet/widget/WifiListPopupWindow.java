/*
 * Shows Wi-Fi scan results in a focusable popup with a transparent background, built from an
 * inflated layout whose list is filled by WifiListAdapter. The constructor sizes the window,
 * stores the scan list and listener, then sets up the list and the touch handling on the content
 * layout. Choosing a row passes its SSID and frequency to the PopupWindowListener and then
 * dismisses the popup. Callers that change the scan data call notifyDataSetChanged to redraw the
 * rows.
 */
package com.melnetor.radioplayer.confignet.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.melnetor.radioplayer.confignet.R;

import java.util.List;

public class WifiListPopupWindow extends PopupWindow implements View.OnTouchListener {
    private Context mContext;
    private List<ScanResult> mWifiNames;
    private WifiListAdapter mAdapter;
    private PopupWindowListener mListener;

    private LinearLayout mContent;
    private View rootView;

    private RecyclerView mRecyclerView;

    public WifiListPopupWindow(Context context, List<ScanResult> wifiNames, PopupWindowListener listener, int type) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_wifi_list_popup_window, null);
        ButterKnife.bind(this, rootView);
        this.setContentView(rootView);

        // A type of 1 stretches the popup to the full width; any other value wraps the width to
        // its content, and the height wraps in both cases.
        if (type == 1) {
            this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // 设置弹出窗体的宽
            this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体的高
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.mWifiNames = wifiNames;
        this.mListener = listener;
        mContent = rootView.findViewById(R.id.ll_wifi_list);
        // These assignments must come before initRecycleView, which reads mWifiNames and mContent.
        initRecycleView();
        initListener();
    }

    private void initListener() {
        mContent.setOnTouchListener(this);
    }

    private void initRecycleView() {
        mRecyclerView = rootView.findViewById(R.id.rv_wifi_list);
        // mWifiNames must be non-null here. With more than three networks the list height is fixed
        // to the dp_290 dimension so further rows scroll inside it; with three or fewer the
        // layout's own height is kept.
        if (mWifiNames.size() > 3) {
            // The cast requires the RecyclerView's parent in the layout to be a LinearLayout, or
            // it throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.height = (int) mContent.getResources().getDimension(R.dimen.dp_290);
            mRecyclerView.setLayoutParams(layoutParams);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new WifiListAdapter(mWifiNames, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both a change of scroll state and each scrolled step make the root view request
                // focus and a fresh layout pass.
                rootView.requestFocus();
                rootView.requestLayout();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                rootView.requestFocus();
                rootView.requestLayout();
            }
        });
        mAdapter.setOnItemClickListener(new WifiListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(String wifiName, int frequency) {
                if (mListener != null) {
                    mListener.clickItem(wifiName, frequency);
                }
                // Dismissal happens after the listener call, and also when no listener was given.
                WifiListPopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Redraws every row from the adapter's data after the caller has changed the scan list.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 屏蔽点击空白，popupWindow消失
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event that reaches mContent, so the layout's own
        // touch handling never runs for them.
        return true;
    }

    /**
     * wifi选中回调
     */
    public interface PopupWindowListener{
        void clickItem(String wifiName, int frequency);
    }
}
