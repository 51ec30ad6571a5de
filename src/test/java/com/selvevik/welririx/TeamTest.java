/*
 * Plays two drivers against one backend in turn, each with their own TeamActivity. backend.signIn
 * makes a driver the current session, and useSession switches back to a saved one. Requests made
 * after a switch go as that driver. Teams are created or joined through submit, which fills and
 * confirms the name dialog the button opens. List screens are opened from the intents TeamActivity
 * starts, and their rows are read through RecyclerView view holders. Every check on backend
 * results waits with BackendRule.waitUntil.
 */
package com.selvevik.welririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvevik.welririx.ui.TeamActivity;
import com.selvevik.welririx.ui.TeamMemberListActivity;
import com.selvevik.welririx.ui.TeamPendingListActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A team: one driver creates it, another applies to join, the leader approves and sees the new
 * member in the member list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TeamTest {

    /**
     * A rule field, so each test gets a fresh backend with no teams or accounts from another test.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Create and join open a dialog with the same name field and confirm button, so one helper
     * serves both; getLatestDialog picks the one just opened.
     */
    private static void submit(TeamActivity team, int button, String name) {
        team.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_team_name)).setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * findViewHolderForAdapterPosition is null until the row is laid out, so callers wait for the
     * holder before reading it.
     */
    private static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void leaderApprovesAnApplicantWhoThenIsListed() throws Exception {
        // The leader's session is kept so the test can come back to it after the applicant signs
        // in.
        JSONObject leader = backend.signIn("13800000071", "abc123");
        TeamActivity leaderTeam = Robolectric.buildActivity(TeamActivity.class).setup().get();
        submit(leaderTeam, R.id.btn_create_team, "先锋队");
        BackendRule.waitUntil("the new team", () -> "创建小队成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView teamName = leaderTeam.findViewById(R.id.tv_team_name);
        BackendRule.waitUntil("the team's details", () -> teamName.getText().toString().contains("先锋队"));

        // Another driver applies on their own phone.
        backend.signIn("13800000072", "abc123");
        // Built after the second driver signed in, so this screen's requests go as the applicant.
        TeamActivity applicantTeam = Robolectric.buildActivity(TeamActivity.class).setup().get();
        submit(applicantTeam, R.id.btn_join_team, "先锋队");
        BackendRule.waitUntil("the application", () -> "申请已提交，等待队长审批".equals(ShadowToast.getTextOfLatestToast()));
        // The applicant's page shows the team applied to, waiting for approval.
        TextView applied = applicantTeam.findViewById(R.id.tv_team_name);
        // The applicant's team name is awaited, and tv_team_status must then be visible to mark
        // the application as pending.
        BackendRule.waitUntil("the pending application", () -> "小队名称：先锋队".equals(applied.getText().toString()));
        assertEquals(View.VISIBLE, applicantTeam.findViewById(R.id.tv_team_status).getVisibility());

        // Back to the leader: approve from the pending list.
        backend.useSession(leader);
        // The leader's session is active again, so the pending list opened from here loads as the
        // leader.
        leaderTeam.findViewById(R.id.btn_pending_approval).performClick();
        Intent toPending = shadowOf(leaderTeam).getNextStartedActivity();
        TeamPendingListActivity pending = Robolectric.buildActivity(TeamPendingListActivity.class, toPending).setup().get();
        RecyclerView pendingList = pending.findViewById(R.id.recycler_view);
        // The wait needs both one item and a bound holder at position 0, because the click on the
        // next line reads the holder.
        BackendRule.waitUntil("the applicant", () -> pendingList.getAdapter().getItemCount() == 1
                && pendingList.findViewHolderForAdapterPosition(0) != null);
        pendingList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_approve).performClick();
        // A count of 0 means the approval was answered and the applicant left the pending list.
        BackendRule.waitUntil("the approval", () -> pendingList.getAdapter().getItemCount() == 0);

        leaderTeam.findViewById(R.id.btn_manage_members).performClick();
        Intent toMembers = shadowOf(leaderTeam).getNextStartedActivity();
        TeamMemberListActivity members = Robolectric.buildActivity(TeamMemberListActivity.class, toMembers).setup().get();
        RecyclerView memberList = members.findViewById(R.id.recycler_view);
        // Two members are expected once the applicant has joined, and row 1 must be bound before
        // both rows are read.
        BackendRule.waitUntil("the members", () -> memberList.getAdapter().getItemCount() == 2
                && memberList.findViewHolderForAdapterPosition(1) != null);
        // Both phones are joined with ';' and searched as one string, so the assert holds
        // whichever row the applicant is in.
        StringBuilder phones = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            phones.append(row(memberList, i, R.id.tv_member_phone).getText()).append(';');
        }
        assertEquals(true, phones.toString().contains("13800000072"));
    }

    @Test
    public void dismissingTheTeamAsksFirst() throws Exception {
        backend.signIn("13800000073", "abc123");
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        submit(team, R.id.btn_create_team, "后卫队");
        TextView teamName = team.findViewById(R.id.tv_team_name);
        BackendRule.waitUntil("the team's details", () -> teamName.getText().toString().contains("后卫队"));

        team.findViewById(R.id.btn_dismiss_team).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlertDialog && confirm.isShowing());
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BackendRule.waitUntil("the dismissal", () -> "解散小队成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
