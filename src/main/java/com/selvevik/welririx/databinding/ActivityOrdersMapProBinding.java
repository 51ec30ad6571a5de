/*
 * Holds typed references to every view of the activity_orders_map_pro layout so callers avoid
 * repeated findViewById calls and casts. Both inflate overloads end in bind, and only bind creates
 * instances. inflate creates the view tree from the layout resource and optionally attaches it.
 * bind then looks up each required child id in a fixed order. If every lookup succeeds, the
 * private constructor stores the root and all 39 views in final fields; if any lookup returns
 * null, bind throws naming the first absent id. The object holds no other state, so it reflects
 * only the tree it was bound to.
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

public final class ActivityOrdersMapProBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its concrete
   * RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addresUpdata;

  @NonNull
  public final LinearLayout btom;

  @NonNull
  public final Button djBaoan;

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
   * Map widget from the AMap SDK; the binding only holds the reference, and whatever the map needs
   * after inflation is up to the code that uses this binding.
   */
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
   * The single EditText here, so it is the only view in this binding that takes typed input; the
   * other fields are text labels, buttons, images, layout containers and the map.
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
  public final TextView orderPrice;

  @NonNull
  public final TextView orderSettle;

  @NonNull
  public final TextView orderStartDesc;

  @NonNull
  public final TextView orderTimeRange;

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

  @NonNull
  public final TextView topTitle;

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
   * Private so that instances are built only by bind, after every lookup has succeeded; arguments
   * arrive in the same order as the fields and the lookups, which keeps the three lists easy to
   * compare when a view is added or removed.
   */
  private ActivityOrdersMapProBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addresUpdata, @NonNull LinearLayout btom, @NonNull Button djBaoan,
      @NonNull Button djBtn, @NonNull ImageView imgMoreHide, @NonNull ImageView imgMoreShow,
      @NonNull RelativeLayout lineEnd, @NonNull RelativeLayout lineMore,
      @NonNull LinearLayout linePhone, @NonNull LinearLayout lineStart,
      @NonNull RelativeLayout lineWaite, @NonNull TextureMapView mapNav,
      @NonNull ImageView naviAddStart, @NonNull TextView orderDistance,
      @NonNull TextView orderDriverTime, @NonNull TextView orderEndDesc,
      @NonNull TextView orderMsgEnd, @NonNull EditText orderMsgLeave, @NonNull TextView orderMsgLy,
      @NonNull TextView orderMsgPhone, @NonNull TextView orderMsgStart,
      @NonNull TextView orderPrice, @NonNull TextView orderSettle,
      @NonNull TextView orderStartDesc, @NonNull TextView orderTimeRange, @NonNull TextView orderTv,
      @NonNull TextView orderWaite, @NonNull TextView orderWaiteTime, @NonNull ImageView phoneCall,
      @NonNull ImageView startNavi, @NonNull TextView topTitle, @NonNull TextView tvConcat,
      @NonNull TextView tvFy, @NonNull TextView tvFy1, @NonNull TextView tvPoint,
      @NonNull TextView tvPointEnd, @NonNull TextView tvType, @NonNull TextView tvY,
      @NonNull TextView tvY1) {
    // Each argument is assigned once to its final field and never reassigned, so a view later
    // swapped into the tree under the same id is not picked up.
    this.rootView = rootView;
    this.addresUpdata = addresUpdata;
    this.btom = btom;
    this.djBaoan = djBaoan;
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
    this.orderPrice = orderPrice;
    this.orderSettle = orderSettle;
    this.orderStartDesc = orderStartDesc;
    this.orderTimeRange = orderTimeRange;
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

  /**
   * Returns the layout's top-level RelativeLayout, the view to hand to setContentView or to add to
   * a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout parameters from a container;
   * suited to setting the root as an activity's content view.
   */
  @NonNull
  public static ActivityOrdersMapProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so it can build matching layout parameters for the
   * root, with attach fixed to false; the root is then added by hand when attachToParent is true.
   * That path calls addView on parent, so parent must be non-null whenever attachToParent is true.
   * For example, inflate(inflater, container, false) yields a root sized for container but not
   * inside it.
   */
  @NonNull
  public static ActivityOrdersMapProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_orders_map_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already-inflated tree; rootView must be the layout's top-level view rather than a
   * descendant, since it is stored as the root. findViewById on a View also matches the view
   * itself, so the lookups cover rootView and its whole subtree.
   */
  @NonNull
  public static ActivityOrdersMapProBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path; id is set before
    // each findViewById, so after a jump it holds exactly the id that returned null.
    missingId: {
      // Lookups run in field order and stop at the first null, so only the first missing view is
      // reported; for example, if tv_point and tv_y are both absent, the check for tv_point breaks
      // out and tv_y is never looked up.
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

      id = R.id.dj_baoan;
      Button djBaoan = rootView.findViewById(id);
      if (djBaoan == null) {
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
      // findViewById is generic, and the assignment into a TextureMapView variable casts its
      // result; a view with this id but of another type throws ClassCastException here instead of
      // reaching the null check.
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
      TextView topTitle = rootView.findViewById(id);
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

      // Reached only when all lookups were non-null; the cast of rootView to RelativeLayout throws
      // ClassCastException if the layout's root is another type.
      return new ActivityOrdersMapProBinding((RelativeLayout) rootView, addresUpdata, btom, djBaoan,
          djBtn, imgMoreHide, imgMoreShow, lineEnd, lineMore, linePhone, lineStart, lineWaite,
          mapNav, naviAddStart, orderDistance, orderDriverTime, orderEndDesc, orderMsgEnd,
          orderMsgLeave, orderMsgLy, orderMsgPhone, orderMsgStart, orderPrice, orderSettle,
          orderStartDesc, orderTimeRange, orderTv, orderWaite, orderWaiteTime, phoneCall, startNavi,
          topTitle, tvConcat, tvFy, tvFy1, tvPoint, tvPointEnd, tvType, tvY, tvY1);
    }
    // getResourceName turns the numeric id into its full resource name, with package, type and
    // entry, so the message names the layout id that was absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing a required view fails here at bind time, instead of leaving a null field
    // that would fail later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
