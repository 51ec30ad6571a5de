/*
 * Shows a pending WeChat QR-code order to the driver: a header with a status chip and the QR code,
 * a card of order details, an optional feedback note, and buttons to cancel or go back. Every
 * value shown comes from the parameters, and the only state the screen keeps itself is its scroll
 * position. Button taps are passed straight to the caller's callbacks. The cancelling flag
 * disables both buttons and overrides the chip text, so the caller should clear it when the cancel
 * request finishes.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.welririx.driver.navigation.PendingWechatCreateOrderSession
import com.welririx.driver.ui.components.DriverQrCodeCard
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.textSecondary

/**
 * Stateless screen driven by its caller. The session supplies the QR content, order number and
 * pricing template, and its request supplies the customer and trip fields. The polling,
 * cancelling, lastCheckedLabel and feedbackMessage values only change labels, colors, enabled
 * states and which optional rows or cards appear.
 */
@Composable
fun CreateOrderWechatPendingScreen(
    session: PendingWechatCreateOrderSession,
    polling: Boolean,
    lastCheckedLabel: String?,
    feedbackMessage: String?,
    cancelling: Boolean,
    onCancelOrder: () -> Unit,
    onBack: () -> Unit
) {
    // Kept in a local so the rows below can read the request fields without repeating
    // session.request.
    val request = session.request

    // Padding and navigation-bar insets are applied before verticalScroll, so they stay outside
    // the scrolling area and the content scrolls within them. Scrolling lets the cards and buttons
    // still be reached on short screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .navigationBarsPadding()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        PanelCard {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "微信扫码开单",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleMedium,
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The chip text is chosen in order of precedence. Cancelling wins over
                    // polling, and the default is the awaiting-payment label. For example,
                    // cancelling=true and polling=true shows the cancelling label.
                    StatusChip(
                        text = when {
                            cancelling -> "取消中"
                            polling -> "检查中"
                            else -> "待支付"
                        },
                        containerColor = if (polling) brandPrimary.copy(alpha = 0.12f) else brandAccent.copy(alpha = 0.14f),
                        contentColor = if (polling) brandPrimaryDeep else textPrimary
                    )
                }
                // The box has a fixed 312dp height and the QR card fills it, so the QR code keeps
                // the same size whatever the order details contain.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(312.dp),
                    contentAlignment = Alignment.Center
                ) {
                    DriverQrCodeCard(
                        content = session.qrCodeContent,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }

        // Order details card. Each row goes through WechatPendingInfoRow, which replaces any blank
        // value left here with "-".
        Card(colors = CardDefaults.cardColors(containerColor = surfaceStrong), border = BorderStroke(1.dp, dividerColor)) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = "订单信息",
                    style = MaterialTheme.typography.titleSmall,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold
                )
                HorizontalDivider(color = dividerColor)
                WechatPendingInfoRow(label = "订单号", value = session.orderNo)
                WechatPendingInfoRow(label = "客户", value = request.customerName)
                // A blank phone number shows an explicit not-filled text instead of the row's
                // generic "-" fallback. The destination row below does the same.
                WechatPendingInfoRow(label = "电话", value = request.customerPhone.ifBlank { "未填写" })
                WechatPendingInfoRow(label = "上车点", value = request.pickup)
                WechatPendingInfoRow(label = "目的地", value = request.destination.ifBlank { "未填写目的地" })
                WechatPendingInfoRow(label = "计费模板", value = session.pricingTemplate.name)
                WechatPendingInfoRow(label = "服务时间", value = request.startedAtLabel)
                // The divider and the last-checked row appear only when a label is given. An empty
                // string still shows the row, with "-" as its value.
                if (lastCheckedLabel != null) {
                    HorizontalDivider(color = dividerColor)
                    WechatPendingInfoRow(label = "最近检查", value = lastCheckedLabel)
                }
            }
        }

        // The note is hidden when the message is null, empty or only whitespace. After this check
        // Kotlin smart-casts feedbackMessage to a non-null String for the Text below.
        if (!feedbackMessage.isNullOrBlank()) {
            Card(
                colors = CardDefaults.cardColors(containerColor = surfaceBase),
                border = BorderStroke(1.dp, dividerColor)
            ) {
                Text(
                    text = feedbackMessage,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // Disabled while a cancel is in progress, so further taps cannot call onCancelOrder again.
        // The label also switches to an in-progress message.
        WechatCancelButton(
            text = if (cancelling) "正在取消微信开单..." else "取消本次微信开单",
            enabled = !cancelling,
            onClick = onCancelOrder
        )

        // Back is also disabled during cancelling, which keeps the driver on this screen until the
        // caller clears the flag.
        SecondaryActionButton(
            text = "返回上一级",
            enabled = !cancelling,
            onClick = onBack
        )
    }
}

/**
 * One label/value line. The label has a fixed 72dp width, so values in every row start at the same
 * x-position. The value takes the remaining width and is cut to two lines with an ellipsis.
 */
@Composable
private fun WechatPendingInfoRow(
    label: String,
    value: String
) {
    // Blank values, including those made only of whitespace, show as "-" so the row never looks
    // empty.
    val displayValue = value.ifBlank { "-" }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = label,
            modifier = Modifier.width(72.dp),
            color = textMuted,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = displayValue,
            modifier = Modifier.weight(1f),
            color = textPrimary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Full-width, 48dp outlined button in the danger color. When disabled it keeps the same container
 * color and only greys the text to textSecondary, so it stays in place but looks inactive.
 */
@Composable
private fun WechatCancelButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, dangerColor.copy(alpha = 0.42f)),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = surfaceStrong,
            contentColor = dangerColor,
            disabledContainerColor = surfaceStrong,
            disabledContentColor = textSecondary
        )
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.titleSmall
        )
    }
}
