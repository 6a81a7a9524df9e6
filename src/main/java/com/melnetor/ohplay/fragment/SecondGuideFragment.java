/*
 * Second page of the user guide, built like the first: it looks up its views, starts one entrance
 * animation per view, and wires the next button to push ThirdGuideFragment. Two delayed tasks then
 * read SVGA data held by UserGuideActivity: the button animation at 500 ms and the star animation
 * for spLx at 1000 ms. Each plays only if its data is already loaded.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnetor.ohplay.R;
import com.melnetor.ohplay.activity.UserGuideActivity;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 引导页第二个界面
 */
public class SecondGuideFragment extends BaseLazyFragment {


    private SVGAImageView spNext;
    /**
     * Second SVGA view; its playback starts only if the 1000 ms task finds svgaStars loaded.
     */
    private SVGAImageView spLx;
    private ImageView ivBg;
    private ImageView ivYHY;
    private ImageView ivPz;
    private FrameLayout flTop;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_user_guide, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        flTop= view.findViewById(R.id.flTop);
        ivBg= view.findViewById(R.id.ivBg);
        spLx = view.findViewById(R.id.spLx);
        ivYHY= view.findViewById(R.id.ivYHY);
        ivPz = view.findViewById(R.id.ivPz);
        spNext = view.findViewById(R.id.spNext);
        // initAnimation uses every field, so the lookups must come first.
        initAnimation();

    }

    private void initAnimation() {
        Animation bgAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_bg_scale);
        ivBg.startAnimation(bgAnimation);

        Animation flTopAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_down_translate);
        flTop.startAnimation(flTopAnimation);

        Animation pzAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_second_left_translate);
        ivPz.startAnimation(pzAnimation);

        Animation yhyAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_right_translate);
        ivYHY.startAnimation(yhyAnimation);

        Animation nextAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_button_alpha);
        // View-animation overload; the no-argument startAnimation in the delayed task starts the
        // SVGA playback.
        spNext.startAnimation(nextAnimation);

        spNext.setOnClickListener(v->{
            start(new ThirdGuideFragment());
        });

        // Both Handlers are created on the main thread and scheduled on their own, so a missing
        // svgaButton1 does not stop the stars from playing, and a missing svgaStars does not stop
        // the button.
        new Handler().postDelayed(()->{
            UserGuideActivity activity = (UserGuideActivity) _mActivity;
            if (activity.svgaButton1 != null){
                SVGADrawable drawable = new SVGADrawable(activity.svgaButton1);
                spNext.setImageDrawable(drawable);
                spNext.startAnimation();
            }
        },500);

        // Runs 500 ms after the button task, so the star animation starts second.
        new Handler().postDelayed(()->{
            UserGuideActivity activity = (UserGuideActivity) _mActivity;
            if (activity.svgaStars != null){
                SVGADrawable drawable = new SVGADrawable(activity.svgaStars);
                spLx.setImageDrawable(drawable);
                spLx.startAnimation();
            }
        },1000);

    }
}
