/*
 * Gives typed access to the five child views of the uc_account_dialog_layout, whose root is a
 * ConstraintLayout. The inflate overloads only produce a root for bind to check. bind calls the
 * private constructor once all five lookups succeed, so no instance exists with a missing view.
 * Failure surfaces as a NullPointerException naming the field.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;

import com.lorsarex.usercenter.R;

public final class UcAccountDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Barrier is looked up and held like any other child view; as the first lookup in bind, its
   * absence is reported before anything else is searched.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View bottomGuideView;

  @NonNull
  public final AppCompatTextView confirmBtn;

  @NonNull
  public final AppCompatTextView contentTv;

  @NonNull
  public final AppCompatImageView iconIv;

  private UcAccountDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull View bottomGuideView,
      @NonNull AppCompatTextView confirmBtn, @NonNull AppCompatTextView contentTv,
      @NonNull AppCompatImageView iconIv) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.bottomGuideView = bottomGuideView;
    this.confirmBtn = confirmBtn;
    this.contentTv = contentTv;
    this.iconIv = iconIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcAccountDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcAccountDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView below is called on it without
    // a check.
    View root = inflater.inflate(R.layout.uc_account_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcAccountDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its name first so a missing view can be reported.
    String missingId;
    // Order matters only for the error: the first null among barrier, bottomGuideView, confirmBtn,
    // contentTv and iconIv is the one named. For example, a layout lacking both contentTv and
    // iconIv reports contentTv.
    missingId: {
      missingId = "barrier";
      Barrier barrier = rootView.findViewById(R.id.barrier);
      if (barrier == null) {
        break missingId;
      }

      missingId = "bottomGuideView";
      View bottomGuideView = rootView.findViewById(R.id.bottomGuideView);
      if (bottomGuideView == null) {
        break missingId;
      }

      missingId = "confirmBtn";
      AppCompatTextView confirmBtn = rootView.findViewById(R.id.confirmBtn);
      if (confirmBtn == null) {
        break missingId;
      }

      missingId = "contentTv";
      AppCompatTextView contentTv = rootView.findViewById(R.id.contentTv);
      if (contentTv == null) {
        break missingId;
      }

      missingId = "iconIv";
      AppCompatImageView iconIv = rootView.findViewById(R.id.iconIv);
      if (iconIv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new UcAccountDialogLayoutBinding((ConstraintLayout) rootView, barrier,
          bottomGuideView, confirmBtn, contentTv, iconIv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
