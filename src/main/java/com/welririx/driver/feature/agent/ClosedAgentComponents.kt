/*
 * Renders the closed-agent pages' building blocks in Compose: a table of the four member-sales
 * modes with checks that decide which editor sections appear, a few shared form pieces, and the
 * cards that use them for the agent summary, driver import, single members, review status, sales
 * snapshots, member-sales editing and notice editing. None of the cards holds mutable state of its
 * own. Each shows the values it is given and reports taps and edits through callbacks, so drafts
 * and validation live in the calling screens. Where a card takes a submitting flag, that flag
 * turns off most of its fields and buttons while a request is running.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimary
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.DangerColor
import com.welririx.driver.ui.theme.DividerColor
import com.welririx.driver.ui.theme.SuccessColor
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import com.welririx.driver.ui.theme.TextSecondary
import com.welririx.driver.ui.theme.WarningColor

/**
 * How an agent sells memberships to its drivers: 0 not at all, 1 by contacting the agent, 2 online
 * at the agent's prices, 3 both. Contact text matters for 1 and 3, plan prices for 2 and 3.
 */
internal val ClosedAgentSalesModeOptions = listOf(
    ClosedAgentSalesModeOption(0, "暂不销售", "司机端不展示会员开通入口。"),
    ClosedAgentSalesModeOption(1, "联系代理开通", "司机联系你开通会员，需填写联系方式。"),
    ClosedAgentSalesModeOption(2, "在线购买", "司机在会员中心按你设置的价格购买。"),
    ClosedAgentSalesModeOption(3, "在线购买 + 联系代理", "两种方式同时开放。"),
)

/**
 * Only modes 1 and 3 need a contact text. Any value outside the table, such as -1 or 4, gives
 * false here and in the pricing check below.
 */
internal fun closedAgentSalesModeRequiresContact(mode: Int): Boolean = mode == 1 || mode == 3

/**
 * Modes 2 and 3 show the per-plan price fields. Mode 3 is the only value for which both this check
 * and the contact check are true.
 */
internal fun closedAgentSalesModeShowsPricing(mode: Int): Boolean = mode == 2 || mode == 3

/**
 * The mode is looked up in the options table by value. A mode the table lacks, e.g. 5, shows as
 * 未设置 instead of failing.
 */
internal fun closedAgentSalesModeTitle(mode: Int): String =
    ClosedAgentSalesModeOptions.firstOrNull { it.value == mode }?.title ?: "未设置"

/** `supporting` is the same hint under the name some callers use. */
@Composable
internal fun ClosedAgentTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    enabled: Boolean,
    singleLine: Boolean = false,
    supportingText: String? = null,
    minLines: Int = 1,
    supporting: String? = supportingText,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // A single-line field is held to one minimum line, because a larger minLines would not fit a
    // one-line limit. A null hint leaves the supporting slot out entirely rather than reserving an
    // empty line.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        enabled = enabled,
        singleLine = singleLine,
        minLines = if (singleLine) 1 else minLines,
        supportingText = supporting?.let { { Text(it) } },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = RoundedCornerShape(14.dp),
    )
}

@Composable
internal fun ClosedAgentActionRow(
    actionText: String,
    actionEnabled: Boolean,
    onAction: () -> Unit,
    secondaryActionText: String?,
    secondaryActionEnabled: Boolean,
    onSecondaryAction: () -> Unit,
) {
    // Both buttons take equal weight. With no secondary text the primary button spans the whole
    // row; with one, each gets half the width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        CompactActionButton(
            label = actionText,
            modifier = Modifier.weight(1f),
            filled = true,
            enabled = actionEnabled,
            onClick = onAction,
        )
        // The secondary button exists only when its text is non-null. Without it,
        // secondaryActionEnabled and onSecondaryAction have no effect.
        if (secondaryActionText != null) {
            CompactActionButton(
                label = secondaryActionText,
                modifier = Modifier.weight(1f),
                enabled = secondaryActionEnabled,
                onClick = onSecondaryAction,
            )
        }
    }
}

@Composable
internal fun ClosedAgentCheckboxRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    enabled: Boolean,
) {
    // The whole row is the tap target. It sends the negation of the current value, so tapping the
    // label acts like tapping the box, and enabled gates both the row and the Checkbox.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled) { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
        Text(text = label, style = MaterialTheme.typography.bodyMedium, color = TextPrimary)
    }
}

@Composable
internal fun ClosedAgentCompactListHeader(
    title: String,
    subtitle: String,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = title, style = MaterialTheme.typography.titleMedium, color = TextPrimary, fontWeight = FontWeight.SemiBold)
        Text(text = subtitle, style = MaterialTheme.typography.labelMedium, color = TextMuted)
    }
}

@Composable
internal fun ClosedAgentSupportHintCard(
    text: String,
    urgent: Boolean,
) {
    // Urgent hints use the warning colour for the text and a faint warning fill behind it. Other
    // hints use secondary text on the base surface.
    Text(
        text = text,
        style = MaterialTheme.typography.bodySmall,
        color = if (urgent) WarningColor else TextSecondary,
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (urgent) WarningColor.copy(alpha = 0.12f) else SurfaceBase,
                RoundedCornerShape(14.dp),
            )
            .padding(12.dp),
    )
}

@Composable
internal fun ClosedAgentSummaryCard(context: DriverBackendClosedAgentContext) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(listOf(BrandAccent.copy(alpha = 0.2f), SurfaceStrong)),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text(
                text = context.agentName,
                style = MaterialTheme.typography.headlineSmall,
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
            )
            // The code line is left out when the agent has no code.
            context.agentCode?.let {
                Text(text = "代理编号 $it", style = MaterialTheme.typography.labelMedium, color = TextMuted)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The context built from the session sets this count to 0, so the chip reads 司机 0
                // 人 until a loaded context replaces it.
                StatusChip(text = "司机 ${context.memberCount} 人", containerColor = BrandPrimary.copy(alpha = 0.14f), contentColor = BrandPrimaryDeep)
                StatusChip(text = closedAgentSalesModeTitle(context.memberSalesMode), containerColor = SurfaceBase, contentColor = TextPrimary)
            }
            // The cities line appears only when at least one city is allowed. The cities are
            // joined with the Chinese enumeration comma.
            if (context.allowedCities.isNotEmpty()) {
                Text(
                    text = "经营城市：${context.allowedCities.joinToString("、")}",
                    style = MaterialTheme.typography.bodySmall,
                    color = TextSecondary,
                )
            }
        }
    }
}

@Composable
internal fun ClosedAgentImportCard(
    phonesInput: String,
    submitting: Boolean,
    onPhonesChange: (String) -> Unit,
    onImport: () -> Unit,
) {
    // The clear action is remembered against the callback, so it is rebuilt only when
    // onPhonesChange itself changes, not on every keystroke.
    val onClear = remember(onPhonesChange) { ClosedAgentImportCardClearPhones(onPhonesChange) }
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SectionHeader(title = "录入司机", subtitle = "每行一个手机号，也可用逗号分隔；已注册的司机会归属到你名下。")
            ClosedAgentTextField(
                value = phonesInput,
                onValueChange = onPhonesChange,
                label = "司机手机号",
                enabled = !submitting,
                minLines = 3,
                supporting = "已填写 ${normalizeClosedAgentPhoneList(phonesInput).distinct().size} 个有效手机号",
            )
            ClosedAgentActionRow(
                actionText = if (submitting) "提交中..." else "录入",
                actionEnabled = !submitting && phonesInput.isNotBlank(),
                onAction = onImport,
                secondaryActionText = if (phonesInput.isNotEmpty()) "清空" else null,
                secondaryActionEnabled = !submitting,
                onSecondaryAction = onClear,
            )
        }
    }
}

@Composable
internal fun ClosedAgentMemberCard(
    member: DriverBackendClosedAgentMember,
    isSelf: Boolean,
    submitting: Boolean,
    onRemove: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = member.driverRealName ?: member.driverNickName ?: member.phone,
                    style = MaterialTheme.typography.titleSmall,
                    color = TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                StatusChip(
                    text = if (member.membershipActive) member.membershipName ?: "会员有效" else "未开通会员",
                    containerColor = if (member.membershipActive) SuccessColor.copy(alpha = 0.14f) else SurfaceBase,
                    contentColor = if (member.membershipActive) SuccessColor else TextMuted,
                )
            }
            Text(
                text = listOf(member.phone, member.driverCity).filter { it.isNotBlank() }.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = TextSecondary,
            )
            Text(
                text = listOfNotNull(
                    member.membershipExpireTimeLabel?.let { "到期 $it" },
                    member.createdAtLabel?.let { "录入 $it" },
                ).joinToString(" · ").ifBlank { "暂无会员记录" },
                style = MaterialTheme.typography.labelMedium,
                color = TextMuted,
            )
            // An agent cannot take itself off its own list.
            if (!isSelf) {
                // The card only reports the tap through onRemove. The button is disabled while a
                // request is running.
                CompactActionButton(label = "移除", outlined = true, enabled = !submitting, onClick = onRemove)
            }
        }
    }
}

@Composable
internal fun ClosedAgentMemberSalesReviewBanner(
    reviewStatus: Int,
    reviewRemark: String?,
    pendingSubmittedAtLabel: String?,
    reviewSummary: String,
) {
    // Status 0 is pending and uses the warning colour; 2 is rejected and uses the danger colour.
    // Status 1 and any other value share the success colour, while the chip label for an unknown
    // value reads 未提交.
    val color = when (reviewStatus) {
        0 -> WarningColor
        2 -> DangerColor
        else -> SuccessColor
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            StatusChip(text = reviewStatus.toClosedAgentReviewLabel(), containerColor = color)
            // The submission time appears only when a label is given.
            pendingSubmittedAtLabel?.let { Text(text = "提交于 $it", style = MaterialTheme.typography.labelMedium, color = TextMuted) }
        }
        Text(text = reviewSummary, style = MaterialTheme.typography.bodySmall, color = TextPrimary)
        // A blank remark is treated like no remark and hides the line. A non-blank remark is drawn
        // in the status colour.
        reviewRemark?.takeIf { it.isNotBlank() }?.let {
            Text(text = "审核意见：$it", style = MaterialTheme.typography.bodySmall, color = color)
        }
    }
}

@Composable
internal fun ClosedAgentMemberSalesSnapshotCard(
    title: String,
    statusLabel: String,
    mode: Int,
    contactText: String?,
    plans: List<DriverBackendMemberPackage>,
    updatedAtLabel: String?,
    useEditableStyle: Boolean,
) {
    // useEditableStyle only changes the background, giving an accent tint instead of the base
    // surface. The content is the same either way.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (useEditableStyle) BrandAccent.copy(alpha = 0.1f) else SurfaceBase,
                RoundedCornerShape(16.dp),
            )
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = title, style = MaterialTheme.typography.titleSmall, color = TextPrimary, fontWeight = FontWeight.SemiBold)
            StatusChip(text = statusLabel, containerColor = SurfaceStrong, contentColor = BrandPrimaryDeep)
        }
        Text(text = "销售方式：${closedAgentSalesModeTitle(mode)}", style = MaterialTheme.typography.bodySmall, color = TextSecondary)
        // The contact line depends only on the text being non-blank, not on the mode. A mode-0
        // snapshot can therefore still show contact text.
        if (!contactText.isNullOrBlank()) {
            Text(text = "联系方式：$contactText", style = MaterialTheme.typography.bodySmall, color = TextSecondary)
        }
        Text(
            text = if (plans.isEmpty()) "未配置套餐" else plans.joinToString(separator = "；", transform = PlanDigestLabel),
            style = MaterialTheme.typography.bodySmall,
            color = TextPrimary,
        )
        updatedAtLabel?.let { Text(text = it, style = MaterialTheme.typography.labelSmall, color = TextMuted) }
    }
}

@Composable
internal fun ClosedAgentMemberSalesEditorCard(
    context: DriverBackendClosedAgentContext,
    memberSalesMode: Int,
    memberContactText: String,
    editablePlans: List<DriverBackendMemberPackage>,
    planPriceInputs: Map<Long, String>,
    requiresContactText: Boolean,
    showsPlanPricing: Boolean,
    submitting: Boolean,
    memberSalesMatchesPendingDraft: Boolean,
    hasDraftChanges: Boolean,
    invalidPlanCount: Int,
    submitValidationHint: String,
    onOpenReviewRecords: () -> Unit,
    onModeChange: (Int) -> Unit,
    onContactTextChange: (String) -> Unit,
    onPlanPriceChange: (Long, String) -> Unit,
    onSubmit: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SectionHeader(title = "会员销售设置", subtitle = "修改后需提交平台审核，审核通过才会对司机生效。")
                CompactActionButton(label = "审核记录", onClick = onOpenReviewRecords)
            }
            // This chip shows the published member-sales review status from the context, not the
            // draft being edited.
            StatusChip(
                text = "当前状态：${context.memberSalesReviewStatus.toClosedAgentReviewLabel()}",
                containerColor = SurfaceBase,
                contentColor = TextPrimary,
            )
            // There is one tappable block per option, in table order. The block whose value equals
            // memberSalesMode is highlighted; with a mode outside the table, none is.
            ClosedAgentSalesModeOptions.forEach { option ->
                val selected = option.value == memberSalesMode
                // The select action is remembered per option and callback, so each block keeps the
                // same click handler across recompositions.
                val onSelect = remember(onModeChange, option) { ClosedAgentSalesModeSelect(onModeChange, option) }
                // Taps are turned off while submitting, but the highlight still follows
                // memberSalesMode.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            if (selected) BrandPrimary.copy(alpha = 0.12f) else SurfaceBase,
                            RoundedCornerShape(14.dp),
                        )
                        .clickable(enabled = !submitting, onClick = onSelect)
                        .padding(12.dp),
                ) {
                    Text(
                        text = option.title,
                        style = MaterialTheme.typography.titleSmall,
                        color = if (selected) BrandPrimaryDeep else TextPrimary,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(text = option.summary, style = MaterialTheme.typography.bodySmall, color = TextMuted)
                }
            }
            // The contact field follows the caller's flag and does not read the mode here. The
            // caller's flag and its own validation must therefore agree on when contact is
            // required.
            if (requiresContactText) {
                ClosedAgentTextField(
                    value = memberContactText,
                    onValueChange = onContactTextChange,
                    label = "联系方式",
                    enabled = !submitting,
                    singleLine = true,
                    supporting = "司机开通会员时看到的联系电话或微信。",
                )
            }
            if (showsPlanPricing) {
                // When pricing is shown but no plans are configured, an urgent hint replaces the
                // price fields.
                if (editablePlans.isEmpty()) {
                    ClosedAgentSupportHintCard(text = "平台暂未给你配置可售套餐，请联系平台。", urgent = true)
                }
                editablePlans.forEachIndexed { index, plan ->
                    if (index > 0) HorizontalDivider(color = DividerColor)
                    ClosedAgentTextField(
                        value = planPriceInputs[plan.memberTypeId] ?: plan.amountYuan.toPriceInputText(),
                        onValueChange = ClosedAgentPlanPriceInputChange(onPlanPriceChange, plan),
                        label = "${plan.packageName}（${plan.memberDays}天）售价",
                        enabled = !submitting,
                        singleLine = true,
                        keyboardType = KeyboardType.Decimal,
                    )
                }
            }
            // When the draft equals the request already waiting for review, a calm hint explains
            // why submit stays off.
            if (memberSalesMatchesPendingDraft) {
                ClosedAgentSupportHintCard(text = "当前内容与待审核申请一致，无需重复提交。", urgent = false)
            }
            // Validation problems use the urgent style and show the caller's hint text.
            if (invalidPlanCount > 0 || submitValidationHint.isNotBlank()) {
                ClosedAgentSupportHintCard(text = submitValidationHint, urgent = true)
            }
            PrimaryActionButton(
                label = if (submitting) "提交中..." else "提交审核",
                modifier = Modifier.fillMaxWidth(),
                enabled = hasDraftChanges && invalidPlanCount == 0 && submitValidationHint.isBlank() && !memberSalesMatchesPendingDraft,
                busy = submitting,
                onClick = onSubmit,
            )
        }
    }
}

@Composable
internal fun ClosedAgentNoticeEditorCard(
    notices: List<DriverBackendAgentNotice>,
    title: String,
    content: String,
    enabled: Boolean,
    submitting: Boolean,
    onTitleChange: (String) -> Unit,
    onContentChange: (String) -> Unit,
    onEnabledChange: (Boolean) -> Unit,
    onSubmit: () -> Unit,
    onEdit: (DriverBackendAgentNotice) -> Unit,
    onCancelEdit: () -> Unit,
    editingNoticeId: Long?,
    onRequestRemove: (Long) -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A null editingNoticeId means a new notice is being written. Any id switches the
            // header and the main button to edit wording.
            SectionHeader(
                title = if (editingNoticeId == null) "发布公告" else "编辑公告",
                subtitle = "公告会推送给你名下的所有司机。",
            )
            // The fields block is built from the current values and their trimmed lengths, then
            // invoked right away to emit its content into this column.
            ClosedAgentNoticeFieldsContent(
                submitting = submitting,
                trimmedTitleLength = title.trim().length,
                title = title,
                onTitleChange = onTitleChange,
                trimmedContentLength = content.trim().length,
                content = content,
                onContentChange = onContentChange,
                enabled = enabled,
                onEnabledChange = onEnabledChange,
            )()
            ClosedAgentActionRow(
                actionText = if (submitting) "提交中..." else if (editingNoticeId == null) "发布" else "保存修改",
                actionEnabled = !submitting && title.isNotBlank() && content.isNotBlank(),
                onAction = onSubmit,
                secondaryActionText = if (editingNoticeId != null) "取消编辑" else null,
                secondaryActionEnabled = !submitting,
                onSecondaryAction = onCancelEdit,
            )
            HorizontalDivider(color = DividerColor)
            Text(text = "已发布公告 ${notices.size} 条", style = MaterialTheme.typography.titleSmall, color = TextPrimary)
            if (notices.isEmpty()) {
                Text(text = "还没有公告。", style = MaterialTheme.typography.bodySmall, color = TextMuted)
            }
            // Each notice gets its own edit and remove wrappers bound to that notice. The row
            // being edited is highlighted by matching its noticeId against editingNoticeId.
            notices.forEach { notice ->
                val edit = ClosedAgentNoticeEditAction(onEdit, notice)
                val remove = ClosedAgentNoticeRemoveAction(onRequestRemove, notice)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            if (notice.noticeId == editingNoticeId) BrandAccent.copy(alpha = 0.12f) else SurfaceBase,
                            RoundedCornerShape(14.dp),
                        )
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = notice.title,
                            style = MaterialTheme.typography.titleSmall,
                            color = TextPrimary,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.weight(1f),
                        )
                        StatusChip(
                            text = if (notice.enabled) "已启用" else "已停用",
                            containerColor = if (notice.enabled) SuccessColor.copy(alpha = 0.14f) else SurfaceStrong,
                            contentColor = if (notice.enabled) SuccessColor else TextMuted,
                        )
                    }
                    Text(text = notice.content, style = MaterialTheme.typography.bodySmall, color = TextSecondary)
                    // The creation time line is shown only when the notice has a label.
                    notice.createdAtLabel?.let { Text(text = it, style = MaterialTheme.typography.labelSmall, color = TextMuted) }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Both buttons only forward to the per-notice wrappers. They are disabled
                        // while a request is running, so no second edit or removal can start
                        // mid-request.
                        CompactActionButton(label = "编辑", enabled = !submitting, onClick = { edit() })
                        CompactActionButton(label = "删除", outlined = true, enabled = !submitting, onClick = { remove() })
                    }
                }
            }
        }
    }
}
