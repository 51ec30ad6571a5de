/*
 * Binds the views of the activity_order_end layout to typed final fields. inflate builds the view
 * tree, then bind looks up each required child by id and passes them all to a private constructor.
 * bind either returns a binding whose every field is non-null, or throws before any binding exists
 * and names the first id it could not find. The root must be a RelativeLayout; that cast happens
 * last, after all thirteen lookups succeed.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.selvevik.welririx.R;

public final class ActivityOrderEndBinding implements ViewBinding {
  /**
   * Holds the same view object bind received; getRoot returns it unchanged, not a copy or a fresh
   * inflation.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MapView mapEnd;

  @NonNull
  public final TextView orderDetailBtn;

  @NonNull
  public final Button orderPayBtn;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceMsg;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView wx;

  @NonNull
  public final TextView zfb;

  /**
   * Private, so an instance can only come from bind or inflate, and only after every lookup has
   * returned a view.
   */
  private ActivityOrderEndBinding(@NonNull RelativeLayout rootView, @NonNull MapView mapEnd,
      @NonNull TextView orderDetailBtn, @NonNull Button orderPayBtn, @NonNull TextView price,
      @NonNull TextView priceMsg, @NonNull ImageView qrcode, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView title, @NonNull RelativeLayout titleContainer,
      @NonNull TextView tv, @NonNull TextView wx, @NonNull TextView zfb) {
    this.rootView = rootView;
    this.mapEnd = mapEnd;
    this.orderDetailBtn = orderDetailBtn;
    this.orderPayBtn = orderPayBtn;
    this.price = price;
    this.priceMsg = priceMsg;
    this.qrcode = qrcode;
    this.text1 = text1;
    this.text2 = text2;
    this.title = title;
    this.titleContainer = titleContainer;
    this.tv = tv;
    this.wx = wx;
    this.zfb = zfb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderEndBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, so
    // layout_ size attributes on the root are dropped until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. The parent only supplies layout params, and attaching is
    // done separately below, so the root is inflated the same way in both cases.
    View root = inflater.inflate(R.layout.activity_order_end, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderEndBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id first, so a break leaves id naming the view that was not found.
    // Ids are tried in alphabetical order and the first miss stops the rest; for example, a layout
    // lacking both price and wx reports only price.
    missingId: {
      id = R.id.map_end;
      MapView mapEnd = rootView.findViewById(id);
      if (mapEnd == null) {
        break missingId;
      }

      id = R.id.order_detail_btn;
      TextView orderDetailBtn = rootView.findViewById(id);
      if (orderDetailBtn == null) {
        break missingId;
      }

      id = R.id.order_pay_btn;
      Button orderPayBtn = rootView.findViewById(id);
      if (orderPayBtn == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_msg;
      TextView priceMsg = rootView.findViewById(id);
      if (priceMsg == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = rootView.findViewById(id);
      if (qrcode == null) {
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

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      RelativeLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.wx;
      TextView wx = rootView.findViewById(id);
      if (wx == null) {
        break missingId;
      }

      id = R.id.zfb;
      TextView zfb = rootView.findViewById(id);
      if (zfb == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout,
      // even when all children were found.
      return new ActivityOrderEndBinding((RelativeLayout) rootView, mapEnd, orderDetailBtn,
          orderPayBtn, price, priceMsg, qrcode, text1, text2, title, titleContainer, tv, wx, zfb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "com.selvevik.welririx:id/map_end".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
