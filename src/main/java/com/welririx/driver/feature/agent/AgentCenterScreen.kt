/*
 * Builds the agent wallet screen from the account and record lists the caller passes in, and keeps
 * its UI choices in Compose state inside AgentCenterScreen: the tab, the month, whether each
 * dialog is open, and the form inputs and errors. Bonus details are deduplicated once. They are
 * then filtered by the chosen month for the commission list and summed for the header totals. The
 * derived lists and the state holders go to three item objects drawn in a LazyColumn, and to
 * action objects that back the recharge and withdraw dialogs while those dialogs are open. The
 * other composables are stateless cards and dialogs that draw what they are given and report
 * clicks through callbacks.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.app.toWalletTransactionItem
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel
import com.welririx.driver.data.backend.DriverBackendWithdrawalChannel
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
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

/**
 * The agent's wallet: balance and commission with recharge and withdrawal, then records in four
 * tabs (monthly commission details, recharges, withdrawals, deductions). Recharge is paid through
 * WeChat Pay by the caller; results come back through feedbackMessage.
 */
@Composable
fun AgentCenterScreen(
    account: DriverAccount,
    promoteBonusDetails: List<DriverBackendPromoteBonusDetail>,
    withdrawalRecords: List<WalletWithdrawalRecord>,
    deductionRecords: List<WalletTransactionItemUi>,
    loading: Boolean,
    rechargeSubmitting: Boolean,
    withdrawSubmitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    availableRechargeMonth: String,
    onRecharge: (Double, DriverBackendRechargePayChannel) -> Unit,
    onWithdraw: (DriverBackendWithdrawalRequest) -> Unit,
    onClearFeedback: () -> Unit,
) {
    // Saveable holders survive rotation and process recreation. The two form errors and the month
    // menu flag use plain remember, so after recreation the errors are cleared and the menu is
    // closed.
    val selectedTabName = rememberSaveable(init = SelectedTabNameInitializer)
    // The tab is stored by enum name so it can be saved. A stored name that matches no
    // WalletRecordTab entry falls back to the commission tab instead of failing.
    val selectedTab = WalletRecordTab.entries.firstOrNull { it.name == selectedTabName.value } ?: WalletRecordTab.Commission
    val rechargeSheetVisible = rememberSaveable(init = RechargeSheetVisibleInitializer)
    val selectedRechargePreset = rememberSaveable(init = SelectedRechargePresetInitializer)
    val customRechargeAmountInput = rememberSaveable(init = CustomRechargeAmountInputInitializer)
    // Plain remember here, unlike the inputs around it, so a restored dialog shows its amount
    // again but not the old error message.
    val rechargeFormError = remember(calculation = RechargeFormErrorInitializer)
    val withdrawSheetVisible = rememberSaveable(init = WithdrawSheetVisibleInitializer)
    val withdrawAmountInput = rememberSaveable(init = WithdrawAmountInputInitializer)
    val withdrawFormError = remember(calculation = WithdrawFormErrorInitializer)
    // The withdrawal type and channel are stored as enum names too. They are parsed back, with
    // defaults, only when the withdraw dialog is drawn.
    val selectedWithdrawTypeName = rememberSaveable { mutableStateOf(WalletWithdrawSheetType.Commission.name) }
    val selectedWithdrawChannelName = rememberSaveable { mutableStateOf(DriverBackendWithdrawalChannel.Wechat.name) }
    // Keyed on availableRechargeMonth. When the caller supplies a new month, the selection resets
    // to it. Otherwise the driver's own pick from the menu is kept.
    val selectedMonth = rememberSaveable(availableRechargeMonth) { mutableStateOf(availableRechargeMonth) }
    // Not saveable, so the month menu always comes back closed after recreation.
    val monthMenuExpanded = remember { mutableStateOf(false) }

    // The same bonus can arrive twice across pages; phone, time and amount together identify it.
    val deduplicatedBonusDetails = remember(promoteBonusDetails) {
        // distinctBy keeps the first entry for each key. Two entries with the same masked phone,
        // the same raw time and a bonus of "10.00" collapse into one. When the raw time is blank,
        // the display label stands in for it in the key.
        promoteBonusDetails.distinctBy { "${it.maskedPhone}_${it.createdAtRaw.ifBlank { it.createdAtLabel }}_${it.bonusMoney}" }
    }
    // The recharge month is always offered, even with no bonuses in it, and blank months are
    // dropped. Because months are zero-padded "yyyy-MM" strings, sorting them in descending text
    // order also puts them newest first.
    val monthOptions = remember(deduplicatedBonusDetails, availableRechargeMonth) {
        (listOf(availableRechargeMonth) + deduplicatedBonusDetails.map { it.bonusMonth() })
            .filter { it.isNotBlank() }
            .distinct()
            .sortedDescending()
    }
    // Not remembered, so it is filtered again on every recomposition. Changing selectedMonth is
    // enough to refresh both the list and the month total.
    val displayedBonusDetails = deduplicatedBonusDetails.filter { it.bonusMonth() == selectedMonth.value }
    // An amount that does not parse counts as zero. For example, "12.5", "abc" and "7.5" add up to
    // 20.0.
    val monthIncomeYuan = displayedBonusDetails.sumOf { it.bonusMoney.toDoubleOrNull() ?: 0.0 }
    // A running total over every deduplicated bonus, whatever month is selected, so the header's
    // cumulative figure does not change when the month menu does.
    val allCommissionIncomeYuan = deduplicatedBonusDetails.sumOf { it.bonusMoney.toDoubleOrNull() ?: 0.0 }
    // Both record lists are mapped only when a new list instance arrives, not on every
    // recomposition.
    val rechargeItems = remember(account.rechargeRecords) { account.rechargeRecords.map { it.toWalletTransactionItem() } }
    val withdrawalItems = remember(withdrawalRecords) { withdrawalRecords.map { it.toWalletTransactionItem() } }

    // Confirming and dismissing both call onClearFeedback. The dialog stays up until the caller
    // sets feedbackMessage back to null.
    if (feedbackMessage != null) {
        // The title depends only on feedbackIsError. The caller's message is shown unchanged as
        // the body.
        AlertDialog(
            onDismissRequest = onClearFeedback,
            confirmButton = { TextButton(onClick = onClearFeedback) { Text("确定") } },
            title = { Text(if (feedbackIsError) "操作失败" else "操作完成") },
            text = { Text(feedbackMessage) },
        )
    }

    // The item objects are rebuilt on every recomposition. They get the live MutableState holders,
    // so any writes they make to visibility, type, amount or errors take effect here on the next
    // recomposition.
    val headerItem = AgentCenterWalletHeaderItem(
        account = account,
        loading = loading,
        monthIncomeYuan = monthIncomeYuan,
        allCommissionIncomeYuan = allCommissionIncomeYuan,
        rechargeFormError = rechargeFormError,
        rechargeSheetVisible = rechargeSheetVisible,
        selectedWithdrawTypeName = selectedWithdrawTypeName,
        withdrawAmountInput = withdrawAmountInput,
        withdrawFormError = withdrawFormError,
        withdrawSheetVisible = withdrawSheetVisible,
    )
    // Receives selectedTabName itself, not just the parsed tab, along with every record list, so
    // it has what it needs for the tab strip.
    val tabsItem = AgentCenterTabsItem(
        selectedTab = selectedTab,
        deduplicatedBonusDetails = deduplicatedBonusDetails,
        rechargeItems = rechargeItems,
        withdrawalItems = withdrawalItems,
        deductionItems = deductionRecords,
        selectedTabName = selectedTabName,
    )
    // Gets only the month-filtered bonus details for the commission list, while the header uses
    // the full deduplicated list for its cumulative total.
    val recordsItem = AgentCenterRecordsItem(
        selectedTab = selectedTab,
        monthOptions = monthOptions,
        displayedBonusDetails = displayedBonusDetails,
        monthIncomeYuan = monthIncomeYuan,
        selectedMonth = selectedMonth,
        rechargeItems = rechargeItems,
        withdrawalItems = withdrawalItems,
        deductionItems = deductionRecords,
        monthMenuExpanded = monthMenuExpanded,
    )
    // The bottom padding is larger than the other sides, so the last card clears the screen edge.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase),
        contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 26.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Each item object is invoked with the LazyItemScope of its own item, in the fixed order
        // header, tabs, records.
        item { headerItem(this) }
        item { tabsItem(this) }
        item { recordsItem(this) }
    }

    // The dialog is composed only while the flag is true. The preset, custom amount and error
    // holders outlive it, so reopening it shows the earlier inputs.
    if (rechargeSheetVisible.value) {
        // onConfirm gets the caller's onRecharge together with the preset, amount, error and
        // visibility holders. Validation and closing are left to that action object.
        RechargeDialog(
            availableRechargeMonth = availableRechargeMonth,
            selectedRechargePreset = selectedRechargePreset,
            customRechargeAmountInput = customRechargeAmountInput,
            rechargeFormError = rechargeFormError,
            rechargeSubmitting = rechargeSubmitting,
            onDismiss = { rechargeSheetVisible.value = false },
            onConfirm = RechargeConfirmAction(
                onRechargeWallet = onRecharge,
                selectedRechargePreset = selectedRechargePreset,
                customRechargeAmountInput = customRechargeAmountInput,
                rechargeFormError = rechargeFormError,
                rechargeSheetVisible = rechargeSheetVisible,
            ),
        )
    }

    if (withdrawSheetVisible.value) {
        // valueOf throws for an unknown name. runCatching turns that into the default, so a bad
        // saved name cannot crash the dialog.
        val selectedType = runCatching { WalletWithdrawSheetType.valueOf(selectedWithdrawTypeName.value) }
            .getOrDefault(WalletWithdrawSheetType.Commission)
        val selectedChannel = runCatching { DriverBackendWithdrawalChannel.valueOf(selectedWithdrawChannelName.value) }
            .getOrDefault(DriverBackendWithdrawalChannel.Wechat)
        // The `when` has no else branch and is used as a value, so it is exhaustive and each
        // withdrawal type maps to its own withdrawable amount in the wallet summary.
        val withdrawableYuan = when (selectedType) {
            WalletWithdrawSheetType.Commission -> account.walletSummary.commissionWithdrawableYuan
            WalletWithdrawSheetType.Balance -> account.walletSummary.withdrawableYuan
        }
        // Type, channel and amount changes go to handler objects that share the same state
        // holders, and the dialog itself only draws their current values.
        WithdrawDialog(
            selectedType = selectedType,
            selectedChannel = selectedChannel,
            withdrawableYuan = withdrawableYuan,
            withdrawAmountInput = withdrawAmountInput,
            withdrawFormError = withdrawFormError,
            withdrawSubmitting = withdrawSubmitting,
            onSelectType = WithdrawTypeSelected(account, selectedWithdrawTypeName, withdrawAmountInput, withdrawFormError),
            onSelectChannel = WithdrawChannelSelected(selectedWithdrawChannelName, withdrawFormError),
            onAmountChange = WithdrawAmountFiltered(withdrawAmountInput, withdrawFormError),
            onDismiss = { withdrawSheetVisible.value = false },
            onSubmit = WithdrawSubmitAction(
                withdrawReceiverName = account.displayName,
                // The money goes to the collection code uploaded in the profile for that channel.
                withdrawQrCodeUrl = when (selectedChannel) {
                    // The collection code follows the channel selected now. If that code is null,
                    // orEmpty passes an empty string to the submit action.
                    DriverBackendWithdrawalChannel.Wechat -> account.wechatCollectionQrUrl
                    DriverBackendWithdrawalChannel.Alipay -> account.alipayCollectionQrUrl
                }.orEmpty(),
                selectedWithdrawChannel = selectedChannel,
                withdrawableAmountYuan = withdrawableYuan,
                onSubmitWithdrawal = onWithdraw,
                selectedWithdrawType = selectedType,
                withdrawAmountInput = withdrawAmountInput,
                withdrawFormError = withdrawFormError,
                withdrawSheetVisible = withdrawSheetVisible,
            ),
        )
    }
}

/** "yyyy-MM" of a bonus: the backend's own month when given, else the month of its time. */
private fun DriverBackendPromoteBonusDetail.bonusMonth(): String =
    yearMonth?.takeIf { it.isNotBlank() } ?: createdAtRaw.ifBlank { createdAtLabel }.take(7)

/**
 * A stateless summary card. It shows a sync chip while loading, the balance, the withdrawable
 * commission and balance, this month's and the all-time commission, and two buttons whose enabled
 * state comes from canRecharge and canWithdraw.
 */
@Composable
internal fun WalletHeroCard(
    account: DriverAccount,
    loading: Boolean,
    monthIncomeYuan: Double,
    allCommissionIncomeYuan: Double,
    canRecharge: Boolean,
    canWithdraw: Boolean,
    onRecharge: () -> Unit,
    onWithdraw: () -> Unit,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(listOf(BrandAccent.copy(alpha = 0.2f), SurfaceStrong)),
                    shape = RoundedCornerShape(20.dp),
                )
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = "代理钱包", style = MaterialTheme.typography.headlineSmall, color = TextPrimary, fontWeight = FontWeight.Bold)
                // The chip exists only while loading is true, and the title row keeps its layout
                // without it.
                if (loading) {
                    StatusChip(text = "同步中", containerColor = BrandPrimary.copy(alpha = 0.14f), contentColor = BrandPrimaryDeep)
                }
            }
            // All yuan amounts in the card go through formatAgentYuan. The month and all-time
            // figures are the Double totals the screen added up.
            Text(
                text = "余额 ¥${formatAgentYuan(account.walletSummary.balanceYuan)}",
                style = MaterialTheme.typography.titleLarge,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusChip(
                    text = "可提现返佣 ¥${formatAgentYuan(account.walletSummary.commissionWithdrawableYuan)}",
                    containerColor = BrandAccent.copy(alpha = 0.18f),
                    contentColor = BrandPrimaryDeep,
                )
                StatusChip(
                    text = "可提现余额 ¥${formatAgentYuan(account.walletSummary.withdrawableYuan)}",
                    containerColor = SurfaceBase,
                    contentColor = TextPrimary,
                )
            }
            Text(
                text = "本月返佣 ¥${formatAgentYuan(monthIncomeYuan)} · 累计返佣 ¥${formatAgentYuan(allCommissionIncomeYuan)}",
                style = MaterialTheme.typography.bodySmall,
                color = TextSecondary,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Both buttons take weight 1f, so they split the row evenly whichever one is
                // enabled.
                PrimaryActionButton(
                    label = "充值",
                    modifier = Modifier.weight(1f),
                    enabled = canRecharge,
                    onClick = onRecharge,
                )
                CompactActionButton(
                    label = "提现",
                    modifier = Modifier.weight(1f),
                    enabled = canWithdraw,
                    onClick = onWithdraw,
                )
            }
        }
    }
}

/**
 * One equal-width cell per WalletRecordTab entry, in the enum's order. A tab missing from
 * recordCounts shows a count of 0.
 */
@Composable
internal fun WalletSectionTabs(
    selected: WalletRecordTab,
    recordCounts: Map<WalletRecordTab, Int>,
    onSelected: (WalletRecordTab) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(SurfaceStrong, RoundedCornerShape(18.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        WalletRecordTab.entries.forEach { tab ->
            val isSelected = tab == selected
            // Keyed on onSelected and tab, so each cell keeps the same click handler across
            // recompositions until the callback or the tab changes.
            val onClick = remember(onSelected, tab) { WalletSectionTabSelect(onSelected, tab) }
            // The selected cell is filled with the brand color and its text switches to the
            // surface color so it stays readable. The other cells keep muted text.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(if (isSelected) BrandPrimary else SurfaceStrong, RoundedCornerShape(14.dp))
                    .clickable(onClick = onClick)
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "${tab.label} ${recordCounts[tab] ?: 0}",
                    style = MaterialTheme.typography.labelMedium,
                    color = if (isSelected) SurfaceStrong else TextMuted,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

/**
 * A stateless list of bonuses for one month. The month dropdown opens only through
 * monthMenuExpanded, which the caller flips in response to onOpenMonthMenu and onDismissMonthMenu.
 */
@Composable
internal fun CommissionDetailsCard(
    selectedMonth: String,
    monthOptions: List<String>,
    monthMenuExpanded: Boolean,
    details: List<DriverBackendPromoteBonusDetail>,
    monthIncomeYuan: Double,
    onOpenMonthMenu: () -> Unit,
    onDismissMonthMenu: () -> Unit,
    onSelectMonth: (String) -> Unit,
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
                // The subtitle shows the selected month's total as formatted yuan, while each row
                // below shows its bonus as the raw backend string.
                SectionHeader(title = "佣金明细", subtitle = "本月合计 ¥${formatAgentYuan(monthIncomeYuan)}")
                Box {
                    Row(
                        modifier = Modifier
                            .background(SurfaceBase, RoundedCornerShape(12.dp))
                            .clickable(onClick = onOpenMonthMenu)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        CommissionMonthText(month = selectedMonth)
                    }
                    // Choosing a month is reported through onSelectMonth. Closing the menu
                    // afterwards depends on the caller updating monthMenuExpanded.
                    DropdownMenu(expanded = monthMenuExpanded, onDismissRequest = onDismissMonthMenu) {
                        CommissionDetailsCardMonthItems(monthOptions = monthOptions, onSelectMonth = onSelectMonth)
                    }
                }
            }
            // The empty-month message appears only when the filtered list is empty, and the loop
            // below then draws nothing.
            if (details.isEmpty()) {
                Text(text = "该月暂无返佣记录", style = MaterialTheme.typography.bodySmall, color = TextMuted)
            }
            // A divider goes between rows but not above the first one.
            details.forEachIndexed { index, detail ->
                if (index > 0) HorizontalDivider(color = DividerColor)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        // Blank parts are dropped before joining, so a missing phone or source
                        // leaves no stray separator.
                        Text(
                            text = listOf(detail.maskedPhone, detail.sourceLabel).filter { it.isNotBlank() }.joinToString(" · "),
                            style = MaterialTheme.typography.titleSmall,
                            color = TextPrimary,
                        )
                        // The recharge part always has its "充值 ¥" prefix, so it never counts as
                        // blank and is always shown. The blank filter only drops the detail and
                        // time labels.
                        Text(
                            text = listOf("充值 ¥${detail.chargeMoney}", detail.detailLabel, detail.createdAtLabel)
                                .filter { it.isNotBlank() }
                                .joinToString(" · "),
                            style = MaterialTheme.typography.labelMedium,
                            color = TextMuted,
                        )
                    }
                    // The bonus is printed as received, without formatAgentYuan, so its decimals
                    // are whatever the backend sent.
                    Text(text = "+¥${detail.bonusMoney}", style = MaterialTheme.typography.titleSmall, color = SuccessColor, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * A generic record card used for recharges, withdrawals and deductions alike. Each row shows the
 * title, a signed amount, a time and status line, and an optional detail and footnote.
 */
@Composable
internal fun TransactionRecordsCard(
    title: String,
    subtitle: String,
    items: List<WalletTransactionItemUi>,
    emptyTitle: String,
    emptyMessage: String,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A blank subtitle is passed on as null, not as an empty string.
            SectionHeader(title = title, subtitle = subtitle.ifBlank { null })
            // When there are no items, the empty title and message take the place of the list.
            if (items.isEmpty()) {
                Text(text = emptyTitle, style = MaterialTheme.typography.titleSmall, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                Text(text = emptyMessage, style = MaterialTheme.typography.bodySmall, color = TextMuted)
            }
            items.forEachIndexed { index, item ->
                if (index > 0) HorizontalDivider(color = DividerColor)
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = item.title,
                            style = MaterialTheme.typography.titleSmall,
                            color = TextPrimary,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.weight(1f),
                        )
                        // The sign and the color both come from isIncome alone, and the amount is
                        // formatted the same way as the header totals.
                        Text(
                            text = (if (item.isIncome) "+" else "-") + "¥${formatAgentYuan(item.amountYuan)}",
                            style = MaterialTheme.typography.titleSmall,
                            color = if (item.isIncome) SuccessColor else DangerColor,
                        )
                    }
                    // The time and status are joined with a separator only when both are present.
                    // A row with neither leaves an empty line of text.
                    Text(
                        text = listOf(item.occurredAtLabel, item.statusLabel).filter { it.isNotBlank() }.joinToString(" · "),
                        style = MaterialTheme.typography.labelMedium,
                        color = TextMuted,
                    )
                    // The detail and the footnote are each drawn only when present and not blank,
                    // so rows can differ in height.
                    item.detail?.takeIf { it.isNotBlank() }?.let {
                        Text(text = it, style = MaterialTheme.typography.bodySmall, color = TextSecondary)
                    }
                    item.footnote?.takeIf { it.isNotBlank() }?.let {
                        Text(text = it, style = MaterialTheme.typography.labelSmall, color = TextMuted)
                    }
                }
            }
        }
    }
}

/**
 * The recharge form. It edits the preset and custom amount holders in place and leaves submission
 * to onConfirm.
 */
@Composable
private fun RechargeDialog(
    availableRechargeMonth: String,
    selectedRechargePreset: MutableState<String>,
    customRechargeAmountInput: MutableState<String>,
    rechargeFormError: MutableState<String?>,
    rechargeSubmitting: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Picking a preset goes through one remembered handler, rebuilt only if either state holder
    // changes.
    val onSelectPreset = remember(selectedRechargePreset, rechargeFormError) {
        RechargePresetSelected(selectedRechargePreset, rechargeFormError)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("钱包充值") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(
                    text = "充值计入 $availableRechargeMonth 推广月，使用微信支付。",
                    style = MaterialTheme.typography.bodySmall,
                    color = TextSecondary,
                )
                // Presets are laid out three to a row. A shorter last row shares its width among
                // fewer buttons, so, for example, seven presets give rows of 3, 3 and 1, and the
                // single button spans the whole row.
                RechargePresets.chunked(3).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The custom preset shows its own text, and every other preset shows its
                        // value with "元" added.
                        row.forEach { preset ->
                            CompactActionButton(
                                label = if (preset == CustomRechargePreset) preset else "${preset}元",
                                modifier = Modifier.weight(1f),
                                selected = selectedRechargePreset.value == preset,
                                onClick = { onSelectPreset(preset) },
                            )
                        }
                    }
                }
                // The free amount field is shown only while the custom preset is selected. What
                // was typed stays in its holder if another preset is picked.
                if (selectedRechargePreset.value == CustomRechargePreset) {
                    DriverOutlinedField(
                        value = customRechargeAmountInput.value,
                        onValueChange = CustomRechargeAmountChanged(customRechargeAmountInput, rechargeFormError),
                        label = "充值金额（元）",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                }
                // The error holder is written by the preset, amount and confirm handlers, and is
                // shown here whenever it is non-null.
                rechargeFormError.value?.let { Text(text = it, style = MaterialTheme.typography.bodySmall, color = DangerColor) }
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !rechargeSubmitting) {
                // While rechargeSubmitting is true, the confirm button is disabled and shows the
                // processing label, so a second payment cannot start from this dialog. Cancel
                // stays enabled.
                Text(if (rechargeSubmitting) "支付处理中..." else "去支付")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/**
 * The withdrawal form. The type and channel rows are built from their enum entries, and every
 * change is reported through callbacks rather than written here.
 */
@Composable
private fun WithdrawDialog(
    selectedType: WalletWithdrawSheetType,
    selectedChannel: DriverBackendWithdrawalChannel,
    withdrawableYuan: Double,
    withdrawAmountInput: MutableState<String>,
    withdrawFormError: MutableState<String?>,
    withdrawSubmitting: Boolean,
    onSelectType: (WalletWithdrawSheetType) -> Unit,
    onSelectChannel: (DriverBackendWithdrawalChannel) -> Unit,
    onAmountChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSubmit: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("申请提现") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The selected type decides which withdrawable amount the screen passes in, so
                // switching type also changes the figure shown below.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    WalletWithdrawSheetType.entries.forEach { type ->
                        CompactActionButton(
                            label = type.label,
                            modifier = Modifier.weight(1f),
                            selected = type == selectedType,
                            onClick = { onSelectType(type) },
                        )
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    DriverBackendWithdrawalChannel.entries.forEach { channel ->
                        CompactActionButton(
                            label = channel.label,
                            modifier = Modifier.weight(1f),
                            selected = channel == selectedChannel,
                            onClick = { onSelectChannel(channel) },
                        )
                    }
                }
                // Shows the amount for the selected type only, not the wallet's two withdrawable
                // figures together.
                Text(
                    text = "可提现 ¥${formatAgentYuan(withdrawableYuan)}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = TextPrimary,
                )
                // Every edit goes through onAmountChange, which the screen backs with a filtering
                // handler, so the text shown is what that handler stored.
                DriverOutlinedField(
                    value = withdrawAmountInput.value,
                    onValueChange = onAmountChange,
                    label = "提现金额（元）",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                withdrawFormError.value?.let { Text(text = it, style = MaterialTheme.typography.bodySmall, color = DangerColor) }
            }
        },
        confirmButton = {
            TextButton(onClick = onSubmit, enabled = !withdrawSubmitting) {
                // While withdrawSubmitting is true, submit is disabled and relabelled, which
                // blocks a second request until the caller's result comes back.
                Text(if (withdrawSubmitting) "提交中..." else "提交申请")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
