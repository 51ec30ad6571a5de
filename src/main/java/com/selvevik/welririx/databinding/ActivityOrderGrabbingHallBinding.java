/*
 * Binds the five required children of the activity_order_grabbing_hall layout, among them a
 * SmartRefreshLayout and a RecyclerView, to typed final fields under a LinearLayout root. inflate
 * creates the tree and delegates to bind. bind looks each child up by id and either builds the
 * binding or throws NullPointerException naming the first id it could not find.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityOrderGrabbingHallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final TextView imageTitle;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FrameLayout titleBar;

  private ActivityOrderGrabbingHallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageBack, @NonNull TextView imageTitle,
      @NonNull SmartRefreshLayout refresh, @NonNull RecyclerView rv,
      @NonNull FrameLayout titleBar) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.imageTitle = imageTitle;
    this.refresh = refresh;
    this.rv = rv;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderGrabbingHallBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's own layout_ attributes get no params, and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderGrabbingHallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_order_grabbing_hall, parent, false);
    if (attachToParent) {
      // A non-null parent is needed when attachToParent is true. The inflater call above always
      // passes false, so this is the only place the root gets attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderGrabbingHallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break carries id out of the block still set to the failed lookup. With title_bar missing
    // but the other four present, four lookups succeed and the message names title_bar.
    missingId: {
      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_title;
      TextView imageTitle = rootView.findViewById(id);
      if (imageTitle == null) {
        break missingId;
      }

      id = R.id.refresh;
      SmartRefreshLayout refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The LinearLayout cast throws
      // ClassCastException for any other root type.
      return new ActivityOrderGrabbingHallBinding((LinearLayout) rootView, imageBack, imageTitle,
          refresh, rv, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
