/*
 * Binds the three required views of the activity_charging_setting layout, two ImageViews and an
 * ImageTitleBar, into final fields. inflate builds the view tree and passes its root to bind. bind
 * resolves each id in order and throws a NullPointerException naming the first one missing. The
 * private constructor runs only after all three lookups succeed.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityChargingSettingBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, because bind casts the root it receives without checking.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addCharging;

  @NonNull
  public final ImageTitleBar chargingTitles;

  @NonNull
  public final ImageView myCharging;

  private ActivityChargingSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addCharging, @NonNull ImageTitleBar chargingTitles,
      @NonNull ImageView myCharging) {
    this.rootView = rootView;
    this.addCharging = addCharging;
    this.chargingTitles = chargingTitles;
    this.myCharging = myCharging;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargingSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargingSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the layout's root rather than the parent is returned; attachment
    // happens below, and only when requested.
    View root = inflater.inflate(R.layout.activity_charging_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargingSettingBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    // A failed lookup breaks out with id still holding that view's id; for example, if only
    // my_charging is absent, the message names R.id.my_charging.
    missingId: {
      id = R.id.add_charging;
      ImageView addCharging = rootView.findViewById(id);
      if (addCharging == null) {
        break missingId;
      }

      id = R.id.charging_titles;
      ImageTitleBar chargingTitles = rootView.findViewById(id);
      if (chargingTitles == null) {
        break missingId;
      }

      id = R.id.my_charging;
      ImageView myCharging = rootView.findViewById(id);
      if (myCharging == null) {
        break missingId;
      }

      return new ActivityChargingSettingBinding((LinearLayout) rootView, addCharging,
          chargingTitles, myCharging);
    }
    // Turns the failing id into its resource name, so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
