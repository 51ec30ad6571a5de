/*
 * Builds a typed holder for the views of the activity_grab_order_details layout, so callers reach
 * each view through a public final field instead of repeated lookups. inflate creates the view
 * tree from the layout and hands its root to bind. bind looks up every required view by ID, throws
 * if any is absent, and only then calls the private constructor. The object keeps the root plus
 * twenty-seven child views and holds no other state, so it does nothing to the views by itself.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.selvevik.welririx.R;

/**
 * Implements ViewBinding so generic code can get the top view through getRoot without knowing this
 * layout's fields.
 */
public final class ActivityGrabOrderDetailsBinding implements ViewBinding {
   /**
    * Exposed only through getRoot. bind casts the view it was given to FrameLayout, so a layout
    * whose root is another type fails there with ClassCastException.
    */
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final ImageView imageBack;

   @NonNull
   public final LinearLayout llQiangBottom;

   @NonNull
   public final LinearLayout llQiangDan;

   /**
    * Held like any other view. Nothing in this class forwards activity lifecycle events to the map
    * view, so whoever owns the binding has to do that.
    */
   @NonNull
   public final MapView mapView;

   @NonNull
   public final NestedScrollView nsv;

   @NonNull
   public final FrameLayout titleBar;

   @NonNull
   public final TextView tvBillingTemplate;

   @NonNull
   public final TextView tvCommissionAmount;

   @NonNull
   public final TextView tvCommissionAmountOne;

   @NonNull
   public final TextView tvCommissionCome;

   @NonNull
   public final TextView tvCommissionIncome;

   @NonNull
   public final TextView tvCommissionModel;

   @NonNull
   public final TextView tvContactInfo;

   @NonNull
   public final TextView tvCreateOrderTime;

   @NonNull
   public final TextView tvDestination;

   @NonNull
   public final TextView tvEstimatedMiles;

   @NonNull
   public final TextView tvEstimatedPrice;

   @NonNull
   public final TextView tvIsSendOrderToGuest;

   @NonNull
   public final TextView tvOrderType;

   @NonNull
   public final TextView tvOrigin;

   @NonNull
   public final TextView tvPrice;

   @NonNull
   public final View vGreenDot;

   @NonNull
   public final View vLine1;

   @NonNull
   public final View vLine2;

   @NonNull
   public final View vLine3;

   @NonNull
   public final View vLine4;

   @NonNull
   public final View vRedDot;

   /**
    * Private, so every instance comes from bind, where each argument has already been checked
    * against null. The parameter order must match the argument order in bind's return statement,
    * because many parameters share the type TextView and a swap would still compile.
    */
   private ActivityGrabOrderDetailsBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageBack, @NonNull LinearLayout llQiangBottom, @NonNull LinearLayout llQiangDan, @NonNull MapView mapView, @NonNull NestedScrollView nsv, @NonNull FrameLayout titleBar, @NonNull TextView tvBillingTemplate, @NonNull TextView tvCommissionAmount, @NonNull TextView tvCommissionAmountOne, @NonNull TextView tvCommissionCome, @NonNull TextView tvCommissionIncome, @NonNull TextView tvCommissionModel, @NonNull TextView tvContactInfo, @NonNull TextView tvCreateOrderTime, @NonNull TextView tvDestination, @NonNull TextView tvEstimatedMiles, @NonNull TextView tvEstimatedPrice, @NonNull TextView tvIsSendOrderToGuest, @NonNull TextView tvOrderType, @NonNull TextView tvOrigin, @NonNull TextView tvPrice, @NonNull View vGreenDot, @NonNull View vLine1, @NonNull View vLine2, @NonNull View vLine3, @NonNull View vLine4, @NonNull View vRedDot) {
      this.rootView = rootView;
      this.imageBack = imageBack;
      this.llQiangBottom = llQiangBottom;
      this.llQiangDan = llQiangDan;
      this.mapView = mapView;
      this.nsv = nsv;
      this.titleBar = titleBar;
      this.tvBillingTemplate = tvBillingTemplate;
      this.tvCommissionAmount = tvCommissionAmount;
      this.tvCommissionAmountOne = tvCommissionAmountOne;
      this.tvCommissionCome = tvCommissionCome;
      this.tvCommissionIncome = tvCommissionIncome;
      this.tvCommissionModel = tvCommissionModel;
      this.tvContactInfo = tvContactInfo;
      this.tvCreateOrderTime = tvCreateOrderTime;
      this.tvDestination = tvDestination;
      this.tvEstimatedMiles = tvEstimatedMiles;
      this.tvEstimatedPrice = tvEstimatedPrice;
      this.tvIsSendOrderToGuest = tvIsSendOrderToGuest;
      this.tvOrderType = tvOrderType;
      this.tvOrigin = tvOrigin;
      this.tvPrice = tvPrice;
      this.vGreenDot = vGreenDot;
      this.vLine1 = vLine1;
      this.vLine2 = vLine2;
      this.vLine3 = vLine3;
      this.vLine4 = vLine4;
      this.vRedDot = vRedDot;
   }

   /**
    * Returns the same view that was passed to bind, so setting it as content or adding it to a
    * parent brings the whole bound tree with it.
    */
   @NonNull
   @Override
   public FrameLayout getRoot() {
      return this.rootView;
   }

   /**
    * Shortcut for the three-argument form with no parent and no attaching, which suits passing the
    * root to setContentView.
    */
   @NonNull
   public static ActivityGrabOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityGrabOrderDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent is used here only to generate layout params. Attaching is always false here and
      // is done by hand below, so the returned root is the inflated view itself.
      // LayoutInflater.inflate would return the parent instead if it attached.
      View root = inflater.inflate(R.layout.activity_grab_order_details, parent, false);
      // A true attachToParent needs a non-null parent, because the parent is dereferenced here
      // without a check.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   /**
    * Accepts any view whose subtree holds the required IDs. findViewById searches the view and its
    * descendants, so the result depends only on rootView, not on how it was created.
    */
   @NonNull
   public static ActivityGrabOrderDetailsBinding bind(@NonNull View rootView) {
      int id;
      // Labeled block. Each lookup stores its ID in id before searching, so when a search returns
      // null, the break leaves the block with id still naming the missing view and the code after
      // the block can report it.
      missingId: {
         // Lookups run in a fixed order and stop at the first miss. If two views are absent, only
         // the earlier one in this sequence is reported.
         id = R.id.image_back;
         ImageView imageBack = rootView.findViewById(id);
         if (imageBack == null) {
            break missingId;
         }

         id = R.id.llQiangBottom;
         LinearLayout llQiangBottom = rootView.findViewById(id);
         if (llQiangBottom == null) {
            break missingId;
         }

         id = R.id.llQiangDan;
         LinearLayout llQiangDan = rootView.findViewById(id);
         if (llQiangDan == null) {
            break missingId;
         }

         id = R.id.map_view;
         MapView mapView = rootView.findViewById(id);
         if (mapView == null) {
            break missingId;
         }

         id = R.id.nsv;
         NestedScrollView nsv = rootView.findViewById(id);
         if (nsv == null) {
            break missingId;
         }

         id = R.id.titleBar;
         FrameLayout titleBar = rootView.findViewById(id);
         if (titleBar == null) {
            break missingId;
         }

         id = R.id.tvBillingTemplate;
         TextView tvBillingTemplate = rootView.findViewById(id);
         if (tvBillingTemplate == null) {
            break missingId;
         }

         id = R.id.tvCommissionAmount;
         TextView tvCommissionAmount = rootView.findViewById(id);
         if (tvCommissionAmount == null) {
            break missingId;
         }

         id = R.id.tvCommissionAmountOne;
         TextView tvCommissionAmountOne = rootView.findViewById(id);
         if (tvCommissionAmountOne == null) {
            break missingId;
         }

         id = R.id.tvCommissionCome;
         TextView tvCommissionCome = rootView.findViewById(id);
         if (tvCommissionCome == null) {
            break missingId;
         }

         id = R.id.tvCommissionIncome;
         TextView tvCommissionIncome = rootView.findViewById(id);
         if (tvCommissionIncome == null) {
            break missingId;
         }

         id = R.id.tvCommissionModel;
         TextView tvCommissionModel = rootView.findViewById(id);
         if (tvCommissionModel == null) {
            break missingId;
         }

         id = R.id.tvContactInfo;
         TextView tvContactInfo = rootView.findViewById(id);
         if (tvContactInfo == null) {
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

         id = R.id.tvEstimatedMiles;
         TextView tvEstimatedMiles = rootView.findViewById(id);
         if (tvEstimatedMiles == null) {
            break missingId;
         }

         id = R.id.tvEstimatedPrice;
         TextView tvEstimatedPrice = rootView.findViewById(id);
         if (tvEstimatedPrice == null) {
            break missingId;
         }

         id = R.id.tvIsSendOrderToGuest;
         TextView tvIsSendOrderToGuest = rootView.findViewById(id);
         if (tvIsSendOrderToGuest == null) {
            break missingId;
         }

         id = R.id.tvOrderType;
         TextView tvOrderType = rootView.findViewById(id);
         if (tvOrderType == null) {
            break missingId;
         }

         id = R.id.tvOrigin;
         TextView tvOrigin = rootView.findViewById(id);
         if (tvOrigin == null) {
            break missingId;
         }

         id = R.id.tvPrice;
         TextView tvPrice = rootView.findViewById(id);
         if (tvPrice == null) {
            break missingId;
         }

         // This dot and the four lines after it are typed as plain View, so any widget class under
         // these IDs is accepted, but each is still required to be present.
         id = R.id.vGreenDot;
         View vGreenDot = rootView.findViewById(id);
         if (vGreenDot == null) {
            break missingId;
         }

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

         id = R.id.vRedDot;
         View vRedDot = rootView.findViewById(id);
         if (vRedDot == null) {
            break missingId;
         }

         // Reached only when all twenty-seven lookups returned non-null views.
         return new ActivityGrabOrderDetailsBinding((FrameLayout)rootView, imageBack, llQiangBottom, llQiangDan, mapView, nsv, titleBar, tvBillingTemplate, tvCommissionAmount, tvCommissionAmountOne, tvCommissionCome, tvCommissionIncome, tvCommissionModel, tvContactInfo, tvCreateOrderTime, tvDestination, tvEstimatedMiles, tvEstimatedPrice, tvIsSendOrderToGuest, tvOrderType, tvOrigin, tvPrice, vGreenDot, vLine1, vLine2, vLine3, vLine4, vRedDot);
      }
      // Turns the numeric ID into a resource name of the form package:id/entry. For example, if
      // image_back is found but llQiangBottom is not, id holds R.id.llQiangBottom and the message
      // ends with id/llQiangBottom.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
