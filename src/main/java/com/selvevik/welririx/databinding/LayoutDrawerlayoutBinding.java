/*
 * Holds typed, final references to the drawer layout's twenty child views so callers reach them
 * without repeated lookups. Both inflate overloads load R.layout.layout_drawerlayout and pass the
 * result to bind. bind finds every child by id, casts the root to LinearLayout and builds the
 * instance through the private constructor. bind can also be called directly on a view tree
 * inflated elsewhere, as long as every id is present with the expected view type.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class LayoutDrawerlayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed as LinearLayout because bind casts to it; it is reachable only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView applyCard;

  /**
   * Only field of the RoundedImageView type; the lookup in bind casts to it, so a view of another
   * class with id me_head fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final RoundedImageView meHead;

  @NonNull
  public final TextView meLevel;

  @NonNull
  public final TextView meOrder;

  @NonNull
  public final TextView mePhone;

  @NonNull
  public final TextView mePrice;

  @NonNull
  public final TextView meSet;

  @NonNull
  public final TextView memberEffectiveDays;

  @NonNull
  public final TextView memberEffectiveTime;

  @NonNull
  public final TextView memberExpirationTime;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView setAbout;

  @NonNull
  public final TextView setBonusDetail;

  @NonNull
  public final TextView setDl;

  @NonNull
  public final TextView setJf;

  @NonNull
  public final TextView setLc;

  @NonNull
  public final TextView setMember;

  @NonNull
  public final TextView setShare;

  @NonNull
  public final TextView setShareQrcode;

  @NonNull
  public final TextView setSkm;

  /**
   * Private, so instances come only from bind, which has already confirmed that each argument is
   * non-null; it just stores each reference in the matching field.
   */
  private LayoutDrawerlayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView applyCard,
                                    @NonNull RoundedImageView meHead, @NonNull TextView meLevel, @NonNull TextView meOrder,
                                    @NonNull TextView mePhone, @NonNull TextView mePrice, @NonNull TextView meSet,
                                    @NonNull TextView memberEffectiveDays, @NonNull TextView memberEffectiveTime,
                                    @NonNull TextView memberExpirationTime, @NonNull RatingBar ratingBar,
                                    @NonNull TextView setAbout, @NonNull TextView setBonusDetail, @NonNull TextView setDl,
                                    @NonNull TextView setJf, @NonNull TextView setLc, @NonNull TextView setMember,
                                    @NonNull TextView setShare, @NonNull TextView setShareQrcode,
                                    @NonNull TextView setSkm) {
    this.rootView = rootView;
    this.applyCard = applyCard;
    this.meHead = meHead;
    this.meLevel = meLevel;
    this.meOrder = meOrder;
    this.mePhone = mePhone;
    this.mePrice = mePrice;
    this.meSet = meSet;
    this.memberEffectiveDays = memberEffectiveDays;
    this.memberEffectiveTime = memberEffectiveTime;
    this.memberExpirationTime = memberExpirationTime;
    this.ratingBar = ratingBar;
    this.setAbout = setAbout;
    this.setBonusDetail = setBonusDetail;
    this.setDl = setDl;
    this.setJf = setJf;
    this.setLc = setLc;
    this.setMember = setMember;
    this.setShare = setShare;
    this.setShareQrcode = setShareQrcode;
    this.setSkm = setSkm;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent and no attachment, the XML root's layout_ attributes are dropped, and the view
   * gets default params when the caller later adds it somewhere.
   */
  @NonNull
  public static LayoutDrawerlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawerlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout_ attributes become params for that parent type;
    // false keeps the inflater from attaching, so it returns the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.layout_drawerlayout, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawerlayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    // The labeled block lets any failed lookup jump past the return to the throw below; id is
    // declared outside it so it still holds the id that failed.
    missingId: {
      id = R.id.apply_card;
      // findViewById searches rootView itself and all its descendants, returning null when none
      // carries the id.
      TextView applyCard = rootView.findViewById(id);
      if (applyCard == null) {
        break missingId;
      }

      id = R.id.me_head;
      RoundedImageView meHead = rootView.findViewById(id);
      if (meHead == null) {
        break missingId;
      }

      id = R.id.me_level;
      TextView meLevel = rootView.findViewById(id);
      if (meLevel == null) {
        break missingId;
      }

      id = R.id.me_order;
      TextView meOrder = rootView.findViewById(id);
      if (meOrder == null) {
        break missingId;
      }

      id = R.id.me_phone;
      TextView mePhone = rootView.findViewById(id);
      if (mePhone == null) {
        break missingId;
      }

      id = R.id.me_price;
      TextView mePrice = rootView.findViewById(id);
      if (mePrice == null) {
        break missingId;
      }

      id = R.id.me_set;
      TextView meSet = rootView.findViewById(id);
      if (meSet == null) {
        break missingId;
      }

      id = R.id.member_effective_days;
      TextView memberEffectiveDays = rootView.findViewById(id);
      if (memberEffectiveDays == null) {
        break missingId;
      }

      id = R.id.member_effective_time;
      TextView memberEffectiveTime = rootView.findViewById(id);
      if (memberEffectiveTime == null) {
        break missingId;
      }

      id = R.id.member_expiration_time;
      TextView memberExpirationTime = rootView.findViewById(id);
      if (memberExpirationTime == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.set_about;
      TextView setAbout = rootView.findViewById(id);
      if (setAbout == null) {
        break missingId;
      }

      id = R.id.set_bonus_detail;
      TextView setBonusDetail = rootView.findViewById(id);
      if (setBonusDetail == null) {
        break missingId;
      }

      id = R.id.set_dl;
      TextView setDl = rootView.findViewById(id);
      if (setDl == null) {
        break missingId;
      }

      id = R.id.set_jf;
      TextView setJf = rootView.findViewById(id);
      if (setJf == null) {
        break missingId;
      }

      id = R.id.set_lc;
      TextView setLc = rootView.findViewById(id);
      if (setLc == null) {
        break missingId;
      }

      id = R.id.set_member;
      TextView setMember = rootView.findViewById(id);
      if (setMember == null) {
        break missingId;
      }

      id = R.id.set_share;
      TextView setShare = rootView.findViewById(id);
      if (setShare == null) {
        break missingId;
      }

      id = R.id.set_share_qrcode;
      TextView setShareQrcode = rootView.findViewById(id);
      if (setShareQrcode == null) {
        break missingId;
      }

      id = R.id.set_skm;
      TextView setSkm = rootView.findViewById(id);
      if (setSkm == null) {
        break missingId;
      }

      // Reaching here means all twenty lookups succeeded; the root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new LayoutDrawerlayoutBinding((LinearLayout) rootView, applyCard, meHead, meLevel,
          meOrder, mePhone, mePrice, meSet, memberEffectiveDays, memberEffectiveTime,
          memberExpirationTime, ratingBar, setAbout, setBonusDetail, setDl, setJf, setLc, setMember,
          setShare, setShareQrcode, setSkm);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full name, so a
    // missing me_head yields a message ending in the package:id/me_head form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
