/*
 * Binds the uc_verify_phone_number_fragment layout, a RelativeLayout holding an EditText codeEt
 * and three TextViews: codeBtn, confirmBtn and phoneNumTv. inflate builds the tree and hands it to
 * bind, which resolves the four IDs in alphabetical order. It returns a binding only when all are
 * found, and otherwise throws a NullPointerException naming the first one missing. getRoot then
 * returns the same RelativeLayout passed to bind.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcVerifyPhoneNumberFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView, so the layout may use any TextView subclass for this view, such as a
   * Button, while callers see only TextView methods unless they cast.
   */
  @NonNull
  public final TextView codeBtn;

  @NonNull
  public final EditText codeEt;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView phoneNumTv;

  private UcVerifyPhoneNumberFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView codeBtn, @NonNull EditText codeEt, @NonNull TextView confirmBtn,
      @NonNull TextView phoneNumTv) {
    this.rootView = rootView;
    this.codeBtn = codeBtn;
    this.codeEt = codeEt;
    this.confirmBtn = confirmBtn;
    this.phoneNumTv = phoneNumTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcVerifyPhoneNumberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcVerifyPhoneNumberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens through addView
    // below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.uc_verify_phone_number_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcVerifyPhoneNumberFragmentBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so the error reports the missing one.
    String missingId;
    missingId: {
      missingId = "codeBtn";
      TextView codeBtn = rootView.findViewById(R.id.codeBtn);
      if (codeBtn == null) {
        break missingId;
      }

      missingId = "codeEt";
      // The result is cast to EditText on assignment, so a plain TextView under this ID throws
      // ClassCastException rather than reaching the null check.
      EditText codeEt = rootView.findViewById(R.id.codeEt);
      if (codeEt == null) {
        break missingId;
      }

      missingId = "confirmBtn";
      TextView confirmBtn = rootView.findViewById(R.id.confirmBtn);
      if (confirmBtn == null) {
        break missingId;
      }

      missingId = "phoneNumTv";
      TextView phoneNumTv = rootView.findViewById(R.id.phoneNumTv);
      if (phoneNumTv == null) {
        break missingId;
      }

      return new UcVerifyPhoneNumberFragmentBinding((RelativeLayout) rootView, codeBtn, codeEt,
          confirmBtn, phoneNumTv);
    }
    // With codeBtn and codeEt found but confirmBtn absent, the message ends in "confirmBtn" and
    // phoneNumTv is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
