package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;

import com.lorsarex.usercenter.R;

/**
 * Inflates or wraps the user-center login layout and holds its LinearLayout root plus one required
 * LinearLayout child. With only one child to find, bind skips the labeled-block pattern and throws
 * straight away if that child is absent.
 */
public final class ActivityUcLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ucLoginLayour;

  private ActivityUcLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ucLoginLayour) {
    this.rootView = rootView;
    this.ucLoginLayour = ucLoginLayour;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUcLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUcLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root borrows layout params from parent when one is given, and is attached only by the
    // lines below.
    View root = inflater.inflate(R.layout.activity_uc_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUcLoginBinding bind(@NonNull View rootView) {
    // A single lookup, so its failure message can name the view directly.
    LinearLayout ucLoginLayour = rootView.findViewById(R.id.ucLoginLayour);
    if (ucLoginLayour == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("ucLoginLayour"));
    }

    // The cast assumes the root is a LinearLayout and throws ClassCastException otherwise.
    return new ActivityUcLoginBinding((LinearLayout) rootView, ucLoginLayour);
  }
}
