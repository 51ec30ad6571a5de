/*
 * Draws the profile screen's cards and holds the square-crop arithmetic for the avatar. The three
 * cards keep no state of their own: they read a DriverAccount and report taps through callbacks,
 * while upload progress arrives as flags from the caller. The offset clamp and the JPEG cut-out
 * both go through coverScale, so they map viewport pixels to bitmap pixels in the same way. That
 * mapping first scales the bitmap so its shorter side fills the square viewport, then multiplies
 * by the user's zoom.
 */
package com.welririx.driver.feature.profile

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Badge
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverRemoteImageCard
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.QuickActionCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** Longest side of the uploaded avatar, in pixels. */
private const val AvatarUploadMaxSidePx = 512

/** Avatar, name, phone, city and certification status of the signed-in driver. */
@Composable
internal fun ProfilePanelCard(account: DriverAccount) {
    // The avatar sits to the left of a column of text and chips, centred vertically so the 72 dp
    // circle lines up with the text block.
    Row(
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circular clip comes after the size, so the 72 dp square is what gets rounded.
        DriverRemoteImageCard(
            imageUrl = account.avatarUrl,
            contentDescription = "头像",
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape),
            placeholderText = "头像",
        )
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = account.displayName.ifBlank { "司机账户" },
                style = MaterialTheme.typography.titleLarge,
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Text(account.phoneNumber.ifBlank { "--" }, style = MaterialTheme.typography.bodyMedium, color = textMuted)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusChip(
                    text = account.cityName.ifBlank { "未设置城市" },
                    containerColor = surfaceStrong,
                    contentColor = textPrimary,
                )
                // The certification chip uses the brand colour at 16% alpha as its background and
                // full brand colour for the text, so it stands apart from the neutral city chip.
                StatusChip(
                    text = account.certificationProfile.status.label,
                    containerColor = brandAccent.copy(alpha = 0.16f),
                    contentColor = brandAccent,
                )
            }
        }
    }
}

/**
 * Both collection codes side by side. Choosing a channel opens the image picker; while an upload
 * runs, the channel being replaced is marked and both buttons wait.
 */
@Composable
internal fun CollectionQrSectionCard(
    account: DriverAccount,
    uploading: Boolean,
    activeChannel: CollectionQrChannel?,
    onChooseWechat: () -> Unit,
    onChooseAlipay: () -> Unit,
) {
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SectionHeader(title = "收款码", subtitle = "结算时向乘客展示的收款二维码。")
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each channel is paired with its stored URL and its own callback, so both columns
                // share one layout and differ only in data.
                listOf(
                    Triple(CollectionQrChannel.Wechat, account.wechatCollectionQrUrl, onChooseWechat),
                    Triple(CollectionQrChannel.Alipay, account.alipayCollectionQrUrl, onChooseAlipay),
                ).forEach { (channel, url, onChoose) ->
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The square aspect ratio keeps both code images the same size whatever
                        // the pixel size of the uploaded pictures.
                        DriverRemoteImageCard(
                            imageUrl = url,
                            contentDescription = "${channel.label}收款码",
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f),
                            placeholderText = "未上传${channel.label}收款码",
                        )
                        // The order of the when decides the label: only the channel marked active
                        // during an upload says uploading, and the other says upload or replace
                        // depending on whether it has a URL. Both buttons are disabled for as long
                        // as uploading is true, whichever channel is active.
                        CompactActionButton(
                            text = when {
                                uploading && activeChannel == channel -> "上传中..."
                                url.isNullOrBlank() -> "上传${channel.label}"
                                else -> "更换${channel.label}"
                            },
                            enabled = !uploading,
                            onClick = onChoose,
                        )
                    }
                }
            }
        }
    }
}

/** The pages reached from the profile, plus password change and the diagnostics upload. */
@Composable
internal fun ProfileEntriesCard(
    account: DriverAccount,
    onNavigateCertificationProfile: () -> Unit,
    onNavigateAgentCenter: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    diagnosticsUploading: Boolean,
    onUploadDiagnostics: () -> Unit,
    onChangePassword: () -> Unit,
) {
    PanelCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            QuickActionCard(
                title = "实名认证",
                subtitle = account.certificationProfile.status.label,
                icon = Icons.Outlined.Badge,
                onClick = onNavigateCertificationProfile,
            )
            QuickActionCard(
                title = "车队中心",
                subtitle = "查看车队成员与业绩",
                icon = Icons.Outlined.Groups,
                onClick = onNavigateTeamCenter,
            )
            // A null or blank agent name both fall back to the generic subtitle, because the
            // ifBlank turns blank into null before the elvis operator.
            QuickActionCard(
                title = "代理中心",
                subtitle = account.effectiveAgentName?.ifBlank { null } ?: "代理业务与收益",
                icon = Icons.Outlined.Storefront,
                onClick = onNavigateAgentCenter,
            )
            QuickActionCard(
                title = "修改密码",
                subtitle = "更新登录密码",
                icon = Icons.Outlined.Lock,
                onClick = onChangePassword,
            )
            QuickActionCard(
                title = "上传诊断日志",
                subtitle = if (diagnosticsUploading) "上传中..." else "遇到问题时上传给客服排查",
                icon = Icons.Outlined.BugReport,
                // A second upload can't start while one runs.
                onClick = { if (!diagnosticsUploading) onUploadDiagnostics() },
            )
        }
    }
}

/** The scale at which the bitmap just covers the square viewport. */
private fun coverScale(bitmapWidth: Int, bitmapHeight: Int, viewportPx: Float): Float =
    viewportPx / min(bitmapWidth, bitmapHeight).coerceAtLeast(1)

/**
 * Keeps the scaled image covering the viewport: the offset (from the centred position) may move
 * the image at most until one of its edges meets the viewport's edge.
 */
internal fun clampAvatarCropOffset(
    bitmapWidth: Int,
    bitmapHeight: Int,
    scale: Float,
    rawOffset: Offset,
    viewportPx: Float,
): Offset {
    // This is the bitmap-to-screen scale of what is on screen: the cover scale times the user's
    // zoom.
    val shownScale = coverScale(bitmapWidth, bitmapHeight, viewportPx) * scale
    // The allowed travel is half of how far the scaled image overhangs the viewport on that axis.
    // Take a 1000×800 bitmap, a 240 px viewport and zoom 1: maxX = (300 − 240)/2 = 30 and maxY =
    // 0, so the image can only slide horizontally. At zoom 2 the limits become 180 and 120. max(0,
    // …) keeps the range valid when the image is smaller than the viewport.
    val maxX = max(0f, (bitmapWidth * shownScale - viewportPx) / 2f)
    val maxY = max(0f, (bitmapHeight * shownScale - viewportPx) / 2f)
    return Offset(rawOffset.x.coerceIn(-maxX, maxX), rawOffset.y.coerceIn(-maxY, maxY))
}

/**
 * Puts the crop back to zoom 1 with no offset, which is the centred, just-covering state the crop
 * dialog starts from.
 */
internal fun resetCrop(avatarScale: MutableState<Float>, avatarOffset: MutableState<Offset>) {
    avatarScale.value = 1f
    avatarOffset.value = Offset.Zero
}

/**
 * Cuts out what the viewport shows, scales it to at most 512 px and encodes it as JPEG. Returns
 * null when nothing can be cut, so the caller keeps the original upload.
 */
internal fun buildAvatarUploadFromCrop(
    source: AvatarUploadRequest,
    bitmap: Bitmap,
    scale: Float,
    offset: Offset,
    viewportPx: Float,
): AvatarUploadRequest? = runCatching {
    // This uses the same scale as clampAvatarCropOffset, so the clamped on-screen offset converts
    // back to bitmap pixels exactly.
    val shownScale = coverScale(bitmap.width, bitmap.height, viewportPx) * scale
    // This is the side of the source square that the viewport shows. With the 1000×800 example at
    // zoom 1 it is 240/0.3 = 800. It is capped at the shorter bitmap side so a zoom below 1 can
    // never ask for more than the bitmap holds.
    val side = (viewportPx / shownScale).coerceAtMost(min(bitmap.width, bitmap.height).toFloat())
    // The offset is in screen pixels, so dividing by the scale converts it to bitmap pixels. The
    // sign is reversed because moving the image right brings its left part into view.
    val centerX = bitmap.width / 2f - offset.x / shownScale
    val centerY = bitmap.height / 2f - offset.y / shownScale
    // In the example the centre is (500, 400), which gives left = 100 and top = 0. Each coordinate
    // is clamped so it lies inside the bitmap before it is used.
    val left = (centerX - side / 2f).roundToInt().coerceIn(0, bitmap.width - 1)
    val top = (centerY - side / 2f).roundToInt().coerceIn(0, bitmap.height - 1)
    // The side is shortened so the square still fits to the right of left and below top. With the
    // example it stays at 800, since min(900, 800) is 800.
    val sidePx = side.roundToInt().coerceAtMost(min(bitmap.width - left, bitmap.height - top))
    // Rounding can leave zero pixels, and createBitmap would fail on a zero size, so this returns
    // no upload instead.
    if (sidePx <= 0) return@runCatching null
    val cropped = Bitmap.createBitmap(bitmap, left, top, sidePx, sidePx)
    // The cut is only ever scaled down: the 800 px example becomes 512 px, and a cut already 512
    // px or smaller is kept as it is.
    val targetSide = min(sidePx, AvatarUploadMaxSidePx)
    val scaled = if (targetSide == sidePx) cropped else Bitmap.createScaledBitmap(cropped, targetSide, targetSide, true)
    // The image is encoded as JPEG at quality 90 whatever the source format was, which is why the
    // name and mime type below are rewritten.
    val bytes = ByteArrayOutputStream().use { output ->
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, output)
        output.toByteArray()
    }
    if (bytes.isEmpty()) return@runCatching null
    // The base name is kept and the extension replaced: "avatar_1.png" becomes "avatar_1.jpg". A
    // name with no dot keeps its whole text and gains ".jpg".
    AvatarUploadRequest(
        fileName = source.fileName.substringBeforeLast('.') + ".jpg",
        mimeType = "image/jpeg",
        bytes = bytes,
    )
}.getOrNull()
