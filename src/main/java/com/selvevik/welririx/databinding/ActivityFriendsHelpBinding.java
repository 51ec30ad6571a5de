/*
 * Gives typed access to the named child views of the activity_friends_help layout, so callers can
 * skip repeated lookups. Either inflate overload builds the view tree and passes its root to bind.
 * bind resolves every required id against that tree in a fixed order, and only when all are found
 * does it build the holder through the private constructor. The object keeps no other state:
 * getRoot returns the same root that bind received, and each public field points at a view inside
 * that tree.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Instances exist only through bind, so a holder never carries a null field. Callers reach views
 * as fields, for example binding.tvDay, without calling findViewById again.
 */
public final class ActivityFriendsHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgInviteOne;

  @NonNull
  public final Button btnInviteFriend;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final RoundedImageView ivAvatarA;

  @NonNull
  public final RoundedImageView ivAvatarB;

  @NonNull
  public final RoundedImageView ivAvatarC;

  @NonNull
  public final RoundedImageView ivAvatarD;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvExpirationTime;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvMin;

  @NonNull
  public final TextView tvNickNameA;

  @NonNull
  public final TextView tvNickNameB;

  @NonNull
  public final TextView tvNickNameC;

  @NonNull
  public final TextView tvNickNameD;

  @NonNull
  public final TextView tvSecond;

  /**
   * Private so the lookup and missing-view check in bind cannot be bypassed; it only stores its
   * arguments.
   */
  private ActivityFriendsHelpBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgInviteOne,
      @NonNull Button btnInviteFriend, @NonNull ImageView imageBack,
      @NonNull RoundedImageView ivAvatarA, @NonNull RoundedImageView ivAvatarB,
      @NonNull RoundedImageView ivAvatarC, @NonNull RoundedImageView ivAvatarD,
      @NonNull LinearLayout ll, @NonNull FrameLayout titleBar, @NonNull TextView tvDay,
      @NonNull TextView tvExpirationTime, @NonNull TextView tvHour, @NonNull TextView tvMin,
      @NonNull TextView tvNickNameA, @NonNull TextView tvNickNameB, @NonNull TextView tvNickNameC,
      @NonNull TextView tvNickNameD, @NonNull TextView tvSecond) {
    this.rootView = rootView;
    this.bgInviteOne = bgInviteOne;
    this.btnInviteFriend = btnInviteFriend;
    this.imageBack = imageBack;
    this.ivAvatarA = ivAvatarA;
    this.ivAvatarB = ivAvatarB;
    this.ivAvatarC = ivAvatarC;
    this.ivAvatarD = ivAvatarD;
    this.ll = ll;
    this.titleBar = titleBar;
    this.tvDay = tvDay;
    this.tvExpirationTime = tvExpirationTime;
    this.tvHour = tvHour;
    this.tvMin = tvMin;
    this.tvNickNameA = tvNickNameA;
    this.tvNickNameB = tvNickNameB;
    this.tvNickNameC = tvNickNameC;
    this.tvNickNameD = tvNickNameD;
    this.tvSecond = tvSecond;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to bind. On the inflate path that is the freshly inflated top view,
    // whether or not it was added to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityFriendsHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the
    // returned root carries none until something adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendsHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that fit that container, but
    // attach is always false here. Attaching is done below instead, so bind receives the layout's
    // own root rather than the parent either way.
    View root = inflater.inflate(R.layout.activity_friends_help, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, otherwise addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendsHelpBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id just tried,
    // which lets the code after the block name the missing view. On success the method returns
    // from inside the block.
    missingId: {
      id = R.id.bgInviteOne;
      // findViewById searches rootView and its descendants. The result is cast to the declared
      // type, so a view found under this id but of another class throws ClassCastException here
      // instead of reaching the null check.
      ImageView bgInviteOne = rootView.findViewById(id);
      if (bgInviteOne == null) {
        break missingId;
      }

      id = R.id.btnInviteFriend;
      Button btnInviteFriend = rootView.findViewById(id);
      if (btnInviteFriend == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.ivAvatarA;
      RoundedImageView ivAvatarA = rootView.findViewById(id);
      if (ivAvatarA == null) {
        break missingId;
      }

      id = R.id.ivAvatarB;
      RoundedImageView ivAvatarB = rootView.findViewById(id);
      if (ivAvatarB == null) {
        break missingId;
      }

      id = R.id.ivAvatarC;
      RoundedImageView ivAvatarC = rootView.findViewById(id);
      if (ivAvatarC == null) {
        break missingId;
      }

      id = R.id.ivAvatarD;
      RoundedImageView ivAvatarD = rootView.findViewById(id);
      if (ivAvatarD == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.title_bar;
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvDay;
      TextView tvDay = rootView.findViewById(id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tvExpirationTime;
      TextView tvExpirationTime = rootView.findViewById(id);
      if (tvExpirationTime == null) {
        break missingId;
      }

      id = R.id.tvHour;
      TextView tvHour = rootView.findViewById(id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tvMin;
      TextView tvMin = rootView.findViewById(id);
      if (tvMin == null) {
        break missingId;
      }

      id = R.id.tvNickNameA;
      TextView tvNickNameA = rootView.findViewById(id);
      if (tvNickNameA == null) {
        break missingId;
      }

      id = R.id.tvNickNameB;
      TextView tvNickNameB = rootView.findViewById(id);
      if (tvNickNameB == null) {
        break missingId;
      }

      id = R.id.tvNickNameC;
      TextView tvNickNameC = rootView.findViewById(id);
      if (tvNickNameC == null) {
        break missingId;
      }

      id = R.id.tvNickNameD;
      TextView tvNickNameD = rootView.findViewById(id);
      if (tvNickNameD == null) {
        break missingId;
      }

      id = R.id.tvSecond;
      TextView tvSecond = rootView.findViewById(id);
      if (tvSecond == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout; any other root class throws
      // ClassCastException even when every child was found.
      return new ActivityFriendsHelpBinding((ConstraintLayout) rootView, bgInviteOne,
          btnInviteFriend, imageBack, ivAvatarA, ivAvatarB, ivAvatarC, ivAvatarD, ll, titleBar,
          tvDay, tvExpirationTime, tvHour, tvMin, tvNickNameA, tvNickNameB, tvNickNameC,
          tvNickNameD, tvSecond);
    }
    // Reached only after a break. getResourceName turns the numeric id into package:type/entry
    // form, ending in id/image_back when that view is missing. Lookups run top to bottom, so if
    // both ivAvatarC and tvSecond are absent, only ivAvatarC is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
