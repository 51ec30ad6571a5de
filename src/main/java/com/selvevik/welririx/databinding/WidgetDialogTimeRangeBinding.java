/*
 * Binds the widget_dialog_time_range layout. Its ConstraintLayout root holds four WheelView
 * pickers from the contrarywind library plus confirm and close text views. inflate inflates the
 * layout and passes its root to bind. bind resolves all six children by id and wraps them, or
 * throws a NullPointerException naming the first missing id.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.contrarywind.view.WheelView;

public final class WidgetDialogTimeRangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirm;

  /**
   * Each wheel field is looked up by its own id. This class sets no items or ranges on the wheels.
   */
  @NonNull
  public final WheelView hour1;

  @NonNull
  public final WheelView hour2;

  @NonNull
  public final WheelView minute1;

  @NonNull
  public final WheelView minute2;

  /**
   * Uses the same id name, type_close, that WidgetDialogTypeBinding binds. Both layouts therefore
   * share the one generated R.id.type_close constant.
   */
  @NonNull
  public final TextView typeClose;

  private WidgetDialogTimeRangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirm, @NonNull WheelView hour1, @NonNull WheelView hour2,
      @NonNull WheelView minute1, @NonNull WheelView minute2, @NonNull TextView typeClose) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.hour1 = hour1;
    this.hour2 = hour2;
    this.minute1 = minute1;
    this.minute2 = minute2;
    this.typeClose = typeClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogTimeRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogTimeRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the root itself. Attaching is done by addView, so bind still receives
    // the root.
    View root = inflater.inflate(R.layout.widget_dialog_time_range, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogTimeRangeBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    // confirm is tried first and type_close last, which decides the id named when more than one is
    // absent.
    missingId: {
      TextView confirm = rootView.findViewById(R.id.confirm);
      if (confirm == null) {
        id = R.id.confirm;
        break missingId;
      }
      WheelView hour1 = rootView.findViewById(R.id.hour1);
      if (hour1 == null) {
        id = R.id.hour1;
        break missingId;
      }
      WheelView hour2 = rootView.findViewById(R.id.hour2);
      if (hour2 == null) {
        id = R.id.hour2;
        break missingId;
      }
      WheelView minute1 = rootView.findViewById(R.id.minute1);
      if (minute1 == null) {
        id = R.id.minute1;
        break missingId;
      }
      WheelView minute2 = rootView.findViewById(R.id.minute2);
      if (minute2 == null) {
        id = R.id.minute2;
        break missingId;
      }
      TextView typeClose = rootView.findViewById(R.id.type_close);
      if (typeClose == null) {
        id = R.id.type_close;
        break missingId;
      }
      // The ConstraintLayout cast throws ClassCastException if the layout's top element is changed
      // to another type.
      return new WidgetDialogTimeRangeBinding((ConstraintLayout) rootView, confirm, hour1, hour2,
          minute1, minute2, typeClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
