/*
 * Ties the adapter_dialog_city_select layout, a LinearLayout root, to a typed reference for its
 * single TextView, city. The inflate overloads only create the tree; bind does the lookup. bind
 * returns a holder when the child exists and otherwise throws a NullPointerException with the
 * child's resource name.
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

public final class AdapterDialogCitySelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView city;

  private AdapterDialogCitySelectBinding(@NonNull LinearLayout rootView, @NonNull TextView city) {
    this.rootView = rootView;
    this.city = city;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDialogCitySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDialogCitySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only in the next step, and only with a non-null parent.
    View root = inflater.inflate(R.layout.adapter_dialog_city_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDialogCitySelectBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    String missingId;
    // The label and the String local share a name without clashing, because Java keeps labels in a
    // separate namespace.
    missingId: {
      TextView city = rootView.findViewById(R.id.city);
      if (city == null) {
        // The resource name is looked up before the break, since this is the only possible
        // failure.
        missingId = rootView.getResources().getResourceName(R.id.city);
        break missingId;
      }
      // Throws ClassCastException if the given root is not a LinearLayout.
      return new AdapterDialogCitySelectBinding((LinearLayout) rootView, city);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
