/*
 * Binds layout uc_change_phone_number_fragment, whose root is a RelativeLayout, to eight children:
 * two edit fields, four text views, an image view and a nested RelativeLayout. The inflate
 * overloads produce the view tree and call bind on its root. bind checks each child by ID and
 * returns a binding only when all eight are present; otherwise it throws, naming the first one
 * missing.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

/**
 * The private constructor means every instance came from a bind call whose lookups all succeeded.
 */
public final class UcChangePhoneNumberFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView codeBtn;

  @NonNull
  public final EditText codeEt;

  @NonNull
  public final TextView confirmBtn;

  /**
   * A RelativeLayout inside the root. Because findViewById searches the whole subtree, bind finds
   * it and any views nested inside it alike.
   */
  @NonNull
  public final RelativeLayout countryLayout;

  @NonNull
  public final TextView countryNumTv;

  @NonNull
  public final TextView countryTv;

  @NonNull
  public final ImageView countrygoIv;

  @NonNull
  public final EditText phoneNumEt;

  /**
   * Assigns the views as given, without checks of its own; bind has already rejected nulls.
   */
  private UcChangePhoneNumberFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView codeBtn, @NonNull EditText codeEt, @NonNull TextView confirmBtn,
      @NonNull RelativeLayout countryLayout, @NonNull TextView countryNumTv,
      @NonNull TextView countryTv, @NonNull ImageView countrygoIv, @NonNull EditText phoneNumEt) {
    this.rootView = rootView;
    this.codeBtn = codeBtn;
    this.codeEt = codeEt;
    this.confirmBtn = confirmBtn;
    this.countryLayout = countryLayout;
    this.countryNumTv = countryNumTv;
    this.countryTv = countryTv;
    this.countrygoIv = countrygoIv;
    this.phoneNumEt = phoneNumEt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcChangePhoneNumberFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcChangePhoneNumberFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the layout root is returned and a non-null parent only
    // supplies layout params. The manual addView that follows needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.uc_change_phone_number_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcChangePhoneNumberFragmentBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its field name.
    String missingId;
    // Views are searched in field order from codeBtn to phoneNumEt, with each name stored before
    // its lookup, so a break leaves missingId naming that view.
    missingId: {
      missingId = "codeBtn";
      // Assignment casts the found view to TextView, so a view with this ID of an unrelated type
      // throws ClassCastException instead of being reported as missing.
      TextView codeBtn = rootView.findViewById(R.id.codeBtn);
      if (codeBtn == null) {
        break missingId;
      }

      missingId = "codeEt";
      EditText codeEt = rootView.findViewById(R.id.codeEt);
      if (codeEt == null) {
        break missingId;
      }

      missingId = "confirmBtn";
      TextView confirmBtn = rootView.findViewById(R.id.confirmBtn);
      if (confirmBtn == null) {
        break missingId;
      }

      missingId = "countryLayout";
      RelativeLayout countryLayout = rootView.findViewById(R.id.countryLayout);
      if (countryLayout == null) {
        break missingId;
      }

      missingId = "countryNumTv";
      TextView countryNumTv = rootView.findViewById(R.id.countryNumTv);
      if (countryNumTv == null) {
        break missingId;
      }

      missingId = "countryTv";
      TextView countryTv = rootView.findViewById(R.id.countryTv);
      if (countryTv == null) {
        break missingId;
      }

      missingId = "countrygoIv";
      ImageView countrygoIv = rootView.findViewById(R.id.countrygoIv);
      if (countrygoIv == null) {
        break missingId;
      }

      missingId = "phoneNumEt";
      EditText phoneNumEt = rootView.findViewById(R.id.phoneNumEt);
      if (phoneNumEt == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The cast requires rootView itself
      // to be a RelativeLayout, so passing countryLayout or any other view fails.
      return new UcChangePhoneNumberFragmentBinding((RelativeLayout) rootView, codeBtn, codeEt,
          confirmBtn, countryLayout, countryNumTv, countryTv, countrygoIv, phoneNumEt);
    }
    // If codeBtn, codeEt and confirmBtn are found but countryLayout is not, the message is
    // "Missing required view with ID: countryLayout", and the remaining four views are not
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
