/*
 * Shows the collection-style trip card inside a lazy list item, forwarding pickup, destination,
 * mileage and duration labels as given.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class OrderDetailCollectionTripCardItem(
    private val pickup: String,
    private val displayDestination: String,
    private val mileageLabel: String,
    private val serviceDurationLabel: String,
    private val canOpenTrackDetail: Boolean,
    private val onOpenTrackDetail: () -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        OrderDetailCollectionStyleTripCard(
            pickup = pickup,
            destination = displayDestination,
            mileageLabel = mileageLabel,
            serviceDurationLabel = serviceDurationLabel,
            canOpenTrackDetail = canOpenTrackDetail,
            onOpenTrackDetail = onOpenTrackDetail,
        )
    }
}
