/*
 * Binds the widget_dialog_city layout. inflate creates the view tree and passes its root to bind.
 * bind resolves a text view, a close icon and three RecyclerViews by id and wraps them together
 * with the FrameLayout root. bind fails fast with a NullPointerException naming the first id it
 * does not find.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class WidgetDialogCityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView citySelect;

  @NonNull
  public final ImageView close;

  /**
   * This field is bound from R.id.recyc__level1, which has two underscores, unlike the other two
   * list ids. Renaming either the id or this lookup alone breaks bind.
   */
  @NonNull
  public final RecyclerView recycLevel1;

  @NonNull
  public final RecyclerView recycLevel2;

  @NonNull
  public final RecyclerView recycLevel3;

  private WidgetDialogCityBinding(@NonNull FrameLayout rootView, @NonNull TextView citySelect,
      @NonNull ImageView close, @NonNull RecyclerView recycLevel1,
      @NonNull RecyclerView recycLevel2, @NonNull RecyclerView recycLevel3) {
    this.rootView = rootView;
    this.citySelect = citySelect;
    this.close = close;
    this.recycLevel1 = recycLevel1;
    this.recycLevel2 = recycLevel2;
    this.recycLevel3 = recycLevel3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogCityBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated detached with no parent, so the root lacks parent-derived layout params
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_dialog_city, parent, false);
    // Passing attachToParent as true with a null parent fails at addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogCityBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    // The order of lookups decides which id is named when several are missing: city_select is
    // checked first and recyc_level3 last.
    missingId: {
      TextView citySelect = rootView.findViewById(R.id.city_select);
      if (citySelect == null) {
        id = R.id.city_select;
        break missingId;
      }
      ImageView close = rootView.findViewById(R.id.close);
      if (close == null) {
        id = R.id.close;
        break missingId;
      }
      RecyclerView recycLevel1 = rootView.findViewById(R.id.recyc__level1);
      if (recycLevel1 == null) {
        id = R.id.recyc__level1;
        break missingId;
      }
      RecyclerView recycLevel2 = rootView.findViewById(R.id.recyc_level2);
      if (recycLevel2 == null) {
        id = R.id.recyc_level2;
        break missingId;
      }
      RecyclerView recycLevel3 = rootView.findViewById(R.id.recyc_level3);
      if (recycLevel3 == null) {
        id = R.id.recyc_level3;
        break missingId;
      }
      // Casting the root to FrameLayout throws ClassCastException if the layout's top element is
      // another type, even when all five ids resolve.
      return new WidgetDialogCityBinding((FrameLayout) rootView, citySelect, close, recycLevel1,
          recycLevel2, recycLevel3);
    }
    // getResourceName gives the full package:type/name form, so the message identifies the id
    // without ambiguity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
