/*
 * Shows one status message inside a panel card as a lazy-list item, in small body text padded 16dp
 * horizontally and 14dp vertically.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.theme.brandPrimaryDeep

internal class StartupFeedbackItem(
    private val feedbackIsError: Boolean,
    private val message: String,
) {
    @Composable
    fun LazyItemScope.invoke() {
        PanelCard {
            // feedbackIsError picks the text colour: true gives the fixed ARGB literal 0xFFC65258,
            // and false gives brandPrimaryDeep from the theme.
            Text(
                text = message,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                style = MaterialTheme.typography.bodySmall,
                color = if (feedbackIsError) Color(0xFFC65258) else brandPrimaryDeep,
            )
        }
    }
}
