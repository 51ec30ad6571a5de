/*
 * Shared pieces for settings rows. There is a helper that clears the open panel before running an
 * action, a mapping from SettingsBadgeTone to a theme colour, and three row layouts: tappable,
 * static and switch. Every row has the same shape: an icon in a tinted rounded square, a title
 * column that takes the remaining width, then a trailing value, chip, switch or arrow. Tone
 * colours are resolved only through color(), so changing a colour there changes every icon, chip
 * and value using that tone. The rows hold no state, and taps and switch changes go straight to
 * the caller's callbacks.
 */
package com.welririx.driver.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.successColor
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * Every settings row closes the open sub-panel before it acts, so a navigation or dialog never
 * opens with the panel still showing behind it.
 */
internal fun dismissPanelThen(panel: MutableState<String?>, action: () -> Unit) {
    // The panel is cleared before action runs. So whatever the action opens is composed while the
    // panel state already reads null.
    panel.value = null
    action()
}

/** Neutral rows keep the muted colour; the other tones colour the icon, badge or value. */
internal fun SettingsBadgeTone.color(): Color = when (this) {
    // The when has no else branch, so it has to be exhaustive over SettingsBadgeTone. A new tone
    // will not compile until it is given a colour here.
    SettingsBadgeTone.Neutral -> textMuted
    SettingsBadgeTone.Accent -> brandAccent
    SettingsBadgeTone.Success -> successColor
    SettingsBadgeTone.Danger -> dangerColor
}

@Composable
private fun SettingsRowIcon(icon: ImageVector, tone: SettingsBadgeTone) {
    // A 36dp square filled with the tone colour at 12% alpha holds the icon in the full colour.
    // The icon has no content description, so the title text carries the row's meaning.
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(tone.color().copy(alpha = 0.12f), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = tone.color())
    }
}

@Composable
private fun SettingsRowTitle(title: String, subtitle: String?, modifier: Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(title, style = MaterialTheme.typography.bodyLarge, color = textPrimary, fontWeight = FontWeight.Medium)
        // isNullOrBlank drops both null and whitespace-only subtitles, so no empty second line
        // takes space.
        if (!subtitle.isNullOrBlank()) {
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = textMuted)
        }
    }
}

/**
 * A tappable row. tone colours the icon; badgeTone shows the value as a chip of that tone, and
 * valueTone colours the plain value text. Without a value only the arrow shows.
 */
@Composable
internal fun SettingsEntryRow(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    value: String? = null,
    subtitle: String? = null,
    tone: SettingsBadgeTone = SettingsBadgeTone.Neutral,
    badgeTone: SettingsBadgeTone? = null,
    valueTone: SettingsBadgeTone = SettingsBadgeTone.Neutral,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingsRowIcon(icon = icon, tone = tone)
        SettingsRowTitle(title = title, subtitle = subtitle, modifier = Modifier.weight(1f))
        // A null or blank value shows nothing, which leaves only the arrow. When a value is there,
        // a non-null badgeTone wins and valueTone is ignored. For example, value "退出" with
        // badgeTone Danger gives a chip with dangerColor text on dangerColor at 14% alpha.
        if (!value.isNullOrBlank()) {
            if (badgeTone != null) {
                StatusChip(
                    text = value,
                    containerColor = badgeTone.color().copy(alpha = 0.14f),
                    contentColor = badgeTone.color(),
                )
            } else {
                Text(value, style = MaterialTheme.typography.bodyMedium, color = valueTone.color())
            }
        }
        // The arrow is drawn in every case, including when a chip or value is shown.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
            contentDescription = null,
            tint = textMuted,
        )
    }
}

/** A row that only shows a value and reacts to no tap. */
@Composable
internal fun SettingsStaticRow(
    title: String,
    value: String,
    icon: ImageVector,
    tone: SettingsBadgeTone = SettingsBadgeTone.Neutral,
) {
    // There is no clickable modifier, so the row takes no taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingsRowIcon(icon = icon, tone = tone)
        SettingsRowTitle(title = title, subtitle = null, modifier = Modifier.weight(1f))
        // The value text is always textPrimary; tone colours only the icon.
        Text(value, style = MaterialTheme.typography.bodyMedium, color = textPrimary)
    }
}

/** The switch only reports the tap; it moves once the caller passes the new setting back. */
@Composable
internal fun SettingsSwitchRow(
    title: String,
    subtitle: String?,
    checked: Boolean,
    icon: ImageVector,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon switches to the Accent tone while checked and back to Neutral otherwise,
        // following the same checked value the switch shows.
        SettingsRowIcon(icon = icon, tone = if (checked) SettingsBadgeTone.Accent else SettingsBadgeTone.Neutral)
        SettingsRowTitle(title = title, subtitle = subtitle, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
