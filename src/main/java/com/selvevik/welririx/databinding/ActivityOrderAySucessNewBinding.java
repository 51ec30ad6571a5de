/*
 * Wraps the inflated activity_order_ay_sucess_new layout, whose root must be a LinearLayout, and
 * exposes thirty-three of its child views as final fields so callers can reach them without
 * repeated lookups. Callers get an instance from inflate, which builds the view tree from the
 * layout resource and hands it to bind, or from bind directly on a tree that already exists. bind
 * looks up every required id in a fixed order. It either builds the object from the views it found
 * or throws, naming the first id that was absent. Because every field is final, an instance keeps
 * the same view references for its whole life.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

/**
 * Carries view references only: it adds no listeners and sets no text or data, so all behaviour
 * for these views belongs to the code that calls bind or inflate.
 */
public final class ActivityOrderAySucessNewBinding implements ViewBinding {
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

  @NonNull
  public final ImageView ivVertify;

  /**
   * line and line2 are held as plain View rather than a subclass, so callers get only View methods
   * on them unless they cast.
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
   * This class sets neither an adapter nor a layout manager on the list, so the caller must supply
   * both before it shows any rows.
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
  public final ImageTitleBar title;

  @NonNull
  public final TextView titleTv1;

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
   * Private, so instances come only through bind, which has already checked each argument for
   * null; the constructor stores the references as given and checks nothing again.
   */
  private ActivityOrderAySucessNewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView changeDistance, @NonNull TextView changeDistanceCc,
      @NonNull TextView changeDistancePrice, @NonNull TextView changeOutWaiteTime,
      @NonNull TextView changePrice, @NonNull TextView changeWaiteTime,
      @NonNull TextView changeWaiteTimeDesc, @NonNull TextView denghouMoney,
      @NonNull TextView fuelFee, @NonNull TextView fuelFeeLabel, @NonNull ImageView ivVertify,
      @NonNull View line, @NonNull View line2, @NonNull TextView monryAll,
      @NonNull TextView otherFee, @NonNull TextView otherFeeLabel, @NonNull TextView parkingFee,
      @NonNull TextView parkingFeeLabel, @NonNull RecyclerView recyc, @NonNull TextView returnFee,
      @NonNull TextView returnFeeFree, @NonNull TextView returnFeePerUnit, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView text3, @NonNull ImageTitleBar title,
      @NonNull TextView titleTv1, @NonNull TextView tollFee, @NonNull TextView tollFeeLabel,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView weatherFee,
      @NonNull TextView weatherFeeText) {
    this.rootView = rootView;
    this.changeDistance = changeDistance;
    this.changeDistanceCc = changeDistanceCc;
    this.changeDistancePrice = changeDistancePrice;
    this.changeOutWaiteTime = changeOutWaiteTime;
    this.changePrice = changePrice;
    this.changeWaiteTime = changeWaiteTime;
    this.changeWaiteTimeDesc = changeWaiteTimeDesc;
    this.denghouMoney = denghouMoney;
    this.fuelFee = fuelFee;
    this.fuelFeeLabel = fuelFeeLabel;
    this.ivVertify = ivVertify;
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
    this.title = title;
    this.titleTv1 = titleTv1;
    this.tollFee = tollFee;
    this.tollFeeLabel = tollFeeLabel;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.weatherFee = weatherFee;
    this.weatherFeeText = weatherFeeText;
  }

  /**
   * Returns the same LinearLayout that bind received, so it can be passed to setContentView or
   * added to another container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the tree is created detached and the root's layout_
   * attributes are not resolved against any container.
   */
  @NonNull
  public static ActivityOrderAySucessNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, because parent.addView is called
   * on it directly; with a null parent and true, the call fails before bind runs.
   */
  @NonNull
  public static ActivityOrderAySucessNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent, and that root is what bind needs; parent is still passed so the root's layout
    // parameters are built for it.
    View root = inflater.inflate(R.layout.activity_order_ay_sucess_new, parent, false);
    // The root is added before bind checks its children, so if a required view is missing, the
    // exception is thrown after the root is already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a LinearLayout and which contains all thirty-three ids at any
   * depth, since findViewById searches descendants. Each result is assigned to its declared type.
   * A view of a different class under one of these ids therefore raises ClassCastException, not
   * the missing-view error below.
   */
  @NonNull
  public static ActivityOrderAySucessNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Every null check leaves this labeled block with break, which skips the remaining lookups and
    // the constructor call and falls through to the throw, with id still holding the failed
    // lookup. For example, if change_distance is found but change_distance_cc is not, id stays
    // R.id.change_distance_cc and no later id is checked.
    missingId: {
      id = R.id.change_distance;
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

      id = R.id.iv_vertify;
      ImageView ivVertify = rootView.findViewById(id);
      if (ivVertify == null) {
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

      id = R.id.title;
      ImageTitleBar title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_tv1;
      TextView titleTv1 = rootView.findViewById(id);
      if (titleTv1 == null) {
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
      TextView weatherFeeText = rootView.findViewById(id);
      if (weatherFeeText == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups returned a view; the cast still fails with
      // ClassCastException if the root itself is not a LinearLayout.
      return new ActivityOrderAySucessNewBinding((LinearLayout) rootView, changeDistance,
          changeDistanceCc, changeDistancePrice, changeOutWaiteTime, changePrice, changeWaiteTime,
          changeWaiteTimeDesc, denghouMoney, fuelFee, fuelFeeLabel, ivVertify, line, line2,
          monryAll, otherFee, otherFeeLabel, parkingFee, parkingFeeLabel, recyc, returnFee,
          returnFeeFree, returnFeePerUnit, text1, text2, text3, title, titleTv1, tollFee,
          tollFeeLabel, tv1, tv2, weatherFee, weatherFeeText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full name in
    // package:id/entry form, so the message shows the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so callers that want to handle it must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
