/*
 * Wraps driver support and team actions around the legacy backend repository and turns each
 * outcome into a feedback message for the driver. Feedback submission uploads each attachment
 * first, then sends one formatted text body that lists the returned URLs. The team flows trim the
 * entered name, then run the backend call and the caller's refresh callback inside
 * runDriverTeamAction, which turns any thrown error into error feedback. Functions that reach the
 * backend first check environment.canUseAuthenticatedBackend and return a quiet fallback when it
 * fails. A null result from a team flow means nothing was attempted.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendException
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.feedback.DriverFeedbackSubmission

suspend fun submitDriverSupportFeedback(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    submission: DriverFeedbackSubmission,
): DriverActionFeedback {
    if (!environment.canUseAuthenticatedBackend(account)) {
        // When the authenticated backend cannot be used, nothing is uploaded or sent, but the
        // driver still gets a non-error confirmation message.
        return DriverActionFeedback("反馈已提交，我们会尽快查看。")
    }
    // Any failure from an upload or the submission becomes error feedback, carrying the
    // throwable's message or the fixed fallback text.
    return runCatching {
        // Uploads run one at a time in attachment order, so the URL list keeps that order; the
        // first failed upload stops the rest and skips submitFeedback entirely.
        val uploadedUrls = submission.attachments.map { attachment ->
            backendRepository.uploadCommonFile(
                account = account,
                fileName = attachment.fileName,
                bytes = attachment.bytes,
                mimeType = attachment.mimeType,
            )
        }
        backendRepository.submitFeedback(
            account = account,
            content = buildDriverFeedbackContent(
                category = submission.category,
                title = submission.title,
                content = submission.content,
                imageUrls = uploadedUrls,
            ),
        )
        DriverActionFeedback("反馈已提交，后台回复后会直接显示在系统反馈记录里。")
    }.getOrElse { throwable ->
        DriverActionFeedback(throwable.message ?: "反馈提交失败", isError = true)
    }
}

suspend fun fetchDriverSupportFeedbackHistory(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
): List<DriverBackendFeedbackRecord> {
    if (!environment.canUseAuthenticatedBackend(account)) {
        return emptyList()
    }
    // Backend failures return an empty list, which callers cannot tell apart from having no
    // records.
    return runCatching {
        backendRepository.fetchFeedbackRecords(account)
    }.getOrDefault(emptyList())
}

suspend fun reportDriverLearningBrowse(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    resource: LearningResourceUi,
    refreshLearningCenterFromBackend: suspend () -> Unit,
) {
    if (!environment.canUseAuthenticatedBackend(account)) {
        return
    }
    // The learning center is refreshed only after the browse report succeeds; any failure in
    // either step is swallowed with no feedback.
    runCatching {
        backendRepository.reportLearningBrowse(account, resource.id)
        refreshLearningCenterFromBackend()
    }
}

suspend fun refreshDriverTeamFlow(
    refreshTeamSurfaceState: suspend () -> Unit,
): DriverActionFeedback = runDriverTeamAction(
    successMessage = "小队数据已刷新。",
    failureFallback = "小队数据刷新失败",
) {
    refreshTeamSurfaceState()
}

suspend fun createDriverTeamFlow(
    teamName: String,
    account: DriverAccount,
    backendRepository: LegacyDriverBackendRepository,
    refreshTeamSurfaceState: suspend () -> Unit,
): DriverActionFeedback? {
    // A name that is blank after trimming, such as "   ", returns null, so no backend call is made
    // and no message is produced.
    val normalizedName = teamName.trim()
    if (normalizedName.isBlank()) {
        return null
    }
    return runDriverTeamAction(
        successMessage = "小队已创建。",
        failureFallback = "创建小队失败",
    ) {
        // The availability check runs before creation, and a taken name is thrown as
        // DriverBackendException so runDriverTeamAction reports it with that message.
        val available = backendRepository.checkTeamNameAvailability(account, normalizedName)
        if (!available) {
            throw DriverBackendException("小队名称已存在，请更换后再创建。")
        }
        backendRepository.createTeam(account, normalizedName)
        refreshTeamSurfaceState()
    }
}

suspend fun joinDriverTeamFlow(
    teamName: String,
    account: DriverAccount,
    backendRepository: LegacyDriverBackendRepository,
    refreshTeamSurfaceState: suspend () -> Unit,
): DriverActionFeedback? {
    val normalizedName = teamName.trim()
    if (normalizedName.isBlank()) {
        return null
    }
    return runDriverTeamAction(
        successMessage = "已提交加入小队申请。",
        failureFallback = "加入小队失败",
    ) {
        backendRepository.applyJoinTeam(account, normalizedName)
        refreshTeamSurfaceState()
    }
}

suspend fun renameDriverTeamFlow(
    teamId: Long,
    teamName: String,
    currentTeamName: String,
    account: DriverAccount,
    backendRepository: LegacyDriverBackendRepository,
    refreshTeamSurfaceState: suspend () -> Unit,
): DriverActionFeedback? {
    val normalizedName = teamName.trim()
    if (normalizedName.isBlank()) {
        return null
    }
    // Both names are trimmed before comparing, so " Alpha " against "Alpha" returns a non-error
    // notice without calling the backend.
    if (normalizedName == currentTeamName.trim()) {
        return DriverActionFeedback("小队名称未变化。")
    }
    return runDriverTeamAction(
        successMessage = "小队名称已更新。",
        failureFallback = "修改小队名称失败",
    ) {
        val available = backendRepository.checkTeamNameAvailability(account, normalizedName)
        if (!available) {
            throw DriverBackendException("小队名称已存在，请更换后再试。")
        }
        backendRepository.renameTeam(account, teamId, normalizedName)
        refreshTeamSurfaceState()
    }
}

suspend fun approveDriverTeamMemberFlow(
    account: DriverAccount,
    memberId: Long,
    approved: Boolean,
    backendRepository: LegacyDriverBackendRepository,
    refreshTeamSurfaceState: suspend () -> Unit,
): DriverActionFeedback {
    return runDriverTeamAction(
        successMessage = if (approved) "已同意成员加入。" else "已拒绝入队申请。",
        failureFallback = "处理入队申请失败",
    ) {
        backendRepository.approveTeamMember(account, memberId, approved)
        refreshTeamSurfaceState()
    }
}

suspend fun removeDriverTeamMemberFlow(
    account: DriverAccount,
    memberId: Long,
    backendRepository: LegacyDriverBackendRepository,
    refreshTeamSurfaceState: suspend () -> Unit,
): DriverActionFeedback {
    return runDriverTeamAction(
        successMessage = "已移除该成员。",
        failureFallback = "移除成员失败",
    ) {
        backendRepository.removeTeamMember(account, memberId)
        refreshTeamSurfaceState()
    }
}

suspend fun quitOrDismissDriverTeamFlow(
    account: DriverAccount,
    overview: TeamOverview,
    backendRepository: LegacyDriverBackendRepository,
    refreshTeamSurfaceState: suspend () -> Unit,
): DriverActionFeedback? {
    // Without a current team id there is nothing to leave, so null is returned.
    val currentTeamId = overview.teamId ?: return null
    // The driver is treated as leader when the team's leaderId equals their driverId; a leader
    // dismisses the team, and anyone else quits it.
    val isLeader = overview.leaderId == account.driverId
    return runDriverTeamAction(
        successMessage = if (isLeader) "小队已解散。" else "已退出当前小队。",
        failureFallback = "小队操作失败",
    ) {
        if (isLeader) {
            backendRepository.dismissTeam(account, currentTeamId)
        } else {
            backendRepository.quitTeam(account, currentTeamId)
        }
        refreshTeamSurfaceState()
    }
}

/**
 * The refresh callback runs inside action, so a refresh failure yields error feedback even when
 * the backend change itself succeeded.
 */
private suspend fun runDriverTeamAction(
    successMessage: String,
    failureFallback: String,
    action: suspend () -> Unit,
): DriverActionFeedback {
    return runCatching {
        action()
        DriverActionFeedback(successMessage)
    }.getOrElse { throwable ->
        DriverActionFeedback(resolveTeamErrorMessage(throwable, failureFallback), isError = true)
    }
}

/**
 * For example, category " ", title "Late", content "Details" and one URL "u1" give
 * "【类型】普通问题\n【标题】Late\n【详情】\nDetails\n【图片】\nu1".
 */
private fun buildDriverFeedbackContent(
    category: String,
    title: String,
    content: String,
    imageUrls: List<String>,
): String {
    return buildString {
        append("【类型】")
        // A blank category falls back to a fixed default label, while the title and content are
        // only trimmed.
        append(category.trim().ifBlank { "普通问题" })
        append("\n")
        append("【标题】")
        append(title.trim())
        append("\n")
        append("【详情】")
        append("\n")
        append(content.trim())
        // The image section is added only when at least one upload returned a URL, and each URL
        // goes on its own line.
        if (imageUrls.isNotEmpty()) {
            append("\n")
            append("【图片】")
            append("\n")
            imageUrls.forEach { url ->
                append(url)
                append("\n")
            }
        }
    }.trim()
}
