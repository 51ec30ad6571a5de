/*
 * Binds the views of the activity_add_charging layout to typed final fields, so callers reach each
 * input, label and container without doing their own lookups. An instance comes from one of two
 * paths: inflate, which inflates the layout and passes the root to bind, or bind on a tree the
 * caller already inflated. bind looks up each required id in a fixed order and throws at the first
 * one that is absent, naming it. It calls the private constructor only when every view is found.
 * The fields are never reassigned after construction, so a binding stays tied to the tree it was
 * built from.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityAddChargingBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; bind casts the inflated root
   * to FrameLayout before it is stored here.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button chargingBtnCreate;

  @NonNull
  public final EditText chargingFreeTime;

  @NonNull
  public final EditText chargingInpoutMiles;

  @NonNull
  public final EditText chargingInpoutMoney;

  @NonNull
  public final EditText chargingOutFreeTime;

  @NonNull
  public final EditText chargingOutFreeTimePrice;

  @NonNull
  public final EditText chargingOutMiles;

  @NonNull
  public final EditText chargingOutMilesPrice;

  /**
   * Unlike the neighbouring inputs this field is a TextView, so bind accepts any TextView or
   * subclass at charging_select_time_range, an EditText included.
   */
  @NonNull
  public final TextView chargingSelectTimeRange;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final TextView imageTitle;

  /**
   * The five LinearLayout fields are held only as references; nothing in this class reads or
   * changes them.
   */
  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final LinearLayout layout5;

  @NonNull
  public final EditText returenFeeFree;

  @NonNull
  public final EditText returnFeePerUnit;

  @NonNull
  public final EditText returnFeePrice;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final EditText weatherFee;

  /**
   * Private so that bind is the only way to build an instance; it stores each reference as given
   * and does no null checks, relying on bind having already rejected every missing view.
   */
  private ActivityAddChargingBinding(@NonNull FrameLayout rootView,
      @NonNull Button chargingBtnCreate, @NonNull EditText chargingFreeTime,
      @NonNull EditText chargingInpoutMiles, @NonNull EditText chargingInpoutMoney,
      @NonNull EditText chargingOutFreeTime, @NonNull EditText chargingOutFreeTimePrice,
      @NonNull EditText chargingOutMiles, @NonNull EditText chargingOutMilesPrice,
      @NonNull TextView chargingSelectTimeRange, @NonNull ImageView imageBack,
      @NonNull TextView imageTitle, @NonNull LinearLayout layout1, @NonNull LinearLayout layout2,
      @NonNull LinearLayout layout3, @NonNull LinearLayout layout4, @NonNull LinearLayout layout5,
      @NonNull EditText returenFeeFree, @NonNull EditText returnFeePerUnit,
      @NonNull EditText returnFeePrice, @NonNull FrameLayout titleBar,
      @NonNull EditText weatherFee) {
    this.rootView = rootView;
    this.chargingBtnCreate = chargingBtnCreate;
    this.chargingFreeTime = chargingFreeTime;
    this.chargingInpoutMiles = chargingInpoutMiles;
    this.chargingInpoutMoney = chargingInpoutMoney;
    this.chargingOutFreeTime = chargingOutFreeTime;
    this.chargingOutFreeTimePrice = chargingOutFreeTimePrice;
    this.chargingOutMiles = chargingOutMiles;
    this.chargingOutMilesPrice = chargingOutMilesPrice;
    this.chargingSelectTimeRange = chargingSelectTimeRange;
    this.imageBack = imageBack;
    this.imageTitle = imageTitle;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.layout5 = layout5;
    this.returenFeeFree = returenFeeFree;
    this.returnFeePerUnit = returnFeePerUnit;
    this.returnFeePrice = returnFeePrice;
    this.titleBar = titleBar;
    this.weatherFee = weatherFee;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from any
   * container; callers that need them should use the three-argument overload.
   */
  @NonNull
  public static ActivityAddChargingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it by a
   * direct addView call after inflation.
   */
  @NonNull
  public static ActivityAddChargingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent; parent is still passed so the root's layout params are built for that container
    // type.
    View root = inflater.inflate(R.layout.activity_add_charging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Either returns a complete binding or throws; it never returns a partly filled one.
   * findViewById searches rootView and all its descendants, so views nested at any depth are
   * found, and with duplicate ids the first match in traversal order wins.
   */
  @NonNull
  public static ActivityAddChargingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Leaving this block by break skips the return below, so control reaches the error path with
    // id still set to the lookup that failed. For example, if charging_out_miles is absent, the
    // six lookups before it succeed, id holds R.id.charging_out_miles, and only that id is
    // reported even if later views are also missing.
    missingId: {
      id = R.id.charging_btn_create;
      Button chargingBtnCreate = rootView.findViewById(id);
      if (chargingBtnCreate == null) {
        break missingId;
      }

      id = R.id.charging_free_time;
      EditText chargingFreeTime = rootView.findViewById(id);
      if (chargingFreeTime == null) {
        break missingId;
      }

      id = R.id.charging_inpout_miles;
      EditText chargingInpoutMiles = rootView.findViewById(id);
      if (chargingInpoutMiles == null) {
        break missingId;
      }

      id = R.id.charging_inpout_money;
      EditText chargingInpoutMoney = rootView.findViewById(id);
      if (chargingInpoutMoney == null) {
        break missingId;
      }

      id = R.id.charging_out_free_time;
      EditText chargingOutFreeTime = rootView.findViewById(id);
      if (chargingOutFreeTime == null) {
        break missingId;
      }

      id = R.id.charging_out_free_time_price;
      EditText chargingOutFreeTimePrice = rootView.findViewById(id);
      if (chargingOutFreeTimePrice == null) {
        break missingId;
      }

      id = R.id.charging_out_miles;
      EditText chargingOutMiles = rootView.findViewById(id);
      if (chargingOutMiles == null) {
        break missingId;
      }

      id = R.id.charging_out_miles_price;
      EditText chargingOutMilesPrice = rootView.findViewById(id);
      if (chargingOutMilesPrice == null) {
        break missingId;
      }

      id = R.id.charging_select_time_range;
      TextView chargingSelectTimeRange = rootView.findViewById(id);
      if (chargingSelectTimeRange == null) {
        break missingId;
      }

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

      id = R.id.layout1;
      LinearLayout layout1 = rootView.findViewById(id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = rootView.findViewById(id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = rootView.findViewById(id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.layout4;
      LinearLayout layout4 = rootView.findViewById(id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.layout5;
      LinearLayout layout5 = rootView.findViewById(id);
      if (layout5 == null) {
        break missingId;
      }

      id = R.id.returen_fee_free;
      EditText returenFeeFree = rootView.findViewById(id);
      if (returenFeeFree == null) {
        break missingId;
      }

      id = R.id.return_fee_per_unit;
      EditText returnFeePerUnit = rootView.findViewById(id);
      if (returnFeePerUnit == null) {
        break missingId;
      }

      id = R.id.return_fee_price;
      EditText returnFeePrice = rootView.findViewById(id);
      if (returnFeePrice == null) {
        break missingId;
      }

      id = R.id.title_bar;
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.weather_fee;
      EditText weatherFee = rootView.findViewById(id);
      if (weatherFee == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type makes this line
      // throw ClassCastException instead of the missing-view error.
      return new ActivityAddChargingBinding((FrameLayout) rootView, chargingBtnCreate,
          chargingFreeTime, chargingInpoutMiles, chargingInpoutMoney, chargingOutFreeTime,
          chargingOutFreeTimePrice, chargingOutMiles, chargingOutMilesPrice, chargingSelectTimeRange,
          imageBack, imageTitle, layout1, layout2, layout3, layout4, layout5, returenFeeFree,
          returnFeePerUnit, returnFeePrice, titleBar, weatherFee);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, which
    // is why id must still hold the failed lookup when the block is left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
