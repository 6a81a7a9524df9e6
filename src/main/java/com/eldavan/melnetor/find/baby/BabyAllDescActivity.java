/*
 * Shows an album's full description: a square cover image loaded with Glide, plus a title and
 * text. All three come from the launching Intent's "albumUrl", "albumDesc" and "albumTitle"
 * extras. onCreate runs initTitle first, to find the views and size them, and then initData, to
 * fill them. The back arrow and the back key both finish with TigerUtil's exit transition.
 */
package com.eldavan.melnetor.find.baby;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.TigerUtil;

public class BabyAllDescActivity extends BaseActivity {
    ImageView mIvThumb;
    ImageView mIvMb;
    TextView mTvDesc;
    ImageView mIvBack;
    TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_all_desc);
        initTitle();
        initData();
    }


    protected void initTitle() {
        mIvThumb = findViewById(R.id.babyAll_iv_thumb);
        mTvDesc = findViewById(R.id.babyAll_tv_desc);
        mIvBack = findViewById(R.id.babyAll_iv_back);
        mTvTitle = findViewById(R.id.babyAll_tv_title);
        mIvMb = findViewById(R.id.babyAll_iv_mb);
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent)); //设置状态栏全透明
       // The status bar is transparent, so the back button's top padding is the status bar height
       // plus dp_15 to keep it below the bar.
       mIvBack.setPadding(0, (int) (DisplayUtil.getStatusBarHeight()+getResources().getDimension(R.dimen.dp_15)),0,0);
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);


        // The cover and mIvMb both become squares as wide as the screen; on a 1080 px wide
        // display, each is 1080 by 1080.
        int widthPixels = dm.widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPixels , widthPixels);
        mIvThumb.setLayoutParams(layoutParams);
        mIvMb.setLayoutParams(layoutParams);
    }

    protected void initData() {
        String albumUrl = getIntent().getStringExtra("albumUrl");
        String albumDesc = getIntent().getStringExtra("albumDesc");
        String albumTitle = getIntent().getStringExtra("albumTitle");

        Glide.with(this).load(albumUrl).into(mIvThumb);
        mTvDesc.setText(albumDesc);
        mTvTitle.setText(albumTitle);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                TigerUtil.finishActivityTransition(BabyAllDescActivity.this);
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
            this.finish();
            TigerUtil.finishActivityTransition(BabyAllDescActivity.this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
