/*
 * Gives typed access to the views of the activity_share layout. inflate builds the tree and passes
 * its root to bind, which finds three child views by id and builds the binding only when all three
 * exist; otherwise it throws naming the missing id. The root must be a FrameLayout.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageBack;

  /**
   * This binding never sets the image; the code holding it must supply the drawable or bitmap.
   */
  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final TextView shareTv;

  private ActivityShareBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageBack,
      @NonNull ImageView qrcode, @NonNull TextView shareTv) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.qrcode = qrcode;
    this.shareTv = shareTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root bind expects; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.image_back;
      ImageView imageBack = (ImageView) rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = (ImageView) rootView.findViewById(id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.share_tv;
      TextView shareTv = (TextView) rootView.findViewById(id);
      if (shareTv == null) {
        break missingId;
      }

      // The cast to FrameLayout requires rootView to be this layout's root, not one of its
      // children.
      return new ActivityShareBinding((FrameLayout) rootView, imageBack, qrcode, shareTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
