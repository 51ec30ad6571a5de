/*
 * Shows the header above the driver list, titled "司机列表" with the member count as subtitle; for
 * example, three members give "3 人".
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welririx.driver.data.backend.DriverBackendClosedAgentMember

internal class ClosedAgentMemberManagementListHeader(
    private val members: List<DriverBackendClosedAgentMember>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ClosedAgentCompactListHeader(
            title = "司机列表",
            subtitle = "${members.size} 人",
        )
    }
}
