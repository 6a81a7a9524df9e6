/*
 * Collects the five children of the uc_account_setting_fragment layout, three LinearLayouts and
 * two TextViews under a RelativeLayout root, into final fields. The inflate path and the bind path
 * meet in bind, which searches each ID in the order the fields are declared. It constructs the
 * object only after all are found, so each field is non-null for the life of the instance.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcAccountSettingFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bindingSettingLayout;

  @NonNull
  public final TextView cancellationBtn;

  @NonNull
  public final LinearLayout currAccountLayout;

  @NonNull
  public final LinearLayout safeSettingLayout;

  @NonNull
  public final TextView tipTv;

  private UcAccountSettingFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bindingSettingLayout, @NonNull TextView cancellationBtn,
      @NonNull LinearLayout currAccountLayout, @NonNull LinearLayout safeSettingLayout,
      @NonNull TextView tipTv) {
    this.rootView = rootView;
    this.bindingSettingLayout = bindingSettingLayout;
    this.cancellationBtn = cancellationBtn;
    this.currAccountLayout = currAccountLayout;
    this.safeSettingLayout = safeSettingLayout;
    this.tipTv = tipTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcAccountSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcAccountSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout parameters here. addView below attaches
    // the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uc_account_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcAccountSettingFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its name first so a missing view can be reported.
    String missingId;
    // The first lookup to return null ends the search: with cancellationBtn and tipTv both absent,
    // the exception names cancellationBtn.
    missingId: {
      missingId = "bindingSettingLayout";
      LinearLayout bindingSettingLayout = rootView.findViewById(R.id.bindingSettingLayout);
      if (bindingSettingLayout == null) {
        break missingId;
      }

      missingId = "cancellationBtn";
      TextView cancellationBtn = rootView.findViewById(R.id.cancellationBtn);
      if (cancellationBtn == null) {
        break missingId;
      }

      missingId = "currAccountLayout";
      LinearLayout currAccountLayout = rootView.findViewById(R.id.currAccountLayout);
      if (currAccountLayout == null) {
        break missingId;
      }

      missingId = "safeSettingLayout";
      LinearLayout safeSettingLayout = rootView.findViewById(R.id.safeSettingLayout);
      if (safeSettingLayout == null) {
        break missingId;
      }

      missingId = "tipTv";
      TextView tipTv = rootView.findViewById(R.id.tipTv);
      if (tipTv == null) {
        break missingId;
      }

      // All five lookups have succeeded here; the root itself must be a RelativeLayout or the cast
      // throws.
      return new UcAccountSettingFragmentBinding((RelativeLayout) rootView, bindingSettingLayout,
          cancellationBtn, currAccountLayout, safeSettingLayout, tipTv);
    }
    // Each break is preceded by an assignment to missingId, so the message always names the field
    // whose lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
