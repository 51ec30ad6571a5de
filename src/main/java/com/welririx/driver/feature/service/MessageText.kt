/*
 * Shows a single status line and picks its color from the text: a message containing 成功 is drawn
 * in the brand color, and every other message is drawn in the warning color.
 */
package com.welririx.driver.feature.service

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.warningColor

internal class MessageText(
    private val message: String,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = message,
            modifier = Modifier.padding(14.dp),
            color = if (message.contains("成功")) brandPrimaryDeep else warningColor,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
