/*
 * Connects hoisted MutableState holders to the stateless CertificationFormCard inside a lazy list
 * item. It reads each field's current value and builds remembered setter lambdas that write edits
 * back into the same holders, so the caller keeps ownership of all form state. The location action
 * only flips two flags: it clears the request trigger and raises the purpose flag, leaving the
 * caller to react to them.
 */
package com.welririx.driver.feature.certification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.CertificationFormItem(
    resolvedCityLabel: String,
    locationPermissionGranted: Boolean,
    locationPermissionRequestTriggered: MutableState<Boolean>,
    showLocationPermissionPurpose: MutableState<Boolean>,
    realName: MutableState<String>,
    drivingYearsText: MutableState<String>,
    emergencyContact: MutableState<String>,
    idCardNumber: MutableState<String>,
) {
    // Keyed on both holders, so the same lambda survives recompositions and is rebuilt only when a
    // different holder instance is passed in.
    val onOpenLocationPermission = remember(
        locationPermissionRequestTriggered,
        showLocationPermissionPurpose,
    ) {
        {
            // Explain why location is needed before the system permission prompt is shown
            locationPermissionRequestTriggered.value = false
            showLocationPermissionPurpose.value = true
        }
    }
    // Reading .value during composition subscribes this item to the state, so each keystroke
    // recomposes it and hands the new text to the card.
    val currentRealName = realName.value
    // Keying remember on the holder keeps one callback instance per holder, giving the card a
    // stable parameter across recompositions.
    val onRealNameChange = remember(realName) { { value: String -> realName.value = value } }
    val currentDrivingYears = drivingYearsText.value
    val onDrivingYearsChange = remember(drivingYearsText) {
        { value: String -> drivingYearsText.value = value }
    }
    val currentEmergencyContact = emergencyContact.value
    val onEmergencyContactChange = remember(emergencyContact) {
        { value: String -> emergencyContact.value = value }
    }
    val currentIdCardNumber = idCardNumber.value
    val onIdCardNumberChange = remember(idCardNumber) { { value: String -> idCardNumber.value = value } }

    CertificationFormCard(
        resolvedCityLabel = resolvedCityLabel,
        locationPermissionGranted = locationPermissionGranted,
        onOpenLocationPermission = onOpenLocationPermission,
        realName = currentRealName,
        onRealNameChange = onRealNameChange,
        drivingYearsText = currentDrivingYears,
        onDrivingYearsChange = onDrivingYearsChange,
        emergencyContact = currentEmergencyContact,
        onEmergencyContactChange = onEmergencyContactChange,
        idCardNumber = currentIdCardNumber,
        onIdCardNumberChange = onIdCardNumberChange,
    )
}
