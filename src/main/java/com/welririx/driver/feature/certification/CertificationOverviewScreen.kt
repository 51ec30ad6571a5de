/*
 * Renders a driver's certification overview as a lazily laid-out column of three items: a header,
 * a document section and a notes section, all fed from one DriverAccount and its certification
 * profile. Shared pieces for those sections sit alongside: metric tiles, label/value rows,
 * document status cards, a status-to-color mapping, an uploaded-document counter and an
 * identity-number masker. The screen keeps no state of its own. It redraws whatever account it is
 * given, and onRefresh only reaches the header, so the caller owns reloading.
 */
package com.welririx.driver.feature.certification

import androidx.compose.foundation.background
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCertificationProfile
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.successColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor

@Composable
fun CertificationOverviewScreen(
    account: DriverAccount,
    onRefresh: () -> Unit,
) {
    // The profile is read once, so all three items render from the same instance during this
    // composition.
    val certificationProfile = account.certificationProfile
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Only the header gets the refresh callback; the document and notes items just display
        // data.
        item {
            CertificationOverviewHeader(
                onRefresh = onRefresh,
                certificationProfile = certificationProfile,
                account = account,
            )
        }

        item {
            CertificationOverviewDocuments(
                certificationProfile = certificationProfile,
                account = account,
            )
        }

        item {
            CertificationOverviewNotes(certificationProfile = certificationProfile)
        }
    }
}

/**
 * The caller's modifier comes first in the chain, so any size or weight it sets decides how large
 * the rounded background becomes.
 */
@Composable
internal fun CertificationMetric(label: String, value: String, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(surfaceStrong.copy(alpha = 0.9f), RoundedCornerShape(18.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(label, color = textMuted, style = MaterialTheme.typography.labelSmall)
            Text(
                text = value,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}

@Composable
internal fun CertificationInfoRow(label: String, value: String) {
    // SpaceBetween pins the label to the left edge and the value to the right, and Top alignment
    // keeps their first lines level when either text wraps.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, color = textMuted, style = MaterialTheme.typography.bodyMedium)
        Text(
            text = value,
            color = textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
internal fun DocumentStatusCard(title: String, uploaded: Boolean, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .background(surfaceBase.copy(alpha = 0.96f), RoundedCornerShape(20.dp))
            .padding(14.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = textPrimary, style = MaterialTheme.typography.titleSmall)
            // The chip's text, its color and the hint text below all switch on the single uploaded
            // flag, so the three always agree.
            StatusChip(
                text = if (uploaded) "已上传" else "未提交",
                containerColor = if (uploaded) successColor else brandAccent,
            )
            Text(
                text = if (uploaded) "资料已提交，当前以审核结果为准" else "请前往认证页完善后提交",
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Unverified and Rejected share the warning color, so only the accompanying text tells those two
 * states apart.
 */
internal fun certificationStatusColor(status: CertificationStatus): Color = when (status) {
    CertificationStatus.Unverified -> warningColor
    CertificationStatus.Pending -> brandAccent
    CertificationStatus.Approved -> successColor
    CertificationStatus.Rejected -> warningColor
}

/**
 * Each true upload flag adds one, so the result runs from 0 to 4. For example, both ID card sides
 * uploaded with no license images gives 2.
 */
internal fun documentCount(profile: DriverCertificationProfile): Int = listOf(
    profile.idCardFrontUploaded,
    profile.idCardBackUploaded,
    profile.driverLicenseFrontUploaded,
    profile.driverLicenseBackUploaded,
).count { it }

/**
 * Inputs shorter than 8 characters are returned as they are, and a blank one becomes "--". Longer
 * inputs keep their first and last 4 characters around a fixed run of 10 asterisks, so every
 * masked value is 18 characters long. An 18-character number and a 9-character one both come out
 * at that length.
 */
internal fun maskIdentityNumber(identityNumber: String): String {
    if (identityNumber.length < 8) return identityNumber.ifBlank { "--" }
    return identityNumber.take(4) + "**********" + identityNumber.takeLast(4)
}
