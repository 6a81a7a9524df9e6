/*
 * Wraps the uc_set_pwd_fragment layout, which has two EditTexts, each paired with a CheckBox, and
 * a TextView, all under a RelativeLayout root. bind resolves every view by ID and builds the
 * binding only when all five are found. inflate is a shortcut that creates the tree and then calls
 * bind. Code that uses the binding reads the final public fields.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcSetPwdFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final EditText newConfirmPwdEt;

  /**
   * Held as a CheckBox. bind casts the view under R.id.newConfirmPwdIv to CheckBox, so the layout
   * must declare a CheckBox or subclass there; newPwdIv below follows the same rule.
   */
  @NonNull
  public final CheckBox newConfirmPwdIv;

  @NonNull
  public final EditText newPwdEt;

  @NonNull
  public final CheckBox newPwdIv;

  private UcSetPwdFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView confirmBtn,
      @NonNull EditText newConfirmPwdEt, @NonNull CheckBox newConfirmPwdIv,
      @NonNull EditText newPwdEt, @NonNull CheckBox newPwdIv) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.newConfirmPwdEt = newConfirmPwdEt;
    this.newConfirmPwdIv = newConfirmPwdIv;
    this.newPwdEt = newPwdEt;
    this.newPwdIv = newPwdIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcSetPwdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcSetPwdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, and the conditional
    // addView does any attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.uc_set_pwd_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcSetPwdFragmentBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId tracks the lookup in progress so the break can report it. Order matters only for
    // which ID is named: with both newConfirmPwdEt and newPwdEt missing, the message names
    // newConfirmPwdEt, because it is checked first.
    missingView: {
      missingId = "confirmBtn";
      TextView confirmBtn = (TextView) rootView.findViewById(R.id.confirmBtn);
      if (confirmBtn == null) {
        break missingView;
      }

      missingId = "newConfirmPwdEt";
      EditText newConfirmPwdEt = (EditText) rootView.findViewById(R.id.newConfirmPwdEt);
      if (newConfirmPwdEt == null) {
        break missingView;
      }

      missingId = "newConfirmPwdIv";
      CheckBox newConfirmPwdIv = (CheckBox) rootView.findViewById(R.id.newConfirmPwdIv);
      if (newConfirmPwdIv == null) {
        break missingView;
      }

      missingId = "newPwdEt";
      EditText newPwdEt = (EditText) rootView.findViewById(R.id.newPwdEt);
      if (newPwdEt == null) {
        break missingView;
      }

      missingId = "newPwdIv";
      CheckBox newPwdIv = (CheckBox) rootView.findViewById(R.id.newPwdIv);
      if (newPwdIv == null) {
        break missingView;
      }

      // Both EditTexts are passed before both CheckBoxes, following the constructor's order;
      // because the two EditTexts share a type, swapping them would compile but exchange the
      // fields.
      return new UcSetPwdFragmentBinding((RelativeLayout) rootView, confirmBtn, newConfirmPwdEt,
          newConfirmPwdIv, newPwdEt, newPwdIv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
