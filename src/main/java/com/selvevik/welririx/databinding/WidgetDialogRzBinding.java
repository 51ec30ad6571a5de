/*
 * Binds the widget_dialog_rz layout. Its RelativeLayout root holds a content container, an apply
 * button, a close icon, an image and two text views. inflate creates the views and passes the root
 * to bind. bind looks up each child by id in field order and either builds the binding or throws a
 * NullPointerException naming the first id not found.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class WidgetDialogRzBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to RelativeLayout, so a layout with another top
   * element fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout content;

  /**
   * Bound from R.id.dialog_apply_btn, where bind requires a Button. Assigning findViewById's
   * generic result to this type fails at runtime with ClassCastException if the layout declares
   * another widget there.
   */
  @NonNull
  public final Button dialogApplyBtn;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private WidgetDialogRzBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout content, @NonNull Button dialogApplyBtn,
      @NonNull ImageView dialogClose, @NonNull ImageView img, @NonNull TextView tv1,
      @NonNull TextView tv2) {
    this.rootView = rootView;
    this.content = content;
    this.dialogApplyBtn = dialogApplyBtn;
    this.dialogClose = dialogClose;
    this.img = img;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogRzBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): nothing is attached and the root is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogRzBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root rather than parent, which is what bind
    // expects to receive.
    View root = inflater.inflate(R.layout.widget_dialog_rz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogRzBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    // The ids are checked in a fixed order from content through tv2, so when several are missing
    // the exception reports the earliest.
    missingId: {
      RelativeLayout content = rootView.findViewById(R.id.content);
      if (content == null) {
        id = R.id.content;
        break missingId;
      }
      Button dialogApplyBtn = rootView.findViewById(R.id.dialog_apply_btn);
      if (dialogApplyBtn == null) {
        id = R.id.dialog_apply_btn;
        break missingId;
      }
      ImageView dialogClose = rootView.findViewById(R.id.dialog_close);
      if (dialogClose == null) {
        id = R.id.dialog_close;
        break missingId;
      }
      ImageView img = rootView.findViewById(R.id.img);
      if (img == null) {
        id = R.id.img;
        break missingId;
      }
      TextView tv1 = rootView.findViewById(R.id.tv1);
      if (tv1 == null) {
        id = R.id.tv1;
        break missingId;
      }
      TextView tv2 = rootView.findViewById(R.id.tv2);
      if (tv2 == null) {
        id = R.id.tv2;
        break missingId;
      }
      return new WidgetDialogRzBinding((RelativeLayout) rootView, content, dialogApplyBtn,
          dialogClose, img, tv1, tv2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
