/*
 * Turns the nickname editing layout, a LinearLayout root holding a ClearEditText and a TextView,
 * into typed fields. inflate builds the tree and calls bind. bind looks up both children in order
 * and throws naming the first absent one, so a returned binding has both fields non-null.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.widget.ClearEditText;

public final class UcFragmentEditNickNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClearEditText nickNameEt;

  @NonNull
  public final TextView textView;

  private UcFragmentEditNickNameBinding(@NonNull LinearLayout rootView,
      @NonNull ClearEditText nickNameEt, @NonNull TextView textView) {
    this.rootView = rootView;
    this.nickNameEt = nickNameEt;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcFragmentEditNickNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcFragmentEditNickNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for LayoutParams and attaches by hand. attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.uc_fragment_edit_nick_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcFragmentEditNickNameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // nickNameEt is checked first. If both children are missing, the message ends in
      // "nickNameEt", not "textView".
      id = R.id.nickNameEt;
      // The generic lookup casts to ClearEditText, so a view of another class under this id throws
      // ClassCastException rather than breaking out.
      ClearEditText nickNameEt = rootView.findViewById(id);
      if (nickNameEt == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; the return skips the exception code after
      // the block.
      return new UcFragmentEditNickNameBinding((LinearLayout) rootView, nickNameEt, textView);
    }
    // Reached only through a break; id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceEntryName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
