/*
 * Shows a consent card that introduces the driver user agreement and privacy policy and offers a
 * reject action and an accept action. One remembered state value chooses between two views. While
 * it is null, the card is drawn. Tapping a link sets it to a document, and the whole screen
 * becomes a reader for that document's raw resource. The reader's back action clears it again. The
 * accept and reject actions only forward to the caller's callbacks.
 */
package com.welririx.driver.feature.auth

import android.content.Context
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import kotlin.text.Charsets

@Composable
fun DriverPrivacyConsentScreen(
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // Null means the consent card is shown; a non-null value means the reader for that document.
    // The value is not saved across recreation of the composition.
    var selectedDocument by remember { mutableStateOf<LocalPrivacyDocument?>(null) }
    val context = LocalContext.current

    // The value is copied into a local val because a delegated var cannot be smart-cast to
    // non-null.
    val document = selectedDocument
    if (document != null) {
        // Keyed on the document, so the file read and the HTML parsing run once per opened
        // document rather than on every recomposition. After going back, this remember leaves the
        // composition, so reopening the same document loads it again.
        val content = remember(document) {
            loadLocalPrivacyDocument(context, document.resourceId)
        }
        LocalPrivacyDocumentScreen(
            title = document.title,
            content = content,
            onBack = { selectedDocument = null },
        )
        // The early return keeps the card from being composed underneath the reader.
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF4F7FA)),
        contentAlignment = Alignment.Center,
    ) {
        // Padding comes before the width cap and the background, so the 24dp margin stays outside
        // the white card. On wide screens the card stops growing at 520dp and is centred by the
        // outer Box.
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .widthIn(max = 520.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "用户协议和隐私政策",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(
                    text = "请审慎阅读并充分理解用户协议和隐私政策。为提供司机定位、听单、订单轨迹和里程计费，高德定位服务可能使用 GNSS、Wi-Fi 状态、SSID、BSSID、基站及加速度传感器信息。订单创建成功后才会说明并申请麦克风和通知权限；实名认证拍照前也会单独说明用途，并通过系统相机完成。",
                    color = textPrimary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Both links only change local state, so opening a document never reaches onAccept
                // or onReject.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    PrivacyDocumentLink("《用户协议》") { selectedDocument = LocalPrivacyDocument.UserAgreement }
                    PrivacyDocumentLink("《隐私政策》") { selectedDocument = LocalPrivacyDocument.PrivacyPolicy }
                }
                // This screen starts nothing itself. It only reports the choice through onAccept
                // or onReject.
                Text(
                    text = "点击“同意并继续”后才会初始化地图、定位和后台同步服务；点击“暂不使用”将退出应用。",
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            HorizontalDivider(color = Color(0xFFE5E9EE))
            // Each action has weight 1f, so the two actions split the row into equal halves
            // whatever their label lengths.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                ConsentAction(
                    text = "暂不使用",
                    color = textMuted,
                    modifier = Modifier.weight(1f),
                    onClick = onReject,
                )
                ConsentAction(
                    text = "同意并继续",
                    color = brandPrimaryDeep,
                    modifier = Modifier.weight(1f),
                    onClick = onAccept,
                )
            }
        }
    }
}

/**
 * Header row with a tappable back label and the title, above a scrollable body that fills the rest
 * of the screen.
 */
@Composable
private fun LocalPrivacyDocumentScreen(
    title: String,
    content: String,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF4F7FA)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Only this label is clickable; tapping the title does nothing.
            Text(
                text = "返回",
                color = brandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clickable(onClick = onBack),
            )
            Text(
                text = title,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // The lazy list holds a single item, and it provides vertical scrolling for long text. The
        // whole document is still laid out as one Text.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(18.dp),
        ) {
            item {
                Text(
                    text = content,
                    color = textPrimary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

@Composable
private fun PrivacyDocumentLink(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        color = brandPrimaryDeep,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * The caller's modifier, which carries the weight, comes first. Clickable is applied before
 * padding, so the 18dp vertical padding is part of the touch target.
 */
@Composable
private fun ConsentAction(
    text: String,
    color: Color,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(vertical = 18.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = color, fontWeight = FontWeight.SemiBold)
    }
}

// Raw resources hold HTML; it is rendered down to plain text for display.
private fun loadLocalPrivacyDocument(context: Context, resourceId: Int): String {
    val html = context.resources.openRawResource(resourceId)
        .bufferedReader(Charsets.UTF_8)
        .use { it.readText() }
    // Legacy mode separates block elements with blank lines. toString drops all spans, so links
    // and styling become plain text. trim removes the whitespace that the outer blocks leave at
    // either end.
    return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
}
