package com.welririx.driver.feature.agent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import java.math.BigDecimal
import java.util.Locale

/** The recharge preset that switches to the typed amount. */
internal const val CustomRechargePreset = "自定义"

internal val RechargePresets = listOf("10", "30", "50", "100", "200", CustomRechargePreset)

/**
 * Review status of a policy or member-sales change: 0 waits for the platform, 1 is published,
 * 2 was sent back; anything else means nothing has been submitted.
 */
internal fun Int.toClosedAgentReviewLabel(): String =
    when (this) {
        0 -> "审核中"
        1 -> "已生效"
        2 -> "已驳回"
        else -> "未提交"
    }

/** The sheet opens on commission when there is commission to take out, otherwise on balance. */
internal fun defaultWithdrawSheetType(account: DriverAccount): WalletWithdrawSheetType =
    if (account.walletSummary.commissionWithdrawableYuan > 0.0 || account.walletSummary.withdrawableYuan <= 0.0) {
        WalletWithdrawSheetType.Commission
    } else {
        WalletWithdrawSheetType.Balance
    }

/** The whole withdrawable amount as input text; nothing to withdraw leaves the field empty. */
internal fun presetWithdrawalAmount(amountYuan: Double): String =
    if (amountYuan > 0.0) amountYuan.toPriceInputText() else ""

/** A preset is its own amount; the custom preset takes the typed text. Zero or less is no amount. */
internal fun resolveRechargeAmount(preset: String, customInput: String): Double? {
    val raw = if (preset == CustomRechargePreset) customInput.trim() else preset
    return raw.toDoubleOrNull()?.takeIf { it > 0.0 }
}

/** The signed-in driver's own row, matched by driver id or, when the row has none, by phone. */
internal fun isClosedAgentSelfMember(
    member: DriverBackendClosedAgentMember,
    currentDriverId: Long?,
    currentPhoneNumber: String?,
): Boolean {
    if (member.driverId != null && currentDriverId != null) {
        return member.driverId == currentDriverId
    }
    return !currentPhoneNumber.isNullOrBlank() && member.phone.trim() == currentPhoneNumber.trim()
}

/**
 * Phones may be pasted one per line or separated by commas, semicolons or spaces; only 11-digit
 * mainland mobile numbers are kept, in the order typed.
 */
internal fun normalizeClosedAgentPhoneList(raw: String): List<String> =
    raw.split(Regex("[\\s,，;；、]+"))
        .map { it.trim() }
        .filter { it.matches(Regex("^1\\d{10}$")) }

/** Keeps digits and the first dot, with at most two decimals, e.g. "12.345" gives "12.34". */
internal fun sanitizeClosedAgentPriceInput(raw: String): String {
    val filtered = raw.filter { it.isDigit() || it == '.' }
    val dot = filtered.indexOf('.')
    if (dot < 0) return filtered
    val integerPart = filtered.substring(0, dot)
    val decimals = filtered.substring(dot + 1).replace(".", "").take(2)
    return "$integerPart.$decimals"
}

/** A price must be above zero. */
internal fun String.toClosedAgentPriceOrNull(): Double? =
    trim().toDoubleOrNull()?.takeIf { it > 0.0 }

/** 30.0 gives "30", 29.9 gives "29.9". */
internal fun Double.toPriceInputText(): String =
    BigDecimal.valueOf(this).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

internal fun formatAgentYuan(value: Double): String = String.format(Locale.CHINA, "%.2f", value)

@Composable
internal fun AgentEmptyState(
    title: String,
    subtitle: String,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = TextMuted,
            )
        }
    }
}
