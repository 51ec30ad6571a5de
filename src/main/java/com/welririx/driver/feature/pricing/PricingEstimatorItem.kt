/*
 * Draws the input panel for a fare estimate inside a lazy list item: a header, chips showing the
 * billing template, city and time, cards for the pickup and destination addresses, and buttons for
 * using the current location and swapping the endpoints. The caller owns every piece of editable
 * state and passes it in as MutableState holders. This composable reads their values for display
 * and hands the holders themselves to the action functions. Any write those functions make lands
 * in the caller's state and recomposes this panel, so it keeps no state of its own.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.surfaceMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * The pickup and destination each arrive as three holders: the displayed value, the search text
 * and the coordinate text. activeAddressFieldName is shared by both address cards. Callers must
 * keep each holder's identity stable across recompositions, because the remembered click lambdas
 * below are keyed on the holders.
 */
@Composable
fun LazyItemScope.PricingEstimatorItem(
    currentDriverCoordinate: DriverMapCoordinate?,
    pickupMapCoordinate: DriverMapCoordinate?,
    pickupSearchText: MutableState<String>,
    pickup: MutableState<String>,
    activeAddressFieldName: MutableState<String>,
    destinationMapCoordinate: DriverMapCoordinate?,
    destinationSearchText: MutableState<String>,
    destination: MutableState<String>,
    selectedTemplate: BillingTemplate,
    currentSearchCityName: String,
    estimateTimeLabel: MutableState<String>,
    currentLocationLabel: String,
    pickupEditedManually: MutableState<Boolean>,
    pickupCoordinateText: MutableState<String>,
    destinationCoordinateText: MutableState<String>
) {
    PanelCard {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SectionHeader(
                title = "估价参数",
                subtitle = "填写路线和时间后，按当前模板试算价格。"
            )
            // Three chips share one row. Only the template chip uses the accent colour, which sets
            // it apart from the two muted context chips.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                StatusChip(
                    text = selectedTemplate.name,
                    containerColor = brandAccent.copy(alpha = 0.14f),
                    contentColor = brandPrimaryDeep
                )
                // ifBlank covers empty and whitespace-only city names, so the chip falls back to a
                // generic current-city label instead of showing nothing.
                StatusChip(
                    text = currentSearchCityName.ifBlank { "当前城市" },
                    containerColor = surfaceMuted,
                    contentColor = textPrimary
                )
                // The time label is read from its holder here, so a new value written by anyone
                // recomposes this chip.
                StatusChip(
                    text = estimateTimeLabel.value,
                    containerColor = surfaceMuted,
                    contentColor = textPrimary
                )
            }
            // The placeholder depends on whether the driver's position is known. With a coordinate
            // it suggests the current location, and with null it just asks for a pickup to be
            // chosen.
            PricingEstimatorAddressFieldCard(
                title = "起点",
                value = pickup.value,
                placeholder = if (currentDriverCoordinate != null) "优先使用当前位置，也可改成自定义起点" else "请选择起点",
                coordinate = pickupMapCoordinate,
                onClick = remember(pickupSearchText, pickup, activeAddressFieldName) {
                    {
                        // The lambda passes the holders rather than their values, so it always
                        // works on current state. The remember keys recreate it only if a holder
                        // object is swapped, not when its value changes.
                        pickupFieldAction(
                            pickup = pickup,
                            pickupSearchText = pickupSearchText,
                            activeAddressFieldName = activeAddressFieldName
                        )
                    }
                }
            )
            // The destination placeholder never varies, because there is no current-location
            // shortcut for the destination.
            PricingEstimatorAddressFieldCard(
                title = "终点",
                value = destination.value,
                placeholder = "请选择目的地",
                coordinate = destinationMapCoordinate,
                onClick = remember(destinationSearchText, destination, activeAddressFieldName) {
                    {
                        // Uses the same activeAddressFieldName holder as the pickup card, so both
                        // cards write to one shared marker.
                        destinationFieldAction(
                            destination = destination,
                            destinationSearchText = destinationSearchText,
                            activeAddressFieldName = activeAddressFieldName
                        )
                    }
                }
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Only offered once the driver's own position is known.
                if (currentDriverCoordinate != null) {
                    // This button disappears entirely when the coordinate becomes null, instead of
                    // staying visible in a disabled state.
                    CompactActionButton(
                        text = "当前位置",
                        onClick = remember(
                            currentDriverCoordinate,
                            currentLocationLabel,
                            pickupEditedManually,
                            pickup,
                            pickupSearchText,
                            pickupCoordinateText
                        ) {
                            {
                                // The coordinate and label are plain values captured at creation.
                                // They sit among the remember keys so that a new position or label
                                // rebuilds the lambda; without them, a click would apply a stale
                                // location. The holders, including pickupEditedManually, are
                                // passed through for the action to read or update.
                                currentLocationAction(
                                    coordinate = currentDriverCoordinate,
                                    label = currentLocationLabel,
                                    pickupEditedManually = pickupEditedManually,
                                    pickup = pickup,
                                    pickupSearchText = pickupSearchText,
                                    pickupCoordinateText = pickupCoordinateText
                                )
                            }
                        }
                    )
                }
                // Always shown, even when one or both endpoints are empty. What a swap does with
                // blank fields is left to swapEndpointsAction.
                CompactActionButton(
                    text = "交换起终点",
                    onClick = remember(
                        pickupEditedManually,
                        destination,
                        destinationCoordinateText,
                        pickup,
                        destinationSearchText,
                        pickupCoordinateText,
                        pickupSearchText
                    ) {
                        {
                            // Receives the pickup and destination holders plus
                            // pickupEditedManually, so the action has access to both sides of the
                            // route and the manual-edit flag. Only holders are captured, so the
                            // remember keys change only if a holder object is replaced.
                            swapEndpointsAction(
                                pickupEditedManually = pickupEditedManually,
                                destination = destination,
                                destinationCoordinateText = destinationCoordinateText,
                                pickup = pickup,
                                destinationSearchText = destinationSearchText,
                                pickupCoordinateText = pickupCoordinateText,
                                pickupSearchText = pickupSearchText
                            )
                        }
                    }
                )
            }
        }
    }
}
