/*
 * Ties the activity_welcome layout, a FrameLayout root, to a typed reference for its single image
 * view. Both inflate overloads funnel into bind. bind looks up the one child and either wraps it
 * with the root or throws a NullPointerException naming the missing id.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView welImg;

  private ActivityWelcomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView welImg) {
    this.rootView = rootView;
    this.welImg = welImg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; this step does, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    String missingId;
    // The label and the String local share the name missingId. Java keeps labels in their own
    // namespace, so both are legal.
    missingId: {
      ImageView welImg = rootView.findViewById(R.id.wel_img);
      if (welImg == null) {
        // With a single lookup, the name is resolved before the break rather than after the block.
        missingId = rootView.getResources().getResourceName(R.id.wel_img);
        break missingId;
      }
      // Throws ClassCastException if the root is not a FrameLayout.
      return new ActivityWelcomeBinding((FrameLayout) rootView, welImg);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
