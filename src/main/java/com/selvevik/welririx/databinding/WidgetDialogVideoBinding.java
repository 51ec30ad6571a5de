/*
 * Binds the video dialog layout, a RelativeLayout root holding a frame container and an
 * ImageTitleBar, to typed fields. Both inflate overloads funnel into bind, which looks up each
 * child once by ID and throws if one is absent, so a returned binding always carries non-null
 * views from a single tree.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class WidgetDialogVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fileFrag;

  @NonNull
  public final ImageTitleBar title;

  private WidgetDialogVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fileFrag, @NonNull ImageTitleBar title) {
    this.rootView = rootView;
    this.fileFrag = fileFrag;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root, not the parent, as the value handed to bind, while
    // the parent still provides layout params. Attaching happens only on request, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.widget_dialog_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogVideoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.file_frag;
      FrameLayout fileFrag = rootView.findViewById(id);
      if (fileFrag == null) {
        break missingId;
      }

      id = R.id.title;
      ImageTitleBar title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root passed to bind is a RelativeLayout; both
      // children were already found non-null above.
      return new WidgetDialogVideoBinding((RelativeLayout) rootView, fileFrag, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
