/*
 * Wraps the team screen layout and exposes eighteen child views as final references: buttons, two
 * containers, a title bar and text fields. Callers inflate or bind once and then use the fields
 * directly. bind performs every lookup up front, so a layout missing any one of them fails at
 * binding time, with the resource name of the first gap, instead of later at first use.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityTeamBinding implements ViewBinding {
  /**
   * Root of the layout as returned by getRoot; bind assumes the top view is a LinearLayout and
   * casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as ImageView, unlike most btn fields, which are Button. findViewById is generic, so
   * if the layout's view has an incompatible class, the assignment in bind throws
   * ClassCastException rather than yielding null.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnCreateTeam;

  @NonNull
  public final Button btnDismissTeam;

  @NonNull
  public final Button btnJoinTeam;

  @NonNull
  public final Button btnManageMembers;

  @NonNull
  public final Button btnPendingApproval;

  @NonNull
  public final Button btnQuitTeam;

  @NonNull
  public final ImageView btnTeamMap;

  /**
   * Both container fields are required: bind rejects a layout that lacks either id, so neither can
   * be removed from the layout on its own.
   */
  @NonNull
  public final LinearLayout layoutHasTeam;

  @NonNull
  public final LinearLayout layoutNoTeam;

  /**
   * Typed as RelativeLayout, so changing this container's class in the layout also means changing
   * this field and its lookup in bind.
   */
  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvPendingBadge;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final TextView tvTeamName;

  @NonNull
  public final TextView tvTeamStatus;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after each argument has been checked against null.
   */
  private ActivityTeamBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull Button btnCreateTeam, @NonNull Button btnDismissTeam, @NonNull Button btnJoinTeam,
      @NonNull Button btnManageMembers, @NonNull Button btnPendingApproval,
      @NonNull Button btnQuitTeam, @NonNull ImageView btnTeamMap, @NonNull LinearLayout layoutHasTeam,
      @NonNull LinearLayout layoutNoTeam, @NonNull RelativeLayout titleBar,
      @NonNull TextView tvCreateTime, @NonNull TextView tvMemberCount,
      @NonNull TextView tvPendingBadge, @NonNull TextView tvRole, @NonNull TextView tvTeamName,
      @NonNull TextView tvTeamStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCreateTeam = btnCreateTeam;
    this.btnDismissTeam = btnDismissTeam;
    this.btnJoinTeam = btnJoinTeam;
    this.btnManageMembers = btnManageMembers;
    this.btnPendingApproval = btnPendingApproval;
    this.btnQuitTeam = btnQuitTeam;
    this.btnTeamMap = btnTeamMap;
    this.layoutHasTeam = layoutHasTeam;
    this.layoutNoTeam = layoutNoTeam;
    this.titleBar = titleBar;
    this.tvCreateTime = tvCreateTime;
    this.tvMemberCount = tvMemberCount;
    this.tvPendingBadge = tvPendingBadge;
    this.tvRole = tvRole;
    this.tvTeamName = tvTeamName;
    this.tvTeamStatus = tvTeamStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout_ attributes on the root element are not turned into
    // layout params, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build fitting layout params. The flag passed is false, so
    // attaching is left to the branch below, which dereferences parent and so needs one whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // Lookups follow field order: buttons, containers, title bar, then text views. If both tv_role
    // and tv_title are missing, tv_role is put into id first, the block is left there, and the
    // message names it.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_create_team;
      Button btnCreateTeam = rootView.findViewById(id);
      if (btnCreateTeam == null) {
        break missingId;
      }

      id = R.id.btn_dismiss_team;
      Button btnDismissTeam = rootView.findViewById(id);
      if (btnDismissTeam == null) {
        break missingId;
      }

      id = R.id.btn_join_team;
      Button btnJoinTeam = rootView.findViewById(id);
      if (btnJoinTeam == null) {
        break missingId;
      }

      id = R.id.btn_manage_members;
      Button btnManageMembers = rootView.findViewById(id);
      if (btnManageMembers == null) {
        break missingId;
      }

      id = R.id.btn_pending_approval;
      Button btnPendingApproval = rootView.findViewById(id);
      if (btnPendingApproval == null) {
        break missingId;
      }

      id = R.id.btn_quit_team;
      Button btnQuitTeam = rootView.findViewById(id);
      if (btnQuitTeam == null) {
        break missingId;
      }

      id = R.id.btn_team_map;
      ImageView btnTeamMap = rootView.findViewById(id);
      if (btnTeamMap == null) {
        break missingId;
      }

      id = R.id.layout_has_team;
      LinearLayout layoutHasTeam = rootView.findViewById(id);
      if (layoutHasTeam == null) {
        break missingId;
      }

      id = R.id.layout_no_team;
      LinearLayout layoutNoTeam = rootView.findViewById(id);
      if (layoutNoTeam == null) {
        break missingId;
      }

      id = R.id.title_bar;
      RelativeLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_create_time;
      TextView tvCreateTime = rootView.findViewById(id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_member_count;
      TextView tvMemberCount = rootView.findViewById(id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tv_pending_badge;
      TextView tvPendingBadge = rootView.findViewById(id);
      if (tvPendingBadge == null) {
        break missingId;
      }

      id = R.id.tv_role;
      TextView tvRole = rootView.findViewById(id);
      if (tvRole == null) {
        break missingId;
      }

      id = R.id.tv_team_name;
      TextView tvTeamName = rootView.findViewById(id);
      if (tvTeamName == null) {
        break missingId;
      }

      id = R.id.tv_team_status;
      TextView tvTeamStatus = rootView.findViewById(id);
      if (tvTeamStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null views.
      return new ActivityTeamBinding((LinearLayout) rootView, btnBack, btnCreateTeam,
          btnDismissTeam, btnJoinTeam, btnManageMembers, btnPendingApproval, btnQuitTeam,
          btnTeamMap, layoutHasTeam, layoutNoTeam, titleBar, tvCreateTime, tvMemberCount,
          tvPendingBadge, tvRole, tvTeamName, tvTeamStatus, tvTitle);
    }
    // getResourceName gives the package-qualified name, for example one ending in
    // id/tv_team_status. It throws Resources.NotFoundException if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
