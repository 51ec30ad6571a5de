/*
 * Gives typed access to the twenty-two required views of R.layout.activity_update_charging: two
 * Buttons, eleven EditTexts, two TextViews, an ImageView, five LinearLayout containers and a
 * FrameLayout. inflate loads the layout and passes its root to bind. bind looks each id up in the
 * written order, keeps the result in a local and stops at the first null. Only when all twenty-two
 * are present does it call the private constructor. The resulting instance holds final references
 * only, so it mirrors the tree at bind time and can be reused without searching again.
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

public final class ActivityUpdateChargingBinding implements ViewBinding {
  /**
   * Private, unlike the child fields; callers reach it only through getRoot, typed as LinearLayout
   * because bind casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button chargingBtnDelete;

  @NonNull
  public final Button chargingBtnSave;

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

  @NonNull
  public final TextView chargingSelectTimeRange;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final TextView imageTitle;

  /**
   * layout1 to layout5 are required like the leaf views: dropping any of these containers from the
   * layout, or changing its class from LinearLayout, makes bind throw.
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
   * Eleven parameters are EditText, so the order here and in the call at the end of bind must
   * agree field for field; a swap compiles and binds a field to the wrong input.
   */
  private ActivityUpdateChargingBinding(@NonNull LinearLayout rootView,
      @NonNull Button chargingBtnDelete, @NonNull Button chargingBtnSave,
      @NonNull EditText chargingFreeTime, @NonNull EditText chargingInpoutMiles,
      @NonNull EditText chargingInpoutMoney, @NonNull EditText chargingOutFreeTime,
      @NonNull EditText chargingOutFreeTimePrice, @NonNull EditText chargingOutMiles,
      @NonNull EditText chargingOutMilesPrice, @NonNull TextView chargingSelectTimeRange,
      @NonNull ImageView imageBack, @NonNull TextView imageTitle, @NonNull LinearLayout layout1,
      @NonNull LinearLayout layout2, @NonNull LinearLayout layout3, @NonNull LinearLayout layout4,
      @NonNull LinearLayout layout5, @NonNull EditText returenFeeFree,
      @NonNull EditText returnFeePerUnit, @NonNull EditText returnFeePrice,
      @NonNull FrameLayout titleBar, @NonNull EditText weatherFee) {
    this.rootView = rootView;
    this.chargingBtnDelete = chargingBtnDelete;
    this.chargingBtnSave = chargingBtnSave;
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateChargingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root is detached and has no parent-derived layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateChargingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root rather than parent,
    // which is the view bind has to search and cast.
    View root = inflater.inflate(R.layout.activity_update_charging, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateChargingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // With twenty-two ids the order decides which one is reported: if weather_fee and layout3 are
    // both absent, layout3 comes first, so the message names layout3 and weather_fee is never
    // searched.
    missingId: {
      id = R.id.charging_btn_delete;
      // The local's declared type fixes the cast applied to findViewById's generic result, so an
      // id bound to a view of another class throws ClassCastException before the null check.
      Button chargingBtnDelete = rootView.findViewById(id);
      if (chargingBtnDelete == null) {
        break missingId;
      }

      id = R.id.charging_btn_save;
      Button chargingBtnSave = rootView.findViewById(id);
      if (chargingBtnSave == null) {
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

      // Each findViewById walks the tree under rootView, so bind does up to twenty-two searches
      // per call.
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

      // Every lookup above succeeded; the cast to LinearLayout matches getRoot's return type and
      // throws ClassCastException if the layout's root is of another class.
      return new ActivityUpdateChargingBinding((LinearLayout) rootView, chargingBtnDelete,
          chargingBtnSave, chargingFreeTime, chargingInpoutMiles, chargingInpoutMoney,
          chargingOutFreeTime, chargingOutFreeTimePrice, chargingOutMiles, chargingOutMilesPrice,
          chargingSelectTimeRange, imageBack, imageTitle, layout1, layout2, layout3, layout4,
          layout5, returenFeeFree, returnFeePerUnit, returnFeePrice, titleBar, weatherFee);
    }
    // Builds the message from the resource name of the id stored at the break, so a missing
    // charging_btn_save yields its package:id/charging_btn_save name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
