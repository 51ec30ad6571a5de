/*
 * Draws one feedback image attachment as a bordered card. The card shows a thumbnail loaded
 * asynchronously from the draft's preview URI, the file name, and a row pairing the formatted byte
 * size with a tappable remove label. It holds no state of its own. Removal goes back to the caller
 * through onRemoveImage, which receives the same draft object that was rendered.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

@Composable
private fun FeedbackAttachmentItem(
    onRemoveImage: (FeedbackImageDraft) -> Unit,
    item: FeedbackImageDraft,
) {
    // The container is the base surface at 92% alpha, so the backdrop shows through slightly, and
    // the 1dp divider-coloured border keeps the card's edge visible against it.
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = surfaceBase.copy(alpha = 0.92f),
        ),
        border = BorderStroke(1.dp, dividerColor),
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The thumbnail is a fixed 92dp square whose rounded strong-surface background stays
            // visible while the image loads. The file name also serves as its accessibility
            // description.
            AsyncImage(
                model = item.previewUri,
                contentDescription = item.fileName,
                modifier = Modifier
                    .size(92.dp)
                    .background(surfaceStrong, RoundedCornerShape(12.dp)),
            )
            // maxLines = 1 keeps a long file name from making the card taller; with the default
            // overflow, the extra text is clipped rather than ellipsized.
            Text(
                text = item.fileName,
                color = textPrimary,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
            // SpaceBetween in a full-width row puts the size at the start and the remove label at
            // the end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = item.bytes.humanReadableFileSize(),
                    color = textMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
                // The tap hands back the whole draft rather than an index, so the caller must find
                // which draft to drop from its list.
                Text(
                    text = "移除",
                    modifier = Modifier.clickable { onRemoveImage(item) },
                    color = brandPrimaryDeep,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}
