/*
 * Renders one row of a driver list as a full-width clickable card, taking the driver option at the
 * given index from a list it holds. Tapping anywhere on the card passes that option to the
 * selection callback. The row shows the driver name on one line and, under it, a muted summary
 * that joins phone, status and distance with a middle dot and drops blank parts. For example, with
 * a blank status the summary reads the phone, a dot, then the distance. A fixed action label sits
 * at the right edge.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.textMuted

/**
 * Indexes given to invoke are looked up in this list, so each one must be below its size or the
 * lookup throws.
 */
internal class DriverListItem(
    private val items: List<CreateOrderDispatchDriverOption>,
    private val onDriverSelected: (CreateOrderDispatchDriverOption) -> Unit,
) {
    /**
     * Shaped to be called with a lazy item scope and an index, so one instance can draw every row
     * of the list.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val option = items[index]
        // Keyed on both the callback and the option, so the click lambda is rebuilt when either
        // changes and a reused row never reports the wrong driver.
        val onClick = remember(onDriverSelected, option) { { onDriverSelected(option) } }
        // The whole card is the tap target, not only the action label.
        Card(
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = createOrderPaper),
            border = BorderStroke(1.dp, dividerColor),
            modifier =
                Modifier.fillMaxWidth()
                    .clickable(onClick = onClick),
        ) {
            // With the weighted column taking all free width, SpaceBetween leaves the action label
            // at the right edge.
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text column the width left over after the label, so long
                // names and summaries are cut with an ellipsis instead of pushing the label out of
                // the row.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = option.driverName,
                        color = createOrderInk,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // Phone, status and distance, skipping blank parts
                    Text(
                        text =
                            listOf(
                                option.phoneNumber,
                                option.statusLabel,
                                option.distanceMeters.toDistanceSummary(),
                            ).filter { it.isNotBlank() }
                                .joinToString(" · "),
                        color = textMuted,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Plain text with no click handler of its own; taps on it go to the card.
                Text(
                    text = "选择",
                    color = brandPrimaryDeep,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}
