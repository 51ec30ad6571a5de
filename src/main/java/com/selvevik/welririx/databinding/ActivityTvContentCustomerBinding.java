/*
 * Wraps a layout with a LinearLayout root holding three text views whose ids all carry a _customer
 * suffix, in the same shape as the plain content binding. inflate hands the tree to bind, which
 * checks each id once and either builds the holder or throws with the name of the first one
 * absent.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityTvContentCustomerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancelCustomer;

  @NonNull
  public final TextView tvContentCustomer;

  @NonNull
  public final TextView tvSureCustomer;

  /**
   * Private constructor; only bind creates instances, after confirming each view is present.
   */
  private ActivityTvContentCustomerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCancelCustomer, @NonNull TextView tvContentCustomer,
      @NonNull TextView tvSureCustomer) {
    this.rootView = rootView;
    this.tvCancelCustomer = tvCancelCustomer;
    this.tvContentCustomer = tvContentCustomer;
    this.tvSureCustomer = tvSureCustomer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvContentCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvContentCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params; adding to it is deferred to the branch below and
    // happens only when attachToParent is true, which requires parent non-null.
    View root = inflater.inflate(R.layout.activity_tv_content_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvContentCustomerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // Because these ids differ from tv_cancel, tv_content and tv_sure, a tree holding only those
      // plain ids fails here at the first lookup.
      id = R.id.tv_cancel_customer;
      TextView tvCancelCustomer = rootView.findViewById(id);
      if (tvCancelCustomer == null) {
        break missingId;
      }

      id = R.id.tv_content_customer;
      TextView tvContentCustomer = rootView.findViewById(id);
      if (tvContentCustomer == null) {
        break missingId;
      }

      id = R.id.tv_sure_customer;
      TextView tvSureCustomer = rootView.findViewById(id);
      if (tvSureCustomer == null) {
        break missingId;
      }

      return new ActivityTvContentCustomerBinding((LinearLayout) rootView, tvCancelCustomer,
          tvContentCustomer, tvSureCustomer);
    }
    // Builds the message from the failing id's resource name, for example one ending in
    // id/tv_sure_customer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
