/*
 * Tests the team pages in two ways. TeamCenterScreenTest composes TeamCenterScreen alone on top of
 * TeamSurface, which holds the screen's inputs as Compose state. TeamSurface runs each screen
 * action on the repository, turns the outcome into a feedback text and then reloads everything
 * from the backend. TeamCenterAppTest launches MainActivity, signs in through AppSignIn, goes
 * through the same team steps in the app and checks results through the repository. In both, the
 * second driver's application is made directly through the repository, and membership is granted
 * on the server for every driver that creates or joins a team.
 */
package com.welririx.driver.feature.team

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.emptyTeamOverview
import com.welririx.driver.data.backend.toTeamMemberUi
import com.welririx.driver.data.backend.toTeamOverview
import com.welririx.driver.MainActivity
import com.welririx.driver.feature.AppSignIn
import com.welririx.driver.feature.MoneyBackendSession
import com.welririx.stub.backend.grantMembership
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class TeamCenterScreenTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * The backend for the test, closed after each one.
     */
    private val backend = MoneyBackendSession()

    @After
    fun stopBackend() = backend.close()

    /** The team surface as the team route reloads it after every action. */
    private inner class TeamSurface(private val account: DriverAccount) {
        // The screen's inputs, held as Compose state so that each reassignment in reload or act
        // recomposes the screen.
        var overview by mutableStateOf<TeamOverview>(emptyTeamOverview())
        var members by mutableStateOf(emptyList<TeamMemberUi>())
        var pending by mutableStateOf(emptyList<TeamMemberUi>())
        var feedback by mutableStateOf<String?>(null)

        // Without a team, the snapshot or its teamId is null; both lists are then empty and the
        // overview is emptyTeamOverview().
        fun reload() = runBlocking {
            val snapshot = backend.repository.fetchMyTeam(account)
            val teamId = snapshot?.teamId
            // Members are fetched once and used for both the member list and the overview.
            val rows = teamId?.let { backend.repository.fetchTeamMembers(account, it) }.orEmpty()
            members = rows.map { it.toTeamMemberUi() }
            pending = teamId?.let { backend.repository.fetchPendingTeamMembers(account, it) }.orEmpty().map { it.toTeamMemberUi() }
            overview = snapshot?.toTeamOverview(account, rows) ?: emptyTeamOverview()
        }

        fun act(message: String, action: suspend () -> Unit) {
            // Feedback is the given message on success or the exception's message on failure.
            // reload runs either way, so a failed action still shows the backend's state.
            feedback = runCatching { runBlocking { action() } }.fold({ message }, { it.message })
            reload()
        }
    }

    /**
     * The content lambda reads the surface's state inside composition, so changes to it reach the
     * screen; dismissing the feedback clears it.
     */
    private fun setTeamContent(account: DriverAccount, surface: TeamSurface) {
        composeRule.setContent {
            TeamCenterScreen(
                account = account,
                overview = surface.overview,
                ranking = emptyList(),
                members = surface.members,
                pendingMembers = surface.pending,
                feedbackMessage = surface.feedback,
                feedbackIsError = false,
                onDismissFeedback = { surface.feedback = null },
                onRefresh = { surface.reload() },
                onOpenDispatchCenter = {},
                onCreateTeamPoolDispatch = {},
                onCreateAssignedDispatch = {},
                onRemoveMember = { memberId ->
                    surface.act("已移除该成员。") { backend.repository.removeTeamMember(account, memberId) }
                },
                onApprovePendingMember = { memberId, approved ->
                    surface.act("已同意成员加入。") { backend.repository.approveTeamMember(account, memberId, approved) }
                },
                onCreateTeam = { name -> surface.act("小队已创建。") { backend.repository.createTeam(account, name) } },
                onJoinTeam = { name -> surface.act("已提交加入小队申请。") { backend.repository.applyJoinTeam(account, name) } },
                onRenameTeam = {},
                onQuitOrDismissTeam = {},
            )
        }
    }

    @Test
    fun leaderApprovesAnApplicantAndRemovesThemAgain() {
        val leaderPhone = "13800000301"
        val applicantPhone = "13800000302"
        val registeredLeader = backend.register(leaderPhone)
        val registeredApplicant = backend.register(applicantPhone)
        // Leader and applicant both get membership before being hydrated, since creating or
        // joining a team needs it.
        backend.server.grantMembership(leaderPhone, 21L)
        backend.server.grantMembership(applicantPhone, 21L)
        val leader = backend.hydrate(registeredLeader)
        // The granted membership shows as the Diamond tier on the hydrated account.
        assertEquals(MembershipTier.Diamond, leader.membershipTier)
        val applicant = backend.hydrate(registeredApplicant)

        val surface = TeamSurface(leader)
        // The team is created the way the create dialog hands its name on.
        surface.act("小队已创建。") { backend.repository.createTeam(leader, "飞驰小队") }
        setTeamContent(leader, surface)
        composeRule.onNodeWithText("飞驰小队").assertExists()
        // Closes the creation feedback.
        composeRule.onNodeWithText("确定").performClick()

        // The applicant asks to join from their own app; the leader refreshes and sees the request.
        runBlocking { backend.repository.applyJoinTeam(applicant, "飞驰小队") }
        composeRule.onNodeWithText("刷新").performClick()
        // The review tab shows the number of pending requests.
        composeRule.onNodeWithText("审核 1").performClick()
        composeRule.onNodeWithText("待处理 1 条").assertExists()
        composeRule.onNodeWithText("同意加入").performClick()
        composeRule.onNodeWithText("已同意成员加入。").assertExists()
        composeRule.onNodeWithText("确定").performClick()
        // The leader plus the approved applicant.
        assertEquals(2, surface.members.size)

        // Back on the members tab the leader opens the new member and removes them.
        composeRule.onNodeWithText("队员").performClick()
        // The member's display name, as mapped by toTeamMemberUi, is the text of their row.
        val joined = surface.members.first { it.phoneNumber == applicantPhone }
        composeRule.onNodeWithText(joined.name).performClick()
        composeRule.onNodeWithText("移出小队").performClick()
        composeRule.onNodeWithText("确认移出").performClick()
        composeRule.onNodeWithText("已移除该成员。").assertExists()
        // Only the leader is left.
        assertEquals(listOf(leaderPhone), surface.members.map { it.phoneNumber })
    }

    @Test
    fun normalMemberCannotCreateOrJoinATeam() {
        // No membership is granted, so the account stays a normal member.
        val account = backend.hydrate(backend.register("13800000303"))
        setTeamContent(account, TeamSurface(account))
        composeRule.onNodeWithText("普通会员仅可报单，开通钻石或至尊会员后可创建或加入小队。").assertExists()
        composeRule.onNodeWithText("创建小队").assertIsNotEnabled()
        composeRule.onNodeWithText("加入小队").assertIsNotEnabled()
    }
}

/**
 * The team pages through the app from its start, against the backend stand-in: the driver creates
 * a team, another driver applies to join it, the leader approves them and then removes them again.
 */
@RunWith(RobolectricTestRunner::class)
// Robolectric (#8460) never lets a dialog with a text field go idle in a window wider than 320dp;
// the team name dialog has one, so this phone is 320dp wide.
@Config(qualifiers = "w320dp-h1800dp")
class TeamCenterAppTest {
    private val leaderPhone = "13800000311"
    private val applicantPhone = "13800000312"

    /** Started before the activity, with the leader registered and a member (teams need it). */
    private val backend = MoneyBackendSession()
    /**
     * Property initializers run in declaration order when the test instance is built, before the
     * compose rule launches MainActivity, so the leader already exists when the app starts.
     */
    private val leader = backend.register(leaderPhone).also { backend.server.grantMembership(leaderPhone, 21L) }

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Declared after composeRule so that composeRule is already initialized when AppSignIn
     * receives it.
     */
    private val app = AppSignIn(composeRule)

    @After
    fun stopBackend() = backend.close()

    @Test
    fun aTeamIsCreatedAnApplicantApprovedAndRemoved() {
        app.signIn(leaderPhone)
        app.openDrawerPage("小队协作", "暂未加入小队")

        composeRule.onNodeWithText("创建小队").performClick()
        composeRule.onNodeWithText("小队名称").performTextInput("飞驰小队")
        composeRule.onNodeWithText("创建").performClick()
        // Waits until the app shows the result rather than asserting at once.
        app.waitForText("小队已创建。")
        composeRule.onNodeWithText("确定").performClick()
        composeRule.onNodeWithText("飞驰小队").assertExists()

        // The applicant asks to join from their own app; the leader refreshes and sees the request.
        val registeredApplicant = backend.register(applicantPhone)
        backend.server.grantMembership(applicantPhone, 21L)
        val applicant = backend.hydrate(registeredApplicant)
        // The applicant applies directly through the repository; only the leader uses the app.
        runBlocking { backend.repository.applyJoinTeam(applicant, "飞驰小队") }
        composeRule.onNodeWithText("刷新").performClick()
        app.waitForText("审核 1")
        composeRule.onNodeWithText("审核 1").performClick()
        composeRule.onNodeWithText("同意加入").performClick()
        app.waitForText("已同意成员加入。")
        composeRule.onNodeWithText("确定").performClick()

        // The team id comes from the backend because this test has no surface; the !! operators
        // fail the test if the leader has no team.
        val teamId = runBlocking { backend.repository.fetchMyTeam(leader) }!!.teamId!!
        // Mapped with toTeamMemberUi like the screen's rows, so joined.name is the text shown for
        // the member.
        val joined = runBlocking { backend.repository.fetchTeamMembers(leader, teamId) }.map { it.toTeamMemberUi() }
            .first { it.phoneNumber == applicantPhone }

        // On the members tab the leader opens the new member and removes them.
        composeRule.onNodeWithText("队员").performClick()
        composeRule.onNodeWithText(joined.name).performClick()
        composeRule.onNodeWithText("移出小队").performClick()
        composeRule.onNodeWithText("确认移出").performClick()
        app.waitForText("已移除该成员。")
        // Checked on the backend after the removal.
        assertEquals(
            listOf(leaderPhone),
            runBlocking { backend.repository.fetchTeamMembers(leader, teamId) }.map { it.toTeamMemberUi().phoneNumber },
        )
    }

    @Test
    fun anApplicationToJoinIsSubmitted() {
        // The leader's team is created through the repository; only the applicant signs in to the
        // app.
        runBlocking { backend.repository.createTeam(leader, "飞驰小队") }
        backend.register(applicantPhone)
        backend.server.grantMembership(applicantPhone, 21L)
        app.signIn(applicantPhone)
        app.openDrawerPage("小队协作", "暂未加入小队")

        composeRule.onNodeWithText("加入小队").performClick()
        composeRule.onNodeWithText("要加入的小队名称").performTextInput("飞驰小队")
        composeRule.onNodeWithText("申请加入").performClick()
        app.waitForText("已提交加入小队申请。")
    }
}

