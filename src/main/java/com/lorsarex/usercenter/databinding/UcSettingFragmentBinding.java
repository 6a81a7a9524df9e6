/*
 * Gives typed access to the 19 views of the uc_setting_fragment layout under its RelativeLayout
 * root. By name prefix the fields form groups: lockScreen, lowBattery, mobileNetPlay and
 * pushNotice each hold a SwitchView, a RelativeLayout and a TextView, and some groups have one
 * extra view. The remaining fields cover the cache views, an account RelativeLayout and a logout
 * TextView. inflate builds the tree and hands it to bind, which finds every view in a fixed order
 * and calls the private constructor only when all are present. A missing view ends binding with a
 * NullPointerException that names it.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.widget.SwitchView;

public final class UcSettingFragmentBinding implements ViewBinding {
  /**
   * Set from bind's cast of the given tree, so the layout's top element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout accountSettingLayout;

  @NonNull
  public final TextView cacheSizeTv;

  @NonNull
  public final ImageView cleanCacheGoIv;

  @NonNull
  public final RelativeLayout cleanCacheLayout;

  /**
   * The four SwitchView fields are cast from findViewById results, so each matching ID in the
   * layout must be a SwitchView or subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final SwitchView lockScreenCb;

  @NonNull
  public final RelativeLayout lockScreenLayout;

  @NonNull
  public final TextView lockScreenTv;

  @NonNull
  public final TextView logoutBtn;

  @NonNull
  public final SwitchView lowBatteryCb;

  /**
   * Held as an ImageView; bind casts the view under R.id.lowBatteryHelpTv to ImageView, so the
   * layout must declare that type there.
   */
  @NonNull
  public final ImageView lowBatteryHelpTv;

  @NonNull
  public final RelativeLayout lowBatteryLayout;

  @NonNull
  public final TextView lowBatteryTv;

  @NonNull
  public final SwitchView mobileNetPlayCb;

  @NonNull
  public final RelativeLayout mobileNetPlayLayout;

  @NonNull
  public final TextView mobileNetPlayTv;

  /**
   * This field and the three pushNotice fields after it are filled from snake_case resource IDs:
   * push_notice, push_noticeCb, push_notice_layout and push_noticeTv. Every other field here uses
   * a resource ID spelled the same as the field.
   */
  @NonNull
  public final TextView pushNotice;

  @NonNull
  public final SwitchView pushNoticeCb;

  @NonNull
  public final RelativeLayout pushNoticeLayout;

  @NonNull
  public final TextView pushNoticeTv;

  /**
   * Parameters follow field-name order, the same order bind looks views up in. With seven
   * TextViews, six RelativeLayouts, four SwitchViews and two ImageViews, swapping two arguments of
   * the same type would still compile but would bind the wrong views.
   */
  private UcSettingFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout accountSettingLayout, @NonNull TextView cacheSizeTv,
      @NonNull ImageView cleanCacheGoIv, @NonNull RelativeLayout cleanCacheLayout,
      @NonNull SwitchView lockScreenCb, @NonNull RelativeLayout lockScreenLayout,
      @NonNull TextView lockScreenTv, @NonNull TextView logoutBtn,
      @NonNull SwitchView lowBatteryCb, @NonNull ImageView lowBatteryHelpTv,
      @NonNull RelativeLayout lowBatteryLayout, @NonNull TextView lowBatteryTv,
      @NonNull SwitchView mobileNetPlayCb, @NonNull RelativeLayout mobileNetPlayLayout,
      @NonNull TextView mobileNetPlayTv, @NonNull TextView pushNotice,
      @NonNull SwitchView pushNoticeCb, @NonNull RelativeLayout pushNoticeLayout,
      @NonNull TextView pushNoticeTv) {
    this.rootView = rootView;
    this.accountSettingLayout = accountSettingLayout;
    this.cacheSizeTv = cacheSizeTv;
    this.cleanCacheGoIv = cleanCacheGoIv;
    this.cleanCacheLayout = cleanCacheLayout;
    this.lockScreenCb = lockScreenCb;
    this.lockScreenLayout = lockScreenLayout;
    this.lockScreenTv = lockScreenTv;
    this.logoutBtn = logoutBtn;
    this.lowBatteryCb = lowBatteryCb;
    this.lowBatteryHelpTv = lowBatteryHelpTv;
    this.lowBatteryLayout = lowBatteryLayout;
    this.lowBatteryTv = lowBatteryTv;
    this.mobileNetPlayCb = mobileNetPlayCb;
    this.mobileNetPlayLayout = mobileNetPlayLayout;
    this.mobileNetPlayTv = mobileNetPlayTv;
    this.pushNotice = pushNotice;
    this.pushNoticeCb = pushNoticeCb;
    this.pushNoticeLayout = pushNoticeLayout;
    this.pushNoticeTv = pushNoticeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params, because attachToRoot is false. The explicit
    // addView attaches the tree when asked, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.uc_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcSettingFragmentBinding bind(@NonNull View rootView) {
    String missingId;
    // Nineteen lookups run one after another, each assigning missingId first; the first null
    // breaks out and later IDs are never searched. For example, if cleanCacheLayout and logoutBtn
    // are both absent, only "cleanCacheLayout" is reported.
    missingView: {
      missingId = "accountSettingLayout";
      RelativeLayout accountSettingLayout = (RelativeLayout) rootView.findViewById(R.id.accountSettingLayout);
      if (accountSettingLayout == null) {
        break missingView;
      }

      missingId = "cacheSizeTv";
      TextView cacheSizeTv = (TextView) rootView.findViewById(R.id.cacheSizeTv);
      if (cacheSizeTv == null) {
        break missingView;
      }

      missingId = "cleanCacheGoIv";
      ImageView cleanCacheGoIv = (ImageView) rootView.findViewById(R.id.cleanCacheGoIv);
      if (cleanCacheGoIv == null) {
        break missingView;
      }

      missingId = "cleanCacheLayout";
      RelativeLayout cleanCacheLayout = (RelativeLayout) rootView.findViewById(R.id.cleanCacheLayout);
      if (cleanCacheLayout == null) {
        break missingView;
      }

      missingId = "lockScreenCb";
      SwitchView lockScreenCb = (SwitchView) rootView.findViewById(R.id.lockScreenCb);
      if (lockScreenCb == null) {
        break missingView;
      }

      missingId = "lockScreenLayout";
      RelativeLayout lockScreenLayout = (RelativeLayout) rootView.findViewById(R.id.lockScreenLayout);
      if (lockScreenLayout == null) {
        break missingView;
      }

      missingId = "lockScreenTv";
      TextView lockScreenTv = (TextView) rootView.findViewById(R.id.lockScreenTv);
      if (lockScreenTv == null) {
        break missingView;
      }

      missingId = "logoutBtn";
      TextView logoutBtn = (TextView) rootView.findViewById(R.id.logoutBtn);
      if (logoutBtn == null) {
        break missingView;
      }

      missingId = "lowBatteryCb";
      SwitchView lowBatteryCb = (SwitchView) rootView.findViewById(R.id.lowBatteryCb);
      if (lowBatteryCb == null) {
        break missingView;
      }

      missingId = "lowBatteryHelpTv";
      ImageView lowBatteryHelpTv = (ImageView) rootView.findViewById(R.id.lowBatteryHelpTv);
      if (lowBatteryHelpTv == null) {
        break missingView;
      }

      missingId = "lowBatteryLayout";
      RelativeLayout lowBatteryLayout = (RelativeLayout) rootView.findViewById(R.id.lowBatteryLayout);
      if (lowBatteryLayout == null) {
        break missingView;
      }

      missingId = "lowBatteryTv";
      TextView lowBatteryTv = (TextView) rootView.findViewById(R.id.lowBatteryTv);
      if (lowBatteryTv == null) {
        break missingView;
      }

      missingId = "mobileNetPlayCb";
      SwitchView mobileNetPlayCb = (SwitchView) rootView.findViewById(R.id.mobileNetPlayCb);
      if (mobileNetPlayCb == null) {
        break missingView;
      }

      missingId = "mobileNetPlayLayout";
      RelativeLayout mobileNetPlayLayout = (RelativeLayout) rootView.findViewById(R.id.mobileNetPlayLayout);
      if (mobileNetPlayLayout == null) {
        break missingView;
      }

      missingId = "mobileNetPlayTv";
      TextView mobileNetPlayTv = (TextView) rootView.findViewById(R.id.mobileNetPlayTv);
      if (mobileNetPlayTv == null) {
        break missingView;
      }

      // missingId here is the field name "pushNotice", not the resource name push_notice, so a
      // failure message names the field. The same holds for the next three lookups.
      missingId = "pushNotice";
      TextView pushNotice = (TextView) rootView.findViewById(R.id.push_notice);
      if (pushNotice == null) {
        break missingView;
      }

      missingId = "pushNoticeCb";
      SwitchView pushNoticeCb = (SwitchView) rootView.findViewById(R.id.push_noticeCb);
      if (pushNoticeCb == null) {
        break missingView;
      }

      missingId = "pushNoticeLayout";
      RelativeLayout pushNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.push_notice_layout);
      if (pushNoticeLayout == null) {
        break missingView;
      }

      missingId = "pushNoticeTv";
      TextView pushNoticeTv = (TextView) rootView.findViewById(R.id.push_noticeTv);
      if (pushNoticeTv == null) {
        break missingView;
      }

      // Reached only after all 19 lookups succeed; the cast of rootView to RelativeLayout is the
      // last point where binding can fail.
      return new UcSettingFragmentBinding((RelativeLayout) rootView, accountSettingLayout,
          cacheSizeTv, cleanCacheGoIv, cleanCacheLayout, lockScreenCb, lockScreenLayout,
          lockScreenTv, logoutBtn, lowBatteryCb, lowBatteryHelpTv, lowBatteryLayout, lowBatteryTv,
          mobileNetPlayCb, mobileNetPlayLayout, mobileNetPlayTv, pushNotice, pushNoticeCb,
          pushNoticeLayout, pushNoticeTv);
    }
    // Reached only by a break, so missingId holds the name of the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
