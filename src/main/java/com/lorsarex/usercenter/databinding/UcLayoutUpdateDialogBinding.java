/*
 * Gives typed access to the views of the uc_layout_update_dialog layout: a LinearLayout root with
 * two Buttons, two TextViews and a RelativeLayout. Either inflate overload inflates the layout and
 * passes its root to bind. bind resolves five children by id in field-name order and throws
 * NullPointerException naming the first one absent. Fields are final and set once by the private
 * constructor.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcLayoutUpdateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView contentTv;

  /**
   * Named relativeLayoutButton but looked up by the resource id relativeLayout_button.
   */
  @NonNull
  public final RelativeLayout relativeLayoutButton;

  @NonNull
  public final TextView titleTv;

  private UcLayoutUpdateDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelBtn, @NonNull Button confirmBtn, @NonNull TextView contentTv,
      @NonNull RelativeLayout relativeLayoutButton, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.contentTv = contentTv;
    this.relativeLayoutButton = relativeLayoutButton;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcLayoutUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The root has no parent to take layout params from
    // and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcLayoutUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uc_layout_update_dialog, parent, false);
    if (attachToParent) {
      // parent is @Nullable in the signature but must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcLayoutUpdateDialogBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.cancelBtn;
      missingId = "cancelBtn";
      Button cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.confirmBtn;
      missingId = "confirmBtn";
      Button confirmBtn = rootView.findViewById(id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.contentTv;
      missingId = "contentTv";
      TextView contentTv = rootView.findViewById(id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.relativeLayout_button;
      // The error text uses the field name, not the resource name: a missing relativeLayout_button
      // is reported as "Missing required view with ID: relativeLayoutButton".
      missingId = "relativeLayoutButton";
      RelativeLayout relativeLayoutButton = rootView.findViewById(id);
      if (relativeLayoutButton == null) {
        break missingId;
      }

      id = R.id.titleTv;
      missingId = "titleTv";
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, matching the type getRoot declares.
      return new UcLayoutUpdateDialogBinding((LinearLayout) rootView, cancelBtn, confirmBtn,
          contentTv, relativeLayoutButton, titleTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
