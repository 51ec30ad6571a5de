package com.welririx.driver.navigation

import com.welririx.driver.data.backend.DriverBackendPromoteBanner

/**
 * What makes a workbench promote banner "the same banner" for the seen-banner bookkeeping: its
 * title, text and picture together, so a banner the backend changes counts as new and may pop up
 * again. A banner with nothing to show has no signature and is never remembered as seen.
 */
internal fun workbenchDisplaySignature(banner: DriverBackendPromoteBanner): String? {
    if (banner.title.isBlank() && banner.content.isBlank() && banner.imageUrl.isNullOrBlank()) return null
    return listOf(banner.title.trim(), banner.content.trim(), banner.imageUrl?.trim().orEmpty()).joinToString("|")
}
