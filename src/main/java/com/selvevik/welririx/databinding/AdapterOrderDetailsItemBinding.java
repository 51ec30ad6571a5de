/*
 * Binds the adapter_order_details_item layout, a RelativeLayout holding two text views, to fields
 * a caller can fill directly. Either inflate overload inflates the layout and hands the root to
 * bind. bind checks both ids before constructing, so a successful call always carries both views.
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

public final class AdapterOrderDetailsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView priceDetails;

  @NonNull
  public final TextView titleDetails;

  private AdapterOrderDetailsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView priceDetails, @NonNull TextView titleDetails) {
    this.rootView = rootView;
    this.priceDetails = priceDetails;
    this.titleDetails = titleDetails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterOrderDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterOrderDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding manually keeps one code path for both cases. The parent still
    // supplies layout params when given, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.adapter_order_details_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterOrderDetailsItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.price_details;
      TextView priceDetails = rootView.findViewById(id);
      if (priceDetails == null) {
        break missingId;
      }

      id = R.id.title_details;
      TextView titleDetails = rootView.findViewById(id);
      if (titleDetails == null) {
        break missingId;
      }

      return new AdapterOrderDetailsItemBinding((RelativeLayout) rootView, priceDetails,
          titleDetails);
    }
    // getResourceName gives a name of the form package:type/entry, so a missing title_details
    // produces a message ending in id/title_details rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
