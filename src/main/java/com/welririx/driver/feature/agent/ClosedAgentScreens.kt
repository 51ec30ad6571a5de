/*
 * Assembles the closed-agent screens the host navigates to: the workbench, driver management,
 * notices, the advert, package pricing and its review record. Screens that take a context fall
 * back to one built from the session's agent fields when it is null. Every screen shows a feedback
 * dialog driven by the host's message and lays its cards out in one shared padded lazy column.
 * Drafts live in remembered state inside each screen. The host receives only final values through
 * callbacks and sends back the submitting flag and feedback. Removals first store a pending id
 * that opens a confirmation dialog. Banner images are read from a content Uri into bytes before
 * being passed to the host for upload.
 */
package com.welririx.driver.feature.agent

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CardMembership
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material.icons.outlined.VerifiedUser
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.QuickActionCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.theme.SurfaceBase

/**
 * Until the workbench context has loaded, the agent fields the session already holds stand in
 * for it, so the pages can show the agent's own settings instead of nothing.
 */
internal fun DriverAccount.toFallbackClosedAgentContext(): DriverBackendClosedAgentContext =
    DriverBackendClosedAgentContext(
        agentId = effectiveAgentId,
        agentName = effectiveAgentName ?: "代理",
        agentCode = effectiveAgentCode,
        allowedCities = agentAllowedCities,
        memberCenterVisible = memberCenterVisible,
        memberInsuranceCardVisible = memberInsuranceCardVisible,
        memberSalesMode = agentMemberSalesMode,
        memberContactText = agentMemberContactText,
        memberPlans = emptyList(),
        notices = emptyList(),
        policyTitle = agentPolicyTitle ?: "代理政策",
        policyContent = agentPolicyContent.orEmpty(),
        policyBannerUrl = agentPolicyBannerUrl,
        policyVersion = agentPolicyVersion,
        policyNeedAcknowledge = shouldAcknowledgeAgentPolicy,
        isAgentManager = isAgentManager,
        policyManageEnabled = canManageAgentPolicy,
        memberManageEnabled = canManageAgentMembers,
        memberCount = 0,
    )

/**
 * Nothing is drawn while the message is null. Dismissing and confirming both call the clear
 * callback, and the title depends only on the error flag.
 */
@Composable
private fun ClosedAgentFeedbackDialog(
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onClearFeedback: () -> Unit,
) {
    if (feedbackMessage == null) return
    AlertDialog(
        onDismissRequest = onClearFeedback,
        confirmButton = { TextButton(onClick = onClearFeedback) { Text("确定") } },
        title = { Text(if (feedbackIsError) "操作失败" else "操作完成") },
        text = { Text(feedbackMessage) },
    )
}

@Composable
private fun ClosedAgentPage(content: LazyListScope.() -> Unit) {
    // This is the shared page frame: a full-size lazy column on the base surface with 14dp
    // spacing. The bottom padding is 26dp, against 14dp on the other sides.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase),
        contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 26.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = content,
    )
}

/**
 * The closed agent's home: its summary, the management pages (drivers, package prices, advert,
 * notices; each shown when the agent may manage it) and the entries the host routes elsewhere.
 * The four management entries open the AgentWorkbench* routes (NavigateToAgentWorkbench*).
 */
@Composable
fun ClosedAgentWorkbenchScreen(
    account: DriverAccount,
    context: DriverBackendClosedAgentContext?,
    members: List<DriverBackendClosedAgentMember>,
    notices: List<DriverBackendAgentNotice>,
    submitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onOpenAssignMembership: () -> Unit,
    onOpenWithdraw: () -> Unit,
    onOpenComplaints: () -> Unit,
    onOpenPrivilegedClaim: () -> Unit,
    onClearFeedback: () -> Unit,
    onOpenMemberManagement: () -> Unit,
    onOpenPackagePricing: () -> Unit,
    onOpenAdManagement: () -> Unit,
    onOpenNoticeManagement: () -> Unit,
) {
    // A null context falls back to the session-derived one, whose member count is 0 and whose
    // plans and notices are empty lists.
    val resolvedContext = context ?: account.toFallbackClosedAgentContext()
    ClosedAgentFeedbackDialog(feedbackMessage, feedbackIsError, onClearFeedback)
    // The quick actions are built outside the list and invoked inside their items, each with that
    // item's scope.
    val memberAction = MemberManagementQuickAction(members, resolvedContext, onOpenMemberManagement)
    val pricingAction = PackagePricingQuickAction(resolvedContext, onOpenPackagePricing)
    val adAction = AdManagementQuickAction(resolvedContext, onOpenAdManagement)
    ClosedAgentPage {
        item { ClosedAgentSummaryItemContent(resolvedContext) }
        // Driver management and package pricing appear together only when member management is
        // enabled. The advert and notice entries appear only when policy management is.
        if (resolvedContext.memberManageEnabled) {
            item { memberAction(this) }
            item { pricingAction(this) }
        }
        if (resolvedContext.policyManageEnabled) {
            item { adAction(this) }
            item {
                ClosedAgentNoticeItemContent(
                    notices = notices,
                    submitting = submitting,
                    onOpenNoticeManagement = onOpenNoticeManagement,
                    resolvedContext = resolvedContext,
                )
            }
        }
        // The four remaining entries appear for every agent and only hand the tap to the host.
        item {
            QuickActionCard(
                title = "指派会员",
                subtitle = "给名下司机开通会员",
                icon = Icons.Outlined.CardMembership,
                onClick = onOpenAssignMembership,
            )
        }
        item {
            QuickActionCard(
                title = "佣金提现",
                subtitle = "查看返佣并申请提现",
                icon = Icons.Outlined.Payments,
                onClick = onOpenWithdraw,
            )
        }
        item {
            QuickActionCard(
                title = "投诉处理",
                subtitle = "查看司机投诉与平台通知",
                icon = Icons.Outlined.ReportProblem,
                onClick = onOpenComplaints,
            )
        }
        item {
            QuickActionCard(
                title = "尊享理赔",
                subtitle = "尊享会员保险理赔说明",
                icon = Icons.Outlined.VerifiedUser,
                onClick = onOpenPrivilegedClaim,
            )
        }
    }
}

/** Importing phones binds drivers to the agent; removal asks first, then sends the member id. */
@Composable
fun ClosedAgentMemberManagementScreen(
    driverId: Long?,
    phoneNumber: String?,
    members: List<DriverBackendClosedAgentMember>,
    submitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onSubmitApplication: (String, Boolean) -> Unit,
    onSubmitMemberId: (Long) -> Unit,
    onClearFeedback: () -> Unit,
) {
    // The typed phones survive activity recreation through rememberSaveable. The pending removal
    // id is plain remembered state.
    val importPhones = rememberSaveable { mutableStateOf("") }
    val pendingRemoveMemberId = remember { mutableStateOf<Long?>(null) }
    ClosedAgentFeedbackDialog(feedbackMessage, feedbackIsError, onClearFeedback)

    // A non-null id opens the confirmation. The member is looked up only for its phone; if it has
    // left the list, the text falls back to 该司机, and confirming still sends the stored id.
    pendingRemoveMemberId.value?.let { memberId ->
        val member = members.firstOrNull { it.memberId == memberId }
        AlertDialog(
            onDismissRequest = { pendingRemoveMemberId.value = null },
            title = { Text("移除司机") },
            text = { Text("确认将 ${member?.phone ?: "该司机"} 移出你的名下吗？") },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingRemoveMemberId.value = null
                        onSubmitMemberId(memberId)
                    },
                ) { Text("确认移除") }
            },
            dismissButton = { TextButton(onClick = { pendingRemoveMemberId.value = null }) { Text("取消") } },
        )
    }

    // The import item receives the saveable phone text. The member rows receive the
    // pending-removal state that drives the dialog above.
    val importItem = ClosedAgentMemberManagementItem(submitting, onSubmitApplication, importPhones)
    val listHeader = ClosedAgentMemberManagementListHeader(members)
    val memberContent = ClosedAgentMemberItemContent(members, driverId, phoneNumber, submitting, pendingRemoveMemberId)
    ClosedAgentPage {
        item { importItem(this) }
        item { listHeader(this) }
        // The empty-state card appears in addition to the header, which is always shown.
        if (members.isEmpty()) {
            item { AgentEmptyState(title = "暂无司机", subtitle = "录入司机手机号后，名下司机会显示在这里。") }
        }
        // Rows are keyed by memberId, so ids must be unique within the list, because LazyColumn
        // rejects duplicate keys at runtime. Stable keys also keep each row's state attached to
        // its member when the list changes.
        items(
            count = members.size,
            key = { index -> members[index].memberId },
            contentType = ClosedAgentMemberItemContentTypeLookup(ClosedAgentMemberItemsDefaultKey, members),
        ) { index -> memberContent(this, index) }
    }
}

/** Notices are saved new (no id) or over the one being edited; removal asks first. */
@Composable
fun ClosedAgentNoticeManagementScreen(
    notices: List<DriverBackendAgentNotice>,
    submitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onSaveNotice: (Long?, String, String, Boolean) -> Unit,
    onRemoveNotice: (Long) -> Unit,
    onDismissFeedback: () -> Unit,
) {
    // All editor fields are saveable, so a half-written notice and the editing target survive
    // recreation. A new notice starts enabled.
    val titleState = rememberSaveable { mutableStateOf("") }
    val contentState = rememberSaveable { mutableStateOf("") }
    val enabledState = rememberSaveable { mutableStateOf(true) }
    val editingNoticeIdState = rememberSaveable { mutableStateOf<Long?>(null) }
    // No notice id is below zero, so -1 means nothing waits for removal.
    val pendingRemoveNoticeIdState = rememberSaveable { mutableStateOf(-1L) }
    ClosedAgentFeedbackDialog(feedbackMessage, feedbackIsError, onDismissFeedback)

    // The dialog shows while a non-negative id is stored. Every button and dismissal resets the id
    // to -1 first, and only confirm then sends it.
    if (pendingRemoveNoticeIdState.value >= 0L) {
        val noticeId = pendingRemoveNoticeIdState.value
        AlertDialog(
            onDismissRequest = { pendingRemoveNoticeIdState.value = -1L },
            title = { Text("删除公告") },
            text = { Text("确认删除“${notices.firstOrNull { it.noticeId == noticeId }?.title ?: "该公告"}”吗？") },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingRemoveNoticeIdState.value = -1L
                        onRemoveNotice(noticeId)
                    },
                ) { Text("确认删除") }
            },
            dismissButton = { TextButton(onClick = { pendingRemoveNoticeIdState.value = -1L }) { Text("取消") } },
        )
    }

    // The editor item gets every state holder, including the pending-removal id that opens the
    // dialog above.
    val editorItem = ClosedAgentNoticeManagementItem(
        notices = notices,
        submitting = submitting,
        onSaveNotice = onSaveNotice,
        titleState = titleState,
        contentState = contentState,
        enabledState = enabledState,
        editingNoticeIdState = editingNoticeIdState,
        pendingRemoveNoticeIdState = pendingRemoveNoticeIdState,
    )
    ClosedAgentPage {
        item { editorItem(this) }
    }
}

/** The advert (policy) drivers see: title, text and a banner; changes go to platform review. */
@Composable
fun ClosedAgentAdManagementScreen(
    driverAccount: DriverAccount,
    context: DriverBackendClosedAgentContext?,
    members: List<DriverBackendClosedAgentMember>,
    notices: List<DriverBackendAgentNotice>,
    submitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onSubmitNotice: (String, String, String?) -> Unit,
    onUploadBannerImage: (ClosedAgentBannerUploadRequest, (String) -> Unit) -> Unit,
    onClearFeedback: () -> Unit,
) {
    // The rememberSaveable calls below are keyed on this resolved context. A new context from the
    // host therefore discards typed edits and restarts from the values it carries.
    val resolvedContext = context ?: driverAccount.toFallbackClosedAgentContext()
    val androidContext = LocalContext.current
    // A change waiting for review is what the agent last wrote, so editing starts from it.
    val title = rememberSaveable(resolvedContext) {
        mutableStateOf(resolvedContext.pendingPolicyTitle ?: resolvedContext.policyTitle)
    }
    val content = rememberSaveable(resolvedContext) {
        mutableStateOf(resolvedContext.pendingPolicyContent ?: resolvedContext.policyContent)
    }
    // A missing published banner becomes the empty string, which the editor and the submit step
    // treat as no banner.
    val bannerUrl = rememberSaveable(resolvedContext) {
        mutableStateOf(resolvedContext.pendingPolicyBannerUrl ?: resolvedContext.policyBannerUrl.orEmpty())
    }
    // Read errors belong to this screen only and appear through a second feedback dialog, always
    // styled as a failure.
    val bannerReadError = remember { mutableStateOf<String?>(null) }
    // GetContent returns null when the picker closes without a choice, and that case is ignored
    // without a message.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // An unreadable or empty file gives null and sets the read error. Otherwise the request
        // goes to the host, whose callback writes the returned URL into the banner field.
        val request = uri.toBannerUploadRequest(androidContext)
        if (request == null) {
            bannerReadError.value = "图片读取失败，请重新选择。"
            return@rememberLauncherForActivityResult
        }
        onUploadBannerImage(request) { uploadedUrl -> bannerUrl.value = uploadedUrl }
    }
    ClosedAgentFeedbackDialog(feedbackMessage, feedbackIsError, onClearFeedback)
    ClosedAgentFeedbackDialog(bannerReadError.value, true) { bannerReadError.value = null }

    ClosedAgentPage {
        item {
            PanelCard {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    SectionHeader(title = "广告设置", subtitle = "展示给名下 ${members.size} 位司机，提交后需平台审核。")
                    ClosedAgentSupportHintCard(
                        text = when (resolvedContext.policyReviewStatus) {
                            0 -> "已提交的广告正在审核${resolvedContext.pendingPolicySubmittedAtLabel?.let { "（$it 提交）" }.orEmpty()}。"
                            2 -> "上次提交未通过：${resolvedContext.policyReviewRemark ?: "请修改后重新提交"}"
                            else -> "当前广告已生效，修改后重新提交审核。"
                        },
                        urgent = resolvedContext.policyReviewStatus == 2,
                    )
                    ClosedAgentPolicyTextFieldsContent(
                        title = title.value,
                        onTitleChange = { title.value = it },
                        submitting = submitting,
                        trimmedTitleLength = title.value.trim().length,
                        content = content.value,
                        onContentChange = { content.value = it },
                        trimmedContentLength = content.value.trim().length,
                    )
                    // hasBanner is derived from the URL being non-blank, so clearing the text also
                    // counts as removing the banner.
                    ClosedAgentBannerEditor(
                        bannerUrl = bannerUrl.value,
                        hasBanner = bannerUrl.value.isNotBlank(),
                        submitting = submitting,
                        onPickBanner = { picker.launch("image/*") },
                        onBannerChange = { bannerUrl.value = it },
                    )
                    // Only title and content gate submit, and the banner is optional. Values are
                    // trimmed before sending, and a blank banner is sent as null rather than as an
                    // empty string.
                    PrimaryActionButton(
                        label = if (submitting) "提交中..." else "提交审核",
                        modifier = Modifier.fillMaxWidth(),
                        enabled = title.value.isNotBlank() && content.value.isNotBlank(),
                        busy = submitting,
                        onClick = {
                            onSubmitNotice(title.value.trim(), content.value.trim(), bannerUrl.value.trim().ifBlank { null })
                        },
                    )
                }
            }
        }
    }
}

/**
 * Any exception from the content resolver, such as a revoked permission or a missing file, ends in
 * null through getOrNull.
 */
private fun Uri.toBannerUploadRequest(context: Context): ClosedAgentBannerUploadRequest? =
    runCatching {
        // The whole image is read into memory. A null stream or zero bytes makes the function
        // return null, because runCatching is inline and the return leaves toBannerUploadRequest
        // itself.
        val bytes = context.contentResolver.openInputStream(this)?.use { it.readBytes() }
            ?.takeIf { it.isNotEmpty() } ?: return null
        // The display name comes from the first row of an OpenableColumns query. No row, or a
        // blank name, falls back to agent_banner.jpg.
        val name = context.contentResolver.query(this, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        // When the resolver reports no type, the MIME type is assumed to be image/jpeg.
        ClosedAgentBannerUploadRequest(
            fileName = name?.takeIf { it.isNotBlank() } ?: "agent_banner.jpg",
            mimeType = context.contentResolver.getType(this) ?: "image/jpeg",
            bytes = bytes,
        )
    }.getOrNull()

/**
 * Sales mode, contact text and plan prices, sent together for platform review. The review records
 * open the AgentWorkbenchPricingReview route (buildPricingReviewNavigation).
 */
@Composable
fun ClosedAgentPackagePricingScreen(
    driverAccount: DriverAccount,
    closedContext: DriverBackendClosedAgentContext?,
    assignedMembers: List<DriverBackendClosedAgentMember>,
    notices: List<DriverBackendAgentNotice>,
    submitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onBack: () -> Unit,
    onRequestMemberPackageChange: (Int, String?, List<DriverBackendMemberPackage>) -> Unit,
    onClearFeedback: () -> Unit,
    onOpenReviewRecords: () -> Unit,
) {
    val resolvedContext = closedContext ?: driverAccount.toFallbackClosedAgentContext()
    // Every draft restarts from the published values whenever a new context arrives.
    val memberSalesModeState = remember(resolvedContext) { mutableStateOf(resolvedContext.memberSalesMode) }
    val memberContactTextState = remember(resolvedContext) { mutableStateOf(resolvedContext.memberContactText.orEmpty()) }
    val editablePlansState = remember(resolvedContext) { mutableStateOf(resolvedContext.memberPlans) }
    // Inputs are keyed by memberTypeId and seeded with each plan's amount as text, e.g. 29.90
    // becomes 29.9. Two plans with the same id would share one entry, and associate keeps the
    // later one.
    val planPriceInputsState = remember(resolvedContext) {
        mutableStateOf(resolvedContext.memberPlans.associate { it.memberTypeId to it.amountYuan.toPriceInputText() })
    }
    val mode = memberSalesModeState.value
    val requiresContactText = closedAgentSalesModeRequiresContact(mode)
    val showsPlanPricing = closedAgentSalesModeShowsPricing(mode)
    val contactText = memberContactTextState.value.trim()
    // A plan counts as invalid when its input is missing, not a number, or not above zero. For
    // example, inputs "0", "abc" and "25" give a count of 2. When pricing is hidden the count is
    // 0, whatever the inputs hold.
    val invalidPlanCount = if (showsPlanPricing) {
        editablePlansState.value.count { plan -> planPriceInputsState.value[plan.memberTypeId]?.toClosedAgentPriceOrNull() == null }
    } else {
        0
    }
    // Plans are compared by the amounts in editablePlansState, in order, so typed prices matter
    // only once they reach that list. Contact text is compared trimmed on both sides. For example,
    // switching from published mode 2 to mode 3 alone makes this true.
    val hasDraftChanges = mode != resolvedContext.memberSalesMode ||
        contactText != resolvedContext.memberContactText.orEmpty().trim() ||
        editablePlansState.value.map { it.amountYuan } != resolvedContext.memberPlans.map { it.amountYuan }
    // The first failing rule wins. In mode 3, a blank contact is reported before empty plans or
    // bad prices. An empty string means the draft passes.
    val submitValidationHint = when {
        requiresContactText && contactText.isBlank() -> "请填写联系方式。"
        showsPlanPricing && editablePlansState.value.isEmpty() -> "请至少配置一个会员套餐。"
        invalidPlanCount > 0 -> "有 $invalidPlanCount 档套餐价格不正确。"
        else -> ""
    }
    // This holds only while a request is pending (status 0) and that request's mode, trimmed
    // contact and ordered plan amounts all equal the draft.
    val memberSalesMatchesPendingDraft = resolvedContext.memberSalesReviewStatus == 0 &&
        resolvedContext.pendingMemberSalesMode == mode &&
        resolvedContext.pendingMemberContactText.orEmpty().trim() == contactText &&
        resolvedContext.pendingMemberPlans.map { it.amountYuan } == editablePlansState.value.map { it.amountYuan }
    ClosedAgentFeedbackDialog(feedbackMessage, feedbackIsError, onClearFeedback)

    ClosedAgentPage {
        item {
            CompactActionButton(label = "返回工作台", onClick = onBack)
        }
        item {
            SectionHeader(
                title = "套餐价格设置",
                subtitle = "名下 ${assignedMembers.size} 位司机按这里的方式开通会员。",
                modifier = Modifier.padding(horizontal = 4.dp),
            )
        }
        item {
            // The card receives derived flags instead of recomputing them. The updaters and the
            // submit action receive the state holders rather than their current values.
            ClosedAgentMemberSalesEditorCard(
                context = resolvedContext,
                memberSalesMode = mode,
                memberContactText = memberContactTextState.value,
                editablePlans = editablePlansState.value,
                planPriceInputs = planPriceInputsState.value,
                requiresContactText = requiresContactText,
                showsPlanPricing = showsPlanPricing,
                submitting = submitting,
                memberSalesMatchesPendingDraft = memberSalesMatchesPendingDraft,
                hasDraftChanges = hasDraftChanges,
                invalidPlanCount = invalidPlanCount,
                submitValidationHint = submitValidationHint,
                onOpenReviewRecords = onOpenReviewRecords,
                onModeChange = ClosedAgentMemberSalesModeUpdater(memberSalesModeState),
                onContactTextChange = ClosedAgentMemberContactTextUpdater(memberContactTextState),
                onPlanPriceChange = ClosedAgentPlanPriceUpdater(planPriceInputsState, editablePlansState),
                onSubmit = ClosedAgentMemberSalesSubmitAction(
                    onUpdateMemberSales = onRequestMemberPackageChange,
                    requiresContactText = requiresContactText,
                    memberSalesModeState = memberSalesModeState,
                    memberContactTextState = memberContactTextState,
                    editablePlansState = editablePlansState,
                ),
            )
        }
    }
}

/** The pending member-sales request next to the published one, with the review outcome. */
@Composable
fun ClosedAgentPackagePricingReviewScreen(
    driverAccount: DriverAccount,
    closedContext: DriverBackendClosedAgentContext?,
    assignedMembers: List<DriverBackendClosedAgentMember>,
    notices: List<DriverBackendAgentNotice>,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onClearFeedback: () -> Unit,
) {
    val resolvedContext = closedContext ?: driverAccount.toFallbackClosedAgentContext()
    // A pending draft is reported when a pending mode exists or any pending plan is listed,
    // whatever the review status is.
    val hasPendingMemberSalesDraft = resolvedContext.pendingMemberSalesMode != null ||
        resolvedContext.pendingMemberPlans.isNotEmpty()
    // Status 0 is pending and 2 is rejected. Any other value, including an unknown one, reads as
    // the live configuration.
    val reviewSummary = when (resolvedContext.memberSalesReviewStatus) {
        0 -> "你提交的套餐调整正在等待平台审核，通过后对名下司机生效。"
        2 -> "上次提交未通过审核，可按审核意见修改后重新提交。"
        else -> "当前配置已生效。"
    }
    val reviewItem = ClosedAgentPackagePricingReviewItem(resolvedContext, reviewSummary, hasPendingMemberSalesDraft)
    ClosedAgentFeedbackDialog(feedbackMessage, feedbackIsError, onClearFeedback)
    ClosedAgentPage {
        item {
            SectionHeader(title = "套餐审核记录", modifier = Modifier.padding(horizontal = 4.dp))
        }
        item { with(reviewItem) { invoke() } }
    }
}
