/*
 * Returns a lazy-list item lambda that draws CertificationPanelContent for the given profile
 * inside a PanelCard container.
 */
package com.welririx.driver.feature.certification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverCertificationProfile
import com.welririx.driver.ui.components.PanelCard

internal fun certificationPanelItem(
    profile: DriverCertificationProfile,
): @Composable LazyItemScope.() -> Unit = {
    PanelCard {
        CertificationPanelContent(
            profile = profile,
        )
    }
}
