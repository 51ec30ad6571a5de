/*
 * Gives typed, final access to the views of the activity_main layout, including a map view, a
 * drawer and a nested binding for an included drawer layout. Instances come only from bind, used
 * directly on an existing tree or through inflate, which builds the tree from the layout and hands
 * its root to bind. bind checks every required view in a fixed order. It either returns a binding
 * with all fields set or throws, naming the first missing view.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.selvevik.welririx.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 首页
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the view it receives to
   * RelativeLayout, so a tree with any other root type fails with ClassCastException once every
   * lookup has succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvHomeMenu;

  /**
   * Holds a binding object, not a view. bind finds the included layout's root by the draw ID and
   * wraps it with LayoutDrawerlayoutBinding.bind, so the views inside it are reached through this
   * field's own members.
   */
  @NonNull
  public final LayoutDrawerlayoutBinding draw;

  @NonNull
  public final ImageView imgInfo;

  @NonNull
  public final ImageView imgMess;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final ImageView ivCreateOrder;

  @NonNull
  public final ImageView ivGrabOrder;

  @NonNull
  public final ImageView ivHelpClose;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ImageView ivSignIn;

  @NonNull
  public final ImageView ivTeam;

  @NonNull
  public final LinearLayout llHelpTips;

  @NonNull
  public final ImageView localImg;

  @NonNull
  public final Button mainDk;

  @NonNull
  public final LinearLayout mainHistoryPrice;

  @NonNull
  public final TextView mainOrderNum;

  @NonNull
  public final TextView mainPrice;

  @NonNull
  public final TextView mainTime;

  /**
   * 地图
   */
  @NonNull
  public final MapView map;

  /**
   * 头像
   */
  @NonNull
  public final RoundedImageView meHead;

  @NonNull
  public final RelativeLayout rlCopyLink;

  @NonNull
  public final RelativeLayout rlMine;

  @NonNull
  public final RelativeLayout rlStatus;

  /**
   * 侧滑菜单
   */
  @NonNull
  public final DrawerLayout slideMenu;

  @NonNull
  public final ConstraintLayout topLine;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tvCopyLink;

  /**
   * 首页tab
   */
  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvHomeStatus;

  @NonNull
  public final TextView tvLocationStatus;

  @NonNull
  public final TextView tvNotifStatus;

  @NonNull
  public final TextView tvRedPoint;

  @NonNull
  public final TextView tvWifiStatus;

  /**
   * Private, so each instance comes from bind, which passes the views in field order after
   * null-checking every one. The constructor only stores references and calls no method on them,
   * the map view included.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull CardView cvHomeMenu,
      @NonNull LayoutDrawerlayoutBinding draw, @NonNull ImageView imgInfo,
      @NonNull ImageView imgMess, @NonNull ImageView imgShare, @NonNull ImageView ivCreateOrder,
      @NonNull ImageView ivGrabOrder, @NonNull ImageView ivHelpClose, @NonNull ImageView ivInfo,
      @NonNull ImageView ivSignIn, @NonNull ImageView ivTeam, @NonNull LinearLayout llHelpTips,
      @NonNull ImageView localImg, @NonNull Button mainDk, @NonNull LinearLayout mainHistoryPrice,
      @NonNull TextView mainOrderNum, @NonNull TextView mainPrice, @NonNull TextView mainTime,
      @NonNull MapView map, @NonNull RoundedImageView meHead, @NonNull RelativeLayout rlCopyLink,
      @NonNull RelativeLayout rlMine, @NonNull RelativeLayout rlStatus,
      @NonNull DrawerLayout slideMenu, @NonNull ConstraintLayout topLine, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tvCopyLink,
      @NonNull TextView tvHome, @NonNull TextView tvHomeStatus, @NonNull TextView tvLocationStatus,
      @NonNull TextView tvNotifStatus, @NonNull TextView tvRedPoint,
      @NonNull TextView tvWifiStatus) {
    this.rootView = rootView;
    this.cvHomeMenu = cvHomeMenu;
    this.draw = draw;
    this.imgInfo = imgInfo;
    this.imgMess = imgMess;
    this.imgShare = imgShare;
    this.ivCreateOrder = ivCreateOrder;
    this.ivGrabOrder = ivGrabOrder;
    this.ivHelpClose = ivHelpClose;
    this.ivInfo = ivInfo;
    this.ivSignIn = ivSignIn;
    this.ivTeam = ivTeam;
    this.llHelpTips = llHelpTips;
    this.localImg = localImg;
    this.mainDk = mainDk;
    this.mainHistoryPrice = mainHistoryPrice;
    this.mainOrderNum = mainOrderNum;
    this.mainPrice = mainPrice;
    this.mainTime = mainTime;
    this.map = map;
    this.meHead = meHead;
    this.rlCopyLink = rlCopyLink;
    this.rlMine = rlMine;
    this.rlStatus = rlStatus;
    this.slideMenu = slideMenu;
    this.topLine = topLine;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tvCopyLink = tvCopyLink;
    this.tvHome = tvHome;
    this.tvHomeStatus = tvHomeStatus;
    this.tvLocationStatus = tvLocationStatus;
    this.tvNotifStatus = tvNotifStatus;
    this.tvRedPoint = tvRedPoint;
    this.tvWifiStatus = tvWifiStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached tree with no parent, so the root gets no container layout params. The
    // caller attaches getRoot() itself, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. The parent is passed only so the inflater can
    // produce layout params for the root, and addView below attaches it, so bind still receives
    // the layout's own RelativeLayout root. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id first and breaks out on null, so after a break id holds the first
    // missing ID in lookup order. If both map and tv1 were absent, the message would name map,
    // since map is checked earlier.
    missingId: {
      id = R.id.cvHomeMenu;
      CardView cvHomeMenu = (CardView) rootView.findViewById(id);
      if (cvHomeMenu == null) {
        break missingId;
      }

      id = R.id.draw;
      // Looked up untyped because the whole view is handed to the nested binding below. The null
      // check runs before that call, so a missing include is reported here under the draw ID.
      View draw = rootView.findViewById(id);
      if (draw == null) {
        break missingId;
      }
      LayoutDrawerlayoutBinding binding_draw = LayoutDrawerlayoutBinding.bind(draw);

      id = R.id.imgInfo;
      ImageView imgInfo = (ImageView) rootView.findViewById(id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.imgMess;
      ImageView imgMess = (ImageView) rootView.findViewById(id);
      if (imgMess == null) {
        break missingId;
      }

      id = R.id.imgShare;
      ImageView imgShare = (ImageView) rootView.findViewById(id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.ivCreateOrder;
      ImageView ivCreateOrder = (ImageView) rootView.findViewById(id);
      if (ivCreateOrder == null) {
        break missingId;
      }

      id = R.id.ivGrabOrder;
      ImageView ivGrabOrder = (ImageView) rootView.findViewById(id);
      if (ivGrabOrder == null) {
        break missingId;
      }

      // Resource IDs in this layout mix underscore and camel-case names, and each field name is
      // derived from its ID. For example, iv_help_close becomes ivHelpClose and me_head becomes
      // meHead.
      id = R.id.iv_help_close;
      ImageView ivHelpClose = (ImageView) rootView.findViewById(id);
      if (ivHelpClose == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = (ImageView) rootView.findViewById(id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ivSignIn;
      ImageView ivSignIn = (ImageView) rootView.findViewById(id);
      if (ivSignIn == null) {
        break missingId;
      }

      id = R.id.ivTeam;
      ImageView ivTeam = (ImageView) rootView.findViewById(id);
      if (ivTeam == null) {
        break missingId;
      }

      id = R.id.ll_help_tips;
      LinearLayout llHelpTips = (LinearLayout) rootView.findViewById(id);
      if (llHelpTips == null) {
        break missingId;
      }

      id = R.id.local_img;
      ImageView localImg = (ImageView) rootView.findViewById(id);
      if (localImg == null) {
        break missingId;
      }

      id = R.id.mainDk;
      Button mainDk = (Button) rootView.findViewById(id);
      if (mainDk == null) {
        break missingId;
      }

      id = R.id.main_history_price;
      LinearLayout mainHistoryPrice = (LinearLayout) rootView.findViewById(id);
      if (mainHistoryPrice == null) {
        break missingId;
      }

      id = R.id.main_order_num;
      TextView mainOrderNum = (TextView) rootView.findViewById(id);
      if (mainOrderNum == null) {
        break missingId;
      }

      id = R.id.main_price;
      TextView mainPrice = (TextView) rootView.findViewById(id);
      if (mainPrice == null) {
        break missingId;
      }

      id = R.id.main_time;
      TextView mainTime = (TextView) rootView.findViewById(id);
      if (mainTime == null) {
        break missingId;
      }

      id = R.id.map;
      // The binding only stores this MapView and calls none of its methods, so any setup it needs
      // is left to whoever holds the binding.
      MapView map = (MapView) rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.me_head;
      // Like every lookup here, the cast assumes the layout declares this class. A plain ImageView
      // under me_head would throw ClassCastException instead of the missing-view error.
      RoundedImageView meHead = (RoundedImageView) rootView.findViewById(id);
      if (meHead == null) {
        break missingId;
      }

      id = R.id.rlCopyLink;
      RelativeLayout rlCopyLink = (RelativeLayout) rootView.findViewById(id);
      if (rlCopyLink == null) {
        break missingId;
      }

      id = R.id.rlMine;
      RelativeLayout rlMine = (RelativeLayout) rootView.findViewById(id);
      if (rlMine == null) {
        break missingId;
      }

      id = R.id.rlStatus;
      RelativeLayout rlStatus = (RelativeLayout) rootView.findViewById(id);
      if (rlStatus == null) {
        break missingId;
      }

      id = R.id.slide_menu;
      // Found by ID under the RelativeLayout root. Because the root is cast to RelativeLayout and
      // DrawerLayout is not one, getRoot() and slideMenu are always distinct views.
      DrawerLayout slideMenu = (DrawerLayout) rootView.findViewById(id);
      if (slideMenu == null) {
        break missingId;
      }

      id = R.id.topLine;
      ConstraintLayout topLine = (ConstraintLayout) rootView.findViewById(id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = (TextView) rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = (TextView) rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = (TextView) rootView.findViewById(id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tvCopyLink;
      TextView tvCopyLink = (TextView) rootView.findViewById(id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tvHome;
      TextView tvHome = (TextView) rootView.findViewById(id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tvHomeStatus;
      TextView tvHomeStatus = (TextView) rootView.findViewById(id);
      if (tvHomeStatus == null) {
        break missingId;
      }

      id = R.id.tvLocationStatus;
      TextView tvLocationStatus = (TextView) rootView.findViewById(id);
      if (tvLocationStatus == null) {
        break missingId;
      }

      id = R.id.tvNotifStatus;
      TextView tvNotifStatus = (TextView) rootView.findViewById(id);
      if (tvNotifStatus == null) {
        break missingId;
      }

      id = R.id.tvRedPoint;
      TextView tvRedPoint = (TextView) rootView.findViewById(id);
      if (tvRedPoint == null) {
        break missingId;
      }

      id = R.id.tvWifiStatus;
      TextView tvWifiStatus = (TextView) rootView.findViewById(id);
      if (tvWifiStatus == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Many neighbours share a type, such as
      // the TextViews, so swapping two here would still compile and silently bind the wrong views.
      return new ActivityMainBinding((RelativeLayout) rootView, cvHomeMenu, binding_draw, imgInfo,
          imgMess, imgShare, ivCreateOrder, ivGrabOrder, ivHelpClose, ivInfo, ivSignIn, ivTeam,
          llHelpTips, localImg, mainDk, mainHistoryPrice, mainOrderNum, mainPrice, mainTime, map,
          meHead, rlCopyLink, rlMine, rlStatus, slideMenu, topLine, tv1, tv2, tv3, tvCopyLink,
          tvHome, tvHomeStatus, tvLocationStatus, tvNotifStatus, tvRedPoint, tvWifiStatus);
    }
    // Reached only through a break. getResourceName turns the saved numeric ID into its resource
    // name, which becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
