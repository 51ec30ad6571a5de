/*
 * Binds a money-detail list item whose root is a LinearLayout with four required TextViews. It
 * also exposes the root a second time as itemView. inflate passes the inflated root to bind, which
 * looks up the text views in order, casts the root for itemView and builds the instance only when
 * every lookup succeeds.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ItemMoneyDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bonusMoney;

  @NonNull
  public final TextView chargeMoney;

  /**
   * Not a child: bind sets it to the root view itself, so itemView and getRoot return the same
   * object.
   */
  @NonNull
  public final LinearLayout itemView;

  @NonNull
  public final TextView phoneTv;

  @NonNull
  public final TextView time;

  private ItemMoneyDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView bonusMoney,
      @NonNull TextView chargeMoney, @NonNull LinearLayout itemView, @NonNull TextView phoneTv,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.bonusMoney = bonusMoney;
    this.chargeMoney = chargeMoney;
    this.itemView = itemView;
    this.phoneTv = phoneTv;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoneyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoneyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params; attachment is done separately by addView.
    View root = inflater.inflate(R.layout.item_money_detail, parent, false);
    // parent must be non-null when this is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoneyDetailBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.bonus_money;
      TextView bonusMoney = rootView.findViewById(id);
      if (bonusMoney == null) {
        break missingId;
      }

      id = R.id.charge_money;
      TextView chargeMoney = rootView.findViewById(id);
      if (chargeMoney == null) {
        break missingId;
      }

      // No lookup happens here, so this step never breaks out. A root that is not a LinearLayout
      // throws ClassCastException here, after bonus_money and charge_money were found but before
      // phone_tv is checked.
      LinearLayout itemView = (LinearLayout) rootView;

      id = R.id.phone_tv;
      TextView phoneTv = rootView.findViewById(id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // The root is cast again for the constructor; by this point the cast for itemView has
      // already succeeded, so this one cannot fail.
      return new ItemMoneyDetailBinding((LinearLayout) rootView, bonusMoney, chargeMoney, itemView,
          phoneTv, time);
    }
    // id holds the ID of the lookup that returned null; the itemView step never changes it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
