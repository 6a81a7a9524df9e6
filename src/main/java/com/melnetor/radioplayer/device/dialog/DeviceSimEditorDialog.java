/*
 * Bottom dialog that lets the user pick the left or the right card panel for a device and saves
 * that choice. The constructor looks the device up by UID, reads its card count and card index,
 * sets simModel and styles both panels to match. Taps on either panel change simModel and restyle
 * both panels. The OK button writes simModel to the device database and to DeviceManager, while
 * Cancel only dismisses, so nothing is saved.
 */
package com.melnetor.radioplayer.device.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseBottomDialog;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.eldavan.melnetor.device.DeviceManager;

public class DeviceSimEditorDialog extends BaseBottomDialog {
    private Context mContext;
    private RelativeLayout simEditorClickLeftLayout;
    private TextView simEditorLeftInfo;
    private TextView simEditorLeftUseInfo;
    private ImageView simEditorLeftBall;
    private ImageView simEditorRightBall;
    private RelativeLayout simEditorClickRightLayout;
    private TextView simEditorRightInfo;
    private TextView simEditorRightUseInfo;
    private TextView simEditorOK;
    private TextView simEditorCancel;

    /**
     * Device record loaded once in the constructor; it must be non-null, since initSimEditorData
     * and setDeviceSimModel call its getters without a check.
     */
    private NewDeviceBean mDeviceBean;
    /**
     * Card choice sent on confirm: 1 when the left panel was tapped, 0 when the right one was. It
     * starts as the choice shown on load, so confirming without a tap sends that choice.
     */
    private int simModel = 0;

    /**
     * Order matters: super(context) runs first, then the record is read, then initSimEditorData
     * styles the panels through the view fields, which must already have been set by onCreateView
     * or the setters throw NullPointerException.
     */
    public DeviceSimEditorDialog(Context context, String deviceUID) {
        super(context);
        this.mContext = context;
        mDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUID);
        initSimEditorData(mDeviceBean);
    }

    @Override
    protected View onCreateView(Context context) {
        // Keeps a reference to each view in a field because the styling methods reach them only
        // through these fields; the panel listeners change simModel and restyle, and nothing is
        // stored until OK.
        View mView = View.inflate(context, R.layout.device_sim_editor_dialog_layout, null);
        simEditorClickLeftLayout = mView.findViewById(R.id.sim_editor_click_left_layout);
        simEditorLeftInfo = mView.findViewById(R.id.sim_editor_left_info);
        simEditorLeftUseInfo = mView.findViewById(R.id.sim_editor_left_use_info);
        simEditorLeftBall = mView.findViewById(R.id.sim_editor_left_ball);
        simEditorRightBall = mView.findViewById(R.id.sim_editor_right_ball);

        simEditorClickRightLayout = mView.findViewById(R.id.sim_editor_click_right_layout);
        simEditorRightInfo = mView.findViewById(R.id.sim_editor_right_info);
        simEditorRightUseInfo = mView.findViewById(R.id.sim_editor_right_use_info);

        simEditorOK = mView.findViewById(R.id.sim_editor_ok);

        simEditorCancel = mView.findViewById(R.id.sim_editor_cancel_text);
        simEditorCancel.setOnClickListener(v -> dismiss());
        // Dismisses first, then stores simModel through setDeviceSimModel; both steps run on each
        // OK tap, even when the value matches what was loaded.
        simEditorOK.setOnClickListener(v -> {
            dismiss();
            setDeviceSimModel(simModel);
        });
        // Sets the choice before restyling so the field and the highlighted panel agree;
        // initLeftClick rewrites text and color on both panels, so the result is the same whatever
        // was shown before.
        simEditorClickLeftLayout.setOnClickListener(v -> {
            this.simModel = 1;
            initLeftClick();
        });
        // Mirror of the left handler: choice 0 with the right panel highlighted, the same look
        // initUseSimCard gives on load.
        simEditorClickRightLayout.setOnClickListener(v -> {
            this.simModel = 0;
            initRightClick();
        });
        return mView;
    }

    /**
     * Picks the starting choice and panel style from the record. Example: card sum 1 gives
     * simModel 1 and initOnlyOneESimCard; card sum 2 with card index 1 gives 1 and
     * initUseEsimCard; card sum 2 with card index 0 gives 0 and initUseSimCard. A card sum of 1
     * wins over any card index.
     */
    private void initSimEditorData(NewDeviceBean mDeviceBean) {
        int deviceSim = mDeviceBean.getCardSum();
        int cardIndexTemp = mDeviceBean.getCardIndex();
        LogUtil.d("设备插卡总量:" + deviceSim);
        LogUtil.d("设备插卡类型cardIndexTemp:" + cardIndexTemp);
        // Uses the same two tests as the branch below, so the loaded choice always matches the
        // panel that gets highlighted: both single-card and card-index-1 cases highlight the left
        // panel.
        simModel = (deviceSim == 1 || cardIndexTemp == 1) ? 1 : 0;
        if (deviceSim == 1) {   //同时只有一张cardIndex
            initOnlyOneESimCard();
        } else {
            if (cardIndexTemp == 1) {
                initUseEsimCard();
            } else {
                initUseSimCard();
            }
        }
    }

    /**
     * The database record is updated first, then DeviceManager; both receive the same 0 or 1
     * value.
     */
    private void setDeviceSimModel(int simModel) {
        String deviceUID = mDeviceBean.getDeviceUID();
        DeviceDBManager.getInstance().updateDeviceSimModel(deviceUID, simModel);
        DeviceManager.getInstance().setMTDeviceSimModel(simModel);
    }

    /**
     * Load style when one card is counted: left panel highlighted with its ball shown, right panel
     * in color_999999 with the check-no and no-use strings and its ball hidden. The left panel's
     * strings keep what the layout gives them.
     */
    private void initOnlyOneESimCard() {
        simEditorClickLeftLayout.setBackgroundResource(R.drawable.sim_editor_left_select_bg);
        simEditorLeftInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorLeftUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorLeftBall.setVisibility(View.VISIBLE);
        simEditorRightInfo.setText(mContext.getResources().getString(R.string.device_sim_card_check_no));
        simEditorRightInfo.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        simEditorRightUseInfo.setText(mContext.getResources().getString(R.string.device_sim_card_no_use));
        simEditorRightUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        simEditorRightBall.setVisibility(View.GONE);
    }

    /**
     * Load style for card index 1 with more than one card: left highlighted as in
     * initOnlyOneESimCard, right set to the outer and no-use strings in color_353535. The right
     * ball and right background are not touched here, so they keep the layout's values.
     */
    private void initUseEsimCard() {
        simEditorClickLeftLayout.setBackgroundResource(R.drawable.sim_editor_left_select_bg);
        simEditorLeftInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorLeftUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorLeftBall.setVisibility(View.VISIBLE);
        simEditorRightInfo.setText(mContext.getResources().getString(R.string.device_sim_card_outer));
        simEditorRightInfo.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        simEditorRightUseInfo.setText(mContext.getResources().getString(R.string.device_sim_card_no_use));
        simEditorRightUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_353535));
    }

    /**
     * Load style with the right panel as the choice: left gets the no-select background, inside
     * and no-use text and a hidden ball; right gets the select background, outer and use text and
     * a visible ball.
     */
    private void initUseSimCard() {
        simEditorClickLeftLayout.setBackgroundResource(R.drawable.sim_editor_left_no_select);
        simEditorLeftInfo.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        simEditorLeftInfo.setText(mContext.getResources().getString(R.string.device_sim_card_inside));
        simEditorLeftUseInfo.setText(mContext.getResources().getString(R.string.device_sim_card_no_use));
        simEditorLeftUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        simEditorLeftBall.setVisibility(View.GONE);
        simEditorClickRightLayout.setBackgroundResource(R.drawable.sim_editor_right_select_info_bg);
        simEditorRightInfo.setText(mContext.getResources().getString(R.string.device_sim_card_outer));
        simEditorRightInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorRightUseInfo.setText(mContext.getResources().getString(R.string.device_sim_card_use));
        simEditorRightUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorRightBall.setVisibility(View.VISIBLE);
    }

    /**
     * Full restyle for a left tap: sets background, text and color on both panels, including the
     * right panel's strings, so it also replaces the color_999999 single-card look from
     * initOnlyOneESimCard.
     */
    private void initLeftClick() {
        simEditorClickLeftLayout.setBackgroundResource(R.drawable.sim_editor_left_select_bg);
        simEditorLeftInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorLeftInfo.setText(mContext.getResources().getString(R.string.device_sim_card));
        simEditorLeftUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorLeftUseInfo.setText(mContext.getResources().getString(R.string.device_sim_card_use));
        simEditorLeftBall.setVisibility(View.VISIBLE);
        simEditorClickRightLayout.setBackgroundResource(R.drawable.sim_editor_right_no_select_bg);
        simEditorRightInfo.setText(mContext.getResources().getString(R.string.device_sim_card_outer));
        simEditorRightInfo.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        simEditorRightUseInfo.setText(mContext.getResources().getString(R.string.device_sim_card_no_use));
        simEditorRightUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        simEditorRightBall.setVisibility(View.GONE);
    }

    /**
     * Full restyle for a right tap; it sets the same values as initUseSimCard, only in a different
     * setter order.
     */
    private void initRightClick() {
        simEditorClickLeftLayout.setBackgroundResource(R.drawable.sim_editor_left_no_select);
        simEditorLeftInfo.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        simEditorLeftInfo.setText(mContext.getResources().getString(R.string.device_sim_card_inside));
        simEditorLeftUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_353535));
        simEditorLeftUseInfo.setText(mContext.getResources().getString(R.string.device_sim_card_no_use));
        simEditorLeftBall.setVisibility(View.GONE);
        simEditorClickRightLayout.setBackgroundResource(R.drawable.sim_editor_right_select_info_bg);
        simEditorRightInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorRightInfo.setText(mContext.getResources().getString(R.string.device_sim_card_outer));
        simEditorRightUseInfo.setText(mContext.getResources().getString(R.string.device_sim_card_use));
        simEditorRightUseInfo.setTextColor(mContext.getResources().getColor(R.color.color_6547A3));
        simEditorRightBall.setVisibility(View.VISIBLE);
    }

}
