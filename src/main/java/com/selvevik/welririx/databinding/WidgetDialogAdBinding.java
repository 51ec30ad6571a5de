/*
 * Binds the widget_dialog_ad layout to typed fields. Either inflate variant inflates the layout
 * and hands its root to bind. bind looks up the content container, the close icon, the rounded
 * image and the text view by id, then builds an immutable holder. If any id cannot be found, bind
 * throws a NullPointerException naming it, so callers get a complete binding or none.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class WidgetDialogAdBinding implements ViewBinding {
  /**
   * This is the same object as the view passed to bind. bind casts it to RelativeLayout, so the
   * layout's top element must be one or binding fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final RoundedImageView img;

  @NonNull
  public final TextView tv;

  private WidgetDialogAdBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull ImageView dialogClose,
      @NonNull RoundedImageView img, @NonNull TextView tv) {
    this.rootView = rootView;
    this.content = content;
    this.dialogClose = dialogClose;
    this.img = img;
    this.tv = tv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogAdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the inflated root's layout params are not
    // generated from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than the parent. Attaching, if asked
    // for, happens in the addView below.
    View root = inflater.inflate(R.layout.widget_dialog_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogAdBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    missingId: {
      // Views are checked in field order, so when several are missing the first one in that order
      // is reported.
      RelativeLayout content = rootView.findViewById(R.id.content);
      if (content == null) {
        id = R.id.content;
        break missingId;
      }
      ImageView dialogClose = rootView.findViewById(R.id.dialog_close);
      if (dialogClose == null) {
        id = R.id.dialog_close;
        break missingId;
      }
      RoundedImageView img = rootView.findViewById(R.id.img);
      if (img == null) {
        id = R.id.img;
        break missingId;
      }
      TextView tv = rootView.findViewById(R.id.tv);
      if (tv == null) {
        id = R.id.tv;
        break missingId;
      }
      return new WidgetDialogAdBinding((RelativeLayout) rootView, content, dialogClose, img, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
