/*
 * Binds the activity_map_navegation layout, whose FrameLayout root must contain one AMapNaviView
 * under map_navi. inflate builds the tree and passes its root to bind, which returns the binding
 * or throws if that view is missing.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.navi.AMapNaviView;
import com.selvevik.welririx.R;

public final class ActivityMapNavegationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AMapNaviView mapNavi;

  private ActivityMapNavegationBinding(@NonNull FrameLayout rootView,
      @NonNull AMapNaviView mapNavi) {
    this.rootView = rootView;
    this.mapNavi = mapNavi;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapNavegationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapNavegationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind gets the FrameLayout itself. Attaching happens through
    // addView, which throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_map_navegation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapNavegationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.map_navi;
      AMapNaviView mapNavi = (AMapNaviView) rootView.findViewById(id);
      if (mapNavi == null) {
        break missingId;
      }

      return new ActivityMapNavegationBinding((FrameLayout) rootView, mapNavi);
    }
    // Reached only when map_navi is absent, because it is the single lookup, so id always names
    // map_navi here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
