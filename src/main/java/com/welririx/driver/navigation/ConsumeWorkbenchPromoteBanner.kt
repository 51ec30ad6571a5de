/*
 * Acts only on the three caller-owned Compose states it receives, so any composable reading them
 * recomposes with the dismissal.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendPromoteBanner

// Marks the auto popup as consumed, remembers the active banner's signature and clears the banner.
internal class ConsumeWorkbenchPromoteBanner(
    private val workbenchPromoteAutoPopupConsumed: MutableState<Boolean>,
    private val activeWorkbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    private val seenWorkbenchPromoteBannerSignatures: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        workbenchPromoteAutoPopupConsumed.value = true
        // No active banner or a null signature leaves the seen set untouched; a new set is
        // assigned rather than mutated, and a repeated signature yields an equal set.
        activeWorkbenchPromoteBanner.value?.let { promoteBanner ->
            workbenchDisplaySignature(promoteBanner)?.let { signature ->
                seenWorkbenchPromoteBannerSignatures.value = seenWorkbenchPromoteBannerSignatures.value + signature
            }
        }
        activeWorkbenchPromoteBanner.value = null
    }
}
