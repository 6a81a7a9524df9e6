/*
 * Wraps the uc_modify_pwd_fragment layout: a RelativeLayout root holding three EditTexts, three
 * CheckBoxes and a TextView. The two inflate methods inflate the layout and call bind. bind
 * resolves the seven children by id, one after another in alphabetical field order. It either
 * returns a fully populated binding or throws naming the first absent view. Fields are final and
 * set only by the private constructor.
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

/**
 * desc :修改密码
 */
public final class UcModifyPwdFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as a TextView rather than a Button, so the view with id confirmBtn only needs to be a
   * TextView or a subclass of it.
   */
  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final EditText newConfirmPwdEt;

  /**
   * Typed CheckBox, like newPwdIv and oldPwdCb. The view found for this id must be a CheckBox, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CheckBox newConfirmPwdIv;

  @NonNull
  public final EditText newPwdEt;

  @NonNull
  public final CheckBox newPwdIv;

  @NonNull
  public final CheckBox oldPwdCb;

  @NonNull
  public final EditText oldPwdEt;

  private UcModifyPwdFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView confirmBtn, @NonNull EditText newConfirmPwdEt,
      @NonNull CheckBox newConfirmPwdIv, @NonNull EditText newPwdEt, @NonNull CheckBox newPwdIv,
      @NonNull CheckBox oldPwdCb, @NonNull EditText oldPwdEt) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.newConfirmPwdEt = newConfirmPwdEt;
    this.newConfirmPwdIv = newConfirmPwdIv;
    this.newPwdEt = newPwdEt;
    this.newPwdIv = newPwdIv;
    this.oldPwdCb = oldPwdCb;
    this.oldPwdEt = oldPwdEt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcModifyPwdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcModifyPwdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uc_modify_pwd_fragment, parent, false);
    // If attachToParent is true with a null parent, addView is invoked on null and throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcModifyPwdFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.confirmBtn;
      missingId = "confirmBtn";
      TextView confirmBtn = rootView.findViewById(id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.newConfirmPwdEt;
      missingId = "newConfirmPwdEt";
      EditText newConfirmPwdEt = rootView.findViewById(id);
      if (newConfirmPwdEt == null) {
        break missingId;
      }

      id = R.id.newConfirmPwdIv;
      missingId = "newConfirmPwdIv";
      // Lookups follow field-name order, so a layout missing both newPwdEt and oldPwdEt reports
      // only "newPwdEt".
      CheckBox newConfirmPwdIv = rootView.findViewById(id);
      if (newConfirmPwdIv == null) {
        break missingId;
      }

      id = R.id.newPwdEt;
      missingId = "newPwdEt";
      EditText newPwdEt = rootView.findViewById(id);
      if (newPwdEt == null) {
        break missingId;
      }

      id = R.id.newPwdIv;
      missingId = "newPwdIv";
      CheckBox newPwdIv = rootView.findViewById(id);
      if (newPwdIv == null) {
        break missingId;
      }

      id = R.id.oldPwdCb;
      missingId = "oldPwdCb";
      CheckBox oldPwdCb = rootView.findViewById(id);
      if (oldPwdCb == null) {
        break missingId;
      }

      id = R.id.oldPwdEt;
      missingId = "oldPwdEt";
      EditText oldPwdEt = rootView.findViewById(id);
      if (oldPwdEt == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null views.
      return new UcModifyPwdFragmentBinding((RelativeLayout) rootView, confirmBtn, newConfirmPwdEt,
          newConfirmPwdIv, newPwdEt, newPwdIv, oldPwdCb, oldPwdEt);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
