/*
 * Binds layout uc_cancellation_account_activity, whose root is a ConstraintLayout, to a check box,
 * a TextView and two AppCompatTextViews. The inflate overloads build the view tree and pass its
 * root to bind. bind fetches each child by ID in field order, and a binding exists only when all
 * four were found; otherwise a NullPointerException names the first missing one.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

/**
 * The private constructor leaves bind as the only way to obtain an instance.
 */
public final class UcCancellationAccountActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cancellationReadCheckbox;

  @NonNull
  public final TextView cancellationStartBtn;

  @NonNull
  public final AppCompatTextView cancellationTitleInfo;

  @NonNull
  public final AppCompatTextView ruleContentTv;

  private UcCancellationAccountActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cancellationReadCheckbox, @NonNull TextView cancellationStartBtn,
      @NonNull AppCompatTextView cancellationTitleInfo, @NonNull AppCompatTextView ruleContentTv) {
    this.rootView = rootView;
    this.cancellationReadCheckbox = cancellationReadCheckbox;
    this.cancellationStartBtn = cancellationStartBtn;
    this.cancellationTitleInfo = cancellationTitleInfo;
    this.ruleContentTv = ruleContentTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcCancellationAccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcCancellationAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root that bind expects. When
    // attachToParent is true, the root is added to parent by hand, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.uc_cancellation_account_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcCancellationAccountActivityBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its field name.
    String missingId;
    // The reported name is the Java field name, not the resource ID: if the view with ID
    // cancellation_read_checkbox is missing, the message reads "Missing required view with ID:
    // cancellationReadCheckbox".
    missingId: {
      missingId = "cancellationReadCheckbox";
      // findViewById returns the view typed to the variable, so a view with this ID that is not a
      // CheckBox fails with ClassCastException here instead of leaving the name in missingId.
      CheckBox cancellationReadCheckbox = rootView.findViewById(R.id.cancellation_read_checkbox);
      if (cancellationReadCheckbox == null) {
        break missingId;
      }

      missingId = "cancellationStartBtn";
      TextView cancellationStartBtn = rootView.findViewById(R.id.cancellation_start_btn);
      if (cancellationStartBtn == null) {
        break missingId;
      }

      missingId = "cancellationTitleInfo";
      AppCompatTextView cancellationTitleInfo = rootView.findViewById(R.id.cancellation_title_info);
      if (cancellationTitleInfo == null) {
        break missingId;
      }

      missingId = "ruleContentTv";
      AppCompatTextView ruleContentTv = rootView.findViewById(R.id.ruleContentTv);
      if (ruleContentTv == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast throws ClassCastException unless
      // rootView is a ConstraintLayout.
      return new UcCancellationAccountActivityBinding((ConstraintLayout) rootView,
          cancellationReadCheckbox, cancellationStartBtn, cancellationTitleInfo, ruleContentTv);
    }
    // Reached only by a break, so later views are never searched after the first failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
