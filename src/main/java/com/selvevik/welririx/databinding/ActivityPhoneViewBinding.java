/*
 * Holds typed references to the two views of the activity_phone_view layout, a PhotoView and an
 * ImageTitleBar under a LinearLayout root. bind finds both by id and builds the binding only if
 * both exist. Otherwise it throws naming the missing one, checking phone before title.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bm.library.PhotoView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityPhoneViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PhotoView phone;

  @NonNull
  public final ImageTitleBar title;

  private ActivityPhoneViewBinding(@NonNull LinearLayout rootView, @NonNull PhotoView phone,
      @NonNull ImageTitleBar title) {
    this.rootView = rootView;
    this.phone = phone;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for the root's layout parameters unless attachToParent is true, in which
   * case addView is called on it and it must not be null.
   */
  @NonNull
  public static ActivityPhoneViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phone_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.phone;
      PhotoView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.title;
      ImageTitleBar title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The LinearLayout cast assumes rootView is the layout's own root, not a child view; any
      // other root type throws ClassCastException here.
      return new ActivityPhoneViewBinding((LinearLayout) rootView, phone, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
