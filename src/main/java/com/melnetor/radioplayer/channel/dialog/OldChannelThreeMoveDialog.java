/*
 * Shows a non-cancellable dialog at the bottom of the screen holding two fragment pages with a dot
 * indicator; the second page receives channel data from a channel_three_transfer_get_rsp. The
 * static showDialog stores the response and the new instance in static fields. onCreateView later
 * reads the response, and dismissDialog later closes the stored instance, so only the most
 * recently shown instance can be closed that way. onStart and onResume then size and place the
 * window.
 */
package com.melnetor.radioplayer.channel.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.widget.ScaleCircleNavigator;
import com.melnetor.radioplayer.channel.fragment.OldChannelThreeDialogFirstFragment;
import com.melnetor.radioplayer.channel.fragment.OldChannelThreeDialogSecondFragment;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.Objects;

import main.player.Channel;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class OldChannelThreeMoveDialog extends DialogFragment {

    private ViewPager vpFragment;


    /**
     * Must run before the dialog creates its view, because onCreateView reads the stored response.
     * An IllegalStateException from show, which FragmentManager throws after state is saved, is
     * printed and the dialog is not shown.
     */
    public static void showDialog(FragmentManager fm,  Channel.channel_three_transfer_get_rsp rsp) {
        respones=rsp;
        dialog=new OldChannelThreeMoveDialog();
        try {
            dialog.show(fm, "tag");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private static OldChannelThreeMoveDialog dialog;
    private static Channel.channel_three_transfer_get_rsp respones;
    /**
     * Closes the instance from the last showDialog call; an IllegalStateException is printed
     * instead of thrown.
     */
    public static void dismissDialog() {
        try {
            if (dialog!=null){
                dialog.dismiss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back press and outside touches are both turned off, so the user cannot close the dialog
        // either way.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.dialog_old_channel_three_move, null);
        vpFragment = view.findViewById(R.id.vpFragment);

        Fragment[] mFragments = new Fragment[2];
        mFragments[0]=new OldChannelThreeDialogFirstFragment();
        OldChannelThreeDialogSecondFragment secondFg=new OldChannelThreeDialogSecondFragment();
        mFragments[1]=secondFg;
        // Without a stored response the second page gets no arguments; deviceUID is added only
        // when DeviceManager has a checked device.
        if (respones!=null){
            Bundle bundle=new Bundle();
            if (DeviceManager.getInstance().getCheckedNewDeviceBean()!=null){
                bundle.putString("deviceUID",DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID());
            }
            bundle.putLong("fromChannelId",respones.getChannelId());
            bundle.putString("channelName",respones.getName());
            bundle.putString("channelPic",respones.getPic());
            bundle.putInt("channelType",respones.getChannelType());
            secondFg.setArguments(bundle);
        }
        // The pager reads the fixed two-fragment array; the child fragment manager keeps the pages
        // inside this dialog.
        vpFragment.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragments[i];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.magicIndicator);
        ScaleCircleNavigator mScaleCircleNavigator = new ScaleCircleNavigator(getActivity());
        // Two circles match the two pages; tapping a circle moves the pager, and bind keeps the
        // indicator in step with swipes.
        mScaleCircleNavigator.setCircleCount(2);
        mScaleCircleNavigator.setNormalCircleColor(0xffd8d8d8);
        mScaleCircleNavigator.setSelectedCircleColor(0xff6547a3);
        mScaleCircleNavigator.setCircleClickListener(vpFragment::setCurrentItem);
        magicIndicator.setNavigator(mScaleCircleNavigator);
        ViewPagerHelper.bind(magicIndicator, vpFragment);

        return view;
    }

    @Override
    public void onResume() {
        // onResume runs after onStart, so this dp_600 height replaces the WRAP_CONTENT height set
        // there, while the width stays full.
        super.onResume();

        //这句话能够设置宽度充满
        Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) Objects.requireNonNull(getActivity()).getResources().getDimension(R.dimen.dp_600));

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets a transparent background, bottom gravity and the sheet animation. If the activity
        // or its window manager is missing, the method returns before the layout params are
        // applied, though the background is already set.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            DisplayMetrics metrics = new DisplayMetrics();
            if (getActivity() != null) {
                WindowManager windowManager = getActivity().getWindowManager();
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                } else {
                    return;
                }
            } else {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.ActionSheetDialogAnimation;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
