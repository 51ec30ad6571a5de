/*
 * Shows a single message inside a padded, scrolling column. The column holds either the message
 * card or, when the item is null, a card saying the message is gone. The message card shows a
 * source chip and, for high priority only, a second chip. Below those come the title, the time and
 * the body. The body is drawn as HTML or as plain text depending on whether the trimmed summary
 * contains something shaped like a tag.
 */
package com.welririx.driver.feature.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.AnnouncementPriority
import com.welririx.driver.ui.components.DriverHtmlText
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.BrandAccent
import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import com.welririx.driver.ui.theme.WarningColor

/**
 * One notice or system message opened from the message centre. The route passes null when the
 * opened item is no longer in the list (deleted or refreshed away), so that case gets a placeholder.
 */
@Composable
fun MessageDetailScreen(
    announcement: AnnouncementItemUi?,
) {
    // A LazyColumn with a single item keeps long bodies scrollable. The bottom padding is larger
    // than the other sides, which leaves room under the card.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase),
        contentPadding = PaddingValues(start = 14.dp, top = 14.dp, end = 14.dp, bottom = 26.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        item {
            if (announcement == null) {
                EmptyMessageDetail()
            } else {
                MessageDetailCard(announcement = announcement)
            }
        }
    }
}

@Composable
private fun MessageDetailCard(
    announcement: AnnouncementItemUi,
) {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The source label tells a platform notice from a system message.
                StatusChip(
                    text = announcement.source.label,
                    containerColor = BrandAccent.copy(alpha = 0.16f),
                    contentColor = BrandPrimaryDeep,
                )
                // Only AnnouncementPriority.High adds the warning chip. Every other priority shows
                // the source chip alone.
                if (announcement.priority == AnnouncementPriority.High) {
                    StatusChip(
                        text = "重要",
                        containerColor = WarningColor.copy(alpha = 0.18f),
                        contentColor = WarningColor,
                    )
                }
            }
            Text(
                text = announcement.title,
                style = MaterialTheme.typography.titleLarge,
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = announcement.createdAtLabel,
                style = MaterialTheme.typography.labelMedium,
                color = TextMuted,
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfaceBase.copy(alpha = 0.68f), RoundedCornerShape(18.dp))
                    .padding(14.dp),
            ) {
                // Notices from the backend editor arrive as HTML; system messages are plain text.
                val body = announcement.summary.trim()
                // The cheap contains('<') check runs first, so the regex only runs on text that
                // could hold a tag. A body counts as HTML only when some '<' is followed by at
                // least one character other than '>' and then a '>'. For example, "<p>hi</p>" is
                // HTML, while "a < b" and "<>" stay plain text.
                if (body.contains('<') && body.contains(Regex("<[^>]+>"))) {
                    DriverHtmlText(
                        html = body,
                        color = TextPrimary,
                        fontSizeSp = 15f,
                    )
                } else {
                    // A blank body has no '<', so it always takes this branch. That is why the
                    // placeholder is needed only on the plain path.
                    Text(
                        text = body.ifBlank { "暂无内容" },
                        style = MaterialTheme.typography.bodyMedium,
                        color = TextPrimary,
                    )
                }
            }
        }
    }
}

/**
 * A fixed card for a message that no longer exists. It asks the user to go back and refresh the
 * list.
 */
@Composable
private fun EmptyMessageDetail() {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = "消息不存在",
                style = MaterialTheme.typography.titleSmall,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "该消息可能已被删除，请返回消息列表刷新后再看。",
                style = MaterialTheme.typography.bodySmall,
                color = TextMuted,
            )
        }
    }
}
