/*
 * Centered hint dialog that picks its icon and text from the appearance code of the currently
 * checked device. When the confirm image is tapped, it stores the "do not remind" checkbox state
 * under baby_collect_hint and closes. Without a checked device, the layout's own icon and text
 * stay in place.
 */
package com.eldavan.melnetor.find.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtario.base.utils.SPUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseCenterDialog;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.find.R;

public class BabyCollectHintDialog extends BaseCenterDialog {
    public BabyCollectHintDialog(Context context) {
        // Only the context is stored here; initView inflates the layout and reads resources
        // through it.
        this.mContext = context;
    }

    @Override
    protected void initView() {
        final View rootView = View.inflate(mContext, R.layout.dialog_baby_collect_hint, null);
        ImageView ivDevice = rootView.findViewById(R.id.ivDevice);
        TextView tvDevice = rootView.findViewById(R.id.tvDevice);
        NewDeviceBean deviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (deviceBean != null) {
            int [] resource = getDeviceIconAndText(deviceBean.getDeviceAppearance());
            ivDevice.setImageResource(resource[0]);
            tvDevice.setText(mContext.getResources().getString(resource[1]));
        }
        ImageView ivIKnow = rootView.findViewById(R.id.ivIKnow);
        CheckBox cbNotRemind = rootView.findViewById(R.id.cbNotRemind);
        ivIKnow.setOnClickListener(v -> {
            // The checkbox value is written on every tap, so leaving it unchecked later sets the
            // flag back to false.
            SPUtil.INSTANCE.putBoolean("baby_collect_hint", cbNotRemind.isChecked());
            dismissDialog();
        });
        setWidthPercent(0.85f);
        setContentView(rootView, false);
    }

    private int[] getDeviceIconAndText(int nAppearance){
        // Starts from the defaults, so any appearance code without a case (for example 5) keeps
        // them; case 0 sets the same pair again explicitly.
        int[] iconAndText = new int[]{R.mipmap.baby_collect_img_prompt, R.string.baby_collect_b612_hint};
        switch (nAppearance){
            case 0:
                iconAndText[0] = R.mipmap.baby_collect_img_prompt;
                iconAndText[1] = R.string.baby_collect_b612_hint;
                break;
            case 1:
                iconAndText[0] = R.mipmap.bg_child_p6;
                iconAndText[1] = R.string.baby_collect_pl_hint;
                break;
            case 2:
                iconAndText[0] = R.mipmap.bg_child_b1;
                iconAndText[1] = R.string.baby_collect_sst_hint;
                break;
            case 3:
                iconAndText[0] = R.mipmap.bg_child_small_tail;
                iconAndText[1] = R.string.baby_collect_rotate_hint;
                break;
            // Code 8 keeps the default icon but switches to the rotate hint text, while 9 and 10
            // share one icon with that same text.
            case 8:
                iconAndText[0] = R.mipmap.baby_collect_img_prompt;
                iconAndText[1] = R.string.baby_collect_rotate_hint;
                break;
            case 9:
            case 10:
                iconAndText[0] = R.mipmap.ic_xiaowz;
                iconAndText[1] = R.string.baby_collect_rotate_hint;
                break;
            default:
        }
        return iconAndText;
    }
}
