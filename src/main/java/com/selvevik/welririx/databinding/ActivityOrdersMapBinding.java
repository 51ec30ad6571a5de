/*
 * Binds the activity_orders_map layout to typed final fields: thirty-eight required child views,
 * including a TextureMapView, an EditText and an ImageTitleBar, under a RelativeLayout root.
 * inflate builds the view tree and passes it to bind. bind looks up every child by id in
 * alphabetical order and builds the binding through the private constructor only if all are found.
 * A single missing id aborts the whole bind with a NullPointerException naming that id, so a
 * caller never holds a partly filled binding.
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

import com.amap.api.maps.TextureMapView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityOrdersMapBinding implements ViewBinding {
  /**
   * The root given to bind; getRoot returns this exact object, and the views in the other fields
   * were found within it by findViewById.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the first id checked, since addres_updata sorts first; if the layout lacks it, bind
   * fails before any other lookup.
   */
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

  /**
   * Three of the bound containers are RelativeLayouts and three are LinearLayouts. Each field's
   * type must match the class the layout declares for its id.
   */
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

  @NonNull
  public final TextureMapView mapNav;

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
   * This is the one EditText, so unlike the TextViews its getText returns an Editable that the
   * user can change.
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
   * ImageTitleBar is an app widget type. The layout must declare this class, or a subclass, at
   * top_title for bind to succeed.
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
   * The constructor only assigns; every argument was checked non-null in bind. The parameter order
   * must match the call at the end of bind, because many parameters share the type TextView and a
   * swap would still compile.
   */
  private ActivityOrdersMapBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addresUpdata, @NonNull LinearLayout btom, @NonNull Button djBtn,
      @NonNull ImageView imgMoreHide, @NonNull ImageView imgMoreShow,
      @NonNull RelativeLayout lineEnd, @NonNull RelativeLayout lineMore,
      @NonNull LinearLayout linePhone, @NonNull LinearLayout lineStart,
      @NonNull RelativeLayout lineWaite, @NonNull TextureMapView mapNav,
      @NonNull ImageView naviAddStart, @NonNull TextView orderDistance,
      @NonNull TextView orderDriverTime, @NonNull TextView orderEndDesc,
      @NonNull TextView orderMsgEnd, @NonNull EditText orderMsgLeave, @NonNull TextView orderMsgLy,
      @NonNull TextView orderMsgPhone, @NonNull TextView orderMsgStart,
      @NonNull TextView orderMsgType, @NonNull TextView orderPrice, @NonNull TextView orderSettle,
      @NonNull TextView orderStartDesc, @NonNull TextView orderTv, @NonNull TextView orderWaite,
      @NonNull TextView orderWaiteTime, @NonNull ImageView phoneCall,
      @NonNull ImageView startNavi, @NonNull ImageTitleBar topTitle, @NonNull TextView tvConcat,
      @NonNull TextView tvFy, @NonNull TextView tvFy1, @NonNull TextView tvPoint,
      @NonNull TextView tvPointEnd, @NonNull TextView tvType, @NonNull TextView tvY,
      @NonNull TextView tvY1) {
    // The fields are final and set only here, so a binding's view references never change; they
    // stay tied to this one inflated tree.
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
    // The return type is narrowed to RelativeLayout from the View that ViewBinding declares, so
    // callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityOrdersMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is not attached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdersMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only shapes the root's layout params here; attachment always
    // waits for the explicit addView below.
    View root = inflater.inflate(R.layout.activity_orders_map, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrdersMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first writes id, then breaks out of this labeled block on null, so after the
    // block id is the id that failed. On success the method returns from inside the block and
    // never reaches the code after it.
    missingId: {
      id = R.id.addres_updata;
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

      // If img_more_hide and tv_y are both absent, the first four lookups succeed and this one
      // fails. tv_y is never searched, so only img_more_hide is reported.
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

      // findViewById is generic, so this assignment casts to TextureMapView. A view with id
      // map_nav of another class gives a ClassCastException here, not the missing-view exception
      // below.
      id = R.id.map_nav;
      TextureMapView mapNav = rootView.findViewById(id);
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

      // findViewById searches the root and its descendants. If two views share an id, it returns
      // the first one it meets, so a duplicate order_msg_leave elsewhere in the tree could be the
      // one bound.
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

      // Five ImageViews are bound: img_more_hide, img_more_show, navi_add_start, phone_call and
      // start_navi. An ImageButton would pass this cast because it extends ImageView, but a plain
      // View would not.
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

      // This is the last lookup, because tv_y1 sorts last; reaching the return below means all
      // thirty-eight children were found.
      id = R.id.tv_y1;
      TextView tvY1 = rootView.findViewById(id);
      if (tvY1 == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. The RelativeLayout cast on
      // the root comes only after all lookups, so a wrong root type is reported as
      // ClassCastException, not as a missing id.
      return new ActivityOrdersMapBinding((RelativeLayout) rootView, addresUpdata, btom, djBtn,
          imgMoreHide, imgMoreShow, lineEnd, lineMore, linePhone, lineStart, lineWaite, mapNav,
          naviAddStart, orderDistance, orderDriverTime, orderEndDesc, orderMsgEnd, orderMsgLeave,
          orderMsgLy, orderMsgPhone, orderMsgStart, orderMsgType, orderPrice, orderSettle,
          orderStartDesc, orderTv, orderWaite, orderWaiteTime, phoneCall, startNavi, topTitle,
          tvConcat, tvFy, tvFy1, tvPoint, tvPointEnd, tvType, tvY, tvY1);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "com.selvevik.welririx:id/tv_y1".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
