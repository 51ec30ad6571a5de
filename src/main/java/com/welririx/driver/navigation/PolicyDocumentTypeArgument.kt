package com.welririx.driver.navigation

import androidx.navigation.NavBackStackEntry
import com.welririx.driver.feature.settings.PolicyDocumentType

/**
 * The document a policy page shows, read from its route argument; an unknown or missing value
 * falls back the way [PolicyDocumentType.fromRouteValue] decides.
 */
internal fun NavBackStackEntry.policyDocumentType(): PolicyDocumentType =
    PolicyDocumentType.fromRouteValue(
        arguments?.getString(DriverDestination.PolicyDocument.ARG_DOCUMENT_TYPE),
    )
