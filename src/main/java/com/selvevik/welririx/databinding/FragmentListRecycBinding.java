/*
 * Wraps the fragment_list_recyc layout, a FrameLayout containing a RecyclerView named recyc and a
 * SmartRefreshLayout named refsh. inflate and bind give the same result as inflating the tree and
 * calling findViewById twice, but they fail at once with the resource name when either view is
 * absent.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentListRecycBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyc;

  @NonNull
  public final SmartRefreshLayout refsh;

  private FragmentListRecycBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyc,
      @NonNull SmartRefreshLayout refsh) {
    this.rootView = rootView;
    this.recyc = recyc;
    this.refsh = refsh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListRecycBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListRecycBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout parameters only. The root is attached by addView
    // afterwards, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_list_recyc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListRecycBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // recyc is checked before refsh, so a layout missing both reports recyc.
    missingId: {
      id = R.id.recyc;
      RecyclerView recyc = rootView.findViewById(id);
      if (recyc == null) {
        break missingId;
      }

      id = R.id.refsh;
      SmartRefreshLayout refsh = rootView.findViewById(id);
      if (refsh == null) {
        break missingId;
      }

      // findViewById searches only rootView and its descendants, so views with the same ids in
      // other layouts are never picked up. The cast then requires a FrameLayout root.
      return new FragmentListRecycBinding((FrameLayout) rootView, recyc, refsh);
    }
    // id names the failed lookup, because every path to this line goes through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
