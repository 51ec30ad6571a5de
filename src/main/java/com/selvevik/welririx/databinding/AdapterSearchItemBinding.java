/*
 * Gives the adapter_search_item layout's LinearLayout root and its three children, two text views
 * and an image view, as final fields. The inflate overloads produce the tree and pass it to bind.
 * bind confirms ad_name, img and title_ad in that order before constructing, so every field of a
 * returned binding refers to a real view.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class AdapterSearchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView adName;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView titleAd;

  private AdapterSearchItemBinding(@NonNull LinearLayout rootView, @NonNull TextView adName,
      @NonNull ImageView img, @NonNull TextView titleAd) {
    this.rootView = rootView;
    this.adName = adName;
    this.img = img;
    this.titleAd = titleAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The manual addView means a true attachToParent needs a non-null parent; otherwise a
    // NullPointerException is thrown before bind runs.
    View root = inflater.inflate(R.layout.adapter_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSearchItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // The labelled block acts as a single exit: the first lookup returning null jumps past the
    // constructor call straight to the error path with id still set to that lookup.
    missingId: {
      id = R.id.ad_name;
      TextView adName = rootView.findViewById(id);
      if (adName == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.title_ad;
      TextView titleAd = rootView.findViewById(id);
      if (titleAd == null) {
        break missingId;
      }

      // The root must be a LinearLayout. With all three children found, this cast is the only step
      // that can still fail.
      return new AdapterSearchItemBinding((LinearLayout) rootView, adName, img, titleAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
