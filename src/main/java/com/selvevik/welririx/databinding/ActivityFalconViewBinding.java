/*
 * Holds typed references to the views of the activity_falcon_view layout so callers can reach them
 * without looking each one up. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or hands an already inflated tree straight to bind. bind
 * resolves every required id under the root in a fixed order and passes the results to the private
 * constructor, which stores them in final fields. If any id is absent, no binding is built and
 * bind throws, so a binding that is returned has every field set.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

/**
 * The binding keeps no state besides these view references and does no work after construction;
 * every field points into the tree whose top is rootView.
 */
public final class ActivityFalconViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the layout's root class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addresUpdata;

  @NonNull
  public final LinearLayout btom;

  @NonNull
  public final Button djBtn;

  @NonNull
  public final ImageView imgMoreHide;

  @NonNull
  public final ImageView imgMoreShow;

  @NonNull
  public final RelativeLayout lineEnd;

  @NonNull
  public final RelativeLayout lineMore;

  @NonNull
  public final LinearLayout linePhone;

  @NonNull
  public final LinearLayout lineStart;

  @NonNull
  public final RelativeLayout lineWaite;

  /**
   * The binding only looks this map view up and calls none of its methods, so anything the view
   * needs beyond being found is left to the caller.
   */
  @NonNull
  public final MapView mapNav;

  @NonNull
  public final ImageView naviAddStart;

  @NonNull
  public final TextView orderDistance;

  @NonNull
  public final TextView orderDriverTime;

  @NonNull
  public final TextView orderEndDesc;

  @NonNull
  public final TextView orderMsgEnd;

  /**
   * Declared as EditText, so if the view with this id is some other TextView, bind fails with a
   * ClassCastException rather than the missing-id exception.
   */
  @NonNull
  public final EditText orderMsgLeave;

  @NonNull
  public final TextView orderMsgLy;

  @NonNull
  public final TextView orderMsgPhone;

  @NonNull
  public final TextView orderMsgStart;

  @NonNull
  public final TextView orderMsgType;

  @NonNull
  public final TextView orderPrice;

  @NonNull
  public final TextView orderSettle;

  @NonNull
  public final TextView orderStartDesc;

  @NonNull
  public final TextView orderTv;

  @NonNull
  public final TextView orderWaite;

  @NonNull
  public final TextView orderWaiteTime;

  @NonNull
  public final ImageView phoneCall;

  @NonNull
  public final ImageView startNavi;

  /**
   * Typed as the app's own ImageTitleBar widget, so the layout's top_title view must be that class
   * or a subclass of it.
   */
  @NonNull
  public final ImageTitleBar topTitle;

  @NonNull
  public final TextView tvConcat;

  @NonNull
  public final TextView tvFy;

  @NonNull
  public final TextView tvFy1;

  @NonNull
  public final TextView tvPoint;

  @NonNull
  public final TextView tvPointEnd;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvY;

  @NonNull
  public final TextView tvY1;

  /**
   * Private, so bind is the only way to build a binding; bind checks each view for null before
   * this call, so every argument is non-null here.
   */
  private ActivityFalconViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addresUpdata, @NonNull LinearLayout btom, @NonNull Button djBtn,
      @NonNull ImageView imgMoreHide, @NonNull ImageView imgMoreShow,
      @NonNull RelativeLayout lineEnd, @NonNull RelativeLayout lineMore,
      @NonNull LinearLayout linePhone, @NonNull LinearLayout lineStart,
      @NonNull RelativeLayout lineWaite, @NonNull MapView mapNav, @NonNull ImageView naviAddStart,
      @NonNull TextView orderDistance, @NonNull TextView orderDriverTime,
      @NonNull TextView orderEndDesc, @NonNull TextView orderMsgEnd,
      @NonNull EditText orderMsgLeave, @NonNull TextView orderMsgLy, @NonNull TextView orderMsgPhone,
      @NonNull TextView orderMsgStart, @NonNull TextView orderMsgType,
      @NonNull TextView orderPrice, @NonNull TextView orderSettle, @NonNull TextView orderStartDesc,
      @NonNull TextView orderTv, @NonNull TextView orderWaite, @NonNull TextView orderWaiteTime,
      @NonNull ImageView phoneCall, @NonNull ImageView startNavi,
      @NonNull ImageTitleBar topTitle, @NonNull TextView tvConcat, @NonNull TextView tvFy,
      @NonNull TextView tvFy1, @NonNull TextView tvPoint, @NonNull TextView tvPointEnd,
      @NonNull TextView tvType, @NonNull TextView tvY, @NonNull TextView tvY1) {
    this.rootView = rootView;
    this.addresUpdata = addresUpdata;
    this.btom = btom;
    this.djBtn = djBtn;
    this.imgMoreHide = imgMoreHide;
    this.imgMoreShow = imgMoreShow;
    this.lineEnd = lineEnd;
    this.lineMore = lineMore;
    this.linePhone = linePhone;
    this.lineStart = lineStart;
    this.lineWaite = lineWaite;
    this.mapNav = mapNav;
    this.naviAddStart = naviAddStart;
    this.orderDistance = orderDistance;
    this.orderDriverTime = orderDriverTime;
    this.orderEndDesc = orderEndDesc;
    this.orderMsgEnd = orderMsgEnd;
    this.orderMsgLeave = orderMsgLeave;
    this.orderMsgLy = orderMsgLy;
    this.orderMsgPhone = orderMsgPhone;
    this.orderMsgStart = orderMsgStart;
    this.orderMsgType = orderMsgType;
    this.orderPrice = orderPrice;
    this.orderSettle = orderSettle;
    this.orderStartDesc = orderStartDesc;
    this.orderTv = orderTv;
    this.orderWaite = orderWaite;
    this.orderWaiteTime = orderWaiteTime;
    this.phoneCall = phoneCall;
    this.startNavi = startNavi;
    this.topTitle = topTitle;
    this.tvConcat = tvConcat;
    this.tvFy = tvFy;
    this.tvFy1 = tvFy1;
    this.tvPoint = tvPoint;
    this.tvPointEnd = tvPointEnd;
    this.tvType = tvType;
    this.tvY = tvY;
    this.tvY1 = tvY1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFalconViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is not attached, and the inflater does not resolve the root's
    // layout attributes against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFalconViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater would return the parent,
    // and bind would then search and cast the wrong view; passing parent still lets the inflater
    // build the root's layout params from it.
    View root = inflater.inflate(R.layout.activity_falcon_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException before any binding is attempted.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is added, so if a view is missing the exception is thrown while the
    // root stays inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityFalconViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    // A break from this labeled block skips the constructor call below and falls through to the
    // throw, with id still holding the id whose lookup failed; the order of the lookups decides
    // which id is reported when several are missing.
    missingId: {
      // id is set before each lookup so that it names the view being searched for at the moment a
      // break happens.
      id = R.id.addres_updata;
      // findViewById searches rootView and all of its descendants, and returns rootView itself if
      // its id matches; the assignment casts the result, so a view of the wrong class throws a
      // ClassCastException instead of taking the missing-id path.
      TextView addresUpdata = rootView.findViewById(id);
      if (addresUpdata == null) {
        break missingId;
      }

      id = R.id.btom;
      LinearLayout btom = rootView.findViewById(id);
      if (btom == null) {
        break missingId;
      }

      id = R.id.dj_btn;
      Button djBtn = rootView.findViewById(id);
      if (djBtn == null) {
        break missingId;
      }

      id = R.id.img_more_hide;
      ImageView imgMoreHide = rootView.findViewById(id);
      if (imgMoreHide == null) {
        break missingId;
      }

      id = R.id.img_more_show;
      ImageView imgMoreShow = rootView.findViewById(id);
      if (imgMoreShow == null) {
        break missingId;
      }

      id = R.id.line_end;
      RelativeLayout lineEnd = rootView.findViewById(id);
      if (lineEnd == null) {
        break missingId;
      }

      id = R.id.line_more;
      RelativeLayout lineMore = rootView.findViewById(id);
      if (lineMore == null) {
        break missingId;
      }

      id = R.id.line_phone;
      LinearLayout linePhone = rootView.findViewById(id);
      if (linePhone == null) {
        break missingId;
      }

      id = R.id.line_start;
      LinearLayout lineStart = rootView.findViewById(id);
      if (lineStart == null) {
        break missingId;
      }

      id = R.id.line_waite;
      RelativeLayout lineWaite = rootView.findViewById(id);
      if (lineWaite == null) {
        break missingId;
      }

      id = R.id.map_nav;
      MapView mapNav = rootView.findViewById(id);
      if (mapNav == null) {
        break missingId;
      }

      id = R.id.navi_add_start;
      ImageView naviAddStart = rootView.findViewById(id);
      if (naviAddStart == null) {
        break missingId;
      }

      id = R.id.order_distance;
      TextView orderDistance = rootView.findViewById(id);
      if (orderDistance == null) {
        break missingId;
      }

      id = R.id.order_driver_time;
      TextView orderDriverTime = rootView.findViewById(id);
      if (orderDriverTime == null) {
        break missingId;
      }

      id = R.id.order_end_desc;
      TextView orderEndDesc = rootView.findViewById(id);
      if (orderEndDesc == null) {
        break missingId;
      }

      id = R.id.order_msg_end;
      TextView orderMsgEnd = rootView.findViewById(id);
      if (orderMsgEnd == null) {
        break missingId;
      }

      id = R.id.order_msg_leave;
      EditText orderMsgLeave = rootView.findViewById(id);
      if (orderMsgLeave == null) {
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

      id = R.id.order_msg_type;
      TextView orderMsgType = rootView.findViewById(id);
      if (orderMsgType == null) {
        break missingId;
      }

      id = R.id.order_price;
      TextView orderPrice = rootView.findViewById(id);
      if (orderPrice == null) {
        break missingId;
      }

      id = R.id.order_settle;
      TextView orderSettle = rootView.findViewById(id);
      if (orderSettle == null) {
        break missingId;
      }

      id = R.id.order_start_desc;
      TextView orderStartDesc = rootView.findViewById(id);
      if (orderStartDesc == null) {
        break missingId;
      }

      id = R.id.order_tv;
      TextView orderTv = rootView.findViewById(id);
      if (orderTv == null) {
        break missingId;
      }

      id = R.id.order_waite;
      TextView orderWaite = rootView.findViewById(id);
      if (orderWaite == null) {
        break missingId;
      }

      id = R.id.order_waite_time;
      TextView orderWaiteTime = rootView.findViewById(id);
      if (orderWaiteTime == null) {
        break missingId;
      }

      id = R.id.phone_call;
      ImageView phoneCall = rootView.findViewById(id);
      if (phoneCall == null) {
        break missingId;
      }

      id = R.id.start_navi;
      ImageView startNavi = rootView.findViewById(id);
      if (startNavi == null) {
        break missingId;
      }

      id = R.id.top_title;
      // The result is cast to ImageTitleBar here, so a plain view with this id also throws a
      // ClassCastException.
      ImageTitleBar topTitle = rootView.findViewById(id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.tv_concat;
      TextView tvConcat = rootView.findViewById(id);
      if (tvConcat == null) {
        break missingId;
      }

      id = R.id.tv_fy;
      TextView tvFy = rootView.findViewById(id);
      if (tvFy == null) {
        break missingId;
      }

      id = R.id.tv_fy1;
      TextView tvFy1 = rootView.findViewById(id);
      if (tvFy1 == null) {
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

      id = R.id.tv_y;
      TextView tvY = rootView.findViewById(id);
      if (tvY == null) {
        break missingId;
      }

      id = R.id.tv_y1;
      TextView tvY1 = rootView.findViewById(id);
      if (tvY1 == null) {
        break missingId;
      }

      // bind accepts any View, but only a RelativeLayout root succeeds; any other root type throws
      // a ClassCastException here, after every lookup has already passed.
      return new ActivityFalconViewBinding((RelativeLayout) rootView, addresUpdata, btom, djBtn,
          imgMoreHide, imgMoreShow, lineEnd, lineMore, linePhone, lineStart, lineWaite, mapNav,
          naviAddStart, orderDistance, orderDriverTime, orderEndDesc, orderMsgEnd, orderMsgLeave,
          orderMsgLy, orderMsgPhone, orderMsgStart, orderMsgType, orderPrice, orderSettle,
          orderStartDesc, orderTv, orderWaite, orderWaiteTime, phoneCall, startNavi, topTitle,
          tvConcat, tvFy, tvFy1, tvPoint, tvPointEnd, tvType, tvY, tvY1);
    }
    // getResourceName turns the integer id into its full name in package:type/entry form; for
    // example, if line_waite is the first missing view, id equals R.id.line_waite and the message
    // ends with ":id/line_waite".
    String missingId = rootView.getResources().getResourceName(id);
    // This path never returns a binding; once any lookup fails, this exception is the only
    // outcome.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
