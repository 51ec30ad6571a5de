/*
 * Binds an invite-rule list item: a LinearLayout root with three required TextViews. Both inflate
 * overloads hand the inflated root to bind, which resolves the three children in order and builds
 * the instance only when all exist; otherwise it throws a NullPointerException naming the first
 * missing ID.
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

public final class ItemInviteRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView levelName;

  @NonNull
  public final TextView personNum;

  @NonNull
  public final TextView rule2;

  /**
   * Private so that bindings exist only after bind's checks have passed.
   */
  private ItemInviteRuleBinding(@NonNull LinearLayout rootView, @NonNull TextView levelName,
      @NonNull TextView personNum, @NonNull TextView rule2) {
    this.rootView = rootView;
    this.levelName = levelName;
    this.personNum = personNum;
    this.rule2 = rule2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so it returns this item's own root; a given parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.item_invite_rule, parent, false);
    // Needs a non-null parent when true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteRuleBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // Looked up first, so a layout lacking all three views reports level_name.
      id = R.id.level_name;
      TextView levelName = rootView.findViewById(id);
      if (levelName == null) {
        break missingId;
      }

      id = R.id.person_num;
      TextView personNum = rootView.findViewById(id);
      if (personNum == null) {
        break missingId;
      }

      id = R.id.rule2;
      TextView rule2 = rootView.findViewById(id);
      if (rule2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemInviteRuleBinding((LinearLayout) rootView, levelName, personNum, rule2);
    }
    // Reached only through a break, with id still holding the failed lookup's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
