/*
 * Binds the widget_dialog_type layout: a RelativeLayout root with two text views, type_close and
 * type_yes, and a single WheelView from the contrarywind library. inflate creates the tree and
 * hands it to bind. bind resolves the three children by id and wraps them, throwing a
 * NullPointerException naming the first missing id.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.contrarywind.view.WheelView;

public final class WidgetDialogTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView typeClose;

  @NonNull
  public final TextView typeYes;

  /**
   * Only the wheel widget is bound here; this class sets none of its items.
   */
  @NonNull
  public final WheelView wheel;

  private WidgetDialogTypeBinding(@NonNull RelativeLayout rootView, @NonNull TextView typeClose,
      @NonNull TextView typeYes, @NonNull WheelView wheel) {
    this.rootView = rootView;
    this.typeClose = typeClose;
    this.typeYes = typeYes;
    this.wheel = wheel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root, which bind needs; attaching
    // happens through addView.
    View root = inflater.inflate(R.layout.widget_dialog_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogTypeBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    // Lookups run type_close, then type_yes, then wheel, and that order decides which id a failure
    // names.
    missingId: {
      TextView typeClose = rootView.findViewById(R.id.type_close);
      if (typeClose == null) {
        id = R.id.type_close;
        break missingId;
      }
      TextView typeYes = rootView.findViewById(R.id.type_yes);
      if (typeYes == null) {
        id = R.id.type_yes;
        break missingId;
      }
      WheelView wheel = rootView.findViewById(R.id.wheel);
      if (wheel == null) {
        id = R.id.wheel;
        break missingId;
      }
      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new WidgetDialogTypeBinding((RelativeLayout) rootView, typeClose, typeYes, wheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
