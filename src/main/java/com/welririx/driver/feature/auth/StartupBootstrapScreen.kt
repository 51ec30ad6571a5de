/*
 * Renders the startup gate the driver passes before entering the app: a hero card, an optional
 * upgrade card, a policy agreement card, an optional feedback panel and a primary entry button,
 * stacked in one scrolling list. Nearly all state is owned by the caller and flows in as
 * parameters, with user actions sent back through the callbacks. The only state kept here is which
 * policy document is being previewed; while one is set, a full-screen web view replaces the whole
 * list. Entry is gated by three inputs together: loading must be finished, no forced upgrade may
 * be pending, and the agreement box must be checked.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.feature.settings.PolicyDocumentContent
import com.welririx.driver.feature.settings.PolicyDocumentType
import com.welririx.driver.feature.settings.PolicyWebScreen
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.components.DriverHtmlText
import com.welririx.driver.ui.components.DriverRemoteImageCard
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.textSecondary

/**
 * Passes the data and callbacks down to the card composables below. It computes only the
 * forced-upgrade flag and the entry button's label and enabled state.
 */
@Composable
fun StartupBootstrapScreen(
    isLoading: Boolean,
    splashImageUrl: String?,
    currentVersionLabel: String,
    userAgreementContent: PolicyDocumentContent,
    privacyPolicyContent: PolicyDocumentContent,
    upgradeInfo: DriverBackendAppUpgrade?,
    agreementChecked: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean,
    onAgreementCheckedChange: (Boolean) -> Unit,
    onConfirmAgreement: () -> Unit,
    onOpenUpgradePackage: (() -> Unit)?,
    onSkipOptionalUpgrade: (() -> Unit)?
) {
    // Null means the list is shown, and a non-null type means that document's web view is shown.
    // It is kept with remember, so it survives recomposition but resets to null if this composable
    // leaves the composition.
    var previewDocumentType by remember { mutableStateOf<PolicyDocumentType?>(null) }
    // This is true only when an upgrade is present and marked forced. A null upgradeInfo yields
    // false, so without upgrade data the button is gated only by loading and the checkbox.
    val hasBlockingUpgrade = upgradeInfo?.force == true
    // The back action clears the preview state, which recomposes this function into the list view
    // again.
    previewDocumentType?.let { documentType ->
        PolicyWebScreen(
            title = documentType.title,
            url = documentType.url,
            onNavigateBack = { previewDocumentType = null }
        )
        // The early return skips the list entirely, so the LazyColumn leaves the composition and
        // its scroll position starts at the top again when the preview is closed.
        return
    }

    // The outer Box layers the decorative circles behind the LazyColumn, because later children
    // are drawn on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFFF8FBFE),
                        Color(0xFFEEF3F8),
                        Color(0xFFF2F5F9)
                    )
                )
            )
    ) {
        // This is a purely decorative accent circle pinned to the top-end corner. Its zero padding
        // leaves the full 232dp square for the circle.
        Box(
            modifier = Modifier
                .size(232.dp)
                .align(Alignment.TopEnd)
                .padding(top = 0.dp, end = 0.dp)
                .background(brandAccent.copy(alpha = 0.14f), CircleShape)
        )
        // The padding is applied after size and before background, so the background fills only
        // the inset area: 164−8 = 156dp wide by 164−120 = 44dp tall. CircleShape on that rectangle
        // therefore draws a rounded pill rather than a circle.
        Box(
            modifier = Modifier
                .size(164.dp)
                .align(Alignment.TopStart)
                .padding(start = 8.dp, top = 120.dp)
                .background(brandPrimary.copy(alpha = 0.08f), CircleShape)
        )
        // The content padding insets the first and last items from the screen edges, while
        // spacedBy puts 16dp between items without adding space at the ends.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 28.dp,
                end = 16.dp,
                bottom = 24.dp
            ),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The hero card is always the first item, whatever the loading or upgrade state.
            item {
                StartupHeroCard(
                    splashImageUrl = splashImageUrl,
                    currentVersionLabel = currentVersionLabel,
                    isLoading = isLoading,
                    hasBlockingUpgrade = hasBlockingUpgrade
                )
            }

            // The upgrade item exists only when upgrade data is present. For a forced upgrade the
            // skip callback is replaced with null, so no skip button can appear even if the caller
            // supplies a handler.
            upgradeInfo?.let { upgrade ->
                item {
                    StartupUpgradeCard(
                        upgrade = upgrade,
                        onOpenUpgradePackage = onOpenUpgradePackage,
                        onSkipOptionalUpgrade = if (upgrade.force) null else onSkipOptionalUpgrade
                    )
                }
            }

            // Opening a document from this card sets the local preview state, which triggers the
            // full-screen branch above on the next recomposition.
            item {
                StartupAgreementCard(
                    agreementChecked = agreementChecked,
                    userAgreementContent = userAgreementContent,
                    privacyPolicyContent = privacyPolicyContent,
                    onAgreementCheckedChange = onAgreementCheckedChange,
                    onPreviewDocument = { previewDocumentType = it }
                )
            }

            // Null, empty and whitespace-only messages add no item at all. Otherwise the error
            // flag picks between the theme error color and the brand color.
            feedbackMessage
                ?.takeIf { it.isNotBlank() }
                ?.let { message ->
                    item {
                    PanelCard {
                        Text(
                            text = message,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                            color = if (feedbackIsError) MaterialTheme.colorScheme.error else brandPrimaryDeep
                        )
                    }
                    }
                }

            // The label and the enabled state are derived from the same flags, so the button text
            // explains why entry is blocked. This item stays last in the list.
            item {
                PrimaryActionButton(
                    text = when {
                        // The when branches are checked in order, so loading outranks everything
                        // else. For example, with isLoading false, a forced upgrade and the box
                        // checked, the second branch's label is shown and the button stays
                        // disabled.
                        isLoading -> "启动检查中..."
                        hasBlockingUpgrade -> "立即更新后进入"
                        agreementChecked -> "进入司机端"
                        else -> "同意协议后进入"
                    },
                    enabled = !isLoading && !hasBlockingUpgrade && agreementChecked,
                    busy = isLoading,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onConfirmAgreement
                )
            }
        }
    }
}

/**
 * Shows the static startup header: a chip and version row, the brand header, a check stepper, and
 * a remote poster image. isLoading drives both the header icon animation and the stepper, while
 * hasBlockingUpgrade goes only to the stepper.
 */
@Composable
internal fun StartupHeroCard(
    splashImageUrl: String?,
    currentVersionLabel: String,
    isLoading: Boolean,
    hasBlockingUpgrade: Boolean
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                StatusChip(
                    text = "启动准备",
                    containerColor = brandAccent.copy(alpha = 0.18f),
                    contentColor = brandPrimaryDeep
                )
                // currentVersionLabel is interpolated after a fixed prefix as given, with no
                // formatting or validation.
                Text(
                    text = "版本 $currentVersionLabel",
                    color = textMuted,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            DriverAuthBrandHeader(
                title = "驰安行",
                subtitle = "",
                caption = "启动准备",
                animatedIcon = isLoading
            )
            StartupCheckStepper(
                isLoading = isLoading,
                hasBlockingUpgrade = hasBlockingUpgrade
            )
            // The URL may be null, and a placeholder label is passed alongside it for the case
            // with no poster. The fixed 196dp height keeps the card's size the same whether or not
            // an image is present.
            DriverRemoteImageCard(
                imageUrl = splashImageUrl,
                contentDescription = "启动海报",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(196.dp),
                placeholderText = "暂未配置启动海报"
            )
        }
    }
}

/**
 * Describes an available upgrade and offers update and, where allowed, skip actions. The force
 * flag switches the title, the chip text and the chip colors together, so forced and optional
 * upgrades always look consistently different.
 */
@Composable
internal fun StartupUpgradeCard(
    upgrade: DriverBackendAppUpgrade,
    onOpenUpgradePackage: (() -> Unit)?,
    onSkipOptionalUpgrade: (() -> Unit)?
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = if (upgrade.force) "发现强制更新" else "发现可选更新",
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = "最新版本 ${upgrade.editionNo}",
                        color = textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // Forced upgrades use fixed literal colors, while optional ones reuse the
                // translucent brand accent used elsewhere on this screen.
                StatusChip(
                    text = if (upgrade.force) "必须升级" else "可稍后处理",
                    containerColor = if (upgrade.force) Color(0xFFF8E5E7) else brandAccent.copy(alpha = 0.16f),
                    contentColor = if (upgrade.force) Color(0xFFC65258) else brandPrimaryDeep
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(surfaceBase.copy(alpha = 0.96f), RoundedCornerShape(20.dp))
                    .padding(14.dp)
            ) {
                // The upgrade notes are passed as HTML to be rendered rather than shown as plain
                // text.
                DriverHtmlText(
                    html = upgrade.content,
                    color = textPrimary,
                    fontSizeSp = 14f
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The skip button needs both a non-forced upgrade and a non-null callback. With
                // the caller already nulling the callback for forced upgrades, this repeats the
                // same check when the card is used on its own.
                if (!upgrade.force && onSkipOptionalUpgrade != null) {
                    SecondaryActionButton(
                        text = "稍后更新",
                        modifier = Modifier.weight(1f),
                        onClick = onSkipOptionalUpgrade
                    )
                }
                // Both buttons take weight 1f. When the skip button is absent, the update button
                // fills the whole row; otherwise the two split it evenly.
                PrimaryActionButton(
                    text = if (upgrade.pkgUrl.isNullOrBlank()) "更新包稍后提供" else "立即更新",
                    enabled = !upgrade.pkgUrl.isNullOrBlank(),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        if (!upgrade.pkgUrl.isNullOrBlank()) {
                            // A blank package URL, for example "  ", makes isNullOrBlank true, so
                            // the button is disabled with the fallback label. The click handler
                            // checks the URL again and tolerates a null callback, so a click then
                            // does nothing.
                            onOpenUpgradePackage?.invoke()
                        }
                    }
                )
            }
        }
    }
}

/**
 * Collects the agreement and links to both policy documents. The summary rows and the inline links
 * both report through the single onPreviewDocument callback. The checkbox only mirrors
 * agreementChecked, so a tap changes what is shown only after the caller feeds back the new value.
 */
@Composable
internal fun StartupAgreementCard(
    agreementChecked: Boolean,
    userAgreementContent: PolicyDocumentContent,
    privacyPolicyContent: PolicyDocumentContent,
    onAgreementCheckedChange: (Boolean) -> Unit,
    onPreviewDocument: (PolicyDocumentType) -> Unit
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = "协议确认",
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )
            PolicySourceRow(
                label = "用户协议",
                updatedAtLabel = userAgreementContent.updatedAtLabel,
                onOpen = { onPreviewDocument(PolicyDocumentType.UserAgreement) }
            )
            PolicySourceRow(
                label = "隐私政策",
                updatedAtLabel = privacyPolicyContent.updatedAtLabel,
                onOpen = { onPreviewDocument(PolicyDocumentType.PrivacyPolicy) }
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                Checkbox(
                    checked = agreementChecked,
                    onCheckedChange = onAgreementCheckedChange
                )
                // The Row aligns its children to the top, so the 12dp top padding shifts the
                // consent text down next to the checkbox.
                Column(
                    modifier = Modifier.padding(top = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "我已阅读并同意",
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // Each bracketed title is its own clickable Text, so tapping a title opens
                        // the preview without toggling the checkbox.
                        Text(
                            text = "《用户协议》",
                            modifier = Modifier.clickable(
                                onClick = { onPreviewDocument(PolicyDocumentType.UserAgreement) }
                            ),
                            color = brandPrimaryDeep,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "和",
                            color = textPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "《隐私政策》",
                            modifier = Modifier.clickable(
                                onClick = { onPreviewDocument(PolicyDocumentType.PrivacyPolicy) }
                            ),
                            color = brandPrimaryDeep,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows one tappable summary row for a policy document, with its name, last-updated line and a
 * view label.
 */
@Composable
private fun PolicySourceRow(
    label: String,
    updatedAtLabel: String?,
    onOpen: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = surfaceBase.copy(alpha = 0.96f)
        ),
        border = BorderStroke(1.dp, brandAccent.copy(alpha = 0.12f))
    ) {
        // clickable comes before padding in the modifier chain, so the padded area around the text
        // also responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onOpen)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = label,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                // A non-null updatedAtLabel is shown after a prefix; null falls back to a fixed
                // line instead of showing an empty date.
                Text(
                    text = updatedAtLabel?.let { "最近更新 $it" } ?: "当前使用线上网页版本",
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // This trailing label has no click handler of its own; taps on it reach the row's
            // clickable.
            Text(
                text = "查看",
                color = brandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}
