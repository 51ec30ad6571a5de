/*
 * Gives typed, final access to the eight views of the activity_member_center layout, among them a
 * ViewPager and an ImageTitleBar from the app's widget package. inflate builds the tree from that
 * layout and passes its root to bind, and bind can also be called on an existing tree. bind checks
 * each view in a fixed order and returns only when all are found; otherwise it throws, naming the
 * first missing one.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityMemberCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView expiredDate;

  @NonNull
  public final ImageTitleBar memberBack;

  /**
   * The binding attaches no adapter; the caller must set one for pages to show.
   */
  @NonNull
  public final ViewPager memberViewPager;

  @NonNull
  public final TextView tab1;

  @NonNull
  public final TextView tab2;

  @NonNull
  public final TextView tab3;

  @NonNull
  public final TextView userName;

  /**
   * Private, so instances only come from bind, after every argument has been null-checked.
   */
  private ActivityMemberCenterBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView expiredDate, @NonNull ImageTitleBar memberBack,
      @NonNull ViewPager memberViewPager, @NonNull TextView tab1, @NonNull TextView tab2,
      @NonNull TextView tab3, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.expiredDate = expiredDate;
    this.memberBack = memberBack;
    this.memberViewPager = memberViewPager;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tab3 = tab3;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the LinearLayout root. The parent only supplies
    // layout params, and a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_member_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberCenterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it at the first missing ID. For example,
    // with member_back absent, avatar and expired_date were already found and id equals
    // R.id.member_back.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = (ImageView) rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.expired_date;
      TextView expiredDate = (TextView) rootView.findViewById(id);
      if (expiredDate == null) {
        break missingId;
      }

      id = R.id.member_back;
      // The cast requires the layout to declare ImageTitleBar or a subclass of it here; any other
      // type throws ClassCastException instead of the missing-view error.
      ImageTitleBar memberBack = (ImageTitleBar) rootView.findViewById(id);
      if (memberBack == null) {
        break missingId;
      }

      id = R.id.member_view_pager;
      ViewPager memberViewPager = (ViewPager) rootView.findViewById(id);
      if (memberViewPager == null) {
        break missingId;
      }

      id = R.id.tab1;
      TextView tab1 = (TextView) rootView.findViewById(id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      TextView tab2 = (TextView) rootView.findViewById(id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab3;
      TextView tab3 = (TextView) rootView.findViewById(id);
      if (tab3 == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = (TextView) rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      return new ActivityMemberCenterBinding((LinearLayout) rootView, avatar, expiredDate,
          memberBack, memberViewPager, tab1, tab2, tab3, userName);
    }
    // Reached only through a break; the resource name of the saved ID goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
