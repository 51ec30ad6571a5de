/*
 * Exposes the adapter_order_item layout, a LinearLayout root with a RelativeLayout, a nested
 * LinearLayout and five text views, as typed final fields. The inflate overloads create the tree
 * and defer to bind. bind runs seven lookups in a fixed order and constructs the object only if
 * none returns null, so holders can use every field without null checks. Any absent id ends the
 * binding with a NullPointerException that carries the id's resource name.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class AdapterOrderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout itemLine;

  @NonNull
  public final LinearLayout lineStart;

  @NonNull
  public final TextView orderDjend;

  @NonNull
  public final TextView orderDjstart;

  @NonNull
  public final TextView orderDjtime;

  @NonNull
  public final TextView orderDjtype;

  @NonNull
  public final TextView orderTypeStatus;

  private AdapterOrderItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout itemLine, @NonNull LinearLayout lineStart,
      @NonNull TextView orderDjend, @NonNull TextView orderDjstart, @NonNull TextView orderDjtime,
      @NonNull TextView orderDjtype, @NonNull TextView orderTypeStatus) {
    this.rootView = rootView;
    this.itemLine = itemLine;
    this.lineStart = lineStart;
    this.orderDjend = orderDjend;
    this.orderDjstart = orderDjstart;
    this.orderDjtime = orderDjtime;
    this.orderDjtype = orderDjtype;
    this.orderTypeStatus = orderTypeStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload is the same as calling the three-argument form with a null parent and no
    // attaching. The root is returned detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; when attachToParent is true the explicit
    // addView below does it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOrderItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // findViewById searches the root and its descendants. A hit of the wrong class is not caught
    // by the null checks but throws ClassCastException at the typed assignment. Only a plain
    // absence reaches the labelled exit.
    missingId: {
      id = R.id.item_line;
      RelativeLayout itemLine = rootView.findViewById(id);
      if (itemLine == null) {
        break missingId;
      }

      id = R.id.line_start;
      LinearLayout lineStart = rootView.findViewById(id);
      if (lineStart == null) {
        break missingId;
      }

      id = R.id.order_djend;
      TextView orderDjend = rootView.findViewById(id);
      if (orderDjend == null) {
        break missingId;
      }

      id = R.id.order_djstart;
      TextView orderDjstart = rootView.findViewById(id);
      if (orderDjstart == null) {
        break missingId;
      }

      id = R.id.order_djtime;
      TextView orderDjtime = rootView.findViewById(id);
      if (orderDjtime == null) {
        break missingId;
      }

      id = R.id.order_djtype;
      TextView orderDjtype = rootView.findViewById(id);
      if (orderDjtype == null) {
        break missingId;
      }

      id = R.id.order_type_status;
      TextView orderTypeStatus = rootView.findViewById(id);
      if (orderTypeStatus == null) {
        break missingId;
      }

      // All seven views are known non-null at this point; the root still has to be a LinearLayout
      // or the cast throws.
      return new AdapterOrderItemBinding((LinearLayout) rootView, itemLine, lineStart, orderDjend,
          orderDjstart, orderDjtime, orderDjtype, orderTypeStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
