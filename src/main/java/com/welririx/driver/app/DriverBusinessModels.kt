/*
 * Derives driver dashboard figures, wallet rows and membership changes from account and order
 * data, using the device's default time zone throughout. Daily figures depend on a local day key:
 * orders, archived settlements and persisted online time count only when their key matches
 * today's. Recharge and withdrawal records become unified wallet transaction rows, which are
 * deduplicated and sorted by time label, newest first. Membership and balance recharges return an
 * updated account copy with the new record placed first, leaving the receiver as it was.
 */
package com.welririx.driver.app

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Day keys are zero-padded, year-first text in the default zone, so equal keys mean the same local
 * calendar day and string order follows date order. Building a formatter per call avoids sharing a
 * SimpleDateFormat, which is not thread-safe.
 */
internal fun currentLocalDayKey(epochMillis: Long = currentEpochMillis()): String {
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    return formatter.format(Date(epochMillis))
}

/**
 * Clears the time fields in the default zone, so 14:35:10.250 on some day becomes 00:00:00.000 of
 * that same day.
 */
internal fun startOfLocalDayEpochMillis(epochMillis: Long = currentEpochMillis()): Long {
    return Calendar.getInstance().apply {
        timeInMillis = epochMillis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}

/**
 * All six positional fields start at zero, in WalletSummary's constructor order.
 */
internal fun emptyWalletSummary(): WalletSummary {
    return WalletSummary(
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
    )
}

/**
 * The "--" labels are placeholders until rechargeMembership writes real effective and expiry
 * times.
 */
internal fun emptyMembershipStatus(): MembershipStatus {
    return MembershipStatus(
        effectiveAtLabel = "--",
        expiresAtLabel = "--",
        remainingDays = 0,
        autoRenewEnabled = false,
    )
}

internal fun emptyDriverDashboardStats(): DriverDashboardStats {
    return DriverDashboardStats(
        todayOrderCount = 0,
        todayIncomeYuan = 0.0,
        todayWorkMinutes = 0,
        freeOrderCount = 0,
    )
}

/**
 * The result is the persisted total, kept only if recorded under today's key, plus the open
 * session clipped so it starts no earlier than local midnight. Example: 30 minutes persisted today
 * and a session started at 23:50 yesterday, evaluated at 00:20, gives 30 + 20 = 50 minutes.
 */
internal fun computeOperationalOnlineTodayMillis(
    onlineStartedAtEpochMillis: Long?,
    onlineAccumulatedTodayMillis: Long,
    onlineAccumulatedDayKey: String,
    nowEpochMillis: Long = currentEpochMillis(),
): Long {
    val todayKey = currentLocalDayKey(nowEpochMillis)
    // A stale day key means the total belongs to an earlier day, so it is dropped instead of
    // carried into today; negative stored values are clamped to zero.
    val persistedMillis = if (onlineAccumulatedDayKey == todayKey) {
        onlineAccumulatedTodayMillis.coerceAtLeast(0L)
    } else {
        0L
    }
    // A null start means no session is open; a start later than now yields zero instead of a
    // negative span.
    val activeRangeMillis = onlineStartedAtEpochMillis?.let { startedAt ->
        val dayStart = startOfLocalDayEpochMillis(nowEpochMillis)
        (nowEpochMillis - maxOf(startedAt, dayStart)).coerceAtLeast(0L)
    } ?: 0L
    return (persistedMillis + activeRangeMillis).coerceAtLeast(0L)
}

/**
 * Income is keyed by order number, so an order found both in the list and in the archived
 * snapshots counts once. Online time becomes whole minutes by truncating division, and
 * freeOrderCount is always zero here.
 */
internal fun computeRealtimeDashboardStats(
    archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    orders: List<OrderListItemUi> = emptyList(),
    activeOrder: ActiveServiceOrder?,
    onlineStartedAtEpochMillis: Long?,
    onlineAccumulatedTodayMillis: Long,
    onlineAccumulatedDayKey: String,
    nowEpochMillis: Long = currentEpochMillis(),
): DriverDashboardStats {
    val todayKey = currentLocalDayKey(nowEpochMillis)
    // Orders without a parseable time or amount, or from another day, are skipped; a repeated
    // order number overwrites the earlier amount but keeps its first position.
    val todayOrderIncomeMap = orders
        .asSequence()
        // Only settled orders (status 5) count towards today's income.
        .filter { it.resolvedStatusCode == 5L }
        .mapNotNull { order ->
            val timestamp = order.statisticsEpochMillisOrNull() ?: return@mapNotNull null
            if (currentLocalDayKey(timestamp) != todayKey) return@mapNotNull null
            val incomeYuan = order.statisticsIncomeYuanOrNull() ?: return@mapNotNull null
            order.orderNo to incomeYuan
        }
        .toMap(linkedMapOf())
    // Snapshots settled today replace any list amount for the same order number with the billed
    // total, or add the order when the list lacks it.
    archivedSettlementSnapshots
        .filter { currentLocalDayKey(it.settledAtEpochMillis) == todayKey }
        .forEach { snapshot ->
            todayOrderIncomeMap[snapshot.orderNo] = snapshot.activeOrderSnapshot.billingResult.totalYuan
        }

    // The active order is added only when its number is not counted yet. Example: two settled
    // orders totalling 80.0 plus an active order billed 25.5 gives count 3 and income 105.5.
    val activeIncomeIncluded = activeOrder != null && activeOrder.orderNo !in todayOrderIncomeMap.keys
    val activeIncome = if (activeIncomeIncluded) activeOrder?.billingResult?.totalYuan ?: 0.0 else 0.0
    return DriverDashboardStats(
        todayOrderCount = todayOrderIncomeMap.size + if (activeIncomeIncluded) 1 else 0,
        todayIncomeYuan = todayOrderIncomeMap.values.sum() + activeIncome,
        todayWorkMinutes = (computeOperationalOnlineTodayMillis(
            onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
            onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
            onlineAccumulatedDayKey = onlineAccumulatedDayKey,
            nowEpochMillis = nowEpochMillis,
        ) / 60_000L).toInt(),
        freeOrderCount = 0,
    )
}

/**
 * Patterns are tried in turn without leniency, and the first successful parse wins; exceptions are
 * caught, so a bad or empty time yields null. Since parse may stop before the end of the text,
 * patterns with seconds come first so seconds are not dropped.
 */
internal fun OrderListItemUi.statisticsEpochMillisOrNull(): Long? {
    val formatters = listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm")
    formatters.forEach { pattern ->
        val parsed = runCatching {
            SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }.parse(time)?.time
        }.getOrNull()
        if (parsed != null) return parsed
    }
    return null
}

/**
 * Strips everything except digits, dots and minus signs, so "¥12.50" gives 12.5; text left with
 * several dots, a misplaced minus or no digits yields null.
 */
internal fun OrderListItemUi.statisticsIncomeYuanOrNull(): Double? {
    val financialAmount = amount
        .replace(Regex("[^0-9.\\-]"), "")
        .toDoubleOrNull()
    return financialAmount
}

/**
 * Rows count as repeats when category, id, time label and amount all match; the first occurrence
 * is kept.
 */
internal fun DriverAccount.walletTransactionItems(
    withdrawalRecords: List<WalletWithdrawalRecord>,
): List<WalletTransactionItemUi> {
    val merged = mutableListOf<WalletTransactionItemUi>()
    rechargeRecords.forEach { record ->
        merged += record.toWalletTransactionItem()
    }
    withdrawalRecords.forEach { record ->
        merged += record.toWalletTransactionItem()
    }
    val seen = linkedSetOf<String>()
    val deduped = merged.filter { item ->
        val key = "${item.category.name}_${item.id}_${item.occurredAtLabel}_${item.amountYuan}"
        seen.add(key)
    }
    // Sorting compares label text, which follows time order only for labels in the same
    // zero-padded, year-first layout; blank labels sort last, and the stable sort keeps merge
    // order for equal labels.
    return deduped.sortedByDescending { it.occurredAtLabel }
}

/**
 * Any non-Normal tier counts as membership consumption, and so does a Normal-tier record whose
 * summary holds a membership keyword.
 */
internal fun RechargeRecord.isMembershipConsumptionRecord(): Boolean {
    return tier != MembershipTier.Normal || summary.containsMembershipKeywords()
}

internal fun RechargeRecord.toWalletTransactionItem(): WalletTransactionItemUi {
    val category = if (isMembershipConsumptionRecord()) {
        WalletTransactionCategory.MembershipConsumption
    } else {
        WalletTransactionCategory.Recharge
    }
    val trimmedSummary = summary.trim()
    // Membership titles fall back in order: a fixed title for a blank summary, the summary itself
    // if it already names membership, otherwise the tier label plus a duration.
    val title = when {
        category != WalletTransactionCategory.MembershipConsumption -> trimmedSummary.ifBlank { "余额充值" }
        trimmedSummary.isBlank() -> "会员开通"
        trimmedSummary.contains("会员") -> trimmedSummary
        else -> "${tier.label}会员 ${memberDurationSummary()}"
    }
    // A blank id gets a placeholder subtitle, but the row id itself stays blank, and that blank id
    // is what the deduplication key uses.
    val subtitle = id.ifBlank { "充值流水" }
    val note = when (category) {
        WalletTransactionCategory.MembershipConsumption -> "会员权益按当前开通状态立即生效"
        WalletTransactionCategory.Recharge -> "充值金额已进入钱包余额"
        else -> null
    }
    val supplement = purchasedAtLabel.takeIf { it.isNotBlank() }?.let { "时间 $it" }
    // Only plain recharges are marked as income; membership purchases show as spending.
    return WalletTransactionItemUi(
        id = id,
        category = category,
        title = title,
        subtitle = subtitle,
        occurredAtLabel = purchasedAtLabel,
        amountYuan = amountYuan,
        isIncome = category == WalletTransactionCategory.Recharge,
        statusLabel = statusLabel,
        detail = note,
        footnote = supplement,
    )
}

/**
 * Takes the first number followed by the day character, so a summary ending "30 天" gives "30天"; a
 * missing or zero count falls back to a fixed label, so the result is never blank.
 */
private fun RechargeRecord.memberDurationSummary(): String {
    val dayCount = Regex("(\\d+)\\s*天")
        .find(summary)
        ?.groupValues
        ?.getOrNull(1)
        ?.toIntOrNull()
    return when {
        dayCount != null && dayCount > 0 -> "${dayCount}天"
        amountYuan > 0.0 -> "开通"
        else -> ""
    }.ifBlank { "开通" }
}

/**
 * Type labels containing the commission keyword become Commission rows, all others Withdrawal;
 * neither kind is marked as income.
 */
internal fun WalletWithdrawalRecord.toWalletTransactionItem(): WalletTransactionItemUi {
    val normalizedTypeLabel = typeLabel
    val category = if (normalizedTypeLabel.contains("返佣")) {
        WalletTransactionCategory.Commission
    } else {
        WalletTransactionCategory.Withdrawal
    }
    val title = normalizedTypeLabel.ifBlank { category.label }
    val subtitle = receiverSummary.ifBlank { id.ifBlank { "提现流水" } }
    val occurredAtLabel = submittedAtLabel
    val amount = amountYuan
    val statusLabel = statusLabel
    // A failure reason, when present, takes precedence over the status detail.
    val note = failureReason ?: statusDetail
    // The separator is added only when both times are present; an all-blank result becomes null,
    // so no footnote appears.
    val supplement = buildString {
        submittedAtLabel.takeIf { it.isNotBlank() }?.let { append("申请 $it") }
        updatedAtLabel?.takeIf { it.isNotBlank() }?.let {
            if (isNotBlank()) append(" · ")
            append("更新 $it")
        }
    }.takeIf { it.isNotBlank() }
    return WalletTransactionItemUi(
        id = id,
        category = category,
        title = title,
        subtitle = subtitle,
        occurredAtLabel = occurredAtLabel,
        amountYuan = amount,
        isIncome = false,
        statusLabel = statusLabel,
        detail = note,
        footnote = supplement,
    )
}

/**
 * rechargeMembership uses this price as its default amount and the matching duration below for the
 * expiry.
 */
internal fun MembershipTier.rechargePriceYuan(): Double {
    return when (this) {
        MembershipTier.Normal -> 0.0
        MembershipTier.Diamond -> 198.0
        MembershipTier.Supreme -> 398.0
    }
}

internal fun MembershipTier.membershipDurationDays(): Int {
    return when (this) {
        MembershipTier.Normal -> 0
        MembershipTier.Diamond -> 30
        MembershipTier.Supreme -> 90
    }
}

/**
 * A reminder needs the Standard variant, a visible member center and a paid tier with one to three
 * days left; zero days gives none.
 */
internal fun DriverAccount.shouldShowMembershipExpiryReminder(): Boolean {
    if (!memberCenterVisible || appVariant != DriverAppVariant.Standard) return false
    if (membershipTier == MembershipTier.Normal) return false
    return membershipStatus.remainingDays in 1..3
}

internal fun DriverAccount.membershipExpiryReminderText(): String? {
    if (!shouldShowMembershipExpiryReminder()) return null
    return "会员将在 ${membershipStatus.remainingDays} 天后到期，请及时续费以保持听单、接单和小队权限。"
}

internal fun DriverAccount.switchAppVariant(variant: DriverAppVariant): DriverAccount {
    return copy(appVariant = variant)
}

/**
 * A Normal tier or non-positive amount only resets the tier to Normal, leaving status, wallet and
 * records as they were. Otherwise the status runs from now for the tier's duration, for example 30
 * days for Diamond, and the amount raises total recharge but not the balance.
 */
internal fun DriverAccount.rechargeMembership(
    tier: MembershipTier,
    amountYuan: Double = tier.rechargePriceYuan(),
    purchasedAtLabel: String = formatDateTimeLabel(currentEpochMillis()),
): DriverAccount {
    if (tier == MembershipTier.Normal || amountYuan <= 0.0) {
        return copy(membershipTier = MembershipTier.Normal)
    }
    val durationDays = tier.membershipDurationDays()
    val validFrom = formatDateTimeLabel(currentEpochMillis())
    val validUntil = formatDateTimeLabel(addDays(currentEpochMillis(), durationDays))
    return copy(
        membershipTier = tier,
        membershipStatus = MembershipStatus(
            effectiveAtLabel = validFrom,
            expiresAtLabel = validUntil,
            remainingDays = durationDays,
            autoRenewEnabled = false,
        ),
        walletSummary = walletSummary.copy(
            totalRechargeYuan = walletSummary.totalRechargeYuan + amountYuan,
        ),
        rechargeRecords = listOf(
            RechargeRecord(
                id = "RCG${currentEpochMillis()}",
                tier = tier,
                amountYuan = amountYuan,
                purchasedAtLabel = purchasedAtLabel,
                statusLabel = "已生效",
                summary = "${tier.label}会员 ${durationDays}天",
            ),
        ) + rechargeRecords,
    )
}

/**
 * Non-positive amounts return the account unchanged. Otherwise balance, total recharge and
 * withdrawable amount rise by the same value, and the Normal-tier record shows as a plain
 * recharge, because its summary holds no membership keyword.
 */
internal fun DriverAccount.rechargeWalletBalance(
    amountYuan: Double,
    purchasedAtLabel: String = formatDateTimeLabel(currentEpochMillis()),
): DriverAccount {
    if (amountYuan <= 0.0) return this
    return copy(
        walletSummary = walletSummary.copy(
            balanceYuan = walletSummary.balanceYuan + amountYuan,
            totalRechargeYuan = walletSummary.totalRechargeYuan + amountYuan,
            withdrawableYuan = walletSummary.withdrawableYuan + amountYuan,
        ),
        rechargeRecords = listOf(
            RechargeRecord(
                id = "RCG${currentEpochMillis()}",
                tier = MembershipTier.Normal,
                amountYuan = amountYuan,
                purchasedAtLabel = purchasedAtLabel,
                statusLabel = "已入账",
                summary = "余额充值",
            ),
        ) + rechargeRecords,
    )
}

/**
 * Adds calendar days in the default zone, so the wall-clock time is kept across daylight-saving
 * shifts instead of adding fixed 24-hour spans.
 */
private fun addDays(epochMillis: Long, days: Int): Long {
    return Calendar.getInstance().apply {
        timeInMillis = epochMillis
        add(Calendar.DAY_OF_YEAR, days)
    }.timeInMillis
}

private fun formatDateTimeLabel(epochMillis: Long): String {
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(epochMillis))
}

/**
 * A plain substring match: any one keyword anywhere in the text marks it as membership-related.
 */
private fun String.containsMembershipKeywords(): Boolean {
    val keywords = listOf("会员", "钻石", "至尊", "尊享", "白金", "续费", "开通")
    return keywords.any { contains(it) }
}
