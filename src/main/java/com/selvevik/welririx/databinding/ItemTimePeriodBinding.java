/*
 * Gives typed access to the item_time_period layout: a FrameLayout root with four EditTexts, two
 * ImageViews, four LinearLayouts and three TextViews. inflate builds the layout and hands its root
 * to bind. bind looks the thirteen children up by id in declaration order. It either passes them
 * all to the private constructor or stops at the first missing one and throws a
 * NullPointerException carrying that id's resource name. The binding only holds references;
 * reading or writing the EditText contents is left to callers.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ItemTimePeriodBinding implements ViewBinding {
  /**
   * The FrameLayout root, exposed through getRoot with the type bind casts it to.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four EditText fields are references only; their text is whatever the layout or callers
   * last set, and the binding never reads or parses it.
   */
  @NonNull
  public final EditText edtMilePrice;

  @NonNull
  public final EditText edtOverStartMile;

  @NonNull
  public final EditText edtStartMile;

  @NonNull
  public final EditText edtStartPrice;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final LinearLayout llMilePrice;

  @NonNull
  public final LinearLayout llOverStartMile;

  @NonNull
  public final LinearLayout llStartMile;

  @NonNull
  public final LinearLayout llStartPrice;

  @NonNull
  public final TextView tvMilePrice;

  @NonNull
  public final TextView tvOverStartMile;

  @NonNull
  public final TextView tvSelectTimeRange;

  /**
   * Private, with bind as its only caller once all thirteen lookups have succeeded, so no field is
   * ever null.
   */
  private ItemTimePeriodBinding(@NonNull FrameLayout rootView, @NonNull EditText edtMilePrice,
      @NonNull EditText edtOverStartMile, @NonNull EditText edtStartMile,
      @NonNull EditText edtStartPrice, @NonNull ImageView ivAdd, @NonNull ImageView ivRemove,
      @NonNull LinearLayout llMilePrice, @NonNull LinearLayout llOverStartMile,
      @NonNull LinearLayout llStartMile, @NonNull LinearLayout llStartPrice,
      @NonNull TextView tvMilePrice, @NonNull TextView tvOverStartMile,
      @NonNull TextView tvSelectTimeRange) {
    this.rootView = rootView;
    this.edtMilePrice = edtMilePrice;
    this.edtOverStartMile = edtOverStartMile;
    this.edtStartMile = edtStartMile;
    this.edtStartPrice = edtStartPrice;
    this.ivAdd = ivAdd;
    this.ivRemove = ivRemove;
    this.llMilePrice = llMilePrice;
    this.llOverStartMile = llOverStartMile;
    this.llStartMile = llStartMile;
    this.llStartPrice = llStartPrice;
    this.tvMilePrice = tvMilePrice;
    this.tvOverStartMile = tvOverStartMile;
    this.tvSelectTimeRange = tvSelectTimeRange;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimePeriodBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root is returned without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimePeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because an attaching inflate returns the parent, while bind must
    // receive the FrameLayout root; the parent still shapes the layout params.
    View root = inflater.inflate(R.layout.item_time_period, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimePeriodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is overwritten before each search, so the value left after a break names the failing
    // view. For example, if the layout lacks ivRemove, the four EditTexts and ivAdd are found, id
    // holds R.id.ivRemove, and the seven later lookups are skipped.
    missingId: {
      id = R.id.edtMilePrice;
      // findViewById checks rootView and then its descendants, returning null if none has the id.
      EditText edtMilePrice = rootView.findViewById(id);
      if (edtMilePrice == null) {
        break missingId;
      }

      id = R.id.edtOverStartMile;
      EditText edtOverStartMile = rootView.findViewById(id);
      if (edtOverStartMile == null) {
        break missingId;
      }

      id = R.id.edtStartMile;
      EditText edtStartMile = rootView.findViewById(id);
      if (edtStartMile == null) {
        break missingId;
      }

      id = R.id.edtStartPrice;
      EditText edtStartPrice = rootView.findViewById(id);
      if (edtStartPrice == null) {
        break missingId;
      }

      id = R.id.ivAdd;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageView ivRemove = rootView.findViewById(id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.llMilePrice;
      LinearLayout llMilePrice = rootView.findViewById(id);
      if (llMilePrice == null) {
        break missingId;
      }

      id = R.id.llOverStartMile;
      LinearLayout llOverStartMile = rootView.findViewById(id);
      if (llOverStartMile == null) {
        break missingId;
      }

      id = R.id.llStartMile;
      LinearLayout llStartMile = rootView.findViewById(id);
      if (llStartMile == null) {
        break missingId;
      }

      id = R.id.llStartPrice;
      LinearLayout llStartPrice = rootView.findViewById(id);
      if (llStartPrice == null) {
        break missingId;
      }

      id = R.id.tvMilePrice;
      TextView tvMilePrice = rootView.findViewById(id);
      if (tvMilePrice == null) {
        break missingId;
      }

      id = R.id.tvOverStartMile;
      TextView tvOverStartMile = rootView.findViewById(id);
      if (tvOverStartMile == null) {
        break missingId;
      }

      id = R.id.tvSelectTimeRange;
      TextView tvSelectTimeRange = rootView.findViewById(id);
      if (tvSelectTimeRange == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a FrameLayout, even after all
      // thirteen children were found.
      return new ItemTimePeriodBinding((FrameLayout) rootView, edtMilePrice, edtOverStartMile,
          edtStartMile, edtStartPrice, ivAdd, ivRemove, llMilePrice, llOverStartMile, llStartMile,
          llStartPrice, tvMilePrice, tvOverStartMile, tvSelectTimeRange);
    }
    // Turns the failing id into its package:type/entry name; an id unknown to these resources
    // makes getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
