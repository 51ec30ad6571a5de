/*
 * Binds a layout that holds a Button, four EditTexts, five TextViews (including tv1, tv2 and tv3)
 * and an ImageTitleBar, keeping each as a public final field. The inflate overloads build the view
 * tree and pass it to bind. bind looks up the eleven ids in a fixed order and either constructs
 * the instance or throws, naming the first id it could not find. Nothing here reads or writes what
 * the views contain; callers do that through the references.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityApplyDriverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the private constructor, which only bind reaches, so
   * none of them is null after bind returns.
   */
  @NonNull
  public final Button applyBtn;

  @NonNull
  public final EditText applyCardNum;

  @NonNull
  public final TextView applyCity;

  @NonNull
  public final EditText applyContactPhone;

  @NonNull
  public final EditText applyDriverAge;

  @NonNull
  public final EditText applyName;

  @NonNull
  public final ImageTitleBar applyTitle;

  @NonNull
  public final TextView startPriceTextview;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  private ActivityApplyDriverBinding(@NonNull LinearLayout rootView, @NonNull Button applyBtn,
      @NonNull EditText applyCardNum, @NonNull TextView applyCity,
      @NonNull EditText applyContactPhone, @NonNull EditText applyDriverAge,
      @NonNull EditText applyName, @NonNull ImageTitleBar applyTitle,
      @NonNull TextView startPriceTextview, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.applyCardNum = applyCardNum;
    this.applyCity = applyCity;
    this.applyContactPhone = applyContactPhone;
    this.applyDriverAge = applyDriverAge;
    this.applyName = applyName;
    this.applyTitle = applyTitle;
    this.startPriceTextview = startPriceTextview;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApplyDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApplyDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_apply_driver, parent, false);
    // If attachToParent is true and parent is null, addView is called on null and throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApplyDriverBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.apply_btn;
      // findViewById is generic, so if the view at this id is not a Button, the assignment throws
      // ClassCastException instead of giving null.
      Button applyBtn = rootView.findViewById(id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.apply_card_num;
      EditText applyCardNum = rootView.findViewById(id);
      if (applyCardNum == null) {
        break missingId;
      }

      id = R.id.apply_city;
      TextView applyCity = rootView.findViewById(id);
      if (applyCity == null) {
        break missingId;
      }

      id = R.id.apply_contact_phone;
      EditText applyContactPhone = rootView.findViewById(id);
      if (applyContactPhone == null) {
        break missingId;
      }

      id = R.id.apply_driver_age;
      EditText applyDriverAge = rootView.findViewById(id);
      if (applyDriverAge == null) {
        break missingId;
      }

      id = R.id.apply_name;
      EditText applyName = rootView.findViewById(id);
      if (applyName == null) {
        break missingId;
      }

      id = R.id.apply_title;
      ImageTitleBar applyTitle = rootView.findViewById(id);
      if (applyTitle == null) {
        break missingId;
      }

      id = R.id.start_price_textview;
      TextView startPriceTextview = rootView.findViewById(id);
      if (startPriceTextview == null) {
        break missingId;
      }

      // The tv ids are looked up last, so when several views are missing only the first one in
      // this order is reported.
      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = rootView.findViewById(id);
      if (tv3 == null) {
        break missingId;
      }

      // The cast runs only after all eleven lookups succeed, and a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new ActivityApplyDriverBinding((LinearLayout) rootView, applyBtn, applyCardNum,
          applyCity, applyContactPhone, applyDriverAge, applyName, applyTitle, startPriceTextview,
          tv1, tv2, tv3);
    }
    // getResourceName turns the numeric id into a name of the form package:type/entry. For
    // example, the name ends in :id/tv2 when tv2 was the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
