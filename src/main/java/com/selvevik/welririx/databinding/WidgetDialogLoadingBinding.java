/*
 * Binds the widget_dialog_loading layout to a progress bar and a title text. inflate inflates the
 * layout and delegates to bind. bind resolves both views by id and keeps the FrameLayout root for
 * getRoot. If either id is absent, bind throws a NullPointerException naming it instead of
 * returning a partial binding.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class WidgetDialogLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar pro;

  @NonNull
  public final TextView title;

  private WidgetDialogLoadingBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar pro,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.pro = pro;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogLoadingBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    missingId: {
      // pro is checked before title, so when both are missing the message names pro.
      ProgressBar pro = rootView.findViewById(R.id.pro);
      if (pro == null) {
        id = R.id.pro;
        break missingId;
      }
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      return new WidgetDialogLoadingBinding((FrameLayout) rootView, pro, title);
    }
    // This line is reached only through a break, so id is always assigned here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
