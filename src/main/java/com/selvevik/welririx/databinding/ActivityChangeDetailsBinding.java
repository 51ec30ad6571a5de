/*
 * Binds the views of the activity_change_details layout into typed final fields, so callers reach
 * each one without repeating lookups. Callers get an instance from inflate, which inflates the
 * layout and hands its root to bind, or they call bind directly on a root they already hold; the
 * private constructor leaves no other way in. bind resolves 31 required views by id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find. Once built, the
 * binding's fields never change.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityChangeDetailsBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts whatever root it receives to LinearLayout, so the layout's top
   * element must be one or the cast throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeDistance;

  @NonNull
  public final TextView changeDistanceCc;

  @NonNull
  public final TextView changeDistancePrice;

  @NonNull
  public final TextView changeOutWaiteTime;

  @NonNull
  public final TextView changePrice;

  /**
   * The custom ImageTitleBar type is found by the same generic lookup as the TextViews; only the
   * declared type differs.
   */
  @NonNull
  public final ImageTitleBar changeTitle;

  @NonNull
  public final TextView changeWaiteTime;

  @NonNull
  public final TextView changeWaiteTimeDesc;

  @NonNull
  public final TextView denghouMoney;

  @NonNull
  public final TextView fuelFee;

  @NonNull
  public final TextView fuelFeeLabel;

  /**
   * Declared as a plain View, so any widget type under this id is accepted.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView monryAll;

  @NonNull
  public final TextView otherFee;

  @NonNull
  public final TextView otherFeeLabel;

  @NonNull
  public final TextView parkingFee;

  @NonNull
  public final TextView parkingFeeLabel;

  /**
   * Kept as RecyclerView so callers can attach an adapter and layout manager without casting.
   */
  @NonNull
  public final RecyclerView recyc;

  @NonNull
  public final TextView returnFee;

  @NonNull
  public final TextView returnFeeFree;

  @NonNull
  public final TextView returnFeePerUnit;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView tollFee;

  @NonNull
  public final TextView tollFeeLabel;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView weatherFee;

  @NonNull
  public final TextView weatherFeeText;

  /**
   * Reached only from bind after every lookup has succeeded, so no argument is ever null. Most
   * parameters share the TextView type, so the argument order in bind must match this list
   * exactly; a swapped pair would still compile and would silently bind the wrong views.
   */
  private ActivityChangeDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView changeDistance, @NonNull TextView changeDistanceCc,
      @NonNull TextView changeDistancePrice, @NonNull TextView changeOutWaiteTime,
      @NonNull TextView changePrice, @NonNull ImageTitleBar changeTitle,
      @NonNull TextView changeWaiteTime, @NonNull TextView changeWaiteTimeDesc,
      @NonNull TextView denghouMoney, @NonNull TextView fuelFee, @NonNull TextView fuelFeeLabel,
      @NonNull View line, @NonNull View line2, @NonNull TextView monryAll, @NonNull TextView otherFee,
      @NonNull TextView otherFeeLabel, @NonNull TextView parkingFee,
      @NonNull TextView parkingFeeLabel, @NonNull RecyclerView recyc, @NonNull TextView returnFee,
      @NonNull TextView returnFeeFree, @NonNull TextView returnFeePerUnit, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView text3, @NonNull TextView tollFee,
      @NonNull TextView tollFeeLabel, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView weatherFee, @NonNull TextView weatherFeeText) {
    this.rootView = rootView;
    this.changeDistance = changeDistance;
    this.changeDistanceCc = changeDistanceCc;
    this.changeDistancePrice = changeDistancePrice;
    this.changeOutWaiteTime = changeOutWaiteTime;
    this.changePrice = changePrice;
    this.changeTitle = changeTitle;
    this.changeWaiteTime = changeWaiteTime;
    this.changeWaiteTimeDesc = changeWaiteTimeDesc;
    this.denghouMoney = denghouMoney;
    this.fuelFee = fuelFee;
    this.fuelFeeLabel = fuelFeeLabel;
    this.line = line;
    this.line2 = line2;
    this.monryAll = monryAll;
    this.otherFee = otherFee;
    this.otherFeeLabel = otherFeeLabel;
    this.parkingFee = parkingFee;
    this.parkingFeeLabel = parkingFeeLabel;
    this.recyc = recyc;
    this.returnFee = returnFee;
    this.returnFeeFree = returnFeeFree;
    this.returnFeePerUnit = returnFeePerUnit;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.tollFee = tollFee;
    this.tollFeeLabel = tollFeeLabel;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.weatherFee = weatherFee;
    this.weatherFeeText = weatherFeeText;
  }

  /**
   * Returns the same root bind received, already narrowed to LinearLayout for ViewBinding callers.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout params from a parent and is not attached, so
   * the caller must place it, for example by passing getRoot to setContentView.
   */
  @NonNull
  public static ActivityChangeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than the
    // parent; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_change_details, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, adds the root that bind will use, with the params it got
      // from the parent.
      parent.addView(root);
    }
    // The lookups run on the freshly inflated root, so a missing id here means the layout and this
    // class disagree.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere, provided it contains every id looked up below.
   */
  @NonNull
  public static ActivityChangeDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    // The labeled block works as a single exit for failure: each break leaves id holding the id
    // that failed. For example, if change_price is absent, the first four lookups succeed, id is
    // R.id.change_price when the break runs, and that id is named in the exception.
    missingId: {
      id = R.id.change_distance;
      // findViewById searches rootView and its descendants, so these views may be nested at any
      // depth inside the layout.
      TextView changeDistance = rootView.findViewById(id);
      if (changeDistance == null) {
        break missingId;
      }

      id = R.id.change_distance_cc;
      TextView changeDistanceCc = rootView.findViewById(id);
      if (changeDistanceCc == null) {
        break missingId;
      }

      id = R.id.change_distance_price;
      TextView changeDistancePrice = rootView.findViewById(id);
      if (changeDistancePrice == null) {
        break missingId;
      }

      id = R.id.change_out_waite_time;
      TextView changeOutWaiteTime = rootView.findViewById(id);
      if (changeOutWaiteTime == null) {
        break missingId;
      }

      id = R.id.change_price;
      TextView changePrice = rootView.findViewById(id);
      if (changePrice == null) {
        break missingId;
      }

      id = R.id.change_title;
      // The assignment casts the generic result to ImageTitleBar, so a different view type under
      // this id throws ClassCastException instead of taking the break.
      ImageTitleBar changeTitle = rootView.findViewById(id);
      if (changeTitle == null) {
        break missingId;
      }

      id = R.id.change_waite_time;
      TextView changeWaiteTime = rootView.findViewById(id);
      if (changeWaiteTime == null) {
        break missingId;
      }

      id = R.id.change_waite_time_desc;
      TextView changeWaiteTimeDesc = rootView.findViewById(id);
      if (changeWaiteTimeDesc == null) {
        break missingId;
      }

      id = R.id.denghou_money;
      TextView denghouMoney = rootView.findViewById(id);
      if (denghouMoney == null) {
        break missingId;
      }

      id = R.id.fuel_fee;
      TextView fuelFee = rootView.findViewById(id);
      if (fuelFee == null) {
        break missingId;
      }

      id = R.id.fuel_fee_label;
      TextView fuelFeeLabel = rootView.findViewById(id);
      if (fuelFeeLabel == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.monry_all;
      TextView monryAll = rootView.findViewById(id);
      if (monryAll == null) {
        break missingId;
      }

      id = R.id.other_fee;
      TextView otherFee = rootView.findViewById(id);
      if (otherFee == null) {
        break missingId;
      }

      id = R.id.other_fee_label;
      TextView otherFeeLabel = rootView.findViewById(id);
      if (otherFeeLabel == null) {
        break missingId;
      }

      id = R.id.parking_fee;
      TextView parkingFee = rootView.findViewById(id);
      if (parkingFee == null) {
        break missingId;
      }

      id = R.id.parking_fee_label;
      TextView parkingFeeLabel = rootView.findViewById(id);
      if (parkingFeeLabel == null) {
        break missingId;
      }

      id = R.id.recyc;
      // Same check as the others; a RecyclerView missing from the layout stops binding before any
      // later id is tried.
      RecyclerView recyc = rootView.findViewById(id);
      if (recyc == null) {
        break missingId;
      }

      id = R.id.return_fee;
      TextView returnFee = rootView.findViewById(id);
      if (returnFee == null) {
        break missingId;
      }

      id = R.id.return_fee_free;
      TextView returnFeeFree = rootView.findViewById(id);
      if (returnFeeFree == null) {
        break missingId;
      }

      id = R.id.return_fee_per_unit;
      TextView returnFeePerUnit = rootView.findViewById(id);
      if (returnFeePerUnit == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = rootView.findViewById(id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.toll_fee;
      TextView tollFee = rootView.findViewById(id);
      if (tollFee == null) {
        break missingId;
      }

      id = R.id.toll_fee_label;
      TextView tollFeeLabel = rootView.findViewById(id);
      if (tollFeeLabel == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.weather_fee;
      TextView weatherFee = rootView.findViewById(id);
      if (weatherFee == null) {
        break missingId;
      }

      id = R.id.weather_fee_text;
      // Last lookup; if it fails, id holds R.id.weather_fee_text and every earlier view was found.
      TextView weatherFeeText = rootView.findViewById(id);
      if (weatherFeeText == null) {
        break missingId;
      }

      // Reached only when all 31 lookups succeed; the cast enforces that the root is a
      // LinearLayout.
      return new ActivityChangeDetailsBinding((LinearLayout) rootView, changeDistance,
          changeDistanceCc, changeDistancePrice, changeOutWaiteTime, changePrice, changeTitle,
          changeWaiteTime, changeWaiteTimeDesc, denghouMoney, fuelFee, fuelFeeLabel, line, line2,
          monryAll, otherFee, otherFeeLabel, parkingFee, parkingFeeLabel, recyc, returnFee,
          returnFeeFree, returnFeePerUnit, text1, text2, text3, tollFee, tollFeeLabel, tv1, tv2,
          weatherFee, weatherFeeText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name, so the message names the view rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails the whole bind instead of returning a binding with null fields, which matches the
    // NonNull promise on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
