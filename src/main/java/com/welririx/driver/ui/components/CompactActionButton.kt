package com.welririx.driver.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.textInverse
import com.welririx.driver.ui.theme.textMuted

/**
 * The small pill button used in rows: refresh, get SMS code, tab and filter switches.
 *
 * - [filled], [leading] and [selected] all draw the solid brand pill: [filled] for the row's main
 *   action, [leading] for the action that sits at the head of an input row (the SMS-code button
 *   beside its field), [selected] for the active entry of a tab or filter row.
 * - [outlined] draws a brand border on the light pill instead.
 * - [loading] shows a spinner and ignores taps until the caller clears it.
 *
 * [label] falls back to [text], so callers may use either name for the caption.
 */
@Composable
fun CompactActionButton(
    text: String = "",
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    filled: Boolean = false,
    onClick: () -> Unit,
    leading: Boolean = false,
    outlined: Boolean = false,
    loading: Boolean = false,
    selected: Boolean = false,
    label: String = text,
) {
    val solid = filled || leading || selected
    val clickable = enabled && !loading
    val containerColor = when {
        !enabled -> dividerColor.copy(alpha = 0.72f)
        solid -> brandPrimary
        else -> surfaceBase
    }
    val contentColor = when {
        !enabled -> textMuted
        solid -> textInverse
        else -> brandPrimaryDeep
    }
    val shape = RoundedCornerShape(999.dp)
    Row(
        modifier = modifier
            .heightIn(min = 36.dp)
            .clip(shape)
            .background(containerColor, shape)
            .then(
                if (outlined && !solid) {
                    Modifier.border(BorderStroke(1.dp, brandPrimary), shape)
                } else {
                    Modifier
                }
            )
            .clickable(enabled = clickable, role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = contentColor,
                strokeWidth = 2.dp,
            )
        }
        Text(
            text = label,
            color = contentColor,
            style = MaterialTheme.typography.labelLarge,
            fontWeight = if (solid) FontWeight.SemiBold else FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
