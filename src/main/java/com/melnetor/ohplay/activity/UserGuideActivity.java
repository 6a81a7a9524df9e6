package com.melnetor.ohplay.activity;

import android.os.Bundle;

import com.melnetor.ohplay.R;
import com.melnetor.ohplay.fragment.FirstGuideFragment;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 首次启动的引导页：依次展示三个引导 Fragment，最后一页的转场动画结束后进入登录页。
 * 三个 SVGA 动效在这里预先解析，引导页在需要时读取（未解析完成时为 null）。
 */
public class UserGuideActivity extends BaseActivity {

    public SVGAVideoEntity svgaButton1;
    public SVGAVideoEntity svgaStars;
    public SVGAVideoEntity svgaSwitchEffects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ohplay_activity_user_guide);
        if (findFragment(FirstGuideFragment.class) == null) {
            loadRootFragment(R.id.fl_guide_container, new FirstGuideFragment());
        }
        SVGAParser parser = new SVGAParser(this);
        parser.decodeFromAssets("guide_button.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoEntity) {
                svgaButton1 = videoEntity;
            }

            @Override
            public void onError() {
            }
        });
        parser.decodeFromAssets("guide_stars.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoEntity) {
                svgaStars = videoEntity;
            }

            @Override
            public void onError() {
            }
        });
        parser.decodeFromAssets("guide_switch.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoEntity) {
                svgaSwitchEffects = videoEntity;
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 引导结束，进入登录页
     */
    public void goLogin() {
        RouteUtils.getUtilInstance().goActivity(PathUtils.LOGIN_UI_LOGINACT);
        finish();
    }
}
