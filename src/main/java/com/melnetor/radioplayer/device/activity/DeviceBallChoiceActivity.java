/*
 * Lets the user pick a device model from bubble icons drawn by BallsCollisionView, then opens
 * DeviceConfigActivity with that model's type code and brand string. initData builds the bubble
 * list. initView(List) sizes the view from the list length and maps clicked positions back to list
 * entries, widening the view and redrawing when the view reports a measure error. A scan result
 * arriving in onActivityResult is turned into the same type-and-brand pair. The screen subscribes
 * to EventBus so that it closes itself once network configuration finishes, and it unsubscribes in
 * onDestroy.
 */
package com.melnetor.radioplayer.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.BitmapUtils;
import com.melnetor.radioplayer.baselibrary.util.NetworkUtils;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.confignet.activity.DeviceConfigActivity;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.widget.balls.BallBitmap;
import com.melnetor.radioplayer.device.widget.balls.BallsCollisionView;
import com.opensource.svgaplayer.SVGAImageView;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceBallChoiceActivity extends BaseTitleActivity {

    private HorizontalScrollView hsv;
    private BallsCollisionView ballsCollisionView;
    private SVGAImageView svgScan;
    private List<BallBitmap> bitmapList = new ArrayList<>();
    private List<Device.app_device> deviceList = new ArrayList<>();


    private int[] images = {
            R.mipmap.device_icon_bubble_b612,
            R.mipmap.device_icon_bubble_pl,
            R.mipmap.device_icon_bubble_sst,
            R.mipmap.device_icon_bubble_wb    ,
            R.mipmap.device_icon_bubble_lv2,
            R.mipmap.device_icon_bubble_cnk,
            R.mipmap.device_icon_bubble_xwz_otr_net,
            R.mipmap.device_icon_bubble_xwz_otr,
            R.mipmap.device_icon_bubble_xwz,
            R.mipmap.device_icon_bubble_mao1,
            R.mipmap.device_icon_bubble_mao2,
            R.mipmap.device_icon_bubble_mao3,
            R.mipmap.device_icon_bubble_wtb,
            R.mipmap.device_icon_bubble_wtb_otr,
            R.mipmap.device_icon_bubble_mk_mini,
            R.mipmap.device_icon_bubble_radioo,
            R.mipmap.device_icon_bubble_xwz_net,
            R.mipmap.device_icon_bubble_net,
            R.mipmap.device_icon_bubble_miao1,
            R.mipmap.device_icon_bubble_solo,
            R.mipmap.device_icon_bubble_lv1,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeat onCreate path.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initLoadingStatusView() {
        // Wraps the scroll view in a Gloading holder only once. The "dark" entry is passed as data
        // for the loading adapter.
        if (mHolder == null) {
            Map<String, String> extra = new HashMap<>();
            extra.put("dark", "dark");
            mHolder = Gloading.getDefault().wrap(hsv).withData(extra);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_choice;
    }


    /**
     * Counts redraw attempts made from onMeasureError. After five, the screen gives up.
     */
    int errCount = 0;
    @Override
    protected void initView() {
        hsv = findViewById(R.id.hsv);
        svgScan = findViewById(R.id.svgScan);
        ballsCollisionView = findViewById(R.id.ballsCollisionView);
        // 230 is also the column width used in the width formula below, so the two numbers go
        // together.
        ballsCollisionView.setRadius(230);
        // Shows the loading view until initView(List) calls showLoadSuccess.
        showLoading();
    }

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.choose_device));
        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        setRightText("");
    }

    @Override
    protected void initData() {
        DeviceManager.getInstance().setAutoSelectReset();


        // Each entry holds a bitmap, a type code (100, 101 or 102) and a brand string, and these
        // are what toDeviceConfig receives. The click listener finds entries by list position, so
        // brand strings need not be unique, but the order must match what the view draws.
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_b612)), 100,"b612"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_xwz)), 100,"prince"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_lv2)), 101,"traveller"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_lv1)), 101,"traveller_1"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_yl)), 101,"yl"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_net)), 101,"maoking2"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_pl)), 100,"thunderbolt"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_mw_w3)), 102,"MW-W3"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_cnk)), 100,"tide_wireless"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_wb)), 100,"music_tail"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_sst)), 100,"walkman"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_sweet_doctor)), 100,"sweet_doctor"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_lucky)), 100,"maoking_lucky"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_pvx_mini)), 100,"pvx_mini"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_xwz_otr)), 100,"otr"));

        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_mao2)), 100,"maoking2"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_xwz_otr_net)), 100,"otr_2as"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_mao1)), 100,"maoking1"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_mao3)), 100,"maoking3"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_wtb)), 100,"maoking_wtb"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_wtb_otr)), 100,"otr_wtb"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_mk_mini)), 100,"prince_mini"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_radioo)), 100,"radioo"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_xwz_net)), 100,"prince_net"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_miao1)), 100,"miao_1"));
        bitmapList.add(new BallBitmap(BitmapUtils.drawable2Bitmap(getDrawable(R.mipmap.device_icon_bubble_solo)), 100,"solo"));
        initView(bitmapList);
    }




    /**
     * Gives the view its ball count and bitmaps, sets its width, installs the click and retry
     * listener, then ends the loading state.
     */
    private void initView(List<BallBitmap> bitmapList){
        ballsCollisionView.setBallCount(bitmapList.size());
        ballsCollisionView.setBitmapList(bitmapList);


        // Integer division. For the 26 entries built in initData: 26/3 = 8, plus 4 gives 12, times
        // 230 gives 2760 px wide.
        int width =  (bitmapList.size()/3 + 4) * 230;
        LogUtil.debug("DeviceBallChoiceActivity 绘制初始化 width:" + width);
        // This cast requires the view's parent to be a LinearLayout.
        LinearLayout.LayoutParams albumCover = (LinearLayout.LayoutParams) ballsCollisionView.getLayoutParams();
        albumCover.width = width;
        albumCover.height = LinearLayout.LayoutParams.MATCH_PARENT;
        ballsCollisionView.setLayoutParams(albumCover);
        ballsCollisionView.setOnItemClickListener(new BallsCollisionView.OnItemClickListener() {
            @Override
            public void onClick(int realPosition) {
                LogUtil.d("当前位置position:"+realPosition);
                // realPosition indexes the same list that was handed to the view.
                BallBitmap bb = bitmapList.get(realPosition);
                toDeviceConfig(bb.getDeviceType(), bb.getDeviceBrand());
            }

            @Override
            public void onMeasureError() {
                // Each retry adds one more 230 px column. With 26 entries, the first retry uses (8
                // + 4 + 1) × 230 = 2990 and the fifth uses 3910. A sixth error shows a toast and
                // closes the screen.
                if (errCount < 5) {
                    errCount ++;
                    int widthTmp = (bitmapList.size()/3 + 4 + errCount) * 230;
                    LogUtil.debug("DeviceBallChoiceActivity 绘制 重绘 width:" + widthTmp);
                    LinearLayout.LayoutParams albumCoverTmp = (LinearLayout.LayoutParams) ballsCollisionView.getLayoutParams();
                    albumCoverTmp.width = widthTmp;
                    albumCoverTmp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    ballsCollisionView.setLayoutParams(albumCoverTmp);
                    // The count and list are set again before retryDraw, so the redraw uses the
                    // new width with the same data.
                    ballsCollisionView.setBallCount(bitmapList.size());
                    ballsCollisionView.setBitmapList(bitmapList);
                    ballsCollisionView.retryDraw();
                } else {
                    ToastUtil.showToast("绘制界面出现了点小问题，请重新打开该页面");
                    finish();
                }
            }
        });
        showLoadSuccess();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. Any result with data and resultCode 1 counts as a scan
        // result, and a score of exactly 0 means the scan failed.
        if (data != null) {
            // 扫描识别结果回传
            if (resultCode == 1) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    float scores = bundle.getFloat("scores");
                    if (scores == 0) {
                        LogUtil.d("扫描失败啦啦啦啦啦");
                    } else {
                        String classes = bundle.getString("classes");
                        LogUtil.d("扫描结果："+classes);
                        int deviceType = -1;
                        // Maps the recognised class name to a group number. Any name not listed
                        // leaves -1, which matches no case below, so nothing opens.
                        switch (classes) {
                            case "maoking2":
                                deviceType =2;
                                break;
                            case "b612":
                                deviceType =3;
                                break;
                            case "prince":
                                deviceType =4;
                                break;
                            case "foundry":
                                deviceType =5;
                                break;
                            case "mod":
                                deviceType =6;
                                break;
                            case "pop":
                                deviceType =7;
                                break;
                            case "stoaster":
                                deviceType =8;
                                break;
                            case "wild":
                                deviceType =9;
                                break;
                            case "maoking1":
                                deviceType =10;
                                break;
                            case "music_tail":
                                deviceType =11;
                                break;
                            case "dj":
                                deviceType =12;
                                break;
                            case "walkman":
                                deviceType =13;
                                break;
                            case "thunderbolt":
                                deviceType =14;
                                break;
                            case "tide_wireless":
                                deviceType =15;
                                break;
                            case "traveller":
                                deviceType =1;
                                break;
                            case "traveller_1":
                                deviceType =0;
                                break;
                        }

                        // Groups 0–2 ("traveller_1", "traveller", "maoking2") go on as type 101,
                        // which needs a network check. Groups 3–15 go on as type 100. The class
                        // name itself is passed as the brand.
                        switch (deviceType) {
                            case 0:
                            case 1:
                            case 2:
                                toDeviceConfig(101, classes);
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                toDeviceConfig(100, classes);
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        // Runs after the base setup and sets the status bar colour to transparent.
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }


    /**
     * Runs on the main thread, so finish is safe here. The configuration-finished event closes
     * this picker too, and the user does not come back to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent deviceEvent) {
        if (deviceEvent.getEventType() == EventTypeUtils.DEVICE_NET_CONFIG_FINISH) {
            finish();
        }
    }


    /**
     * Type 100 opens configuration straight away. Every other type, such as 101 or 102, first
     * needs an available network; without one, only a toast is shown. Both paths put the same two
     * extras on the intent.
     */
    private void toDeviceConfig(int type, String deviceBrand) {
        if (type == 100) {
            Intent intent = new Intent(this, DeviceConfigActivity.class);
            intent.putExtra("net_config_device_type", type);
            intent.putExtra("net_config_device_brand", deviceBrand);
            startActivity(intent);
            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                Intent intent = new Intent(this, DeviceConfigActivity.class);
                intent.putExtra("net_config_device_type", type);
                intent.putExtra("net_config_device_brand", deviceBrand);
                startActivity(intent);
                overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
            } else {
                ToastUtil.showToast(getString(R.string.wifi_config_no_net));
            }
        }
    }


    /**
     * Releases the bubble view's drawables. The unregister matches the register in onCreate, so
     * EventBus stops holding this activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.unbindDrawables(ballsCollisionView);
        EventBus.getDefault().unregister(this);
    }
}
