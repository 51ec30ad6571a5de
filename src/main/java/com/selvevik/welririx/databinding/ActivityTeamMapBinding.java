/*
 * Wraps the team map layout: a back control, a refresh icon with its tip text, an image named
 * localImg, the map view, a title bar and title text. bind resolves all seven children once and
 * hands them to the private constructor. Only the reference to the map is kept here; nothing in
 * this holder forwards lifecycle calls to it.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.selvevik.welririx.R;

public final class ActivityTeamMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final ImageView localImg;

  /**
   * MapView from the map SDK. The layout's view with id map must be of this class, or the typed
   * lookup in bind fails on the cast.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView tvRefreshTip;

  @NonNull
  public final TextView tvTitle;

  private ActivityTeamMapBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnRefresh, @NonNull ImageView localImg, @NonNull MapView map,
      @NonNull RelativeLayout titleBar, @NonNull TextView tvRefreshTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.localImg = localImg;
    this.map = map;
    this.titleBar = titleBar;
    this.tvRefreshTip = tvRefreshTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but not into it lets the root take that parent's layout params.
    // The separate addView runs only when attachToParent is true, and then parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_team_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamMapBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // R.id constants are app-wide, so btn_back, title_bar and tv_title here are the same ids the
      // other team bindings look up. findViewById returns the first match in the tree, so
      // duplicates inside this layout would bind whichever is found first.
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ImageView btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.local_img;
      ImageView localImg = rootView.findViewById(id);
      if (localImg == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_refresh_tip;
      TextView tvRefreshTip = rootView.findViewById(id);
      if (tvRefreshTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityTeamMapBinding((LinearLayout) rootView, btnBack, btnRefresh, localImg, map,
          titleBar, tvRefreshTip, tvTitle);
    }
    // Only reached after a break, so id holds the failing lookup. For example, it is map if the
    // map view is absent while the back and refresh controls exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
