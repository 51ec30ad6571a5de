/*
 * Resolves typed address text to a coordinate within the current search city and, on success,
 * writes the text and coordinate into the pickup or destination states before closing the address
 * search. The lookup suspends, and the resolving marker is reset afterwards whatever the result. A
 * failed lookup only sets an error message and leaves the search open; any other field value
 * changes no address state but still closes the search.
 */
package com.welririx.driver.feature.pricing

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.data.map.resolveDriverDestinationCoordinate
import com.welririx.driver.feature.createorder.CreateOrderAddressField

internal suspend fun resolveAddressSelection(
    context: Context,
    trimmedInput: String,
    currentSearchCityName: String,
    field: CreateOrderAddressField,
    resolvingAddressFieldName: MutableState<String>,
    routeErrorMessage: MutableState<String>,
    pickupEditedManually: MutableState<Boolean>,
    pickup: MutableState<String>,
    pickupSearchText: MutableState<String>,
    pickupCoordinateText: MutableState<String>,
    destination: MutableState<String>,
    destinationSearchText: MutableState<String>,
    destinationCoordinateText: MutableState<String>,
    activeAddressFieldName: MutableState<String>,
) {
    val coordinate = resolveDriverDestinationCoordinate(
        context,
        trimmedInput,
        currentSearchCityName
    )
    // Cleared before the null check so a failed lookup also ends the resolving state.
    resolvingAddressFieldName.value = "None"

    if (coordinate == null) {
        routeErrorMessage.value = "未解析到“$trimmedInput”，请换个关键词或直接选联想结果。"
        return
    }

    when (field) {
        CreateOrderAddressField.Pickup -> {
            // Only the pickup branch flags a manual edit.
            pickupEditedManually.value = true
            pickup.value = trimmedInput
            pickupSearchText.value = trimmedInput
            pickupCoordinateText.value = coordinate
        }

        CreateOrderAddressField.Destination -> {
            destination.value = trimmedInput
            destinationSearchText.value = trimmedInput
            destinationCoordinateText.value = coordinate
        }

        else -> Unit
    }

    closeAddressSearch(
        activeAddressFieldName,
        resolvingAddressFieldName
    )
}
