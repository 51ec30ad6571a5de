/*
 * Builds a full-width PanelCard with one clickable row: a tinted icon tile, a title and summary
 * column, an optional status text and an arrow. The whole row is a single tap target that calls
 * onClick. The card keeps no state; the caller supplies every text on each composition.
 */
package com.welririx.driver.ui.components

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
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * One entry of the agent center's shortcut list: icon, title, a one-line summary and an optional
 * status text at the end (review state, member count, "处理中"). [trailing] falls back to
 * [trailingText]; a null or blank value shows only the arrow.
 */
@Composable
fun QuickActionCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    trailingText: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    trailing: String? = trailingText,
) {
    PanelCard(modifier = modifier.fillMaxWidth()) {
        // clickable comes before padding, so the padded margin is part of the touch target. The
        // ripple stays within the rounded corners because the card's Surface clips its content.
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed 40dp tile with the accent colour at 16% alpha behind the icon.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(brandAccent.copy(alpha = 0.16f), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // No content description: the icon is decoration, and the title text next to it
                // names the entry.
                Icon(imageVector = icon, contentDescription = null, tint = brandPrimaryDeep)
            }
            // weight(1f) gives this column only the width left after the tile, the status text and
            // the arrow are measured. A long summary therefore ellipsizes instead of pushing the
            // arrow off the card.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // The title has no line limit, so a long title wraps and makes the card taller.
                Text(
                    text = title,
                    color = textPrimary,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = subtitle,
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // isNullOrBlank also lets trailing be used as a non-null String below. For example, "
            // " or null shows nothing here and leaves only the arrow.
            if (!trailing.isNullOrBlank()) {
                // Has no weight or line limit, so it gets its natural width before the weighted
                // column is sized.
                Text(
                    text = trailing,
                    color = brandPrimaryDeep,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // Always drawn, even when there is no status text.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = textMuted,
            )
        }
    }
}
