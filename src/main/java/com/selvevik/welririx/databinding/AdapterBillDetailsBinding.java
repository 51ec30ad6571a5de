/*
 * Ties the adapter_bill_details layout, a FrameLayout root, to typed references for three
 * TextViews. A caller gets a holder from an inflate overload, which builds the tree and calls
 * bind, or from bind on an existing view. bind checks the children in a fixed order (bill_price,
 * bill_time, bill_type) and stops at the first one missing. That order decides which id the error
 * names.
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

public final class AdapterBillDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView billPrice;

  @NonNull
  public final TextView billTime;

  @NonNull
  public final TextView billType;

  private AdapterBillDetailsBinding(@NonNull FrameLayout rootView, @NonNull TextView billPrice,
      @NonNull TextView billTime, @NonNull TextView billType) {
    this.rootView = rootView;
    this.billPrice = billPrice;
    this.billTime = billTime;
    this.billType = billType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBillDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBillDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here by hand, never by the inflater; attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.adapter_bill_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBillDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bill_price;
      TextView billPrice = rootView.findViewById(id);
      if (billPrice == null) {
        break missingId;
      }

      // Runs only when bill_price was found, so a missing bill_time is reported only if bill_price
      // exists.
      id = R.id.bill_time;
      TextView billTime = rootView.findViewById(id);
      if (billTime == null) {
        break missingId;
      }

      id = R.id.bill_type;
      TextView billType = rootView.findViewById(id);
      if (billType == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a FrameLayout throws
      // ClassCastException.
      return new AdapterBillDetailsBinding((FrameLayout) rootView, billPrice, billTime, billType);
    }
    // The id holds the failed lookup. If bill_price and bill_type are both absent, only bill_price
    // is named, because the first break ends the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
