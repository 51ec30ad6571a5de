/*
 * Draws a flow notice as a raised card showing the notice's title, its message and a close button,
 * and builds the close handler that writes null back into the shared notice state. The banner
 * keeps no state of its own. Whatever holds the FlowFeedbackNotice decides whether the banner is
 * drawn at all.
 */
package com.welririx.driver.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.SurfaceStrong
import com.welririx.driver.ui.theme.TextSecondary

/** The banner a flow notice shows over the current page until the driver closes it. */
@Composable
internal fun FlowFeedbackBanner(
    notice: FlowFeedbackNotice,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Width is added to the caller's modifier rather than replacing it, so the caller's padding or
    // placement still applies while the card spans the row.
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = SurfaceStrong),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
        // The end padding is smaller than the others because the IconButton at the end brings its
        // own touch area around the icon.
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight gives the text column all width the close button leaves over, so the button
            // stays pinned at the end. The text has no line limit, so a long message wraps instead
            // of pushing the button out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = notice.title,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = notice.message,
                    style = MaterialTheme.typography.bodySmall,
                    color = TextSecondary,
                )
            }
            // onDismiss comes from the caller, normally the lambda from flowFeedbackDismissAction.
            IconButton(onClick = onDismiss) {
                Icon(Icons.Outlined.Close, contentDescription = "关闭提示")
            }
        }
    }
}

/** Closing the banner clears the notice, which removes the banner on the next frame. */
internal fun flowFeedbackDismissAction(
    flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
): () -> Unit = { flowFeedbackNoticeState.value = null }
