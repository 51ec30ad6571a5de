/*
 * Gives typed access to the adapter_notification_item layout: a ConstraintLayout root with three
 * text views and one image view. Inflation always goes through bind, which looks up the four
 * children in order. It builds the object only when all four are found, so the public fields are
 * never null. A missing id is turned into its resource name and thrown as a NullPointerException.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class AdapterNotificationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemContent;

  @NonNull
  public final TextView itemTimeTv;

  @NonNull
  public final TextView itemTitleTv;

  @NonNull
  public final ImageView point;

  private AdapterNotificationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemContent, @NonNull TextView itemTimeTv, @NonNull TextView itemTitleTv,
      @NonNull ImageView point) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemTimeTv = itemTimeTv;
    this.itemTitleTv = itemTitleTv;
    this.point = point;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterNotificationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent gives the root no parent layout params to resolve against and
    // leaves it unattached, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterNotificationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_notification_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterNotificationItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Each step stores its id before the lookup, so whichever step breaks out leaves the failing
    // id in place for the message below.
    missingId: {
      id = R.id.item_content;
      TextView itemContent = rootView.findViewById(id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.item_time_tv;
      TextView itemTimeTv = rootView.findViewById(id);
      if (itemTimeTv == null) {
        break missingId;
      }

      id = R.id.item_title_tv;
      TextView itemTitleTv = rootView.findViewById(id);
      if (itemTitleTv == null) {
        break missingId;
      }

      id = R.id.point;
      ImageView point = rootView.findViewById(id);
      if (point == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed. A view of another class
      // fails with ClassCastException even when all four children are present.
      return new AdapterNotificationItemBinding((ConstraintLayout) rootView, itemContent,
          itemTimeTv, itemTitleTv, point);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
