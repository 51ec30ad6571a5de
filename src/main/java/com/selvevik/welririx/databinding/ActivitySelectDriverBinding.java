/*
 * Gives typed access to the views of the activity_select_driver layout. inflate builds the view
 * tree and hands its root to bind, which looks up nine child views by id and passes them, with the
 * root, to the private constructor. The root must be a RelativeLayout, and each of the nine ids
 * must be found in its tree; otherwise bind throws instead of returning a partly filled object.
 * Every field is final, so one instance stays tied to the single tree it was built from.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

/**
 * Instances come only from bind, since the constructor is private, so a caller never gets one
 * holding a null view.
 */
public final class ActivitySelectDriverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final RelativeLayout rlSearch;

  /**
   * No adapter or layout manager is set here; the holder of the binding must attach them before
   * the list can show any items.
   */
  @NonNull
  public final RecyclerView rvDrivers;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvSearch;

  private ActivitySelectDriverBinding(@NonNull RelativeLayout rootView, @NonNull EditText etSearch,
      @NonNull ImageView imageBack, @NonNull ImageView ivSearch,
      @NonNull RelativeLayout rlSearch, @NonNull RecyclerView rvDrivers,
      @NonNull FrameLayout titleBar, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.imageBack = imageBack;
    this.ivSearch = ivSearch;
    this.rlSearch = rlSearch;
    this.rvDrivers = rvDrivers;
    this.titleBar = titleBar;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout params, but attachToRoot is false, so inflate
    // returns the layout's own root, which is what bind needs. Attaching to the parent is left to
    // the explicit addView below.
    View root = inflater.inflate(R.layout.activity_select_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDriverBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed. Only a full set of views reaches the return inside, so the code after the block runs
    // only when a view is missing.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = (EditText) rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = (ImageView) rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = (ImageView) rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = (RelativeLayout) rootView.findViewById(id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rvDrivers;
      RecyclerView rvDrivers = (RecyclerView) rootView.findViewById(id);
      if (rvDrivers == null) {
        break missingId;
      }

      id = R.id.titleBar;
      FrameLayout titleBar = (FrameLayout) rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = (TextView) rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = (TextView) rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = (TextView) rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      // The cast to RelativeLayout assumes bind was given the layout's root; any other view type
      // throws ClassCastException here, even if all nine children were found.
      return new ActivitySelectDriverBinding((RelativeLayout) rootView, etSearch, imageBack,
          ivSearch, rlSearch, rvDrivers, titleBar, tvCancel, tvConfirm, tvSearch);
    }
    // Lookups run in field order, so when several views are absent only the first one reaches the
    // message, for example etSearch ahead of image_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
