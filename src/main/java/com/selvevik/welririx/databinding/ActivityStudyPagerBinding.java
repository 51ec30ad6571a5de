/*
 * Wraps the study pager layout and holds direct references to its tab strip, title bar and pager,
 * so callers do not repeat lookups. Both inflate overloads end in bind, which finds each required
 * child once by id and either builds the holder or throws, naming the first id it could not find.
 * The fields are final, so a holder only ever points into the tree it was bound from.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;
import com.google.android.material.tabs.TabLayout;

public final class ActivityStudyPagerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so binding a tree whose root
   * is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout studyTab;

  @NonNull
  public final ImageTitleBar studyTitle;

  @NonNull
  public final ViewPager viewPager;

  private ActivityStudyPagerBinding(@NonNull LinearLayout rootView, @NonNull TabLayout studyTab,
      @NonNull ImageTitleBar studyTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.studyTab = studyTab;
    this.studyTitle = studyTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStudyPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStudyPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the root gets layout params suited to that
    // parent without being added to it yet. Adding happens below only when asked, which means a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_study_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStudyPagerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.study_tab;
      TabLayout studyTab = rootView.findViewById(id);
      if (studyTab == null) {
        break missingId;
      }

      id = R.id.study_title;
      ImageTitleBar studyTitle = rootView.findViewById(id);
      if (studyTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityStudyPagerBinding((LinearLayout) rootView, studyTab, studyTitle,
          viewPager);
    }
    // Turns the numeric id into its resource name for the message, so a missing pager yields text
    // ending in id/view_pager rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
