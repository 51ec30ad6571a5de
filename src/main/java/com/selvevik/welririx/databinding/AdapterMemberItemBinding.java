/*
 * Ties the adapter_member_item layout, a LinearLayout root, to typed references for three
 * TextViews, plus a layout field that refers to the root itself. The inflate overloads build the
 * tree and defer to bind. bind searches for the three text views in order and stops at the first
 * missing one. getRoot and layout return the same object, so either can be used to reach the row's
 * container.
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

public final class AdapterMemberItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView memberDesc;

  @NonNull
  public final TextView memberPrice;

  @NonNull
  public final TextView memberType;

  private AdapterMemberItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull TextView memberDesc, @NonNull TextView memberPrice, @NonNull TextView memberType) {
    this.rootView = rootView;
    this.layout = layout;
    this.memberDesc = memberDesc;
    this.memberPrice = memberPrice;
    this.memberType = memberType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMemberItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // layout is the root cast to LinearLayout rather than a child found by id. It can never be
      // reported missing, but a root of another type throws ClassCastException here, before any
      // lookup.
      LinearLayout layout = (LinearLayout) rootView;

      // Lookups begin here, so the error can only name member_desc, member_price or member_type.
      id = R.id.member_desc;
      TextView memberDesc = rootView.findViewById(id);
      if (memberDesc == null) {
        break missingId;
      }

      id = R.id.member_price;
      TextView memberPrice = rootView.findViewById(id);
      if (memberPrice == null) {
        break missingId;
      }

      id = R.id.member_type;
      TextView memberType = rootView.findViewById(id);
      if (memberType == null) {
        break missingId;
      }

      // The same object is passed twice, once as rootView and once as layout.
      return new AdapterMemberItemBinding((LinearLayout) rootView, layout, memberDesc, memberPrice,
          memberType);
    }
    // The id still holds the lookup that failed. If member_price is absent, member_type is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
