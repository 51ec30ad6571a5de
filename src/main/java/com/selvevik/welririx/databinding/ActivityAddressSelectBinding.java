/*
 * Binds the activity_address_select layout, whose root must be a LinearLayout, to four typed
 * fields: a TextView, a RecyclerView, an ImageTitleBar and an EditText. inflate inflates the
 * layout and hands the root to bind. bind looks up each view in order and throws with the first
 * missing id's resource name, or builds the binding once all four are found.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityAddressSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView localCity;

  @NonNull
  public final RecyclerView recyc;

  /**
   * Typed as ImageTitleBar, so the view at select_addres_title must be that class or a subclass;
   * any other class there makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final ImageTitleBar selectAddresTitle;

  @NonNull
  public final EditText serchAddres;

  private ActivityAddressSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView localCity, @NonNull RecyclerView recyc,
      @NonNull ImageTitleBar selectAddresTitle, @NonNull EditText serchAddres) {
    this.rootView = rootView;
    this.localCity = localCity;
    this.recyc = recyc;
    this.selectAddresTitle = selectAddresTitle;
    this.serchAddres = serchAddres;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddressSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * As in the other overload, the layout is inflated detached and added to parent only when
   * attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityAddressSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_address_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves id at the failed lookup; for instance, a missing serch_addres is reported
    // only after local_city, recyc and select_addres_title were found.
    missingId: {
      id = R.id.local_city;
      TextView localCity = rootView.findViewById(id);
      if (localCity == null) {
        break missingId;
      }

      id = R.id.recyc;
      RecyclerView recyc = rootView.findViewById(id);
      if (recyc == null) {
        break missingId;
      }

      id = R.id.select_addres_title;
      ImageTitleBar selectAddresTitle = rootView.findViewById(id);
      if (selectAddresTitle == null) {
        break missingId;
      }

      id = R.id.serch_addres;
      EditText serchAddres = rootView.findViewById(id);
      if (serchAddres == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here.
      return new ActivityAddressSelectBinding((LinearLayout) rootView, localCity, recyc,
          selectAddresTitle, serchAddres);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
