package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every call runs on Dispatchers.IO and passes its response through ensureAjaxSuccess before
 * reading data.
 */
class LegacyDriverBackendRepository {

    suspend fun patchOrderSettlement(
        account: DriverAccount,
        orderId: Long,
        amountYuan: Double? = null,
        mileageKm: Double? = null,
        waitingMinutes: Int? = null,
        destinationCoordinate: String? = null,
        destinationAddress: String? = null
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        // Only arguments that are non-null are added to the form, so fields left out are not part
        // of this edit request. Blank coordinate and address strings are skipped as well.
        val params = mutableMapOf("id" to orderId.toString())
        amountYuan?.let { params["orderMoney"] = it.toBackendMoney() }
        mileageKm?.let { params["mileageNum"] = it.toBackendDistance() }
        waitingMinutes?.let { params["times"] = it.toString() }
        destinationCoordinate?.takeUnlessBlank()?.let { params["endIp"] = it }
        destinationAddress?.takeUnlessBlank()?.let { params["endAddr"] = it }
        val response = ensureAjaxSuccess(
            postForm(
                "/api/djOrder/edit",
                params = params,
                token = account.authToken
            )
        )
        // This is null when the successful response carries no data object.
        response.optJSONObject("data")?.toDriverBackendOrder()
    }

    suspend fun updateOrderDestination(
        account: DriverAccount,
        orderId: Long,
        destinationAddress: String,
        destinationCoordinate: String? = null
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        // The same address is sent under both endAddr and endAddr1.
        val params = mutableMapOf(
            "id" to orderId.toString(),
            "endAddr" to destinationAddress,
            "endAddr1" to destinationAddress
        )
        destinationCoordinate?.takeUnlessBlank()?.let { params["endIp"] = it }
        val response = ensureAjaxSuccess(
            postForm(
                "/api/djOrder/edit",
                params = params,
                token = account.authToken
            )
        )
        response.optJSONObject("data")?.toDriverBackendOrder()
    }

    suspend fun cancelOrder(
        account: DriverAccount,
        orderId: Long,
        reason: String
    ): JSONObject = withContext(Dispatchers.IO) {
        // The whole checked response is returned rather than a mapped order.
        ensureAjaxSuccess(
            postForm(
                "/api/djOrder/quxiao",
                params = mapOf(
                    "id" to orderId.toString(),
                    "quxiao" to reason
                ),
                token = account.authToken
            )
        )
    }

    suspend fun fetchGrabHallOrders(
        account: DriverAccount,
        latitude: Double,
        longitude: Double,
        pageNum: Int = 1,
        pageSize: Int = 50
    ): List<DriverBackendGrabHallOrder> = withContext(Dispatchers.IO) {
        // The driver id is required before the request is sent.
        val driverId = account.requireDriverId()
        postTableRows(
            path = "/api/djSendOrderDriver/sendOrderDriverList",
            params = mapOf(
                "latitude" to latitude.toString(),
                "longitude" to longitude.toString(),
                "driverId" to driverId.toString(),
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString()
            ),
            token = account.authToken
        ).toDriverBackendGrabHallOrders()
    }

    suspend fun fetchNearbyDriversForDispatch(
        account: DriverAccount,
        latitude: Double,
        longitude: Double
    ): List<DriverBackendNearbyDriver> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // If data is missing, the result is an empty list rather than an error. The queried
        // position is passed to the mapper as the current coordinate.
        val response = get(
            path = "/api/djJiedan/nearbyDrivers",
            params = mapOf(
                "latitude" to latitude.toString(),
                "longitude" to longitude.toString(),
                "driverId" to driverId.toString()
            ),
            token = account.authToken
        )
        (ensureAjaxSuccess(response).optJSONArray("data") ?: JSONArray())
            .toDriverBackendNearbyDrivers(
                currentCoordinate = DriverMapCoordinate(
                    latitude = latitude,
                    longitude = longitude
                )
            )
    }

    suspend fun fetchMyDispatchOrders(
        account: DriverAccount,
        orderStatus: Int,
        pageNum: Int = 1,
        pageSize: Int = 50
    ): List<DriverBackendDispatchOrder> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        postTableRows(
            path = "/api/djSendOrderDriver/listByDispatchUserId",
            params = mapOf(
                "orderStatus" to orderStatus.toString(),
                "grabDriverId" to driverId.toString(),
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString()
            ),
            token = account.authToken
        ).toDriverBackendDispatchOrders()
    }

    suspend fun fetchAssignedDispatchOrderIds(
        account: DriverAccount
    ): List<Long> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = get(
            path = "/api/djSendOrderDriver/popAssign",
            params = mapOf("driverId" to driverId.toString()),
            token = account.authToken
        )
        // The data field is a comma-separated id string. Blank or non-numeric pieces are dropped
        // and repeats are removed, keeping first-seen order. For example, "12, 34,,12,x" gives
        // [12, 34], and an empty string gives an empty list.
        ensureAjaxSuccess(response)
            .optString("data")
            .split(',')
            .mapNotNull { value -> value.trim().toLongOrNull() }
            .distinct()
    }

}
