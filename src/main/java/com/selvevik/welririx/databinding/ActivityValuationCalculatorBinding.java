/*
 * Binds the valuation-calculator layout, whose root is a ConstraintLayout, to twenty typed child
 * references. These include a MapView, three RelativeLayout rows and thirteen TextViews. inflate
 * builds the tree and forwards its root to bind, which resolves each child by id in a fixed order.
 * bind calls the private constructor only once every lookup has succeeded. Any absent child raises
 * a NullPointerException naming its resource, so a returned instance has every reference set, all
 * within the tree given by getRoot.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.selvevik.welririx.R;

public final class ActivityValuationCalculatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cv;

  @NonNull
  public final ImageView imageBack;

  /**
   * The three rows are ordered One, Three, Two in the fields, in bind and in the constructor
   * arguments. This follows the alphabetical order of the names rather than the numbering, so keep
   * all three places aligned when adding a row.
   */
  @NonNull
  public final RelativeLayout llOne;

  @NonNull
  public final RelativeLayout llThree;

  @NonNull
  public final RelativeLayout llTwo;

  /**
   * Only the reference is stored; this class makes no calls on the MapView.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final FrameLayout titleBar;

  /**
   * The TextViews pair up by prefix, such as tvFirstDisTime with tvFirstMoney, but bind checks
   * each id on its own and nothing in the code links a pair.
   */
  @NonNull
  public final TextView tvFastest;

  @NonNull
  public final TextView tvFastestValuation;

  @NonNull
  public final TextView tvFirstDisTime;

  @NonNull
  public final TextView tvFirstMoney;

  @NonNull
  public final TextView tvMostRoad;

  @NonNull
  public final TextView tvMostRoadValuation;

  @NonNull
  public final TextView tvPlanThree;

  @NonNull
  public final TextView tvPlanThreeValuation;

  @NonNull
  public final TextView tvThreeDisTime;

  @NonNull
  public final TextView tvThreeMoney;

  @NonNull
  public final TextView tvTwoDisTime;

  @NonNull
  public final TextView tvTwoMoney;

  @NonNull
  public final TextView tvValuation;

  /**
   * Takes twenty-one positional arguments, thirteen of them TextViews in a row. Swapping two of
   * those in the call inside bind would compile and bind fields to the wrong views.
   */
  private ActivityValuationCalculatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cv, @NonNull ImageView imageBack, @NonNull RelativeLayout llOne,
      @NonNull RelativeLayout llThree, @NonNull RelativeLayout llTwo, @NonNull MapView map,
      @NonNull FrameLayout titleBar, @NonNull TextView tvFastest, @NonNull TextView tvFastestValuation,
      @NonNull TextView tvFirstDisTime, @NonNull TextView tvFirstMoney,
      @NonNull TextView tvMostRoad, @NonNull TextView tvMostRoadValuation,
      @NonNull TextView tvPlanThree, @NonNull TextView tvPlanThreeValuation,
      @NonNull TextView tvThreeDisTime, @NonNull TextView tvThreeMoney,
      @NonNull TextView tvTwoDisTime, @NonNull TextView tvTwoMoney, @NonNull TextView tvValuation) {
    this.rootView = rootView;
    this.cv = cv;
    this.imageBack = imageBack;
    this.llOne = llOne;
    this.llThree = llThree;
    this.llTwo = llTwo;
    this.map = map;
    this.titleBar = titleBar;
    this.tvFastest = tvFastest;
    this.tvFastestValuation = tvFastestValuation;
    this.tvFirstDisTime = tvFirstDisTime;
    this.tvFirstMoney = tvFirstMoney;
    this.tvMostRoad = tvMostRoad;
    this.tvMostRoadValuation = tvMostRoadValuation;
    this.tvPlanThree = tvPlanThree;
    this.tvPlanThreeValuation = tvPlanThreeValuation;
    this.tvThreeDisTime = tvThreeDisTime;
    this.tvThreeMoney = tvThreeMoney;
    this.tvTwoDisTime = tvTwoDisTime;
    this.tvTwoMoney = tvTwoMoney;
    this.tvValuation = tvValuation;
  }

  /**
   * Returns the root typed as ConstraintLayout, so callers can use its own methods without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityValuationCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityValuationCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here, so inflate returns the layout root itself, which bind needs.
    // When attachToParent is true, the root is added afterward with addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_valuation_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityValuationCalculatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step stores the id before searching. If llOne and llThree exist but llTwo does not, the
    // block ends with id equal to R.id.llTwo, and map is never looked up.
    missingId: {
      id = R.id.cv;
      CardView cv = rootView.findViewById(id);
      if (cv == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.llOne;
      RelativeLayout llOne = rootView.findViewById(id);
      if (llOne == null) {
        break missingId;
      }

      id = R.id.llThree;
      RelativeLayout llThree = rootView.findViewById(id);
      if (llThree == null) {
        break missingId;
      }

      id = R.id.llTwo;
      RelativeLayout llTwo = rootView.findViewById(id);
      if (llTwo == null) {
        break missingId;
      }

      // The type is checked only by the assignment, so a view of another type under this id would
      // fail here with a ClassCastException.
      id = R.id.map;
      MapView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      // The id title_bar is bound to the field titleBar; ids and field names differ in form, so
      // match by id when editing the layout.
      id = R.id.title_bar;
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvFastest;
      TextView tvFastest = rootView.findViewById(id);
      if (tvFastest == null) {
        break missingId;
      }

      id = R.id.tvFastestValuation;
      TextView tvFastestValuation = rootView.findViewById(id);
      if (tvFastestValuation == null) {
        break missingId;
      }

      id = R.id.tvFirstDisTime;
      TextView tvFirstDisTime = rootView.findViewById(id);
      if (tvFirstDisTime == null) {
        break missingId;
      }

      id = R.id.tvFirstMoney;
      TextView tvFirstMoney = rootView.findViewById(id);
      if (tvFirstMoney == null) {
        break missingId;
      }

      id = R.id.tvMostRoad;
      TextView tvMostRoad = rootView.findViewById(id);
      if (tvMostRoad == null) {
        break missingId;
      }

      id = R.id.tvMostRoadValuation;
      TextView tvMostRoadValuation = rootView.findViewById(id);
      if (tvMostRoadValuation == null) {
        break missingId;
      }

      id = R.id.tvPlanThree;
      TextView tvPlanThree = rootView.findViewById(id);
      if (tvPlanThree == null) {
        break missingId;
      }

      id = R.id.tvPlanThreeValuation;
      TextView tvPlanThreeValuation = rootView.findViewById(id);
      if (tvPlanThreeValuation == null) {
        break missingId;
      }

      id = R.id.tvThreeDisTime;
      TextView tvThreeDisTime = rootView.findViewById(id);
      if (tvThreeDisTime == null) {
        break missingId;
      }

      id = R.id.tvThreeMoney;
      TextView tvThreeMoney = rootView.findViewById(id);
      if (tvThreeMoney == null) {
        break missingId;
      }

      id = R.id.tvTwoDisTime;
      TextView tvTwoDisTime = rootView.findViewById(id);
      if (tvTwoDisTime == null) {
        break missingId;
      }

      id = R.id.tvTwoMoney;
      TextView tvTwoMoney = rootView.findViewById(id);
      if (tvTwoMoney == null) {
        break missingId;
      }

      id = R.id.tvValuation;
      TextView tvValuation = rootView.findViewById(id);
      if (tvValuation == null) {
        break missingId;
      }

      // Reached only when all twenty lookups have succeeded. The cast requires the root to be a
      // ConstraintLayout.
      return new ActivityValuationCalculatorBinding((ConstraintLayout) rootView, cv, imageBack,
          llOne, llThree, llTwo, map, titleBar, tvFastest, tvFastestValuation, tvFirstDisTime,
          tvFirstMoney, tvMostRoad, tvMostRoadValuation, tvPlanThree, tvPlanThreeValuation,
          tvThreeDisTime, tvThreeMoney, tvTwoDisTime, tvTwoMoney, tvValuation);
    }
    // The id is turned back into its resource name so the message identifies the absent view, for
    // example the llTwo id from the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
