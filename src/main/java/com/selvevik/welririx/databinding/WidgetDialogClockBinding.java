/*
 * Binds the widget_dialog_clock layout. inflate builds the view, and bind looks up the close and
 * timing text views by id. The FrameLayout root is then stored twice, as rootView and as the
 * public root field. A missing id ends bind with a NullPointerException naming it.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class WidgetDialogClockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dialogClose;

  @NonNull
  public final TextView dialogTiming;

  /**
   * This is the same object as rootView and getRoot(). It is filled from the cast root, not from a
   * findViewById lookup.
   */
  @NonNull
  public final FrameLayout root;

  private WidgetDialogClockBinding(@NonNull FrameLayout rootView, @NonNull TextView dialogClose,
      @NonNull TextView dialogTiming, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.dialogTiming = dialogTiming;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the return value is the inflated root
    // that bind needs rather than the parent.
    View root = inflater.inflate(R.layout.widget_dialog_clock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogClockBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    missingId: {
      TextView dialogClose = rootView.findViewById(R.id.dialog_close);
      if (dialogClose == null) {
        id = R.id.dialog_close;
        break missingId;
      }
      TextView dialogTiming = rootView.findViewById(R.id.dialog_timing);
      if (dialogTiming == null) {
        id = R.id.dialog_timing;
        break missingId;
      }
      // No null check is needed here because the passed view itself is used. Only a wrong root
      // type can fail, with ClassCastException.
      FrameLayout root = (FrameLayout) rootView;

      return new WidgetDialogClockBinding((FrameLayout) rootView, dialogClose, dialogTiming, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
