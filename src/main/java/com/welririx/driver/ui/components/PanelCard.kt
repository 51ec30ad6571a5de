package com.welririx.driver.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceStrong

/**
 * The white rounded card most screens group their content in. It adds no inner padding: every
 * caller pads its own column, and some (dialogs, bottom sheets) pass an outer padding through
 * [modifier] instead.
 */
@Composable
fun PanelCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = surfaceStrong,
        border = BorderStroke(1.dp, dividerColor.copy(alpha = 0.72f)),
        shadowElevation = 1.dp,
        content = content,
    )
}
