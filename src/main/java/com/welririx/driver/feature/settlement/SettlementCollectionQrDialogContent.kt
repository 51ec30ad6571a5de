/*
 * Renders the body of the settlement collection dialog as one centered column: a header row with a
 * status chip and a dismiss label, the settlement total, a QR card, an optional prompt to set up a
 * missing QR code, and two full-width action buttons. The caller owns all state, and this code
 * only reads the flags passed in and forwards clicks to the callbacks it is given. While
 * settlementSubmitting is true, the dismiss label, the QR setup prompt and both buttons are
 * disabled. The private SettlementWideButton gives the primary action its filled styling.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted

/**
 * Declared on ColumnScope, so it can only be called from inside a Column. totalYuan is shown
 * through formatCurrency, and actionText is whatever label the caller chooses for the primary
 * button.
 */
@Composable
internal fun ColumnScope.SettlementCollectionQrDialogContent(
    qrChannel: SettlementQrChannel,
    onSelectQrChannel: (SettlementQrChannel) -> Unit,
    qrUrl: String?,
    missingQrCode: Boolean,
    settlementSubmitting: Boolean,
    onOpenQrSetup: () -> Unit,
    onAddTemporaryFee: () -> Unit,
    actionText: String,
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit,
    totalYuan: Double
) {
    // The gradient runs top to bottom from two fixed colours into surfaceStrong. The 14 dp
    // spacedBy sets the gap between children, so no child adds its own vertical padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFFF7FBFF), Color(0xFFF2F8FF), surfaceStrong)
                )
            )
            .padding(horizontal = 18.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // SpaceBetween pins the chip to the start of the row and the dismiss label to its end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            StatusChip(
                text = "扫码结算",
                containerColor = brandPrimary.copy(alpha = 0.12f),
                contentColor = brandPrimaryDeep
            )
            // While submitting, the label shows the in-progress text in textMuted and ignores
            // clicks, so this label cannot close the dialog during a submission.
            Text(
                text = if (settlementSubmitting) "结算中..." else "收起",
                // Dismiss label is clickable without a ripple indication
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = !settlementSubmitting,
                    onClick = onDismiss
                ),
                style = MaterialTheme.typography.labelLarge,
                color = if (settlementSubmitting) textMuted else brandPrimaryDeep,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The nested column gives the caption and the amount a tighter 6 dp gap than the outer 14
        // dp.
        Column(
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("本单结算金额", style = MaterialTheme.typography.labelLarge, color = textMuted)
            Text(
                text = formatCurrency(totalYuan),
                style = MaterialTheme.typography.headlineMedium,
                color = Color(0xFFFFA724),
                fontWeight = FontWeight.ExtraBold
            )
        }
        // These arguments are positional, so their order must match SettlementQrCard's parameters.
        // qrUrl may be null.
        SettlementQrCard(
            qrChannel,
            onSelectQrChannel,
            qrUrl,
            missingQrCode,
            false
        )
        // The prompt appears only when the caller reports a missing code. Its text embeds the
        // selected channel's label, so changing the channel changes the prompt.
        if (missingQrCode) {
            Text(
                text = "去个人中心上传${qrChannel.label}收款码",
                modifier = Modifier.clickable(enabled = !settlementSubmitting, onClick = onOpenQrSetup),
                style = MaterialTheme.typography.labelLarge,
                color = brandPrimaryDeep,
                fontWeight = FontWeight.SemiBold
            )
        }
        // Both buttons are gated on the same submitting flag, so no second action can start while
        // one is running.
        SecondaryActionButton(
            text = "添加一次性费用",
            modifier = Modifier.fillMaxWidth(),
            onClick = onAddTemporaryFee,
            enabled = !settlementSubmitting
        )
        SettlementWideButton(
            text = actionText,
            color = brandPrimary,
            enabled = !settlementSubmitting,
            onClick = onPrimaryAction
        )
    }
}

/**
 * A filled, full-width button with 14 dp corners. When disabled, it uses a translucent textMuted
 * background and white text at 80 percent alpha instead of the theme's disabled colours.
 */
@Composable
private fun SettlementWideButton(
    text: String,
    color: Color,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = color,
            contentColor = Color.White,
            disabledContainerColor = textMuted.copy(alpha = 0.35f),
            disabledContentColor = Color.White.copy(alpha = 0.8f)
        )
    ) {
        Text(
            text = text,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
