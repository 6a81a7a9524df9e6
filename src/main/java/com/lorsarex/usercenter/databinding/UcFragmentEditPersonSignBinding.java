/*
 * Turns the signature editing layout, a LinearLayout root holding the EditText singEt and the
 * TextView textLengthTv, into typed fields. inflate builds the tree and passes it to bind. bind
 * finds both children in order and throws naming the first absent id, so a returned binding never
 * holds a null field.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcFragmentEditPersonSignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText singEt;

  @NonNull
  public final TextView textLengthTv;

  private UcFragmentEditPersonSignBinding(@NonNull LinearLayout rootView, @NonNull EditText singEt,
      @NonNull TextView textLengthTv) {
    this.rootView = rootView;
    this.singEt = singEt;
    this.textLengthTv = textLengthTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcFragmentEditPersonSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcFragmentEditPersonSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument supplies LayoutParams only; attaching is the addView below, which needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.uc_fragment_edit_person_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcFragmentEditPersonSignBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // singEt is looked up first. If it and textLengthTv are both absent, the message ends in
      // "singEt".
      id = R.id.singEt;
      // The generic findViewById casts to EditText, so an id on a different view class fails with
      // ClassCastException here.
      EditText singEt = rootView.findViewById(id);
      if (singEt == null) {
        break missingId;
      }

      id = R.id.textLengthTv;
      TextView textLengthTv = rootView.findViewById(id);
      if (textLengthTv == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout. This return exits the method, so the lines after
      // the block run only on a break.
      return new UcFragmentEditPersonSignBinding((LinearLayout) rootView, singEt, textLengthTv);
    }
    // getResourceEntryName maps the numeric id back to its name from the resources so the message
    // is readable.
    String missingId = rootView.getResources().getResourceEntryName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
