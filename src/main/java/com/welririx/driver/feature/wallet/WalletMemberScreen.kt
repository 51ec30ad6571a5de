/*
 * Builds the member centre as a single LazyColumn plus dialogs that are drawn after it, all driven
 * by state held in WalletMemberScreen. The selected tier name, dialog flags and withdrawal inputs
 * live in that composable as MutableState holders. They are handed down to the hero item, the
 * withdrawal dialog and the small action objects, so those share one source of truth rather than
 * keeping copies. A purchase runs from package card to pay-channel dialog to onRecharge. A
 * withdrawal runs from the commission card (or the entry target) to the withdrawal dialog and its
 * submit action. Every amount on the page goes through formatYuan, so money is always shown with
 * two decimals.
 */
package com.welririx.driver.feature.wallet

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.RechargeRecord
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel
import com.welririx.driver.data.backend.DriverBackendWithdrawalChannel
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverHtmlText
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimary
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.DangerColor
import com.welririx.driver.ui.theme.SuccessColor
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import com.welririx.driver.ui.theme.TextSecondary
import com.welririx.driver.ui.theme.WarningColor
import java.util.Locale

/** Colours of the member page that the shared theme has no name for. */
internal object DriverWalletColors {
    /**
     * Used for the purchase time in each recharge record row, which is quieter than the record's
     * status text beside it.
     */
    val MutedText = Color(0xFF8A96A3)
    val CardBackground = Color(0xFFFFFFFF)
    /**
     * Shared by the package price, the amount in each recharge record row, and nothing else on the
     * page.
     */
    val PriceText = Color(0xFFE0662C)
    /**
     * HeroStart and HeroEnd are the two stops of the hero card's linear gradient; HeroStart is
     * also the text colour of the selected tier tab.
     */
    val HeroStart = Color(0xFF2B3440)
    val HeroEnd = Color(0xFF4A5563)
    /**
     * Colour of the current-tier label, the recharge-records link and the selected tab's
     * background in the hero card.
     */
    val HeroGold = Color(0xFFF3D39B)
}

/**
 * The member centre: current membership and tier tabs, the packages of the selected tier (paid
 * through WeChat Pay or Alipay by the caller), the member agreement and insurance documents, and
 * commission withdrawal with its records. Payment results, withdrawal results and errors come back
 * through feedbackMessage.
 */
@Composable
fun WalletMemberScreen(
    account: DriverAccount,
    packages: List<DriverBackendMemberPackage>,
    withdrawalRecords: List<WalletWithdrawalRecord>,
    insuranceTermsDocument: DriverBackendPolicyDocument?,
    insuranceClaimDocument: DriverBackendPolicyDocument?,
    privilegedInsuranceClaimDocument: DriverBackendPolicyDocument?,
    activatingPackageId: Long?,
    entryTarget: WalletMemberEntryTarget,
    onRecharge: (DriverBackendMemberPackage, DriverBackendRechargePayChannel) -> Unit,
    onSubmitWithdrawal: (DriverBackendWithdrawalRequest) -> Unit,
    withdrawalSubmitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onConsumedEntryTarget: () -> Unit,
    onDismissFeedback: () -> Unit,
) {
    // Tabs are the paid tiers the backend sells; with no packages yet the paid tiers are shown so
    // the page is not blank.
    val tabs = remember(packages) {
        // Tiers come out distinct and in enum declaration order, whatever order the packages
        // arrive in. For example, packages of tiers [Supreme, Diamond, Supreme] give [Diamond,
        // Supreme] if Diamond is declared first. A Normal-tier package would add a Normal tab. The
        // fallback holds the non-Normal tiers, so tabs is never empty. The value is recomputed
        // only when a different packages list is passed in.
        packages.map { it.tier }.distinct().sortedBy { it.ordinal }
            .ifEmpty { MembershipTier.entries.filter { it != MembershipTier.Normal } }
    }
    // The tier is kept as its name, a String, so rememberSaveable can restore it after recreation.
    // The initial value is read only once, so a later change of the account's tier does not move
    // the selection.
    val selectedTierName = rememberSaveable {
        mutableStateOf(
            if (account.membershipTier == MembershipTier.Normal) MembershipTier.Diamond.name else account.membershipTier.name,
        )
    }
    // If the saved name is not among the tabs, the first tab is used and the saved value is left
    // as it is. For example, a Supreme member whose backend sells only Diamond packages sees
    // Diamond selected. The fallback to first() cannot throw, because tabs is never empty.
    val selectedTier = tabs.firstOrNull { it.name == selectedTierName.value } ?: tabs.first()
    // Recomputed on every recomposition from the full list, so switching tab needs no extra state.
    val tierPackages = packages.filter { it.tier == selectedTier }
    val rechargeRecordsVisible = rememberSaveable { mutableStateOf(false) }
    // payPackage, openedDocument and withdrawFormError use plain remember, so after recreation an
    // open pay or document dialog closes and any form error is cleared. The saveable flags and
    // inputs survive.
    val payPackage = remember { mutableStateOf<DriverBackendMemberPackage?>(null) }
    val openedDocument = remember { mutableStateOf<DriverBackendPolicyDocument?>(null) }
    val withdrawDialogVisible = rememberSaveable { mutableStateOf(false) }
    val withdrawAmountInput = rememberSaveable { mutableStateOf("") }
    // The channel is also stored by name, so it survives recreation. It is turned back into the
    // enum when the withdrawal dialog is built.
    val withdrawChannelName = rememberSaveable { mutableStateOf(DriverBackendWithdrawalChannel.Wechat.name) }
    val withdrawFormError = remember { mutableStateOf<String?>(null) }
    // Shared with the entry-target effect, which scrolls it; it is not used for anything else.
    val listState = rememberLazyListState()

    // An entry from elsewhere (a "充值" or "提现" shortcut) is acted on once and then handed back.
    LaunchedEffect(entryTarget) {
        // The effect restarts whenever entryTarget changes. Default returns before
        // onConsumedEntryTarget, so a Default target is never reported back.
        when (entryTarget) {
            WalletMemberEntryTarget.Default -> return@LaunchedEffect
            // Item 1 is the package section, right below the member card.
            WalletMemberEntryTarget.Recharge -> listState.animateScrollToItem(1)
            // This opens the dialog directly, without the card button's check that withdrawable
            // commission is above zero.
            WalletMemberEntryTarget.WithdrawCommission -> withdrawDialogVisible.value = true
        }
        // Reached only after the scroll finishes, because animateScrollToItem suspends. If
        // entryTarget changes mid-scroll, the coroutine is cancelled and this call is skipped.
        onConsumedEntryTarget()
    }

    // The screen never clears feedbackMessage itself, so the dialog stays until the caller
    // responds to onDismissFeedback by passing null. The same dialog serves errors and successes;
    // only the title depends on feedbackIsError.
    if (feedbackMessage != null) {
        AlertDialog(
            onDismissRequest = onDismissFeedback,
            confirmButton = { TextButton(onClick = onDismissFeedback) { Text("确定") } },
            title = { Text(if (feedbackIsError) "操作失败" else "操作完成") },
            text = { Text(feedbackMessage) },
        )
    }

    // Item order here is what the user scrolls through: hero, package header, packages, agreement,
    // optional insurance, commission card, then withdrawal records.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase),
        contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 26.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Receives the MutableState holders themselves rather than values, so tier tabs and the
        // recharge-records link write straight into this screen's state.
        memberHeroItem(
            account = account,
            tabs = tabs,
            selectedTier = selectedTier,
            rechargeRecordsVisible = rechargeRecordsVisible,
            selectedTierName = selectedTierName,
        )
        item {
            SectionHeader(
                title = "${selectedTier.label}套餐",
                subtitle = selectedTier.summary,
                modifier = Modifier.padding(horizontal = 4.dp),
            )
        }
        // The header above stays visible even when the selected tier has no packages, so the tier
        // name and summary still show.
        if (tierPackages.isEmpty()) {
            item { WalletEmptyCard(title = "暂无可开通的套餐", summary = "当前档位还没有上架套餐，请稍后刷新再看。") }
        }
        // Compose requires keys to be unique within the list, so two packages with the same
        // packageId cannot be shown together.
        items(tierPackages, key = { it.packageId }) { memberPackage ->
            MemberPackageCard(
                memberPackage = memberPackage,
                activating = activatingPackageId == memberPackage.packageId,
                // One activation at a time: every button waits while any package is being paid.
                enabled = activatingPackageId == null,
                onBuy = { payPackage.value = memberPackage },
            )
        }
        // The agreement always follows the selected tab, not the account's current tier.
        item { MemberAgreementCard(tier = selectedTier) }
        // The backend-supplied flag on the account decides whether the insurance card appears at
        // all; the documents alone do not.
        if (account.memberInsuranceCardVisible) {
            item {
                MemberInsuranceCard(
                    tier = selectedTier,
                    insuranceTermsDocument = insuranceTermsDocument,
                    insuranceClaimDocument = insuranceClaimDocument,
                    privilegedInsuranceClaimDocument = privilegedInsuranceClaimDocument,
                    onOpenDocument = { openedDocument.value = it },
                )
            }
        }
        item {
            // Withdrawable and withdrawn totals come from the account summary and are passed as
            // Doubles in yuan.
            CommissionWithdrawCard(
                commissionWithdrawableYuan = account.walletSummary.commissionWithdrawableYuan,
                totalWithdrawnYuan = account.walletSummary.totalWithdrawnYuan,
                withdrawalSubmitting = withdrawalSubmitting,
                onOpenWithdraw = { withdrawDialogVisible.value = true },
            )
        }
        item {
            SectionHeader(title = "提现记录", modifier = Modifier.padding(horizontal = 4.dp))
        }
        if (withdrawalRecords.isEmpty()) {
            item { WalletEmptyCard(title = "暂无提现记录", summary = "提交提现申请后，审核进度会显示在这里。") }
        }
        // Record ids must be unique among the records. The "withdraw_" prefix makes these String
        // keys, which cannot match the Long package keys.
        items(withdrawalRecords, key = { "withdraw_${it.id}" }) { record ->
            WithdrawalRecordCard(record = record)
        }
    }

    // The package is cleared before onRecharge is called, so the dialog closes whatever the
    // recharge then does. Tapping buy again is blocked only by activatingPackageId.
    payPackage.value?.let { memberPackage ->
        PayChannelDialog(
            memberPackage = memberPackage,
            onDismiss = { payPackage.value = null },
            onSelect = { channel ->
                payPackage.value = null
                onRecharge(memberPackage, channel)
            },
        )
    }

    // Only one policy document can be open at a time; opening another replaces it.
    openedDocument.value?.let { document ->
        PolicyDocumentDialog(document = document, onDismiss = { openedDocument.value = null })
    }

    // The records come from the account, so the dialog shows whatever the caller last loaded into
    // it.
    if (rechargeRecordsVisible.value) {
        RechargeRecordsDialog(
            records = account.rechargeRecords,
            onDismiss = { rechargeRecordsVisible.value = false },
        )
    }

    if (withdrawDialogVisible.value) {
        // valueOf throws for a name that is not an entry, so an unknown saved name falls back to
        // Wechat instead of crashing.
        val selectedChannel = runCatching { DriverBackendWithdrawalChannel.valueOf(withdrawChannelName.value) }
            .getOrDefault(DriverBackendWithdrawalChannel.Wechat)
        // The money goes to the collection code uploaded in the profile for the chosen channel.
        val qrCodeUrl = when (selectedChannel) {
            DriverBackendWithdrawalChannel.Wechat -> account.wechatCollectionQrUrl
            DriverBackendWithdrawalChannel.Alipay -> account.alipayCollectionQrUrl
        }.orEmpty()
        // The dialog only shows and edits state; dismissing and submitting are done by the action
        // objects. Those objects are rebuilt on every recomposition, so they always see the
        // current channel, QR code and balance.
        WithdrawDialog(
            withdrawableCommissionYuan = account.walletSummary.commissionWithdrawableYuan,
            selectedChannel = selectedChannel,
            withdrawAmountInput = withdrawAmountInput,
            withdrawChannelName = withdrawChannelName,
            withdrawFormError = withdrawFormError,
            withdrawalSubmitting = withdrawalSubmitting,
            onDismiss = WithdrawDialogDismissAction(withdrawDialogVisible, withdrawFormError),
            onSubmit = WithdrawSubmitAction(
                withdrawalReceiverName = account.displayName,
                selectedWithdrawalQrCodeUrl = qrCodeUrl,
                selectedWithdrawChannel = selectedChannel,
                withdrawableCommissionYuan = account.walletSummary.commissionWithdrawableYuan,
                onSubmitWithdrawal = onSubmitWithdrawal,
                withdrawAmountInput = withdrawAmountInput,
                withdrawFormError = withdrawFormError,
                withdrawDialogVisible = withdrawDialogVisible,
            ),
        )
    }
}

/**
 * Renders the hero card. The name falls back to the phone number when blank, and expiry is shown
 * only for a paid tier. Beneath is a row of tier tabs; a click on a tab passes that tier to
 * onSelectTierName through TierTabSelectAction. The "current" line always shows
 * account.membershipTier, which can differ from the highlighted tab.
 */
@Composable
internal fun MemberHeroSection(
    account: DriverAccount,
    tabs: List<MembershipTier>,
    selectedTier: MembershipTier,
    onOpenRecords: () -> Unit,
    onSelectTierName: (MembershipTier) -> Unit,
) {
    PanelCard {
        // The gradient is drawn inside the PanelCard with its own rounded shape, so the card's
        // corners follow this shape.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.linearGradient(listOf(DriverWalletColors.HeroStart, DriverWalletColors.HeroEnd)),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // ifBlank also covers a name made only of spaces, not just an empty one.
                    Text(
                        text = account.displayName.ifBlank { account.phoneNumber },
                        style = MaterialTheme.typography.titleMedium,
                        color = SurfaceStrong,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "当前：${account.membershipTier.label}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = DriverWalletColors.HeroGold,
                    )
                    // A normal member has nothing that expires.
                    if (account.membershipTier != MembershipTier.Normal) {
                        // Both the expiry label and remainingDays come preformatted from
                        // membershipStatus; nothing is computed here.
                        Text(
                            text = "到期：${account.membershipStatus.expiresAtLabel} · 剩余 ${account.membershipStatus.remainingDays} 天",
                            style = MaterialTheme.typography.labelMedium,
                            color = SurfaceStrong.copy(alpha = 0.78f),
                        )
                    }
                }
                // Only the text is clickable, with a little padding added after clickable so the
                // touch area grows slightly past the text.
                Text(
                    text = "充值记录",
                    style = MaterialTheme.typography.labelLarge,
                    color = DriverWalletColors.HeroGold,
                    modifier = Modifier
                        .clickable(onClick = onOpenRecords)
                        .padding(4.dp),
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfaceStrong.copy(alpha = 0.12f), RoundedCornerShape(16.dp))
                    .padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Every tab has weight 1f, so the tabs share the row's width equally whatever
                // their label length.
                tabs.forEach { tier ->
                    val selected = tier == selectedTier
                    // The selected tab swaps its colours, with dark text on the gold background
                    // and light text on a transparent one, so only one tab looks filled.
                    Text(
                        text = tier.label,
                        style = MaterialTheme.typography.titleSmall,
                        color = if (selected) DriverWalletColors.HeroStart else SurfaceStrong,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .weight(1f)
                            .background(
                                if (selected) DriverWalletColors.HeroGold else Color.Transparent,
                                RoundedCornerShape(12.dp),
                            )
                            .clickable(onClick = TierTabSelectAction(onSelectTierName, tier))
                            .padding(vertical = 10.dp),
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * serviceContent lists the software rights, favourDesc the value-added ones; both arrive as text
 * with one right per line (or separated by semicolons).
 */
internal fun DriverBackendMemberPackage.toSections(): MemberPackageSections =
    MemberPackageSections(
        softwareLines = serviceContent.splitPackageLines(),
        valueAddedLines = favourDesc.splitPackageLines(),
    )

/**
 * Splits on newline, full-width semicolon and ASCII semicolon, then trims each piece and drops
 * empty ones. For example "导航；客服\n\n 保险 ;" gives ["导航", "客服", "保险"]. A trailing \r from Windows
 * line endings is removed by the trim.
 */
private fun String.splitPackageLines(): List<String> =
    split('\n', '；', ';').map { it.trim() }.filter { it.isNotEmpty() }

/**
 * Shows one package: name, validity days, price, its two rights lists and the buy button. The
 * button keeps its place while busy, and only its label and busy state change.
 */
@Composable
private fun MemberPackageCard(
    memberPackage: DriverBackendMemberPackage,
    activating: Boolean,
    enabled: Boolean,
    onBuy: () -> Unit,
) {
    // The split is redone only when a different package instance arrives, not on every
    // recomposition.
    val sections = remember(memberPackage) { memberPackage.toSections() }
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = memberPackage.packageName,
                        style = MaterialTheme.typography.titleMedium,
                        color = TextPrimary,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "有效期 ${memberPackage.memberDays} 天",
                        style = MaterialTheme.typography.labelMedium,
                        color = TextMuted,
                    )
                }
                Text(
                    text = "¥${formatYuan(memberPackage.amountYuan)}",
                    style = MaterialTheme.typography.headlineSmall,
                    color = DriverWalletColors.PriceText,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Either list may be empty; PackageLines then draws nothing, so a package can show one
            // section, both or neither.
            PackageLines(title = "软件权益", lines = sections.softwareLines)
            PackageLines(title = "增值服务", lines = sections.valueAddedLines)
            // enabled and busy are separate: the activating card is both busy and disabled, while
            // the other cards are only disabled.
            PrimaryActionButton(
                label = if (activating) "支付处理中..." else "立即开通",
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                busy = activating,
                onClick = onBuy,
            )
        }
    }
}

@Composable
private fun PackageLines(title: String, lines: List<String>) {
    // Returning early leaves no empty titled box when a package has no rights of that kind.
    if (lines.isEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceBase, RoundedCornerShape(14.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(text = title, style = MaterialTheme.typography.labelLarge, color = BrandPrimaryDeep, fontWeight = FontWeight.SemiBold)
        lines.forEach { line ->
            Text(text = "· $line", style = MaterialTheme.typography.bodySmall, color = TextSecondary)
        }
    }
}

/**
 * One button is shown per pay channel, in enum order, and WeChat is the only filled one. The
 * confirm slot is left empty because tapping a channel is itself the confirmation.
 */
@Composable
private fun PayChannelDialog(
    memberPackage: DriverBackendMemberPackage,
    onDismiss: () -> Unit,
    onSelect: (DriverBackendRechargePayChannel) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("选择支付方式") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    text = "${memberPackage.packageName}，应付 ¥${formatYuan(memberPackage.amountYuan)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = TextPrimary,
                )
                // onSelect is called with the channel only; closing the dialog is left to the
                // caller's onSelect.
                DriverBackendRechargePayChannel.entries.forEach { channel ->
                    CompactActionButton(
                        label = "${channel.label}支付",
                        modifier = Modifier.fillMaxWidth(),
                        filled = channel == DriverBackendRechargePayChannel.Wechat,
                        onClick = { onSelect(channel) },
                    )
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

@Composable
private fun MemberAgreementCard(tier: MembershipTier) {
    val context = LocalContext.current
    // The when is exhaustive with no else branch, so a new tier will not compile until it has an
    // agreement document. Normal is reached only if a Normal-tier package produced a Normal tab.
    val document = when (tier) {
        MembershipTier.Normal -> MemberAgreementDocument.Common
        MembershipTier.Diamond -> MemberAgreementDocument.Diamond
        MembershipTier.Supreme -> MemberAgreementDocument.Supreme
    }
    // Common has no document to open, so its title is plain text.
    Text(
        text = "开通即表示同意《${document.title}》",
        style = MaterialTheme.typography.labelMedium,
        color = if (document.url != null) BrandPrimary else TextMuted,
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .clickable(enabled = document.url != null) {
                // The URL is opened through whatever app handles ACTION_VIEW, outside this screen.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(document.url)))
            },
    )
}

/**
 * The card shows two buttons, one for the terms document and one for the claim document. A button
 * is disabled when its document is null, and a click passes the document to onOpenDocument.
 */
@Composable
private fun MemberInsuranceCard(
    tier: MembershipTier,
    insuranceTermsDocument: DriverBackendPolicyDocument?,
    insuranceClaimDocument: DriverBackendPolicyDocument?,
    privilegedInsuranceClaimDocument: DriverBackendPolicyDocument?,
    onOpenDocument: (DriverBackendPolicyDocument) -> Unit,
) {
    // The top tier has its own claim guide; it falls back to the common one when none is published.
    val claimDocument = if (tier == MembershipTier.Supreme) {
        // For Supreme with no privileged guide, the common guide is used. If both are null, the
        // claim button is disabled.
        privilegedInsuranceClaimDocument ?: insuranceClaimDocument
    } else {
        insuranceClaimDocument
    }
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SectionHeader(title = "会员保障", subtitle = "开通会员后享有的保险保障，查看条款和理赔流程。")
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // One button is built per document type in enum order, so adding a type needs both
                // the document and label whens extended.
                MemberInsuranceDocumentType.entries.forEach { type ->
                    val document = when (type) {
                        MemberInsuranceDocumentType.Terms -> insuranceTermsDocument
                        MemberInsuranceDocumentType.Claim -> claimDocument
                    }
                    CompactActionButton(
                        label = when (type) {
                            MemberInsuranceDocumentType.Terms -> "保险条款"
                            MemberInsuranceDocumentType.Claim -> "理赔说明"
                        },
                        modifier = Modifier.weight(1f),
                        enabled = document != null,
                        onClick = { document?.let(onOpenDocument) },
                    )
                }
            }
        }
    }
}

@Composable
private fun PolicyDocumentDialog(
    document: DriverBackendPolicyDocument,
    onDismiss: () -> Unit,
) {
    // The body is capped at 420dp and scrolls, so a long policy cannot push the confirm button off
    // screen.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(document.title) },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 420.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A blank updatedAtLabel hides the "updated" line rather than printing the prefix
                // alone.
                if (document.updatedAtLabel.isNotBlank()) {
                    Text(text = "更新于 ${document.updatedAtLabel}", style = MaterialTheme.typography.labelMedium, color = TextMuted)
                }
                // The content is HTML and is rendered by DriverHtmlText, not shown as plain text.
                DriverHtmlText(html = document.contentHtml, color = TextPrimary, fontSizeSp = 14f)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("我知道了") } },
    )
}

/**
 * Shows the withdrawable and withdrawn totals and the withdrawal button. The button is enabled
 * only for a balance strictly above zero, so 0.0 or a negative value disables it.
 */
@Composable
private fun CommissionWithdrawCard(
    commissionWithdrawableYuan: Double,
    totalWithdrawnYuan: Double,
    withdrawalSubmitting: Boolean,
    onOpenWithdraw: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(listOf(BrandAccent.copy(alpha = 0.16f), SurfaceStrong)),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SectionHeader(title = "返佣提现", subtitle = "邀请返佣可提现到微信或支付宝收款码。")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusChip(
                    text = "可提现 ¥${formatYuan(commissionWithdrawableYuan)}",
                    containerColor = BrandAccent.copy(alpha = 0.18f),
                    contentColor = BrandPrimaryDeep,
                )
                StatusChip(
                    text = "已提现 ¥${formatYuan(totalWithdrawnYuan)}",
                    containerColor = SurfaceBase,
                    contentColor = TextPrimary,
                )
            }
            // busy follows the caller's submitting flag and is separate from enabled, so a
            // positive balance keeps the button enabled while a submission is running.
            PrimaryActionButton(
                label = "申请提现",
                modifier = Modifier.fillMaxWidth(),
                enabled = commissionWithdrawableYuan > 0.0,
                busy = withdrawalSubmitting,
                onClick = onOpenWithdraw,
            )
        }
    }
}

/**
 * A stateless view over the holders passed in: each channel button and the amount field write to
 * them through action objects. The field's change action also gets the error holder.
 */
@Composable
private fun WithdrawDialog(
    withdrawableCommissionYuan: Double,
    selectedChannel: DriverBackendWithdrawalChannel,
    withdrawAmountInput: MutableState<String>,
    withdrawChannelName: MutableState<String>,
    withdrawFormError: MutableState<String?>,
    withdrawalSubmitting: Boolean,
    onDismiss: () -> Unit,
    onSubmit: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("返佣提现") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    text = "可提现返佣 ¥${formatYuan(withdrawableCommissionYuan)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = TextPrimary,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    DriverBackendWithdrawalChannel.entries.forEach { channel ->
                        CompactActionButton(
                            label = channel.label,
                            modifier = Modifier.weight(1f),
                            selected = channel == selectedChannel,
                            onClick = WithdrawChannelSelectAction(channel, withdrawChannelName, withdrawFormError),
                        )
                    }
                }
                // KeyboardType.Decimal only asks for a numeric keyboard; any text can still reach
                // the input, so checking the amount is up to the submit action.
                DriverOutlinedField(
                    value = withdrawAmountInput.value,
                    onValueChange = WithdrawAmountChangeAction(withdrawAmountInput, withdrawFormError),
                    label = "提现金额（元）",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                // Shown only while the error holder is non-null; both the channel action and the
                // amount action receive the holder.
                withdrawFormError.value?.let { error ->
                    Text(text = error, style = MaterialTheme.typography.bodySmall, color = DangerColor)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onSubmit, enabled = !withdrawalSubmitting, content = WithdrawSubmitButtonLabel(withdrawalSubmitting))
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/**
 * Shows one withdrawal. Type and amount share the header with a coloured status chip, followed by
 * receiver, times, an optional detail and an optional failure reason.
 */
@Composable
private fun WithdrawalRecordCard(record: WalletWithdrawalRecord) {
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
                    text = "${record.typeLabel} ¥${formatYuan(record.amountYuan)}",
                    style = MaterialTheme.typography.titleSmall,
                    color = TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                )
                // The colour is worked out twice, once for the faded container and once for the
                // text.
                StatusChip(
                    text = record.statusLabel,
                    containerColor = withdrawalStatusColor(record).copy(alpha = 0.16f),
                    contentColor = withdrawalStatusColor(record),
                )
            }
            Text(text = record.receiverSummary, style = MaterialTheme.typography.bodySmall, color = TextSecondary)
            // With updatedAtLabel = B this reads "提交 A · 更新 B". With a null update label
            // listOfNotNull drops it, and only "提交 A" remains.
            Text(
                text = listOfNotNull("提交 ${record.submittedAtLabel}", record.updatedAtLabel?.let { "更新 $it" }).joinToString(" · "),
                style = MaterialTheme.typography.labelMedium,
                color = TextMuted,
            )
            // A null or blank detail and a null or blank reason are both hidden, so no empty text
            // or bare "原因：" prefix appears.
            record.statusDetail?.takeIf { it.isNotBlank() }?.let {
                Text(text = it, style = MaterialTheme.typography.bodySmall, color = TextSecondary)
            }
            record.failureReason?.takeIf { it.isNotBlank() }?.let {
                Text(text = "原因：$it", style = MaterialTheme.typography.bodySmall, color = DangerColor)
            }
        }
    }
}

/** A record with a failure reason is shown as refused; the rest by their status text. */
private fun withdrawalStatusColor(record: WalletWithdrawalRecord): Color =
    when {
        // The branches are checked in order, so a non-blank failure reason or "驳回"/"失败" wins even
        // if the label also contains "成功". For example, "打款成功" with no reason is success; "审核中"
        // matches neither branch and falls to warning.
        !record.failureReason.isNullOrBlank() || record.statusLabel.contains("驳回") || record.statusLabel.contains("失败") -> DangerColor
        record.statusLabel.contains("到账") || record.statusLabel.contains("成功") || record.statusLabel.contains("已打款") -> SuccessColor
        else -> WarningColor
    }

/**
 * Opens a full-width dialog, because platform default width is turned off. It has its own close
 * bar, and the record list itself comes from MemberRechargeRecordsDialogContent.
 */
@Composable
private fun RechargeRecordsDialog(
    records: List<RechargeRecord>,
    onDismiss: () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Scaffold(
            topBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(SurfaceStrong)
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = "充值记录", style = MaterialTheme.typography.titleMedium, color = TextPrimary, fontWeight = FontWeight.Bold)
                    TextButton(onClick = onDismiss) { Text("关闭") }
                }
            },
        ) { innerPadding ->
            MemberRechargeRecordsDialogContent(innerPadding, records)
        }
    }
}

/**
 * One recharge record: summary and amount on top, purchase time and status below. All text comes
 * preformatted from the record.
 */
@Composable
internal fun RechargeRecordCardRow(record: RechargeRecord) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DriverWalletColors.CardBackground, RoundedCornerShape(16.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = record.summary, style = MaterialTheme.typography.titleSmall, color = TextPrimary, fontWeight = FontWeight.SemiBold)
            Text(
                text = "¥${formatYuan(record.amountYuan)}",
                style = MaterialTheme.typography.titleSmall,
                color = DriverWalletColors.PriceText,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(text = record.purchasedAtLabel, style = MaterialTheme.typography.labelMedium, color = DriverWalletColors.MutedText)
            Text(text = record.statusLabel, style = MaterialTheme.typography.labelMedium, color = TextSecondary)
        }
    }
}

/**
 * The placeholder shown when a list has nothing to show; the package section and withdrawal
 * records both use it with their own text.
 */
@Composable
private fun WalletEmptyCard(title: String, summary: String) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(text = title, style = MaterialTheme.typography.titleSmall, color = TextPrimary, fontWeight = FontWeight.SemiBold)
            Text(text = summary, style = MaterialTheme.typography.bodySmall, color = TextMuted)
        }
    }
}

/**
 * Always prints two decimals, for example 12.5 as "12.50" and 0.0 as "0.00". The fixed
 * Locale.CHINA keeps the separator a dot whatever the device locale.
 */
private fun formatYuan(value: Double): String = String.format(Locale.CHINA, "%.2f", value)
