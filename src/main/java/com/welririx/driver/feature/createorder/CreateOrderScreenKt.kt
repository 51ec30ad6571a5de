package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.pricing.domain.BillingTemplate

private fun readSearchKeyword(state: MutableState<String>): String = state.value

private fun readCityQuery(state: MutableState<String>): String = state.value

private fun getPickupInput(state: MutableState<String>): String = state.value

private fun isPickupInputFilled(state: MutableState<Boolean>): Boolean = state.value

private fun setPickupInputFilled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getDestinationInput(state: MutableState<String>): String = state.value

private fun getPickupCoordinate(state: MutableState<String?>): String? = state.value

private fun getDestinationCoordinate(state: MutableState<String?>): String? = state.value

private fun getPickupDraft(state: MutableState<String>): String = state.value

private fun getDestinationDraft(state: MutableState<String>): String = state.value

private fun getCity(state: MutableState<String>): String = state.value

private fun isCityInferred(state: MutableState<Boolean>): Boolean = state.value

private fun setCityInferred(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readPickupAlias(state: MutableState<String>): String = state.value

private fun readDestinationAlias(state: MutableState<String>): String = state.value

private fun readCityName(state: MutableState<String>): String = state.value

private fun readRemark(state: MutableState<String>): String = state.value

private fun isFareConfirmed(state: MutableState<Boolean>): Boolean = state.value

private fun setFareConfirmed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isFareLocked(state: MutableState<Boolean>): Boolean = state.value

private fun setFareLocked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readPaymentMethod(state: MutableState<String>): String = state.value

private fun readVehicleType(state: MutableState<String>): String = state.value

private fun isOrderScheduled(state: MutableState<Boolean>): Boolean = state.value

private fun setOrderScheduled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isInsuranceChecked(state: MutableState<Boolean>): Boolean = state.value

private fun setInsuranceChecked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readCouponCode(state: MutableState<String>): String = state.value

private fun isCouponApplied(state: MutableState<Boolean>): Boolean = state.value

private fun setCouponApplied(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getActiveSearchField(state: MutableState<String>): String = state.value

private fun readContactPhone(state: MutableState<String>): String = state.value

private fun readScheduledTime(state: MutableState<Long?>): Long? = state.value

private fun readPassengerName(state: MutableState<String>): String = state.value

private fun readPassengerPhone(state: MutableState<String>): String = state.value

private fun isRouteVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setRouteVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getPickupSuggestions(state: MutableState<List<CreateOrderAddressSuggestion>>): List<CreateOrderAddressSuggestion> = state.value

private fun getDestinationSuggestions(state: MutableState<List<CreateOrderAddressSuggestion>>): List<CreateOrderAddressSuggestion> = state.value

private fun getEditingField(state: MutableState<CreateOrderEditableField>): CreateOrderEditableField = state.value

private fun isPickupSearchOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setPickupSearchOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDestinationSearchOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setDestinationSearchOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSuggestionsLoading(state: MutableState<Boolean>): Boolean = state.value

private fun setSuggestionsLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSubmitEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun setSubmitEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSubmitNote(state: MutableState<String>): String = state.value

private fun getBillingTemplate(state: MutableState<BillingTemplate>): BillingTemplate = state.value

private fun readDistance(state: MutableState<Double?>): Double? = state.value

private fun readDuration(state: MutableState<Int?>): Int? = state.value

private fun isPriceLoading(state: MutableState<Boolean>): Boolean = state.value

private fun setPriceLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getCurrentCoordinate(state: MutableState<DriverMapCoordinate?>): DriverMapCoordinate? = state.value

private fun readCurrentAddress(state: MutableState<String?>): String? = state.value

private fun restorePickupFromCurrentLocation(
    snapshot: DriverLocationSnapshot,
    address: String,
    inferredCity: String,
    pickupInputFilledState: MutableState<Boolean>,
    cityInferredState: MutableState<Boolean>,
    pickupInputState: MutableState<String>,
    pickupDraftState: MutableState<String>,
    pickupCoordinateState: MutableState<String?>,
    cityState: MutableState<String>,
) {
    // Nothing changes unless the location lookup succeeded and produced a usable address, so a
    // failed or blank result keeps whatever pickup the user already has.
    if (snapshot.isSuccessful && address.isNotBlank()) {
        // Filled is cleared because this pickup came from the current location, not from text the
        // user committed.
        setPickupInputFilled(pickupInputFilledState, false)
        setCityInferred(cityInferredState, false)
        setPickupInput(pickupInputState, address)
        setPickupDraft(pickupDraftState, address)
        // The coordinate can still be null here when the snapshot has none; the address text is
        // applied regardless.
        setPickupCoordinate(pickupCoordinateState, snapshot.coordinate?.toBackendCoordinateString())
        // The city inferred from this address replaces the current city, and the inferred flag is
        // reset at the same time.
        setCity(cityState, inferredCity)
    }
}

// Unless onlyCloseEditing is set, the typed draft of the given field is committed to its input first.
private fun closeAddressSearch(
    field: CreateOrderAddressField,
    pickupDraftState: MutableState<String>,
    destinationDraftState: MutableState<String>,
    pickupInputState: MutableState<String>,
    pickupInputFilledState: MutableState<Boolean>,
    pickupCoordinateState: MutableState<String?>,
    destinationInputState: MutableState<String>,
    destinationCoordinateState: MutableState<String?>,
    pickupSearchOpenState: MutableState<Boolean>,
    destinationSearchOpenState: MutableState<Boolean>,
    pickupSuggestionsState: MutableState<List<CreateOrderAddressSuggestion>>,
    destinationSuggestionsState: MutableState<List<CreateOrderAddressSuggestion>>,
    activeSearchFieldState: MutableState<String>,
    onlyCloseEditing: Boolean = false,
) {
    // Only the field being closed is committed, and only when its trimmed draft differs from its
    // trimmed input. Whitespace-only edits therefore keep the existing coordinate.
    if (!onlyCloseEditing) {
        val pickupDraft = getPickupDraft(pickupDraftState).trim()
        val destinationDraft = getDestinationDraft(destinationDraftState).trim()
        if (field == CreateOrderAddressField.Pickup && pickupDraft != getPickupInput(pickupInputState).trim()) {
            // A pickup draft that trims to empty commits an empty input and marks pickup as not
            // filled.
            setPickupInputFilled(pickupInputFilledState, pickupDraft.isNotBlank())
            setPickupInput(pickupInputState, pickupDraft)
            // Typed text no longer matches any chosen suggestion, so its coordinate is dropped and
            // must be resolved again.
            setPickupCoordinate(pickupCoordinateState, null)
        }
        if (field == CreateOrderAddressField.Destination && destinationDraft != getDestinationInput(destinationInputState).trim()) {
            setDestinationInput(destinationInputState, destinationDraft)
            setDestinationCoordinate(destinationCoordinateState, null)
        }
        // Both drafts are reset to their inputs, so unsaved edits in the other field are
        // discarded, not committed.
        setPickupDraft(pickupDraftState, getPickupInput(pickupInputState))
        setDestinationDraft(destinationDraftState, getDestinationInput(destinationInputState))
    }
    setPickupSearchOpen(pickupSearchOpenState, false)
    setDestinationSearchOpen(destinationSearchOpenState, false)
    setPickupSuggestions(pickupSuggestionsState, emptyList())
    setDestinationSuggestions(destinationSuggestionsState, emptyList())
    // The sentinel "None" marks that no address field is being searched.
    setActiveSearchField(activeSearchFieldState, "None")
}

private fun commitActiveAddressInput(
    field: CreateOrderAddressField,
    pickupInputFilledState: MutableState<Boolean>,
    pickupInputState: MutableState<String>,
    pickupDraftState: MutableState<String>,
    pickupCoordinateState: MutableState<String?>,
    destinationInputState: MutableState<String>,
    destinationDraftState: MutableState<String>,
    destinationCoordinateState: MutableState<String?>,
    pickupSearchOpenState: MutableState<Boolean>,
    destinationSearchOpenState: MutableState<Boolean>,
    pickupSuggestionsState: MutableState<List<CreateOrderAddressSuggestion>>,
    destinationSuggestionsState: MutableState<List<CreateOrderAddressSuggestion>>,
    activeSearchFieldState: MutableState<String>,
    value: String,
) {
    // Blank or whitespace-only input is ignored entirely: no state changes, and the search stays
    // open.
    val trimmed = value.trim()
    if (trimmed.isBlank()) {
        return
    }
    when (field) {
        CreateOrderAddressField.Pickup -> {
            setPickupInputFilled(pickupInputFilledState, true)
            setPickupInput(pickupInputState, trimmed)
            setPickupDraft(pickupDraftState, trimmed)
            // Free text has no known coordinate, so any previous coordinate is cleared.
            setPickupCoordinate(pickupCoordinateState, null)
        }
        CreateOrderAddressField.Destination -> {
            setDestinationInput(destinationInputState, trimmed)
            setDestinationDraft(destinationDraftState, trimmed)
            setDestinationCoordinate(destinationCoordinateState, null)
        }
        // With no active field there is nothing to commit, and the search is left as it is.
        CreateOrderAddressField.None -> return
    }
    // The draft already equals the committed input, so the search is only closed and nothing is
    // committed again.
    closeAddressSearch(
        field = field,
        pickupDraftState = pickupDraftState,
        destinationDraftState = destinationDraftState,
        pickupInputState = pickupInputState,
        pickupInputFilledState = pickupInputFilledState,
        pickupCoordinateState = pickupCoordinateState,
        destinationInputState = destinationInputState,
        destinationCoordinateState = destinationCoordinateState,
        pickupSearchOpenState = pickupSearchOpenState,
        destinationSearchOpenState = destinationSearchOpenState,
        pickupSuggestionsState = pickupSuggestionsState,
        destinationSuggestionsState = destinationSuggestionsState,
        activeSearchFieldState = activeSearchFieldState,
        onlyCloseEditing = true,
    )
}

// Falls back to the first non-blank of: looked-up city, city from pickup, city from destination, account city.
private fun resolveCityForSubmit(
    city: String,
    currentCityFromLookup: String,
    destinationInput: String,
    account: DriverAccount,
    pickupInputState: MutableState<String>,
    cityInferredState: MutableState<Boolean>,
    cityState: MutableState<String>,
): String {
    // A city that is already set always wins, and state is not written.
    if (city.isNotBlank()) {
        return city
    }
    // Example: with city "", lookup "", and a pickup address that yields a city, that pickup city
    // is returned, even if the destination or account would give a different one.
    val resolvedCity = listOf(
        currentCityFromLookup,
        inferCreateOrderCityFromAddress(getPickupInput(pickupInputState).trim()),
        inferCreateOrderCityFromAddress(destinationInput),
        normalizeCreateOrderCityName(account.cityName),
    ).firstOrNull { !it.isNullOrBlank() }.orEmpty()
    // The city state is written only when some source gave a non-blank value. Otherwise an empty
    // string is returned and the state stays as it was.
    if (resolvedCity.isNotBlank()) {
        // The inferred flag is cleared whenever a fallback city is stored, matching how the
        // current-location restore sets the city.
        setCityInferred(cityInferredState, false)
        setCity(cityState, resolvedCity)
    }
    return resolvedCity
}
