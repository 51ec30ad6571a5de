/*
 * Renders the closed agent summary card for resolvedContext inside a lazy list item, adding
 * nothing of its own.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext

@Composable
internal fun LazyItemScope.ClosedAgentSummaryItemContent(
    resolvedContext: DriverBackendClosedAgentContext
) {
    ClosedAgentSummaryCard(context = resolvedContext)
}
