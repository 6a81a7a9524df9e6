/*
 * Shows an advert image from an AdvertisiongBean in a center dialog set to 0.67 width. Tapping the
 * image runs the bean's jump through StartResUtil and logs a click. Tapping either the image or
 * the close icon dismisses the dialog. Showing the dialog logs through the same
 * advertPopupShowOrClickEvent call, passing 0 for a show and 1 for a click.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.AdvertisiongBean;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;

/**
 *      悬浮广告dialog
 */
public class SuspensionAdvertDialog extends BaseCenterDialog implements View.OnClickListener {
    private AdvertisiongBean mRsp;

    public SuspensionAdvertDialog(Activity mContext,AdvertisiongBean mRsp) {
        this.mContext = mContext;
        this.mRsp=mRsp;
    }

    @Override
    protected void initView() {
        View view = View.inflate(mContext, R.layout.dialog_suspension_advert, null);
        YLCircleImageView ivAdvert=view.findViewById(R.id.iv_advert);
        ImageView ivCloseAdvert=view.findViewById(R.id.iv_close_advert);

        ivAdvert.setOnClickListener(this);
        ivCloseAdvert.setOnClickListener(this);

        // The image is loaded only when a bean exists and the Activity is not finishing; otherwise
        // the view keeps the layout's content.
        if (mRsp!=null&&mContext!=null&&!((Activity)mContext).isFinishing()) {
            Glide.with(mContext).load(mRsp.getImg()).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).into(ivAdvert);
        }

        setWidthPercent(0.67f);
        setContentView(view, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only a tap on the advert image jumps and logs; the jump type is passed on as a string.
        if (id != R.id.iv_close_advert && id == R.id.iv_advert) {
            if(mRsp!=null){
                StartResUtil.getInstance().manageJump((Activity) mContext, mRsp.getJumpContent(), mRsp.getJumpType() + "", mRsp.getTitle());
                DataCollectionManager.getInstance().advertPopupShowOrClickEvent(mRsp.getTitle(),1);
            }
        }
        dismissDialog();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if(mRsp!=null){
            DataCollectionManager.getInstance().advertPopupShowOrClickEvent(mRsp.getTitle(),0);
        }
    }
}
