/*
 * Draws a pill-shaped text label. When no content colour is given, the text colour is picked from
 * the container's luminance.
 */
package com.welririx.driver.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textPrimary

/**
 * For example, white has luminance 1.0, which is above 0.55, so the text uses textPrimary; black
 * has 0.0, so the text uses surfaceStrong. A containerColor of exactly 0.55 also falls to
 * surfaceStrong.
 */
@Composable
fun StatusChip(
    text: String,
    containerColor: Color,
    contentColor: androidx.compose.ui.graphics.Color? = null,
    modifier: Modifier = Modifier,
) {
    // Pick a readable text color against light or dark containers when none is given
    val resolvedContentColor = contentColor
        ?: if (containerColor.luminance() > 0.55f) textPrimary else surfaceStrong
    // A 999.dp corner radius exceeds half the chip height, so both ends render as semicircles.
    // Padding comes after background, so the space sits inside the coloured area.
    Row(
        modifier = modifier
            .background(containerColor, RoundedCornerShape(999.dp))
            .padding(horizontal = 10.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The explicit color argument overrides any colour set by the labelMedium style.
        Text(
            text = text,
            color = resolvedContentColor,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
