/*
 * Binds the uc_msg_item_layout layout, a RelativeLayout root with four TextViews and one plain
 * View. inflate builds the tree and passes its root to bind, which resolves the five children by
 * id in field-name order. The first missing one aborts with a NullPointerException carrying its
 * field name. Only a complete set reaches the private constructor.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcMsgItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView detailTv;

  @NonNull
  public final TextView introTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView updateTimeTv;

  /**
   * Typed as plain View, so any view class with the id v_msg_top_line satisfies the lookup.
   */
  @NonNull
  public final View vMsgTopLine;

  private UcMsgItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView detailTv, @NonNull TextView introTv, @NonNull TextView titleTv,
      @NonNull TextView updateTimeTv, @NonNull View vMsgTopLine) {
    this.rootView = rootView;
    this.detailTv = detailTv;
    this.introTv = introTv;
    this.titleTv = titleTv;
    this.updateTimeTv = updateTimeTv;
    this.vMsgTopLine = vMsgTopLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcMsgItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcMsgItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the root's layout params here. Attachment is a separate step, so the
    // returned view is always the inflated root.
    View root = inflater.inflate(R.layout.uc_msg_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcMsgItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.detailTv;
      missingId = "detailTv";
      TextView detailTv = rootView.findViewById(id);
      if (detailTv == null) {
        break missingId;
      }

      id = R.id.introTv;
      missingId = "introTv";
      TextView introTv = rootView.findViewById(id);
      if (introTv == null) {
        // Stopping at the first miss means a layout lacking both introTv and titleTv is reported
        // as missing "introTv" only.
        break missingId;
      }

      id = R.id.titleTv;
      missingId = "titleTv";
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.updateTimeTv;
      missingId = "updateTimeTv";
      TextView updateTimeTv = rootView.findViewById(id);
      if (updateTimeTv == null) {
        break missingId;
      }

      id = R.id.v_msg_top_line;
      // The message uses the field name: a missing v_msg_top_line yields "Missing required view
      // with ID: vMsgTopLine".
      missingId = "vMsgTopLine";
      View vMsgTopLine = rootView.findViewById(id);
      if (vMsgTopLine == null) {
        break missingId;
      }

      // Five child views plus the root, passed in constructor order.
      return new UcMsgItemLayoutBinding((RelativeLayout) rootView, detailTv, introTv, titleTv,
          updateTimeTv, vMsgTopLine);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
