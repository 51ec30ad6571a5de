/*
 * Wraps the activity_create_order layout, whose root is a FrameLayout, in an object exposing its
 * fourteen required child views as public final fields. inflate creates the views and hands the
 * root to bind, which checks every ID in turn. bind then either calls the private constructor with
 * all references or throws a NullPointerException naming the first missing ID. The constructor
 * only stores the references, and instances are built only through bind, so no field is ever null.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityCreateOrderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final Switch msgSendEnd;

  @NonNull
  public final Switch msgSendStart;

  @NonNull
  public final Button orderBtnCreate;

  @NonNull
  public final Button orderBtnCreateWx;

  @NonNull
  public final EditText orderPhone;

  @NonNull
  public final TextView orderSelectEnd;

  @NonNull
  public final TextView orderSelectStart;

  @NonNull
  public final TextView orderSelectTime;

  @NonNull
  public final TextView orderTimeRange;

  /**
   * ImageTitleBar is a widget class from the app's own widget package; the lookup in bind casts to
   * it, so the view with ID order_title in the layout must be of that class or a subclass.
   */
  @NonNull
  public final ImageTitleBar orderTitle;

  @NonNull
  public final TextView tipTxt;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tv1;

  /**
   * The parameter order must match the new expression in bind; several adjacent parameters are
   * TextView or Button, so swapping two would compile and silently bind fields to the wrong views.
   */
  private ActivityCreateOrderBinding(@NonNull FrameLayout rootView, @NonNull ImageView img,
      @NonNull Switch msgSendEnd, @NonNull Switch msgSendStart, @NonNull Button orderBtnCreate,
      @NonNull Button orderBtnCreateWx, @NonNull EditText orderPhone,
      @NonNull TextView orderSelectEnd, @NonNull TextView orderSelectStart,
      @NonNull TextView orderSelectTime, @NonNull TextView orderTimeRange,
      @NonNull ImageTitleBar orderTitle, @NonNull TextView tipTxt, @NonNull TextView tv,
      @NonNull TextView tv1) {
    this.rootView = rootView;
    this.img = img;
    this.msgSendEnd = msgSendEnd;
    this.msgSendStart = msgSendStart;
    this.orderBtnCreate = orderBtnCreate;
    this.orderBtnCreateWx = orderBtnCreateWx;
    this.orderPhone = orderPhone;
    this.orderSelectEnd = orderSelectEnd;
    this.orderSelectStart = orderSelectStart;
    this.orderSelectTime = orderSelectTime;
    this.orderTimeRange = orderTimeRange;
    this.orderTitle = orderTitle;
    this.tipTxt = tipTxt;
    this.tv = tv;
    this.tv1 = tv1;
  }

  /**
   * Returns the FrameLayout given to bind, narrowing ViewBinding's View return type so callers
   * need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the dispatch binding, the attach flag is false so the returned view is the layout's
    // own root and not the parent. parent.addView then runs only when attachToParent is true, and
    // it requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateOrderBinding bind(@NonNull View rootView) {
    // Stops at the first view that is missing and reports its resource name.
    int id;
    // A break from any check skips the return and lands on the throw; id still holds the constant
    // last assigned, which is the one whose lookup returned null.
    missingId: {
      id = R.id.img;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.msgSendEnd;
      Switch msgSendEnd = rootView.findViewById(id);
      if (msgSendEnd == null) {
        break missingId;
      }

      id = R.id.msgSendStart;
      Switch msgSendStart = rootView.findViewById(id);
      if (msgSendStart == null) {
        break missingId;
      }

      id = R.id.order_btn_create;
      Button orderBtnCreate = rootView.findViewById(id);
      if (orderBtnCreate == null) {
        break missingId;
      }

      id = R.id.order_btn_create_wx;
      Button orderBtnCreateWx = rootView.findViewById(id);
      if (orderBtnCreateWx == null) {
        break missingId;
      }

      id = R.id.order_phone;
      EditText orderPhone = rootView.findViewById(id);
      if (orderPhone == null) {
        break missingId;
      }

      id = R.id.order_select_end;
      TextView orderSelectEnd = rootView.findViewById(id);
      if (orderSelectEnd == null) {
        break missingId;
      }

      id = R.id.order_select_start;
      TextView orderSelectStart = rootView.findViewById(id);
      if (orderSelectStart == null) {
        break missingId;
      }

      id = R.id.order_select_time;
      TextView orderSelectTime = rootView.findViewById(id);
      if (orderSelectTime == null) {
        break missingId;
      }

      id = R.id.order_time_range;
      TextView orderTimeRange = rootView.findViewById(id);
      if (orderTimeRange == null) {
        break missingId;
      }

      id = R.id.order_title;
      ImageTitleBar orderTitle = rootView.findViewById(id);
      if (orderTitle == null) {
        break missingId;
      }

      id = R.id.tipTxt;
      TextView tipTxt = rootView.findViewById(id);
      if (tipTxt == null) {
        break missingId;
      }

      // Lookups run in declaration order, so if tv and tv1 are both absent, the message names only
      // tv.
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

      // The cast requires the root passed to bind to be a FrameLayout; any other class throws
      // ClassCastException here, after all child checks have passed.
      return new ActivityCreateOrderBinding((FrameLayout) rootView, img, msgSendEnd, msgSendStart,
          orderBtnCreate, orderBtnCreateWx, orderPhone, orderSelectEnd, orderSelectStart,
          orderSelectTime, orderTimeRange, orderTitle, tipTxt, tv, tv1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name from getResourceName, such as
    // com.selvevik.welririx:id/tv1 when the last lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
