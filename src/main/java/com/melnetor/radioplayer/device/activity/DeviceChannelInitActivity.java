package com.melnetor.radioplayer.device.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.LoadingDialog;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.CartoonEntity;
import com.melnetor.radioplayer.device.entity.StyleEntity;
import com.melnetor.radioplayer.device.fragment.ChannelInitBallLabelFragment;
import com.melnetor.radioplayer.device.fragment.ChannelInitTextLabelFragment;
import com.eldavan.melnetor.device.DeviceChannelDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 初始化频道：先选一个头像标签，再选风格标签，选中的标签id上报后拉取设备的频道。
 */
@Route(path = "/device/DeviceChannelInitActivity")
public class DeviceChannelInitActivity extends BaseTitleActivity {

    private NewDeviceBean newDeviceBean;
    private ArrayList<StyleEntity> styleEntityList = new ArrayList<>();
    private ChannelInitBallLabelFragment ballLabelFragment;
    private ChannelInitTextLabelFragment textLabelFragment;
    private LoadingDialog initDeviceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_channel_init;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        setRightText(R.string.confirm);
        // Enabled once the shown fragment has a selection.
        tvRight.setEnabled(false);
        tvRight.setOnClickListener(v -> next());
    }

    @Override
    protected void initData() {
        newDeviceBean = getIntent().getParcelableExtra("deviceBean");
        String deviceUid = newDeviceBean == null ? "" : newDeviceBean.getDeviceUID();
        Call<ResponseBody> call = RetrofitUtil.getInstance().getApiService()
                .getRecommendTag(MagicUtil.getBabyToken(this), deviceUid);
        RetrofitUtil.getInstance().callAppData(call, new NetListener() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject data = new JSONObject(content).getJSONObject("data");
                    Gson gson = new Gson();
                    ArrayList<CartoonEntity> cartoonEntityList = gson.fromJson(data.getString("cartoon"),
                            new TypeToken<ArrayList<CartoonEntity>>() {}.getType());
                    styleEntityList = gson.fromJson(data.getString("style"),
                            new TypeToken<ArrayList<StyleEntity>>() {}.getType());
                    showBallLabel(cartoonEntityList);
                } catch (JSONException e) {
                    LogUtil.d("频道标签解析失败:" + e.getMessage());
                    ToastUtil.showToast(R.string.channel_init_info_fail1);
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    private void showBallLabel(ArrayList<CartoonEntity> cartoonEntityList) {
        ballLabelFragment = new ChannelInitBallLabelFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", cartoonEntityList);
        bundle.putBoolean("isShowChangeBtn", false);
        ballLabelFragment.setArguments(bundle);
        // Tapping the checked avatar again unchecks it and hands over null.
        ballLabelFragment.setCheckChangedCallback(cartoonEntity -> tvRight.setEnabled(cartoonEntity != null));
        loadRootFragment(R.id.flContent, ballLabelFragment);
    }

    private void next() {
        if (textLabelFragment == null) {
            textLabelFragment = new ChannelInitTextLabelFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", styleEntityList);
            textLabelFragment.setArguments(bundle);
            textLabelFragment.setStyleChangedCallback(selectPosSet -> tvRight.setEnabled(!selectPosSet.isEmpty()));
            tvRight.setEnabled(false);
            setRightText(R.string.finish);
            start(textLabelFragment);
            return;
        }
        List<Long> channelLabelList = new ArrayList<>();
        channelLabelList.add(ballLabelFragment.getCheckedCartoonEntity().getId());
        channelLabelList.addAll(textLabelFragment.getCheckedIdList());
        if (initDeviceDialog == null) {
            initDeviceDialog = new LoadingDialog(this, true, getString(R.string.channel_init_info));
        }
        initDeviceDialog.show();
        DeviceChannelDataManager.getInstance().initDeviceAndGetChannelList(newDeviceBean, null, channelLabelList, false, true, bean -> {
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    initDeviceDialog.dismiss();
                }
                if (bean.getError() != 0) {
                    ToastUtil.showToast(bean.getMsg());
                    return;
                }
                finish();
            });
        });
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Override
    public void onBackPressedSupport() {
        finish();
    }
}
