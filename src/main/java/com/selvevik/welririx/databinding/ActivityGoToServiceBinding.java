/*
 * Gives typed access to the named views of the activity_go_to_service layout: a map view, several
 * buttons, text rows, and plain line and dot views. The two inflate overloads build the view tree
 * and pass its root to bind, which is the only place instances are created. bind looks up
 * forty-four ids in a fixed order and stops at the first one it cannot find. It builds the holder
 * through the private constructor only when every lookup succeeds. After that the object holds no
 * state beyond the root and the view references, so getRoot and each field keep returning the same
 * views for its lifetime.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;
import com.selvevik.welririx.R;

/**
 * Every public field is final and set once from the views bind found, so a holder never has a null
 * field and never changes which view a field points to. The views themselves stay mutable, so
 * showing, hiding or retexting them goes through these fields.
 */
public final class ActivityGoToServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView additionalCost;

  /**
   * The view under this id must be a CardView or a subclass, or bind fails with ClassCastException
   * at its lookup.
   */
  @NonNull
  public final CardView brewLayout;

  @NonNull
  public final Button btnAlarm;

  @NonNull
  public final Button btnService;

  @NonNull
  public final Button btnSettle;

  @NonNull
  public final Button btnWaitingChick;

  @NonNull
  public final Button btnWaitingStart;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final ImageView ivLocate;

  @NonNull
  public final LinearLayout llBottomDriver;

  @NonNull
  public final LinearLayout llBottomGuest;

  @NonNull
  public final LinearLayout llDrivenDistance;

  @NonNull
  public final LinearLayout llFuwuquPic;

  @NonNull
  public final LinearLayout llTotalMoney;

  @NonNull
  public final LinearLayout llWarning;

  /**
   * The holder only stores this reference. Nothing in this class forwards activity lifecycle or
   * state calls to the map view, so any such calls must be made by whoever owns the binding.
   */
  @NonNull
  public final TextureMapView mapNav;

  @NonNull
  public final TextView tvAddressUpdate;

  @NonNull
  public final TextView tvCommissionAmount;

  @NonNull
  public final TextView tvCreateOrderTime;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvDrivenDistance;

  @NonNull
  public final TextView tvDrivenDistanceTitle;

  @NonNull
  public final TextView tvOrderAmount;

  @NonNull
  public final TextView tvOrderFrom;

  @NonNull
  public final TextView tvOrderSource;

  @NonNull
  public final TextView tvOrderStatus;

  @NonNull
  public final TextView tvOrderStatusTitle;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalMoney;

  @NonNull
  public final TextView tvTotalMoneyTitle;

  @NonNull
  public final TextView tvTravelTime;

  @NonNull
  public final TextView tvTravelTimeTitle;

  @NonNull
  public final TextView tvWaitingTime;

  @NonNull
  public final TextView tvWaitingTimeTitle;

  /**
   * Typed as plain View, so any view class under this id passes; only an absent id can make bind
   * fail for it. The same holds for the five line fields and vRedDot.
   */
  @NonNull
  public final View vGreenDot;

  /**
   * The field names vLine1 to vLine5 map to the resource ids v_line1 to v_line5. Field and
   * resource names differ, so search the layout for the underscored form.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  @NonNull
  public final View vLine4;

  @NonNull
  public final View vLine5;

  @NonNull
  public final View vRedDot;

  /**
   * Parameter order must match the argument order in bind's final call exactly. Many neighbouring
   * parameters share a type, such as the five line Views and the long run of TextViews, so a swap
   * would still compile but silently point fields at the wrong views.
   */
  private ActivityGoToServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView additionalCost, @NonNull CardView brewLayout, @NonNull Button btnAlarm,
      @NonNull Button btnService, @NonNull Button btnSettle, @NonNull Button btnWaitingChick,
      @NonNull Button btnWaitingStart, @NonNull FrameLayout flTitleBar,
      @NonNull ImageView imageBack, @NonNull ImageView ivCall, @NonNull ImageView ivLocate,
      @NonNull LinearLayout llBottomDriver, @NonNull LinearLayout llBottomGuest,
      @NonNull LinearLayout llDrivenDistance, @NonNull LinearLayout llFuwuquPic,
      @NonNull LinearLayout llTotalMoney, @NonNull LinearLayout llWarning,
      @NonNull TextureMapView mapNav, @NonNull TextView tvAddressUpdate,
      @NonNull TextView tvCommissionAmount, @NonNull TextView tvCreateOrderTime,
      @NonNull TextView tvDestination, @NonNull TextView tvDrivenDistance,
      @NonNull TextView tvDrivenDistanceTitle, @NonNull TextView tvOrderAmount,
      @NonNull TextView tvOrderFrom, @NonNull TextView tvOrderSource,
      @NonNull TextView tvOrderStatus, @NonNull TextView tvOrderStatusTitle,
      @NonNull TextView tvOrigin, @NonNull TextView tvTitle, @NonNull TextView tvTotalMoney,
      @NonNull TextView tvTotalMoneyTitle, @NonNull TextView tvTravelTime,
      @NonNull TextView tvTravelTimeTitle, @NonNull TextView tvWaitingTime,
      @NonNull TextView tvWaitingTimeTitle, @NonNull View vGreenDot, @NonNull View vLine1,
      @NonNull View vLine2, @NonNull View vLine3, @NonNull View vLine4, @NonNull View vLine5,
      @NonNull View vRedDot) {
    this.rootView = rootView;
    this.additionalCost = additionalCost;
    this.brewLayout = brewLayout;
    this.btnAlarm = btnAlarm;
    this.btnService = btnService;
    this.btnSettle = btnSettle;
    this.btnWaitingChick = btnWaitingChick;
    this.btnWaitingStart = btnWaitingStart;
    this.flTitleBar = flTitleBar;
    this.imageBack = imageBack;
    this.ivCall = ivCall;
    this.ivLocate = ivLocate;
    this.llBottomDriver = llBottomDriver;
    this.llBottomGuest = llBottomGuest;
    this.llDrivenDistance = llDrivenDistance;
    this.llFuwuquPic = llFuwuquPic;
    this.llTotalMoney = llTotalMoney;
    this.llWarning = llWarning;
    this.mapNav = mapNav;
    this.tvAddressUpdate = tvAddressUpdate;
    this.tvCommissionAmount = tvCommissionAmount;
    this.tvCreateOrderTime = tvCreateOrderTime;
    this.tvDestination = tvDestination;
    this.tvDrivenDistance = tvDrivenDistance;
    this.tvDrivenDistanceTitle = tvDrivenDistanceTitle;
    this.tvOrderAmount = tvOrderAmount;
    this.tvOrderFrom = tvOrderFrom;
    this.tvOrderSource = tvOrderSource;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOrderStatusTitle = tvOrderStatusTitle;
    this.tvOrigin = tvOrigin;
    this.tvTitle = tvTitle;
    this.tvTotalMoney = tvTotalMoney;
    this.tvTotalMoneyTitle = tvTotalMoneyTitle;
    this.tvTravelTime = tvTravelTime;
    this.tvTravelTimeTitle = tvTravelTimeTitle;
    this.tvWaitingTime = tvWaitingTime;
    this.tvWaitingTimeTitle = tvWaitingTimeTitle;
    this.vGreenDot = vGreenDot;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.vLine4 = vLine4;
    this.vLine5 = vLine5;
    this.vRedDot = vRedDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to bind. On the inflate path that is the newly inflated top view,
    // whether or not it was added to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityGoToServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the
    // returned root carries none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGoToServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so fitting layout params can be built; attach stays false.
    // Attaching is done below so that bind always receives the layout's root rather than the
    // parent, which the inflater would return if asked to attach.
    View root = inflater.inflate(R.layout.activity_go_to_service, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, otherwise addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates nothing itself; it only checks and wraps a tree that was already inflated from this
   * layout. It can therefore be called on a root obtained any other way.
   */
  @NonNull
  public static ActivityGoToServiceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried,
    // so the code after the block can name the missing view. On success the method returns from
    // inside the block. Any new lookup must assign id before calling findViewById, or a failure
    // would report the previous view.
    missingId: {
      id = R.id.additionalCost;
      // findViewById searches rootView and all its descendants. The result is cast to the declared
      // type, so a view under this id but of another class throws ClassCastException here instead
      // of reaching the null check.
      ImageView additionalCost = rootView.findViewById(id);
      if (additionalCost == null) {
        break missingId;
      }

      id = R.id.brewLayout;
      CardView brewLayout = rootView.findViewById(id);
      if (brewLayout == null) {
        break missingId;
      }

      id = R.id.btnAlarm;
      Button btnAlarm = rootView.findViewById(id);
      if (btnAlarm == null) {
        break missingId;
      }

      id = R.id.btnService;
      Button btnService = rootView.findViewById(id);
      if (btnService == null) {
        break missingId;
      }

      id = R.id.btnSettle;
      Button btnSettle = rootView.findViewById(id);
      if (btnSettle == null) {
        break missingId;
      }

      id = R.id.btnWaitingChick;
      Button btnWaitingChick = rootView.findViewById(id);
      if (btnWaitingChick == null) {
        break missingId;
      }

      id = R.id.btnWaitingStart;
      Button btnWaitingStart = rootView.findViewById(id);
      if (btnWaitingStart == null) {
        break missingId;
      }

      id = R.id.flTitleBar;
      FrameLayout flTitleBar = rootView.findViewById(id);
      if (flTitleBar == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.ivCall;
      ImageView ivCall = rootView.findViewById(id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.id.ivLocate;
      ImageView ivLocate = rootView.findViewById(id);
      if (ivLocate == null) {
        break missingId;
      }

      // Lookups ignore visibility: a view declared gone in the layout is still found. Both bottom
      // containers must therefore exist in the layout, whichever is shown at run time; only an
      // absent id fails.
      id = R.id.ll_bottom_driver;
      LinearLayout llBottomDriver = rootView.findViewById(id);
      if (llBottomDriver == null) {
        break missingId;
      }

      id = R.id.ll_bottom_guest;
      LinearLayout llBottomGuest = rootView.findViewById(id);
      if (llBottomGuest == null) {
        break missingId;
      }

      id = R.id.llDrivenDistance;
      LinearLayout llDrivenDistance = rootView.findViewById(id);
      if (llDrivenDistance == null) {
        break missingId;
      }

      id = R.id.llFuwuquPic;
      LinearLayout llFuwuquPic = rootView.findViewById(id);
      if (llFuwuquPic == null) {
        break missingId;
      }

      id = R.id.llTotalMoney;
      LinearLayout llTotalMoney = rootView.findViewById(id);
      if (llTotalMoney == null) {
        break missingId;
      }

      id = R.id.llWarning;
      LinearLayout llWarning = rootView.findViewById(id);
      if (llWarning == null) {
        break missingId;
      }

      // The view under map_nav must be a TextureMapView or a subclass. A different map or view
      // class there gives ClassCastException rather than the missing-view message.
      id = R.id.map_nav;
      TextureMapView mapNav = rootView.findViewById(id);
      if (mapNav == null) {
        break missingId;
      }

      id = R.id.tvAddressUpdate;
      TextView tvAddressUpdate = rootView.findViewById(id);
      if (tvAddressUpdate == null) {
        break missingId;
      }

      id = R.id.tvCommissionAmount;
      TextView tvCommissionAmount = rootView.findViewById(id);
      if (tvCommissionAmount == null) {
        break missingId;
      }

      id = R.id.tvCreateOrderTime;
      TextView tvCreateOrderTime = rootView.findViewById(id);
      if (tvCreateOrderTime == null) {
        break missingId;
      }

      id = R.id.tvDestination;
      TextView tvDestination = rootView.findViewById(id);
      if (tvDestination == null) {
        break missingId;
      }

      id = R.id.tvDrivenDistance;
      TextView tvDrivenDistance = rootView.findViewById(id);
      if (tvDrivenDistance == null) {
        break missingId;
      }

      id = R.id.tvDrivenDistanceTitle;
      TextView tvDrivenDistanceTitle = rootView.findViewById(id);
      if (tvDrivenDistanceTitle == null) {
        break missingId;
      }

      id = R.id.tvOrderAmount;
      TextView tvOrderAmount = rootView.findViewById(id);
      if (tvOrderAmount == null) {
        break missingId;
      }

      id = R.id.tvOrderFrom;
      TextView tvOrderFrom = rootView.findViewById(id);
      if (tvOrderFrom == null) {
        break missingId;
      }

      id = R.id.tvOrderSource;
      TextView tvOrderSource = rootView.findViewById(id);
      if (tvOrderSource == null) {
        break missingId;
      }

      id = R.id.tvOrderStatus;
      TextView tvOrderStatus = rootView.findViewById(id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tvOrderStatusTitle;
      TextView tvOrderStatusTitle = rootView.findViewById(id);
      if (tvOrderStatusTitle == null) {
        break missingId;
      }

      id = R.id.tvOrigin;
      TextView tvOrigin = rootView.findViewById(id);
      if (tvOrigin == null) {
        break missingId;
      }

      // The resource id is tv_title while the field is tvTitle. As with image_back and the line
      // ids, search the layout for the underscored name when tracing this view.
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalMoney;
      TextView tvTotalMoney = rootView.findViewById(id);
      if (tvTotalMoney == null) {
        break missingId;
      }

      id = R.id.tvTotalMoneyTitle;
      TextView tvTotalMoneyTitle = rootView.findViewById(id);
      if (tvTotalMoneyTitle == null) {
        break missingId;
      }

      id = R.id.tvTravelTime;
      TextView tvTravelTime = rootView.findViewById(id);
      if (tvTravelTime == null) {
        break missingId;
      }

      id = R.id.tvTravelTimeTitle;
      TextView tvTravelTimeTitle = rootView.findViewById(id);
      if (tvTravelTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvWaitingTime;
      TextView tvWaitingTime = rootView.findViewById(id);
      if (tvWaitingTime == null) {
        break missingId;
      }

      id = R.id.tvWaitingTimeTitle;
      TextView tvWaitingTimeTitle = rootView.findViewById(id);
      if (tvWaitingTimeTitle == null) {
        break missingId;
      }

      id = R.id.vGreenDot;
      View vGreenDot = rootView.findViewById(id);
      if (vGreenDot == null) {
        break missingId;
      }

      // Plain View lookups cannot hit a class mismatch, so for the five lines and the two dots the
      // null check is the only way to fail.
      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = rootView.findViewById(id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.v_line3;
      View vLine3 = rootView.findViewById(id);
      if (vLine3 == null) {
        break missingId;
      }

      id = R.id.v_line4;
      View vLine4 = rootView.findViewById(id);
      if (vLine4 == null) {
        break missingId;
      }

      id = R.id.v_line5;
      View vLine5 = rootView.findViewById(id);
      if (vLine5 == null) {
        break missingId;
      }

      id = R.id.vRedDot;
      View vRedDot = rootView.findViewById(id);
      if (vRedDot == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout even when every child was found.
      // Arguments must follow the constructor's parameter order one to one.
      return new ActivityGoToServiceBinding((ConstraintLayout) rootView, additionalCost,
          brewLayout, btnAlarm, btnService, btnSettle, btnWaitingChick, btnWaitingStart, flTitleBar,
          imageBack, ivCall, ivLocate, llBottomDriver, llBottomGuest, llDrivenDistance,
          llFuwuquPic, llTotalMoney, llWarning, mapNav, tvAddressUpdate, tvCommissionAmount,
          tvCreateOrderTime, tvDestination, tvDrivenDistance, tvDrivenDistanceTitle, tvOrderAmount,
          tvOrderFrom, tvOrderSource, tvOrderStatus, tvOrderStatusTitle, tvOrigin, tvTitle,
          tvTotalMoney, tvTotalMoneyTitle, tvTravelTime, tvTravelTimeTitle, tvWaitingTime,
          tvWaitingTimeTitle, vGreenDot, vLine1, vLine2, vLine3, vLine4, vLine5, vRedDot);
    }
    // Reached only after a break. getResourceName turns the numeric id into package:type/entry
    // form, so a missing tv_title is reported with a name ending in id/tv_title. Only the first
    // gap is named: if both tvOrigin and vRedDot are absent, the message names tvOrigin, and
    // vRedDot surfaces only after that one is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
