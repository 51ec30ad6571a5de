/*
 * Gives typed, non-null access to the views of the activity_cz_pager layout, whose root is a
 * LinearLayout. inflate builds the tree, and bind fetches btn_cz, cz_check_wx, cz_inpout_money,
 * cz_recyc, cz_title, img_wx and tv in that order. The private constructor then stores them. The
 * first absent id stops binding with a NullPointerException that names it.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityCzPagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCz;

  @NonNull
  public final Button czCheckWx;

  @NonNull
  public final EditText czInpoutMoney;

  @NonNull
  public final RecyclerView czRecyc;

  /**
   * Typed as the app's own ImageTitleBar. The layout must declare that class, or a subclass, under
   * cz_title, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final ImageTitleBar czTitle;

  @NonNull
  public final ImageView imgWx;

  @NonNull
  public final TextView tv;

  private ActivityCzPagerBinding(@NonNull LinearLayout rootView, @NonNull Button btnCz, @NonNull Button czCheckWx,
      @NonNull EditText czInpoutMoney, @NonNull RecyclerView czRecyc, @NonNull ImageTitleBar czTitle,
      @NonNull ImageView imgWx, @NonNull TextView tv) {
    this.rootView = rootView;
    this.btnCz = btnCz;
    this.czCheckWx = czCheckWx;
    this.czInpoutMoney = czInpoutMoney;
    this.czRecyc = czRecyc;
    this.czTitle = czTitle;
    this.imgWx = imgWx;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCzPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCzPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false, so bind always receives the layout's own root. addView
    // follows only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_cz_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCzPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cz;
      Button btnCz = rootView.findViewById(id);
      if (btnCz == null) {
        break missingId;
      }

      id = R.id.cz_check_wx;
      Button czCheckWx = rootView.findViewById(id);
      if (czCheckWx == null) {
        break missingId;
      }

      // The id cz_inpout_money maps to the field czInpoutMoney with the same spelling. Renaming it
      // in the layout requires changing this R.id reference as well.
      id = R.id.cz_inpout_money;
      EditText czInpoutMoney = rootView.findViewById(id);
      if (czInpoutMoney == null) {
        break missingId;
      }

      id = R.id.cz_recyc;
      RecyclerView czRecyc = rootView.findViewById(id);
      if (czRecyc == null) {
        break missingId;
      }

      id = R.id.cz_title;
      ImageTitleBar czTitle = rootView.findViewById(id);
      if (czTitle == null) {
        break missingId;
      }

      id = R.id.img_wx;
      ImageView imgWx = rootView.findViewById(id);
      if (imgWx == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      return new ActivityCzPagerBinding((LinearLayout) rootView, btnCz, czCheckWx, czInpoutMoney, czRecyc, czTitle,
          imgWx, tv);
    }
    // Reached only after a failed lookup. The name has the form package:id/entry; for example, an
    // absent cz_recyc gives com.selvevik.welririx:id/cz_recyc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
