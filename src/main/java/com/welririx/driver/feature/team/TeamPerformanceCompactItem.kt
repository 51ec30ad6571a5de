/*
 * Lazy-list item content that shows the compact performance row for the member at the given index.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.TeamMemberUi

class TeamPerformanceCompactItem(
    private val items: List<TeamMemberUi>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Has no state or callbacks, so the row depends only on this member, and index must be in
        // range.
        TeamPerformanceCompactRow(member = items[index])
    }
}
