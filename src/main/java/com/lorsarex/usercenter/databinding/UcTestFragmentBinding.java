/*
 * Wraps the uc_test_fragment layout, a LinearLayout root holding a login Button and two EditTexts
 * (phoneNumEt, pwdEt), so callers reach those views through final fields instead of repeated
 * lookups. Both inflate overloads end in bind, which finds each child by ID and fails fast if one
 * is absent. The constructor is private, so bind is the only way to get an instance.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorsarex.usercenter.R;

public final class UcTestFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final EditText phoneNumEt;

  @NonNull
  public final EditText pwdEt;

  private UcTestFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button loginBtn,
      @NonNull EditText phoneNumEt, @NonNull EditText pwdEt) {
    this.rootView = rootView;
    this.loginBtn = loginBtn;
    this.phoneNumEt = phoneNumEt;
    this.pwdEt = pwdEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout params from, so the root's
   * layout_ attributes are not applied and the root comes back detached.
   */
  @NonNull
  public static UcTestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcTestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while
    // attaching is always left false and done by addView below; attachToParent true therefore
    // needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.uc_test_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcTestFragmentBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so the error reports the missing one.
    String missingId;
    missingId: {
      missingId = "loginBtn";
      Button loginBtn = rootView.findViewById(R.id.loginBtn);
      if (loginBtn == null) {
        break missingId;
      }

      missingId = "phoneNumEt";
      EditText phoneNumEt = rootView.findViewById(R.id.phoneNumEt);
      if (phoneNumEt == null) {
        break missingId;
      }

      missingId = "pwdEt";
      EditText pwdEt = rootView.findViewById(R.id.pwdEt);
      if (pwdEt == null) {
        break missingId;
      }

      return new UcTestFragmentBinding((LinearLayout) rootView, loginBtn, phoneNumEt, pwdEt);
    }
    // Reached only through a break: with loginBtn found but phoneNumEt absent, the message ends in
    // "phoneNumEt" and pwdEt is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
