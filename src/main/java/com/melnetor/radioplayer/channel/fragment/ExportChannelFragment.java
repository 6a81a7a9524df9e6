/*
 * Shows the channel copy from the chosen device to the target device, both read from
 * ChannelExportActivity, and runs the export. Confirming the dialog sends the server request and
 * starts a row-by-row animation in ExportChannelAdapter, where each finished row schedules the
 * next one through onCurrentExportDone. The server outcome arrives on the EventBus as a
 * ChannelEvent, which sets the result flag and updates the adapter. The adapter's finish or
 * failure callback then opens a result dialog that picks success or failure. The static canClick
 * flag is cleared when an export starts and set back to true on a failure event or when any result
 * dialog opens.
 */
package com.melnetor.radioplayer.channel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.ChannelEvent;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.activity.ChannelExportActivity;
import com.melnetor.radioplayer.channel.adapter.ExportChannelAdapter;
import com.melnetor.radioplayer.channel.dialog.ExportChannelDialog;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExportChannelFragment extends BaseLazyFragment {
    private RecyclerView rvChannel;
    private LinearLayout llBottom;
    private TextView tvConfirm;
    private List<ChannelBean> choiceChannelBeans = new ArrayList<>();
    private List<ChannelBean> targetChannelBeans = new ArrayList<>();
    private NewDeviceBean choiceDevice;
    private ExportChannelAdapter adapter;
    private NewDeviceBean targetDevice;
    private ExportChannelDialog confirmDialog;
    /**
     * Holds the server outcome as reported by ChannelEvent; it stays false until a success event
     * arrives.
     */
    private boolean result;
    private ImageView ivChoiceDevice;
    private TextView tvChoiceDevice;
    private ImageView ivTargetDevice;
    private TextView tvTargetDevice;

    //避免在开始导入后再进行点击后重新导入
    public static boolean canClick = true;
    /**
     * Icons are indexed by NewDeviceBean.getDeviceAppearance(), so appearance values must fall
     * between 0 and 26 for these 27 entries. Some images repeat, so several appearance values
     * share one icon.
     */
    private int[] deviceExport = {R.mipmap.channel_export_device_b612,
            R.mipmap.channel_export_device_plcj,
            R.mipmap.channel_export_device_sst,
            R.mipmap.channel_export_device_wb,
            R.mipmap.channel_export_device_lv1,
            R.mipmap.channel_export_device_lv2,
            R.mipmap.channel_export_device_vm,
            R.mipmap.channel_export_device_net,
            R.mipmap.channel_export_device_cnk,
            R.mipmap.channel_export_device_xwz_otr_net,
            R.mipmap.channel_export_device_xwz_otr_xwz_mini_otb_otr,
            R.mipmap.channel_export_device_mao2_otb_xwz_miao1,
            R.mipmap.channel_export_device_xwz_net,
            R.mipmap.channel_export_device_mao1,
            R.mipmap.channel_export_device_mao2_otb_xwz_miao1,
            R.mipmap.channel_export_device_mao3,
            R.mipmap.channel_export_device_xwz_otr_xwz_mini_otb_otr,
            R.mipmap.channel_export_device_mao2_otb_xwz_miao1,
            R.mipmap.channel_export_device_xwz_otr_xwz_mini_otb_otr,
            R.mipmap.channel_export_device_radioo,
            R.mipmap.channel_export_device_mao_key,
            R.mipmap.channel_export_device_solo,
            R.mipmap.channel_export_device_mao2_otb_xwz_miao1,
            R.mipmap.channel_export_device_sweet_doctor,
            R.mipmap.channel_export_device_yl,
            R.mipmap.channel_export_device_pvx,
            R.mipmap.channel_export_device_lucky,
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered check stops a re-created view from registering twice, which EventBus
        // rejects with an exception; onDestroyView unregisters to balance it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.channel_fragment_export, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivChoiceDevice = view.findViewById(R.id.ivChoiceDevice);
        tvChoiceDevice = view.findViewById(R.id.tvChoiceDevice);
        ivTargetDevice = view.findViewById(R.id.ivTargetDevice);
        tvTargetDevice = view.findViewById(R.id.tvTargetDevice);
        rvChannel = view.findViewById(R.id.rvChannel);
        llBottom = view.findViewById(R.id.llBottom);
        tvConfirm = view.findViewById(R.id.tvConfirm);

        // Runs before every draw once the text is laid out. A name that fits on one line is
        // centered, and a wrapped name is start-aligned so its lines line up; returning true lets
        // the frame draw.
        tvChoiceDevice.getViewTreeObserver().addOnPreDrawListener(() ->{//添加一个view中所有的控件预绘制了的回调
            if (tvChoiceDevice.getLineCount() <= 1) {
                tvChoiceDevice.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                tvChoiceDevice.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
            return true;
        });

        // Applies the same alignment rule to the target device name.
        tvTargetDevice.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (tvTargetDevice.getLineCount() <= 1) {
                tvTargetDevice.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                tvTargetDevice.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
            return true;
        });

        // Both methods run only after every view has been found, because they write into those
        // views.
        initData();
        initView();
    }

    private void initView() {
        tvConfirm.setOnClickListener(v -> showConfirmDialog());
        ChannelExportActivity activity = (ChannelExportActivity) getActivity();
        activity.updateTitle(getResources().getString(R.string.string_export_channel));
    }

    private void showConfirmDialog() {
        // The dialog is built once and then reused. If either device is missing, nothing is built
        // or shown, so each later tap tries again.
        if (confirmDialog == null) {
            initConfirmDialog();
        } else {
            confirmDialog.showDialog();
        }
    }

    private void initConfirmDialog() {
        if (choiceDevice == null || targetDevice == null) {
            return;
        }
        confirmDialog = new ExportChannelDialog(_mActivity);
        confirmDialog.setChannelName(choiceDevice.getDeviceName(), targetDevice.getDeviceName());
        confirmDialog.setOnDialogButtonClick(new ExportChannelDialog.OnDialogButtonClick() {

            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onRightBtnClick() {
                // canClick stays false from here until showResultDialog or an
                // EXPORT_CHANNEL_FAILED event sets it back to true.
                canClick = false;
                rvChannel.smoothScrollToPosition(0);
                // The first row gets its "export" payload 200 ms later, after the scroll to the
                // top has had time to move. RecyclerView throws IllegalStateException if it is
                // notified while computing a layout or scrolling; that case is logged and skipped.
                new Handler().postDelayed(() -> {
                    try {
                        adapter.notifyItemChanged(0, "export");
                    } catch (IllegalStateException e) {
                        LogUtil.debug("xdq 发生错误");
                    }
                }, 200);
                // Hiding the bottom bar removes the confirm button for the rest of this run.
                llBottom.setVisibility(View.GONE);
                // No callback is passed here; this fragment learns the outcome only through
                // onEventMainThread.
                ChannelNetWorkHelper.getHelper().exportChannel(UserInfoManager.INSTANCE.getUserId(), choiceDevice, targetDevice);
            }
        });
        confirmDialog.showDialog();
    }

    private void initData() {
        ChannelExportActivity activity = (ChannelExportActivity) getActivity();
        // Both devices come from the activity, set earlier in the flow. If either is null, the
        // icons and names stay empty and the adapter gets the two empty lists created when the
        // fields were initialised.
        choiceDevice = activity.getChoiceDevice();
        targetDevice = activity.getTargetDevice();

        if (choiceDevice != null && targetDevice != null) {
            ivChoiceDevice.setImageResource(deviceExport[choiceDevice.getDeviceAppearance()]);
            tvChoiceDevice.setText(choiceDevice.getDeviceName());
            ivTargetDevice.setImageResource(deviceExport[targetDevice.getDeviceAppearance()]);
            tvTargetDevice.setText(targetDevice.getDeviceName());
            String choiceUID;
            String targetUID;
            // A device with a null or empty UID is identified by its product model, the same rule
            // the result dialog uses to match the checked device.
            if (TextUtils.isEmpty(choiceDevice.getDeviceUID())) {
                choiceUID = choiceDevice.getDeviceProductModel();
            } else {
                choiceUID = choiceDevice.getDeviceUID();
            }
            if (TextUtils.isEmpty(targetDevice.getDeviceUID())) {
                targetUID = targetDevice.getDeviceProductModel();
            } else {
                targetUID = targetDevice.getDeviceUID();
            }
            // Both lists are loaded from the local database for the current user id.
            choiceChannelBeans = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
            targetChannelBeans = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        rvChannel.setLayoutManager(layoutManager);
        // Item updates do not change the RecyclerView's own size, so it can skip re-measuring
        // itself.
        rvChannel.setHasFixedSize(true);
        adapter = new ExportChannelAdapter(_mActivity, choiceChannelBeans, targetChannelBeans);
        adapter.setOnExportFinishListener(new ExportChannelAdapter.OnExportFinishListener() {
            @Override
            public void onExportFailed() {
                showResultDialog(ExportChannelDialog.EXPORT_FAILED);
            }

            @Override
            public void onExportFinish() {
                // result is set by the ChannelEvent subscriber. If the animation finishes before
                // any event arrives, result is still false and the failure dialog is shown.
                LogUtil.d("导入成功之后返回值result:" + result);
                if (result) {
                    showResultDialog(ExportChannelDialog.EXPORT_SUCCESS);
                } else {
                    showResultDialog(ExportChannelDialog.EXPORT_FAILED);
                }
            }

            @Override
            public void onCurrentExportDone(int index) {
                // Four rows before the end, the list smooth-scrolls to the last row so the
                // remaining rows are visible. For example, with 10 items, finishing index 6
                // scrolls to index 9.
                if (index == adapter.getItemCount() - 4) {
                    rvChannel.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
                // Each finished row triggers the next one: after 200 ms, row index + 1 gets the
                // "export" payload, so the rows animate one after another. The same exception
                // guard as for the first row applies.
                new Handler().postDelayed(() -> {
                    try {
                        adapter.notifyItemChanged(index + 1, "export");
                    } catch (IllegalStateException e) {
                        LogUtil.debug("xdq 发生错误");
                    }
                }, 200);
            }
        });
        rvChannel.setAdapter(adapter);
    }

    private void showResultDialog(int type) {
        // Any result dialog, success or failure, sets canClick back to true.
        canClick = true;
        ExportChannelDialog exportChannelDialog = new ExportChannelDialog(_mActivity);
        exportChannelDialog.setType(type);
        exportChannelDialog.setOnDialogButtonClick(new ExportChannelDialog.OnDialogButtonClick() {
            @Override
            public void onConfirmClick() {
                // Checks whether the device currently checked in DeviceManager is the export
                // target. It is matched by product model when the target has no UID, and by UID
                // otherwise; if it matches and the player is playing, a PLAY_CHANNEL event with 0
                // is posted.
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                    if (TextUtils.isEmpty(targetDevice.getDeviceUID())) {
                        if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceProductModel()
                                .equals(targetDevice.getDeviceProductModel())
                                && PlayerControlManager.getManagerInstance().isPlaying()) {
                            EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, 0));
                        }
                    } else if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID()
                            .equals(targetDevice.getDeviceUID())) {
                        if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null
                                && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2
                                || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 3) {
                            // Asks DeviceManager to update the channels on the device, passing its
                            // control URL and service type, the user id as text, a fresh timestamp
                            // and "ALL".
                            String userId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
                            String deviceCtrlURL_3 = DeviceManager.getInstance().getCheckedNewDeviceBean()
                                    .getDeviceCtrlURL_3();
                            String deviceCtrlServiceTYPE = DeviceManager.getInstance().getCheckedNewDeviceBean()
                                    .getDeviceCtrlServiceTYPE();
                            String timeStampStr = TimeUtil.getTimeStampStr();
                            DeviceManager.getInstance()
                                    .setUpdateChannel(deviceCtrlURL_3, userId, timeStampStr, "ALL", deviceCtrlServiceTYPE);
                        }
                        if (PlayerControlManager.getManagerInstance().isPlaying()) {
                            EventBus.getDefault().post(new PlayEvent(EventTypeUtils.PLAY_CHANNEL, 0));
                        }
                    }
                }
                // Whether or not a device matched, confirming dismisses the dialog and closes the
                // activity with a slide-out-right animation.
                exportChannelDialog.dismissDialog();
                _mActivity.finish();
                _mActivity.overridePendingTransition(com.melnetor.radioplayer.baselibrary.R.anim.i_slide_in_right,
                        com.melnetor.radioplayer.baselibrary.R.anim.i_slide_out_right);
            }

            @Override
            public void onCancelClick() {
                // After a failure, cancel steps back one screen unless the activity is already
                // gone or finishing; after a success, it only redraws the list.
                if (type == ExportChannelDialog.EXPORT_FAILED) {
                    if (_mActivity == null || _mActivity.isFinishing()) {
                        return;
                    }
                    _mActivity.onBackPressedSupport();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRightBtnClick() {
                // Replays the row animation from the top without sending a new export request.
                rvChannel.smoothScrollToPosition(0);
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(() -> {
                    try {
                        adapter.notifyItemChanged(0, "export");
                    } catch (IllegalStateException e) {
                        LogUtil.debug("xdq 发生错误");
                    }
                }, 200);
            }
        });
        exportChannelDialog.showDialog();
    }

    /**
     * Events are delivered on the main thread, so the adapter and views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelEvent event) {
        int eventType = event.getEventType();
        switch (eventType) {
            case EventTypeUtils.EXPORT_CHANNEL_SUCCESS:
                // A success stores the result for onExportFinish and broadcasts
                // CHANNEL_EXPORT_CHANGE to other subscribers.
                result = true;
                adapter.setSleepTime(50);
                adapter.setIndex(20);
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CHANNEL_EXPORT_CHANGE));
                break;
            case EventTypeUtils.EXPORT_CHANNEL_FAILED:
                // A failure sets canClick back to true, stores false and moves the adapter into
                // its failed state.
                canClick = true;
                result = false;
                adapter.setExportFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, in onDestroyView, matches the registration in onCreateView, so each
        // view lifetime registers once.
        EventBus.getDefault().unregister(this);
    }
}
