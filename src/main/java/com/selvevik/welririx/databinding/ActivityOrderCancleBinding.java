/*
 * Wraps the inflated activity_order_cancle layout, whose root must be a RelativeLayout, and
 * exposes its children as thirty-four final fields. These include a map view, a rating bar, a list
 * and a nested binding for the sub-layout under line_s. inflate builds the tree from the resource
 * and passes it to bind, which can also be called on an existing tree. bind looks up each required
 * id in a fixed order and wraps the line_s sub-tree in its own LineBinding. It then either
 * constructs the object or throws, naming the first absent id.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

/**
 * Carries references only: it sets no text, ratings, map state or list data, and adds no
 * listeners.
 */
public final class ActivityOrderCancleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout lineEnd;

  @NonNull
  public final RelativeLayout lineFw;

  /**
   * Not a view but a second binding object for the sub-tree found under line_s. Its own fields
   * give access to the views inside that sub-tree, and the line_s view itself is not kept as a
   * field here.
   */
  @NonNull
  public final LineBinding lineS;

  @NonNull
  public final RelativeLayout lineStart;

  @NonNull
  public final LinearLayout linesStart;

  @NonNull
  public final TextView locationText;

  /**
   * Only looked up here: this class forwards no lifecycle calls to the map, so any the map needs
   * must come from the screen that owns this binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView orderCancleImg;

  @NonNull
  public final TextView orderEndDesc;

  @NonNull
  public final TextView orderEndTime;

  @NonNull
  public final TextView orderLeave;

  @NonNull
  public final TextView orderLeaveDesc;

  @NonNull
  public final TextView orderMoney;

  @NonNull
  public final TextView orderMsgEnd;

  @NonNull
  public final TextView orderMsgLy;

  @NonNull
  public final TextView orderMsgPhone;

  @NonNull
  public final TextView orderMsgStart;

  @NonNull
  public final TextView orderMsgTime;

  @NonNull
  public final TextView orderStartDesc;

  @NonNull
  public final TextView orderTimeRange;

  @NonNull
  public final TextView orderTv;

  /**
   * Held as found; no rating value, range or change listener is set here.
   */
  @NonNull
  public final SimpleRatingBar ratingBar;

  /**
   * This class sets no adapter or layout manager on the list, so the caller must supply both
   * before it shows any rows.
   */
  @NonNull
  public final RecyclerView recycView;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView timeTv1;

  @NonNull
  public final ImageTitleBar titleCancle;

  @NonNull
  public final TextView totalDistanceLabel;

  @NonNull
  public final TextView totalMileNum;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvConcat;

  @NonNull
  public final TextView tvPoint;

  @NonNull
  public final TextView tvPointEnd;

  @NonNull
  public final TextView tvType;

  /**
   * Private, so instances come only through bind; it takes the already-built LineBinding for the
   * sub-layout rather than the raw line_s view.
   */
  private ActivityOrderCancleBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout lineEnd, @NonNull RelativeLayout lineFw, @NonNull LineBinding lineS,
      @NonNull RelativeLayout lineStart, @NonNull LinearLayout linesStart,
      @NonNull TextView locationText, @NonNull MapView mapView, @NonNull ImageView orderCancleImg,
      @NonNull TextView orderEndDesc, @NonNull TextView orderEndTime, @NonNull TextView orderLeave,
      @NonNull TextView orderLeaveDesc, @NonNull TextView orderMoney, @NonNull TextView orderMsgEnd,
      @NonNull TextView orderMsgLy, @NonNull TextView orderMsgPhone, @NonNull TextView orderMsgStart,
      @NonNull TextView orderMsgTime, @NonNull TextView orderStartDesc,
      @NonNull TextView orderTimeRange, @NonNull TextView orderTv,
      @NonNull SimpleRatingBar ratingBar, @NonNull RecyclerView recycView,
      @NonNull TextView timeTv, @NonNull TextView timeTv1, @NonNull ImageTitleBar titleCancle,
      @NonNull TextView totalDistanceLabel, @NonNull TextView totalMileNum, @NonNull TextView tv,
      @NonNull TextView tv1, @NonNull TextView tvConcat, @NonNull TextView tvPoint,
      @NonNull TextView tvPointEnd, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.lineEnd = lineEnd;
    this.lineFw = lineFw;
    this.lineS = lineS;
    this.lineStart = lineStart;
    this.linesStart = linesStart;
    this.locationText = locationText;
    this.mapView = mapView;
    this.orderCancleImg = orderCancleImg;
    this.orderEndDesc = orderEndDesc;
    this.orderEndTime = orderEndTime;
    this.orderLeave = orderLeave;
    this.orderLeaveDesc = orderLeaveDesc;
    this.orderMoney = orderMoney;
    this.orderMsgEnd = orderMsgEnd;
    this.orderMsgLy = orderMsgLy;
    this.orderMsgPhone = orderMsgPhone;
    this.orderMsgStart = orderMsgStart;
    this.orderMsgTime = orderMsgTime;
    this.orderStartDesc = orderStartDesc;
    this.orderTimeRange = orderTimeRange;
    this.orderTv = orderTv;
    this.ratingBar = ratingBar;
    this.recycView = recycView;
    this.timeTv = timeTv;
    this.timeTv1 = timeTv1;
    this.titleCancle = titleCancle;
    this.totalDistanceLabel = totalDistanceLabel;
    this.totalMileNum = totalMileNum;
    this.tv = tv;
    this.tv1 = tv1;
    this.tvConcat = tvConcat;
    this.tvPoint = tvPoint;
    this.tvPointEnd = tvPointEnd;
    this.tvType = tvType;
  }

  /**
   * Returns the same RelativeLayout that bind received, ready for setContentView or for adding to
   * another container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the tree is created detached and the root's layout_
   * attributes are not resolved against a container.
   */
  @NonNull
  public static ActivityOrderCancleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, because parent.addView is called
   * on it directly.
   */
  @NonNull
  public static ActivityOrderCancleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout's own root, which bind needs.
    // Passing parent still gives the root layout parameters built for that container.
    View root = inflater.inflate(R.layout.activity_order_cancle, parent, false);
    // The root is added before bind checks its children, so if a required view is missing, the
    // exception is thrown after the root is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a RelativeLayout and which holds every required id at any
   * depth, since findViewById searches descendants. A view of the wrong class under one of these
   * ids raises ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ActivityOrderCancleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed check breaks out of this labeled block and jumps to the throw, with id holding
    // the failed lookup. For example, if line_end and line_fw are found but line_s is not, id
    // stays R.id.line_s, no later id is checked and LineBinding.bind is never called.
    missingId: {
      id = R.id.line_end;
      RelativeLayout lineEnd = rootView.findViewById(id);
      if (lineEnd == null) {
        break missingId;
      }

      id = R.id.line_fw;
      RelativeLayout lineFw = rootView.findViewById(id);
      if (lineFw == null) {
        break missingId;
      }

      id = R.id.line_s;
      // Looked up as a plain View because only its presence is checked here; the views inside it
      // are resolved by LineBinding.
      View lineS = rootView.findViewById(id);
      if (lineS == null) {
        break missingId;
      }
      // Runs only after the null check, so it always receives a real view. It does its lookups
      // inside this sub-tree before line_start and the later ids are checked, and any exception it
      // throws comes from this call rather than from the throw at the end of this method.
      LineBinding binding_lineS = LineBinding.bind(lineS);

      id = R.id.line_start;
      RelativeLayout lineStart = rootView.findViewById(id);
      if (lineStart == null) {
        break missingId;
      }

      id = R.id.lines_start;
      LinearLayout linesStart = rootView.findViewById(id);
      if (linesStart == null) {
        break missingId;
      }

      id = R.id.location_text;
      TextView locationText = rootView.findViewById(id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.order_cancle_img;
      ImageView orderCancleImg = rootView.findViewById(id);
      if (orderCancleImg == null) {
        break missingId;
      }

      id = R.id.order_end_desc;
      TextView orderEndDesc = rootView.findViewById(id);
      if (orderEndDesc == null) {
        break missingId;
      }

      id = R.id.order_end_time;
      TextView orderEndTime = rootView.findViewById(id);
      if (orderEndTime == null) {
        break missingId;
      }

      id = R.id.order_leave;
      TextView orderLeave = rootView.findViewById(id);
      if (orderLeave == null) {
        break missingId;
      }

      id = R.id.order_leave_desc;
      TextView orderLeaveDesc = rootView.findViewById(id);
      if (orderLeaveDesc == null) {
        break missingId;
      }

      id = R.id.order_money;
      TextView orderMoney = rootView.findViewById(id);
      if (orderMoney == null) {
        break missingId;
      }

      id = R.id.order_msg_end;
      TextView orderMsgEnd = rootView.findViewById(id);
      if (orderMsgEnd == null) {
        break missingId;
      }

      id = R.id.order_msg_ly;
      TextView orderMsgLy = rootView.findViewById(id);
      if (orderMsgLy == null) {
        break missingId;
      }

      id = R.id.order_msg_phone;
      TextView orderMsgPhone = rootView.findViewById(id);
      if (orderMsgPhone == null) {
        break missingId;
      }

      id = R.id.order_msg_start;
      TextView orderMsgStart = rootView.findViewById(id);
      if (orderMsgStart == null) {
        break missingId;
      }

      id = R.id.order_msg_time;
      TextView orderMsgTime = rootView.findViewById(id);
      if (orderMsgTime == null) {
        break missingId;
      }

      id = R.id.order_start_desc;
      TextView orderStartDesc = rootView.findViewById(id);
      if (orderStartDesc == null) {
        break missingId;
      }

      id = R.id.order_time_range;
      TextView orderTimeRange = rootView.findViewById(id);
      if (orderTimeRange == null) {
        break missingId;
      }

      id = R.id.order_tv;
      TextView orderTv = rootView.findViewById(id);
      if (orderTv == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      SimpleRatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.recyc_view;
      RecyclerView recycView = rootView.findViewById(id);
      if (recycView == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = rootView.findViewById(id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.time_tv1;
      TextView timeTv1 = rootView.findViewById(id);
      if (timeTv1 == null) {
        break missingId;
      }

      id = R.id.title_cancle;
      ImageTitleBar titleCancle = rootView.findViewById(id);
      if (titleCancle == null) {
        break missingId;
      }

      id = R.id.total_distance_label;
      TextView totalDistanceLabel = rootView.findViewById(id);
      if (totalDistanceLabel == null) {
        break missingId;
      }

      id = R.id.total_mileNum;
      TextView totalMileNum = rootView.findViewById(id);
      if (totalMileNum == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_concat;
      TextView tvConcat = rootView.findViewById(id);
      if (tvConcat == null) {
        break missingId;
      }

      id = R.id.tv_point;
      TextView tvPoint = rootView.findViewById(id);
      if (tvPoint == null) {
        break missingId;
      }

      id = R.id.tv_point_end;
      TextView tvPointEnd = rootView.findViewById(id);
      if (tvPointEnd == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = rootView.findViewById(id);
      if (tvType == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast still fails with ClassCastException if
      // the root itself is not a RelativeLayout.
      return new ActivityOrderCancleBinding((RelativeLayout) rootView, lineEnd, lineFw,
          binding_lineS, lineStart, linesStart, locationText, mapView, orderCancleImg,
          orderEndDesc, orderEndTime, orderLeave, orderLeaveDesc, orderMoney, orderMsgEnd,
          orderMsgLy, orderMsgPhone, orderMsgStart, orderMsgTime, orderStartDesc, orderTimeRange,
          orderTv, ratingBar, recycView, timeTv, timeTv1, titleCancle, totalDistanceLabel,
          totalMileNum, tv, tv1, tvConcat, tvPoint, tvPointEnd, tvType);
    }
    // Reached only through a break; getResourceName gives the full package:id/entry name of the
    // failed id, so the message names it instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so callers that want to recover must catch
    // that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
