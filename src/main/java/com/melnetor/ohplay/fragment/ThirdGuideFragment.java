/*
 * Last page of the user guide: it looks up its views and starts entrance animations, delaying the
 * bottom image by 300 ms. A tap on the next image plays the transition SVGA held by
 * UserGuideActivity, and the activity is asked to go to login only when that playback reports
 * finished. If svgaSwitchEffects is not loaded when the user taps, a toast appears and the user
 * stays on this page.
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnetor.ohplay.R;
import com.melnetor.ohplay.activity.UserGuideActivity;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

public class ThirdGuideFragment extends BaseLazyFragment {


    private ImageView ivNext;
    /**
     * SVGA view for the page transition; the callback set in initAnimation starts login when its
     * playback finishes.
     */
    private SVGAImageView spTransition;
    private ImageView ivMoon;

    private ImageView ivBg;
    private ImageView ivYHY;
    private ImageView ivBottom;
    private FrameLayout flTop;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_user_guide, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        flTop = view.findViewById(R.id.flTop);
        ivBg = view.findViewById(R.id.ivBg);
        ivYHY = view.findViewById(R.id.ivYHY);
        ivMoon = view.findViewById(R.id.ivMoon);
        ivBottom = view.findViewById(R.id.ivBottom);
        ivNext = view.findViewById(R.id.ivNext);
        spTransition = view.findViewById(R.id.spTransition);
        // Every field is used in initAnimation, so the lookups come first.
        initAnimation();
    }

    private void initAnimation() {
        Animation moonAnimation= AnimationUtils.loadAnimation(_mActivity, R.anim.anim_rotate_translate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Replaces whatever interpolator the rotate resource declares, so the motion runs at a
        // constant rate.
        moonAnimation.setInterpolator(linearInterpolator);
        ivMoon.startAnimation(moonAnimation);

        Animation bgAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_bg_scale);
        ivBg.startAnimation(bgAnimation);

        Animation flTopAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_down_translate);
        flTop.startAnimation(flTopAnimation);

        Animation yhyAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_third_down_translate);
        ivYHY.startAnimation(yhyAnimation);
        // ivBottom gets its own Animation object 300 ms later, so the two views keep separate
        // timing state.
        Animation bottomAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_third_down_translate);
        new Handler().postDelayed(()->{
            ivBottom.startAnimation(bottomAnimation);
        },300);

        Animation nextAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.anim_button_alpha);
        // ivNext is a plain ImageView, so this is only a view animation; SVGA playback happens on
        // spTransition.
        ivNext.startAnimation(nextAnimation);


        // Each tap with the data loaded sets a new drawable and restarts playback; without the
        // data only the toast appears.
        ivNext.setOnClickListener(v->{
            UserGuideActivity activity = (UserGuideActivity) _mActivity;
            if (activity.svgaSwitchEffects != null){
                SVGADrawable drawable = new SVGADrawable(activity.svgaSwitchEffects);
                spTransition.setImageDrawable(drawable);
                spTransition.startAnimation();
            }else {
                ToastUtil.showToast("SVG没有加载好");
            }
        });


        // Set before any tap can start playback, so the finish callback is always in place.
        spTransition.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            // The only callback that does anything: it casts the host to UserGuideActivity and
            // calls goLogin, so the guide moves on only after the transition has played to the
            // end.
            @Override
            public void onFinished() {
                ((UserGuideActivity)_mActivity).goLogin();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
    }

}
