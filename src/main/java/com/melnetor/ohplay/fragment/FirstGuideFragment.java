/*
 * First page of the user guide: once the layout is inflated it looks up six views, starts a
 * separate entrance animation on each, and wires the next button to push SecondGuideFragment. Half
 * a second later it reads the button's SVGA data held by UserGuideActivity and plays it on the
 * button if that data has been loaded. The host activity is cast to UserGuideActivity, so it must
 * be one.
 */
package com.melnetor.ohplay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melnetor.ohplay.R;
import com.melnetor.ohplay.activity.UserGuideActivity;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 引导页第一个界面
 */
public class FirstGuideFragment extends BaseLazyFragment {

    private ImageView ivBg;
    private ImageView ivBall;
    private ImageView ivSST;
    private ImageView ivB612;
    private ImageView ivBottom;
    /**
     * SVGA view used as the next button: it first gets a view animation and later plays the SVGA
     * drawable.
     */
    private SVGAImageView spNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_user_guide, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivBg = view.findViewById(R.id.ivBg);
        ivBall = view.findViewById(R.id.ivBall);
        ivSST = view.findViewById(R.id.ivSST);
        ivB612 = view.findViewById(R.id.ivB612);
        ivBottom = view.findViewById(R.id.ivBottom);
        spNext = view.findViewById(R.id.spNext);
        // The views must be looked up before initAnimation, which uses every one of them.
        initAnimation();
    }

    private void initAnimation() {
        Animation bgAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_bg_scale);
        ivBg.startAnimation(bgAnimation);

        Animation bottomAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_up_translate);
        ivBottom.startAnimation(bottomAnimation);

        Animation b612Animation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_down_translate);
        ivB612.startAnimation(b612Animation);

        Animation sstAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_left_translate);
        ivSST.startAnimation(sstAnimation);

        Animation ballAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_right_translate);
        ivBall.startAnimation(ballAnimation);

        Animation nextAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_button_alpha);
        // This overload takes a view Animation; the no-argument startAnimation further down plays
        // the SVGA drawable instead.
        spNext.startAnimation(nextAnimation);

        spNext.setOnClickListener(v->{
            // Pushes the second guide page through the base fragment's start method.
            start(new SecondGuideFragment());
        });

        // The Handler is created on the main thread, so this runnable runs there 500 ms later. If
        // svgaButton1 is still null at that moment, the button never switches to SVGA playback.
        new Handler().postDelayed(()->{
            UserGuideActivity activity = (UserGuideActivity) _mActivity;
            if (activity.svgaButton1 != null){
                SVGADrawable drawable = new SVGADrawable(activity.svgaButton1);
                spNext.setImageDrawable(drawable);
                spNext.startAnimation();
            }
        },500);
    }
}
