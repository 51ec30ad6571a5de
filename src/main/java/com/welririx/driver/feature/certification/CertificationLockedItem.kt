/*
 * Wraps CertificationLockedCard as a lazy-list item, giving it draft values normalized from the
 * profile by normalizeDraftValues and passing the reset and refresh callbacks through unchanged.
 */
package com.welririx.driver.feature.certification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverCertificationProfile

internal fun certificationLockedItem(
    profile: DriverCertificationProfile,
    onResetDraft: () -> Unit,
    onRefreshCertificationStatus: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    CertificationLockedCard(
        normalizeDraftValues(profile),
        onResetDraft,
        onRefreshCertificationStatus,
    )
}
