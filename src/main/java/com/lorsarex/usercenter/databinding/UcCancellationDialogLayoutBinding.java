/*
 * Binds layout uc_cancellation_dialog_layout, whose root is a ConstraintLayout, to a Barrier, a
 * plain View and three AppCompatTextViews. Both inflate overloads hand the inflated root to bind.
 * bind looks up each child by ID and either builds the binding or throws a NullPointerException
 * naming the first one missing, so every field of an instance is non-null.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;

import com.lorsarex.usercenter.R;

/**
 * Created only through bind, because the constructor is private.
 */
public final class UcCancellationDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  /**
   * Typed as plain View, so any view carrying this ID satisfies bind whatever its class.
   */
  @NonNull
  public final View bottomGuideView;

  @NonNull
  public final AppCompatTextView cancellationDialogClick;

  @NonNull
  public final AppCompatTextView cancellationDialogContext;

  @NonNull
  public final AppCompatTextView cancellationDialogTitle;

  private UcCancellationDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull View bottomGuideView,
      @NonNull AppCompatTextView cancellationDialogClick,
      @NonNull AppCompatTextView cancellationDialogContext,
      @NonNull AppCompatTextView cancellationDialogTitle) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.bottomGuideView = bottomGuideView;
    this.cancellationDialogClick = cancellationDialogClick;
    this.cancellationDialogContext = cancellationDialogContext;
    this.cancellationDialogTitle = cancellationDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcCancellationDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcCancellationDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout root comes back; parent, if non-null, only shapes
    // the layout params. With attachToParent true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.uc_cancellation_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcCancellationDialogLayoutBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its field name.
    String missingId;
    // Order of lookups: barrier, bottomGuideView, cancellationDialogClick,
    // cancellationDialogContext, cancellationDialogTitle. Each name is set before its lookup, so a
    // break leaves it describing the failure.
    missingId: {
      missingId = "barrier";
      // The result is cast to the variable's type, so a view with this ID that is not a Barrier
      // throws ClassCastException here; the three AppCompatTextView lookups work the same way.
      Barrier barrier = rootView.findViewById(R.id.barrier);
      if (barrier == null) {
        break missingId;
      }

      missingId = "bottomGuideView";
      View bottomGuideView = rootView.findViewById(R.id.bottomGuideView);
      if (bottomGuideView == null) {
        break missingId;
      }

      missingId = "cancellationDialogClick";
      // The message uses the field name, so a missing cancellation_dialog_click view is reported
      // as "cancellationDialogClick".
      AppCompatTextView cancellationDialogClick = rootView.findViewById(R.id.cancellation_dialog_click);
      if (cancellationDialogClick == null) {
        break missingId;
      }

      missingId = "cancellationDialogContext";
      AppCompatTextView cancellationDialogContext = rootView.findViewById(R.id.cancellation_dialog_context);
      if (cancellationDialogContext == null) {
        break missingId;
      }

      missingId = "cancellationDialogTitle";
      AppCompatTextView cancellationDialogTitle = rootView.findViewById(R.id.cancellation_dialog_title);
      if (cancellationDialogTitle == null) {
        break missingId;
      }

      // Reached only after all five views are found. The cast fails with ClassCastException unless
      // rootView is a ConstraintLayout.
      return new UcCancellationDialogLayoutBinding((ConstraintLayout) rootView, barrier,
          bottomGuideView, cancellationDialogClick, cancellationDialogContext,
          cancellationDialogTitle);
    }
    // Reached only through a break. If barrier is missing, the message ends with "barrier" and no
    // other view is searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
