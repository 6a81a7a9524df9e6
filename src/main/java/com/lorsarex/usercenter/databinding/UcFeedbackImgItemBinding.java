/*
 * Turns the feedback image item layout, a RelativeLayout root, into typed fields. The fields hold
 * an add image, a close image, a YLCircleImageView and an inner RelativeLayout. inflate builds the
 * tree and passes its root to bind. bind resolves the four children by id in a fixed order and
 * throws on the first absent one, so each field of a returned binding is non-null.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;

public final class UcFeedbackImgItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final ImageView close;

  @NonNull
  public final YLCircleImageView image;

  /**
   * Holds the view found under R.id.parent inside this item's tree. It is separate from the
   * ViewGroup argument of inflate, which shares the name.
   */
  @NonNull
  public final RelativeLayout parent;

  private UcFeedbackImgItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addImage,
      @NonNull ImageView close, @NonNull YLCircleImageView image,
      @NonNull RelativeLayout parent) {
    this.rootView = rootView;
    this.addImage = addImage;
    this.close = close;
    this.image = image;
    this.parent = parent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcFeedbackImgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcFeedbackImgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument here is the container the item goes into, not the field of the same
    // name. It is used for LayoutParams and, if attachToParent is true, for addView, which then
    // needs it non-null.
    View root = inflater.inflate(R.layout.uc_feedback_img_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcFeedbackImgItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order. For example, with close and image both missing, id holds
      // R.id.close at the break, and the message ends in "close".
      id = R.id.addImage;
      ImageView addImage = rootView.findViewById(id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.image;
      YLCircleImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.parent;
      // findViewById also checks the view it is called on. The root itself can satisfy this lookup
      // if it carries R.id.parent.
      RelativeLayout parent = rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; the return means the throwing code
      // below runs only after a break.
      return new UcFeedbackImgItemBinding((RelativeLayout) rootView, addImage, close, image, parent);
    }
    String missingId = rootView.getResources().getResourceEntryName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
