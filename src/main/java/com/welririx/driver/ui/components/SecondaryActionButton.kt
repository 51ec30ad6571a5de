/*
 * Wraps Material3 OutlinedButton with a 48dp minimum height, a rounded shape, a divider-coloured
 * border and fixed colours. The button is enabled only when enabled is true and onClick is not
 * null. In that state, a press runs the caller's callback.
 */
package com.welririx.driver.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted

/**
 * The outlined companion of [PrimaryActionButton] (back, refuse, later). [label] falls back to
 * [text]. A null [onClick] (an optional action the caller left out, such as skipping a forced
 * upgrade) draws the button disabled.
 */
@Composable
fun SecondaryActionButton(
    text: String = "",
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: (() -> Unit)?,
    label: String = text,
) {
    // OutlinedButton needs a non-null callback, so the nullable one is wrapped. When onClick is
    // null the button is disabled, so the wrapper's no-op branch is never reached by a press.
    OutlinedButton(
        onClick = { onClick?.invoke() },
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled && onClick != null,
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, dividerColor),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = surfaceStrong,
            contentColor = brandPrimaryDeep,
            disabledContentColor = textMuted,
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    ) {
        // The caption sets no colour and uses the content colour the button provides:
        // brandPrimaryDeep when enabled, textMuted when disabled. It stays on one line and
        // ellipsizes if too long.
        Text(
            text = label,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
