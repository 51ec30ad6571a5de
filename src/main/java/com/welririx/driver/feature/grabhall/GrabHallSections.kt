/*
 * Builds the sections of the grab hall screen: an account card that explains why accepting may be
 * blocked, a filter panel with tabs, a count and a refresh button, and the list footer.
 * HallFilterBar and GrabHallPanelContent share HallFilterContent and differ only in where the
 * selected filter lives. The first reports it to the caller, and the second writes it straight
 * into a MutableState. Nothing here filters orders; the list passed in is only counted.
 */
package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.canUse
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SecondaryActionButton
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor

/**
 * Who is grabbing and why accepting may be blocked: an active order comes first, then a
 * membership without the accept capability.
 */
@Composable
internal fun HallAccountCard(
    account: DriverAccount,
    hasActiveOrder: Boolean,
) {
    // Computed once per composition from the account. It decides both the status line and whether
    // that line is drawn in the warning color.
    val canAcceptByMembership = account.canUse(DriverCapability.AcceptOrder)
    PanelCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = account.displayName.ifBlank { "司机" },
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The active-order check comes before membership, so a driver blocked by both sees
                // only the active-order message. With neither block, the line shows the city (a
                // blank city falls back to a current-city label) and the tier. Either block turns
                // the line warningColor.
                Text(
                    text = when {
                        hasActiveOrder -> "当前有进行中的订单，完成后再接新单。"
                        !canAcceptByMembership -> "${account.membershipTier.label}暂不能接大厅订单。"
                        else -> "${account.cityName.ifBlank { "当前城市" }} · ${account.membershipTier.label}"
                    },
                    color = if (hasActiveOrder || !canAcceptByMembership) warningColor else textMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The tier label is also shown on the right in every case, regardless of either block.
            Text(
                text = account.membershipTier.label,
                color = brandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * The filter tabs, the count of the current tab and the refresh action, in one panel. The
 * selection is reported through onFilterChange and kept by the screen.
 */
@Composable
internal fun HallFilterBar(
    filteredOrders: List<GrabOrderCandidate>,
    onRefresh: () -> Unit,
    filters: List<String>,
    selectedFilter: String,
    onFilterChange: (String) -> Unit,
) {
    PanelCard {
        HallFilterContent(filteredOrders, onRefresh, filters, selectedFilter, onFilterChange)
    }
}

/**
 * The panel body of GrabHallPanelItemContent, which keeps the selection in a state holder
 * instead of reporting it.
 */
@Composable
internal fun GrabHallPanelContent(
    filteredOrders: List<GrabOrderCandidate>,
    onRefresh: () -> Unit,
    filters: List<String>,
    selectedFilterDelegate: MutableState<String>,
) {
    // Reading selectedFilterDelegate.value here makes this composable depend on the state. A tab
    // click writes the new value, and the panel recomposes with the new highlight.
    HallFilterContent(
        filteredOrders = filteredOrders,
        onRefresh = onRefresh,
        filters = filters,
        selectedFilter = selectedFilterDelegate.value,
        onFilterChange = { filter -> selectedFilterDelegate.value = filter },
    )
}

/**
 * Shared body: a row of filter tabs, then the selected filter's name with the order count, and a
 * fixed-width refresh button.
 */
@Composable
private fun HallFilterContent(
    filteredOrders: List<GrabOrderCandidate>,
    onRefresh: () -> Unit,
    filters: List<String>,
    selectedFilter: String,
    onFilterChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tabs split the row evenly and are matched by string equality. If selectedFilter is
            // not in filters, no tab is highlighted, but the count line still shows its name.
            filters.forEach { filter ->
                HallFilterTab(
                    label = filter,
                    selected = filter == selectedFilter,
                    onClick = { onFilterChange(filter) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The count is the size of the list as passed in. For example, five orders read as the
            // selected filter's name, a dot, then 5 followed by the order unit.
            Text(
                text = "$selectedFilter · ${filteredOrders.size}单",
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
            SecondaryActionButton("刷新", modifier = Modifier.width(78.dp), onClick = onRefresh)
        }
    }
}

@Composable
private fun HallFilterTab(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The modifier order matters: background, then clickable, then padding makes the whole pill,
    // including its 7dp vertical padding, the tap target. The 999dp radius rounds the ends fully
    // at any height.
    Box(
        modifier = modifier
            .background(
                color = if (selected) brandPrimary else surfaceBase,
                shape = RoundedCornerShape(999.dp),
            )
            .clickable(onClick = onClick)
            .padding(vertical = 7.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Unselected text uses a fixed color literal. Selected text switches to the surface color
        // and semi-bold weight on the brand fill.
        Text(
            text = label,
            color = if (selected) surfaceStrong else Color(0xFF233444),
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * The list's last item, drawn by GrabHallBackItem: only the label depends on canAccept.
 */
@Composable
internal fun LazyItemScope.HallFooter(
    canAccept: Boolean,
    onBack: () -> Unit,
) {
    // The back item object is built from the two arguments and then invoked with this list item's
    // scope.
    GrabHallBackItem(canAccept = canAccept, onBack = onBack)(this)
}
