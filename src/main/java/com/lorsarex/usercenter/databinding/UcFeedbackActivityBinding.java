/*
 * Turns the feedback activity layout, a LinearLayout root with one LinearLayout child with id
 * container, into a typed field. inflate builds the tree and bind checks that child, throwing if
 * it is absent.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;

import com.lorsarex.usercenter.R;

public final class UcFeedbackActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  private UcFeedbackActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcFeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcFeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams for the root here. Attaching happens through addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uc_feedback_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcFeedbackActivityBinding bind(@NonNull View rootView) {
    // With a single child, a plain null check is enough; the id name in the message is written as
    // a literal instead of being read from resources.
    LinearLayout container = (LinearLayout) rootView.findViewById(R.id.container);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("container"));
    }

    // The root itself must be a LinearLayout; any other root type throws ClassCastException at
    // this cast.
    return new UcFeedbackActivityBinding((LinearLayout) rootView, container);
  }
}
