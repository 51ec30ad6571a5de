package com.welririx.driver.feature.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverMapAddressMarker
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapMarkerTone
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.formatDistance
import com.welririx.driver.app.parseCoordinateString
import com.welririx.driver.app.serviceMapScene
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.ui.components.DriverMapSurface
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary

/**
 * The recorded route of one order on the map, with its two ends and the distance below. Only
 * stored data is shown: the live order when it is the active one, else the archived snapshot,
 * else the backend record.
 */
@Composable
fun OrderTrackScreen(
    order: OrderListItemUi,
    backendOrder: DriverBackendOrder?,
    activeServiceOrder: ActiveServiceOrder?,
    archivedSettlementSnapshot: ArchivedSettlementSnapshot?,
    trackDriverCoordinate: DriverMapCoordinate?,
    trackRouteCoordinates: List<DriverMapCoordinate>,
    isActiveOrder: Boolean,
) {
    val context = LocalContext.current
    val localOrder = activeServiceOrder?.takeIf { isActiveOrder } ?: archivedSettlementSnapshot?.activeOrderSnapshot
    // The caller's route wins; an archived order falls back to the route kept with its snapshot.
    val routeCoordinates = trackRouteCoordinates.ifEmpty { archivedSettlementSnapshot?.routeCoordinates.orEmpty() }
    val pickup = localOrder?.pickup ?: backendOrder?.pickup ?: order.pickup
    val destination = localOrder?.destination ?: backendOrder?.destination ?: order.destination
    // An order that ended without a destination text is named after the address of its last point.
    val resolvedTrackDestinationAddress = remember(order.orderNo) { ResolvedTrackDestinationAddressState() }
    val lastCoordinate = routeCoordinates.lastOrNull() ?: trackDriverCoordinate
    LaunchedEffect(order.orderNo, destination, lastCoordinate) {
        if (destination.isBlank() && lastCoordinate != null) {
            resolvedTrackDestinationAddress.value = resolveOrderAddressLabel(context, lastCoordinate).orEmpty()
        }
    }
    val distanceKm = localOrder?.runtimeContext?.traveledDistanceKm ?: backendOrder?.mileageKm ?: order.mileageKm

    Column(
        modifier = Modifier.fillMaxSize().background(surfaceBase),
    ) {
        OrderTrackMap(
            order = order,
            backendOrder = backendOrder,
            localOrder = localOrder,
            driverCoordinate = trackDriverCoordinate,
            routeCoordinates = routeCoordinates,
            modifier = Modifier.fillMaxWidth().weight(1f),
        )
        PanelCard(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text("行程轨迹", style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
                OrderDetailValueLine(label = "上车点", value = pickup.ifBlank { "--" })
                OrderDetailValueLine(
                    label = "目的地",
                    value = destination.ifBlank { resolvedTrackDestinationAddress.value.ifBlank { "未填写目的地" } },
                )
                OrderDetailValueLine(label = "行驶里程", value = distanceKm?.let(::formatDistance) ?: "--")
                OrderDetailValueLine(label = "轨迹点", value = "${routeCoordinates.size} 个")
            }
        }
    }
}

/**
 * Map of an order's route: the scene of the local order when there is one, otherwise the two ends
 * as markers around the route. Without any coordinate there is nothing to centre on, and a note
 * is shown instead of a map.
 */
@Composable
internal fun OrderTrackMap(
    order: OrderListItemUi,
    backendOrder: DriverBackendOrder?,
    localOrder: ActiveServiceOrder?,
    driverCoordinate: DriverMapCoordinate?,
    routeCoordinates: List<DriverMapCoordinate>,
    modifier: Modifier = Modifier,
) {
    val startCoordinate = backendOrder?.startCoordinate.parseCoordinateString()
    val endCoordinate = backendOrder?.destinationCoordinate.parseCoordinateString()
    val center = routeCoordinates.firstOrNull() ?: driverCoordinate ?: startCoordinate ?: endCoordinate
    val scene = localOrder?.serviceMapSceneFor(center) ?: center?.let {
        DriverMapScene(
            cityName = backendOrder?.cityName.orEmpty(),
            fallbackCenter = it,
            markers = listOfNotNull(
                DriverMapAddressMarker(
                    title = "起点",
                    address = backendOrder?.pickup ?: order.pickup,
                    cityName = backendOrder?.cityName.orEmpty(),
                    tone = DriverMapMarkerTone.Pickup,
                    coordinate = startCoordinate ?: routeCoordinates.firstOrNull(),
                ),
                (backendOrder?.destination ?: order.destination).takeIf { address -> address.isNotBlank() }?.let { address ->
                    DriverMapAddressMarker(
                        title = "终点",
                        address = address,
                        cityName = backendOrder?.cityName.orEmpty(),
                        tone = DriverMapMarkerTone.Destination,
                        coordinate = endCoordinate ?: routeCoordinates.lastOrNull(),
                    )
                },
            ),
            showPlannedRoute = false,
        )
    }
    if (scene == null) {
        Box(modifier = modifier.background(surfaceBase), contentAlignment = Alignment.Center) {
            Text("暂无轨迹数据", style = MaterialTheme.typography.bodyMedium, color = textMuted)
        }
        return
    }
    DriverMapSurface(
        scene = scene,
        driverCoordinate = driverCoordinate ?: routeCoordinates.lastOrNull(),
        driverPath = routeCoordinates,
        instanceKey = order.orderNo,
        showSystemLocationLayer = false,
        modifier = modifier,
        placeholderTitle = "行程轨迹",
        placeholderSubtitle = "地图暂时不可用，共 ${routeCoordinates.size} 个轨迹点",
    )
}

/**
 * The service scene of a local order, centred on the route when there is one; the planned route
 * is not drawn, as the order is over or only looked at.
 */
private fun ActiveServiceOrder.serviceMapSceneFor(center: DriverMapCoordinate?): DriverMapScene =
    serviceMapScene(preferredCenter = center).copy(showPlannedRoute = false)
