/*
 * Maps the uc_account_aty_layout tree, rooted in a ConstraintLayout, onto nine typed fields,
 * including bottomView and guideView, which are typed only as View. Callers either inflate the
 * layout, optionally attaching it to a parent, or pass an existing root to bind. Both paths end in
 * bind, which searches for each child by resource ID and builds the instance only when every one
 * is found.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcAccountAtyLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView balanceTv;

  /**
   * Typed only as View, so any widget class carrying this ID in the layout satisfies the lookup.
   */
  @NonNull
  public final View bottomView;

  /**
   * Declared as AppCompatTextView; findViewById returns a generic type, so a widget of another
   * class under this ID fails with ClassCastException on assignment, not with the missing-view
   * error.
   */
  @NonNull
  public final AppCompatTextView button;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View guideView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  private UcAccountAtyLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView balanceTv, @NonNull View bottomView, @NonNull AppCompatTextView button,
      @NonNull ConstraintLayout container, @NonNull View guideView, @NonNull ImageView imageView2,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.balanceTv = balanceTv;
    this.bottomView = bottomView;
    this.button = button;
    this.container = container;
    this.guideView = guideView;
    this.imageView2 = imageView2;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcAccountAtyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcAccountAtyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true. The parent is still used to derive the
    // root's layout parameters, and the later addView needs it to be non-null.
    View root = inflater.inflate(R.layout.uc_account_aty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcAccountAtyLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its name first so a missing view can be reported.
    String missingId;
    // The labeled block lets every failed lookup share one exit: break skips the constructor call
    // and lands on the throw, with missingId set by the last assignment before the failing search.
    missingId: {
      missingId = "balanceTv";
      TextView balanceTv = rootView.findViewById(R.id.balanceTv);
      if (balanceTv == null) {
        break missingId;
      }

      missingId = "bottomView";
      View bottomView = rootView.findViewById(R.id.bottomView);
      if (bottomView == null) {
        break missingId;
      }

      missingId = "button";
      AppCompatTextView button = rootView.findViewById(R.id.button);
      if (button == null) {
        break missingId;
      }

      missingId = "container";
      ConstraintLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      missingId = "guideView";
      View guideView = rootView.findViewById(R.id.guideView);
      if (guideView == null) {
        break missingId;
      }

      missingId = "imageView2";
      ImageView imageView2 = rootView.findViewById(R.id.imageView2);
      if (imageView2 == null) {
        break missingId;
      }

      missingId = "textView1";
      TextView textView1 = rootView.findViewById(R.id.textView1);
      if (textView1 == null) {
        break missingId;
      }

      missingId = "textView2";
      TextView textView2 = rootView.findViewById(R.id.textView2);
      if (textView2 == null) {
        break missingId;
      }

      missingId = "textView3";
      TextView textView3 = rootView.findViewById(R.id.textView3);
      if (textView3 == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout, matching the type getRoot declares.
      return new UcAccountAtyLayoutBinding((ConstraintLayout) rootView, balanceTv, bottomView,
          button, container, guideView, imageView2, textView1, textView2, textView3);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
