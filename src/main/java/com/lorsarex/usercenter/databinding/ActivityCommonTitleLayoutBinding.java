/*
 * Binds the title bar layout to typed view references. inflate builds the view tree from
 * R.layout.activity_common_title_layout, and bind looks up seven child views by id and passes
 * them, with the root, to the private constructor. Callers read the public final fields, and
 * getRoot returns the outer RelativeLayout. A missing child view makes binding throw an exception
 * naming that field, so no instance is built with a null view.
 */
package com.lorsarex.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorsarex.usercenter.R;

public final class ActivityCommonTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btLeft;

  @NonNull
  public final ImageView btRight;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final View titleUnderLine;

  private ActivityCommonTitleLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btLeft,
      @NonNull ImageView btRight, @NonNull TextView btnLeft, @NonNull TextView btnRight,
      @NonNull TextView infoTitle, @NonNull RelativeLayout rlTitle, @NonNull View titleUnderLine) {
    this.rootView = rootView;
    this.btLeft = btLeft;
    this.btRight = btRight;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.infoTitle = infoTitle;
    this.rlTitle = rlTitle;
    this.titleUnderLine = titleUnderLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView lets the parent supply layout params
    // while the flag alone decides attaching; with attachToParent true, a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_common_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonTitleLayoutBinding bind(@NonNull View rootView) {
    // Name of the first required view that could not be found
    String missingId;
    // Each lookup records its field name before searching and breaks out on null. For example, if
    // bt_Right is absent, missingId stays "btRight" and the throw below names it. Only the first
    // missing view in field order is reported.
    missing: {
      missingId = "btLeft";
      ImageView btLeft = rootView.findViewById(R.id.bt_Left);
      if (btLeft == null) {
        break missing;
      }

      missingId = "btRight";
      ImageView btRight = rootView.findViewById(R.id.bt_Right);
      if (btRight == null) {
        break missing;
      }

      missingId = "btnLeft";
      TextView btnLeft = rootView.findViewById(R.id.btn_left);
      if (btnLeft == null) {
        break missing;
      }

      missingId = "btnRight";
      TextView btnRight = rootView.findViewById(R.id.btn_right);
      if (btnRight == null) {
        break missing;
      }

      missingId = "infoTitle";
      TextView infoTitle = rootView.findViewById(R.id.info_title);
      if (infoTitle == null) {
        break missing;
      }

      missingId = "rlTitle";
      RelativeLayout rlTitle = rootView.findViewById(R.id.rl_title);
      if (rlTitle == null) {
        break missing;
      }

      missingId = "titleUnderLine";
      View titleUnderLine = rootView.findViewById(R.id.title_under_line);
      if (titleUnderLine == null) {
        break missing;
      }

      // The cast requires the bound view to be a RelativeLayout; any other View type throws
      // ClassCastException here.
      return new ActivityCommonTitleLayoutBinding((RelativeLayout) rootView, btLeft, btRight,
          btnLeft, btnRight, infoTitle, rlTitle, titleUnderLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
