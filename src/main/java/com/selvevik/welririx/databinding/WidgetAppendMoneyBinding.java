/*
 * Binds the widget_append_money layout under a RelativeLayout root: two buttons, an ImageView, a
 * RelativeLayout named appendMoney, and four view groups sharing the stems otherExpenses,
 * parkingFee, refuelingFee and roadside. Each group is an EditText, a RelativeLayout, and label,
 * divider and Yuan TextViews. inflate loads the layout and delegates to bind, which resolves all
 * twenty-four child ids in a fixed order and fails on the first one missing. The finished instance
 * exposes each view as a final field and the root through getRoot.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class WidgetAppendMoneyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * If the root view itself carried the id append_money, findViewById would return the root,
   * making this field the same object as rootView.
   */
  @NonNull
  public final RelativeLayout appendMoney;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  /**
   * The four EditText fields otherExpenses, parkingFee, refuelingFee and roadside are the only
   * editable views bound here.
   */
  @NonNull
  public final EditText otherExpenses;

  /**
   * Each ...Layout field is looked up separately from its EditText, so bind does not check that
   * the EditText sits inside it.
   */
  @NonNull
  public final RelativeLayout otherExpensesLayout;

  @NonNull
  public final EditText parkingFee;

  @NonNull
  public final RelativeLayout parkingFeeLayout;

  @NonNull
  public final EditText refuelingFee;

  @NonNull
  public final RelativeLayout refuelingFeeLayout;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final EditText roadside;

  @NonNull
  public final RelativeLayout roadsideLayout;

  /**
   * The divider, label and Yuan views for each stem are bound as TextView, so any TextView
   * subclass in the layout satisfies the lookup.
   */
  @NonNull
  public final TextView textViewDividerOtherExpenses;

  @NonNull
  public final TextView textViewDividerParkingFee;

  @NonNull
  public final TextView textViewDividerRefuelingFee;

  @NonNull
  public final TextView textViewDividerRoadside;

  @NonNull
  public final TextView textViewOtherExpenses;

  @NonNull
  public final TextView textViewParkingFee;

  @NonNull
  public final TextView textViewRefuelingFee;

  @NonNull
  public final TextView textViewRoadside;

  @NonNull
  public final TextView textViewYuanOtherExpenses;

  @NonNull
  public final TextView textViewYuanParkingFee;

  @NonNull
  public final TextView textViewYuanRefuelingFee;

  @NonNull
  public final TextView textViewYuanRoadside;

  /**
   * Takes the twenty-four views in the same order bind finds them, with rootView first. Many
   * neighbouring parameters share a type, so a swapped argument would compile but assign the wrong
   * view.
   */
  private WidgetAppendMoneyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appendMoney, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull EditText otherExpenses,
      @NonNull RelativeLayout otherExpensesLayout, @NonNull EditText parkingFee,
      @NonNull RelativeLayout parkingFeeLayout, @NonNull EditText refuelingFee,
      @NonNull RelativeLayout refuelingFeeLayout, @NonNull ImageView rightImage,
                                   @NonNull EditText roadside, @NonNull RelativeLayout roadsideLayout,
                                   @NonNull TextView textViewDividerOtherExpenses,
      @NonNull TextView textViewDividerParkingFee,
      @NonNull TextView textViewDividerRefuelingFee,
      @NonNull TextView textViewDividerRoadside, @NonNull TextView textViewOtherExpenses,
      @NonNull TextView textViewParkingFee, @NonNull TextView textViewRefuelingFee,
      @NonNull TextView textViewRoadside, @NonNull TextView textViewYuanOtherExpenses,
      @NonNull TextView textViewYuanParkingFee, @NonNull TextView textViewYuanRefuelingFee,
      @NonNull TextView textViewYuanRoadside) {
    this.rootView = rootView;
    this.appendMoney = appendMoney;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.otherExpenses = otherExpenses;
    this.otherExpensesLayout = otherExpensesLayout;
    this.parkingFee = parkingFee;
    this.parkingFeeLayout = parkingFeeLayout;
    this.refuelingFee = refuelingFee;
    this.refuelingFeeLayout = refuelingFeeLayout;
    this.rightImage = rightImage;
    this.roadside = roadside;
    this.roadsideLayout = roadsideLayout;
    this.textViewDividerOtherExpenses = textViewDividerOtherExpenses;
    this.textViewDividerParkingFee = textViewDividerParkingFee;
    this.textViewDividerRefuelingFee = textViewDividerRefuelingFee;
    this.textViewDividerRoadside = textViewDividerRoadside;
    this.textViewOtherExpenses = textViewOtherExpenses;
    this.textViewParkingFee = textViewParkingFee;
    this.textViewRefuelingFee = textViewRefuelingFee;
    this.textViewRoadside = textViewRoadside;
    this.textViewYuanOtherExpenses = textViewYuanOtherExpenses;
    this.textViewYuanParkingFee = textViewYuanParkingFee;
    this.textViewYuanRefuelingFee = textViewYuanRefuelingFee;
    this.textViewYuanRoadside = textViewYuanRoadside;
  }

  /**
   * Returns the outer RelativeLayout, which is rootView and not the appendMoney field.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the XML root's layout_ attributes are dropped, and the view gets default
   * params when the caller later adds it to a container.
   */
  @NonNull
  public static WidgetAppendMoneyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAppendMoneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; false keeps the inflater from attaching, so it returns
    // the inflated root, and addView below attaches it when requested, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.widget_append_money, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAppendMoneyBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    // Lookups run in the constructor's argument order, and id is written before each lookup, so
    // the throw after the block knows which id failed.
    missingId: {
      id = R.id.append_money;
      RelativeLayout appendMoney = rootView.findViewById(id);
      if (appendMoney == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.otherExpenses;
      // Assigning to EditText casts the found view; a plain TextView with this id raises
      // ClassCastException here instead of the missing-view error.
      EditText otherExpenses = rootView.findViewById(id);
      if (otherExpenses == null) {
        break missingId;
      }

      id = R.id.otherExpensesLayout;
      RelativeLayout otherExpensesLayout = rootView.findViewById(id);
      if (otherExpensesLayout == null) {
        break missingId;
      }

      id = R.id.parkingFee;
      EditText parkingFee = rootView.findViewById(id);
      if (parkingFee == null) {
        break missingId;
      }

      id = R.id.parkingFeeLayout;
      RelativeLayout parkingFeeLayout = rootView.findViewById(id);
      if (parkingFeeLayout == null) {
        break missingId;
      }

      id = R.id.refuelingFee;
      EditText refuelingFee = rootView.findViewById(id);
      if (refuelingFee == null) {
        break missingId;
      }

      id = R.id.refuelingFeeLayout;
      RelativeLayout refuelingFeeLayout = rootView.findViewById(id);
      if (refuelingFeeLayout == null) {
        break missingId;
      }

      id = R.id.right_image;
      ImageView rightImage = rootView.findViewById(id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.roadside;
      EditText roadside = rootView.findViewById(id);
      if (roadside == null) {
        break missingId;
      }

      id = R.id.roadsideLayout;
      RelativeLayout roadsideLayout = rootView.findViewById(id);
      if (roadsideLayout == null) {
        break missingId;
      }

      id = R.id.textViewDividerOtherExpenses;
      TextView textViewDividerOtherExpenses = rootView.findViewById(id);
      if (textViewDividerOtherExpenses == null) {
        break missingId;
      }

      id = R.id.textViewDividerParkingFee;
      TextView textViewDividerParkingFee = rootView.findViewById(id);
      if (textViewDividerParkingFee == null) {
        break missingId;
      }

      id = R.id.textViewDividerRefuelingFee;
      TextView textViewDividerRefuelingFee = rootView.findViewById(id);
      if (textViewDividerRefuelingFee == null) {
        break missingId;
      }

      id = R.id.textViewDividerRoadside;
      TextView textViewDividerRoadside = rootView.findViewById(id);
      if (textViewDividerRoadside == null) {
        break missingId;
      }

      id = R.id.textViewOtherExpenses;
      TextView textViewOtherExpenses = rootView.findViewById(id);
      if (textViewOtherExpenses == null) {
        break missingId;
      }

      id = R.id.textViewParkingFee;
      TextView textViewParkingFee = rootView.findViewById(id);
      if (textViewParkingFee == null) {
        break missingId;
      }

      id = R.id.textViewRefuelingFee;
      TextView textViewRefuelingFee = rootView.findViewById(id);
      if (textViewRefuelingFee == null) {
        break missingId;
      }

      id = R.id.textViewRoadside;
      TextView textViewRoadside = rootView.findViewById(id);
      if (textViewRoadside == null) {
        break missingId;
      }

      id = R.id.textViewYuanOtherExpenses;
      TextView textViewYuanOtherExpenses = rootView.findViewById(id);
      if (textViewYuanOtherExpenses == null) {
        break missingId;
      }

      id = R.id.textViewYuanParkingFee;
      TextView textViewYuanParkingFee = rootView.findViewById(id);
      if (textViewYuanParkingFee == null) {
        break missingId;
      }

      id = R.id.textViewYuanRefuelingFee;
      TextView textViewYuanRefuelingFee = rootView.findViewById(id);
      if (textViewYuanRefuelingFee == null) {
        break missingId;
      }

      id = R.id.textViewYuanRoadside;
      TextView textViewYuanRoadside = rootView.findViewById(id);
      if (textViewYuanRoadside == null) {
        break missingId;
      }

      // All twenty-four lookups succeeded; rootView itself must be a RelativeLayout for this cast.
      return new WidgetAppendMoneyBinding((RelativeLayout) rootView, appendMoney, cancelButton,
          confirmButton, otherExpenses, otherExpensesLayout, parkingFee, parkingFeeLayout,
          refuelingFee, refuelingFeeLayout, rightImage, roadside, roadsideLayout,
          textViewDividerOtherExpenses, textViewDividerParkingFee, textViewDividerRefuelingFee,
          textViewDividerRoadside, textViewOtherExpenses, textViewParkingFee, textViewRefuelingFee,
          textViewRoadside, textViewYuanOtherExpenses, textViewYuanParkingFee,
          textViewYuanRefuelingFee, textViewYuanRoadside);
    }
    // Runs only through a break. For example, a layout lacking textViewYuanRoadside passes the
    // first twenty-three checks and breaks on the last, and the message ends with the
    // package:id/textViewYuanRoadside name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
