package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LegacyDriverBackendRepository(
    private val baseUrls: List<String> = DriverBackendApiConfig.BASE_URLS,
) {
    suspend fun createDispatchOrder(
        account: DriverAccount,
        payload: DriverBackendCreateDispatchPayload,
        mapConfig: DriverBackendMapConfig?,
    ): DriverBackendDispatchOrder = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val body = JSONObject().apply {
            // A missing or non-numeric template id is sent as 0.
            put("templateId", payload.templateId?.toLongOrNull() ?: 0L)
            put("type", 0)
            put("commType", 1)
            put("bili", 0)
            put("orderType", 0)
            put("mileageNum", payload.routeDistanceKm.toBackendDistance())
            put("startTime", payload.startedAtLabel)
            // A zero or negative estimate is left out of the body rather than sent.
            payload.estimatedAmountYuan?.takeIf { it > 0.0 }?.let { amount ->
                put("orderAmount", amount.toBackendMoney())
            }
            put("phone", payload.customerPhone)
            put("startAddr", payload.pickup)
            put("endAddr", payload.destination)
            // Missing coordinates are sent as empty strings, unlike the detail fields below, which
            // are omitted when blank.
            put("startIp", payload.startCoordinate.orEmpty())
            put("endIp", payload.destinationCoordinate.orEmpty())
            put("city", payload.cityName)
            put("msgSendStart", if (payload.msgSendStart) 1 else 0)
            put("msgSendEnd", if (payload.msgSendEnd) 1 else 0)
            put("weatherMultiplier", payload.weatherMultiplier)
            // Only AssignDriver sends assignDriverId; AssignDriver and Team both send teamId when
            // present, and other modes send neither.
            when (payload.dispatchMode) {
                DriverBackendDispatchMode.AssignDriver -> {
                    payload.assignedDriverId?.let { put("assignDriverId", it) }
                    payload.teamId?.let { put("teamId", it) }
                }
                DriverBackendDispatchMode.Team -> payload.teamId?.let { put("teamId", it) }
                else -> Unit
            }
            payload.pickupDetail?.takeUnlessBlank()?.let { put("startAddr1", it) }
            payload.destinationDetail?.takeUnlessBlank()?.let { put("endAddr1", it) }
            mapConfig?.let {
                put("gaodeAppKey", it.appKey)
                put("gaodeSid", it.sid)
                put("gaodeWebKey", it.webKey)
            }
            put("driverId", driverId)
            put("userId", "")
        }
        val response = postJson(
            path = "/api/djSendOrderDriver/driverPaiDanAdd",
            payload = body,
            token = account.authToken,
        )
        // A success response without a data object and one whose data cannot be converted fail
        // with separate messages.
        val responseObject = ensureAjaxSuccess(response).optJSONObject("data")
            ?: throw DriverBackendException("创建派单成功但未返回派单数据")
        responseObject.toDriverBackendDispatchOrder()
            ?: throw DriverBackendException("创建派单成功但返回数据不完整")
    }

    suspend fun fetchDriverOrders(
        account: DriverAccount,
        orderStatus: Long? = null,
        pageNum: Int = 1,
        pageSize: Int = 200,
    ): List<DriverBackendOrder> = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val form = buildMap {
            put("driverId", driverId.toString())
            put("pageNum", pageNum.toString())
            put("pageSize", pageSize.toString())
            // Without orderStatus the filter is left out of the form.
            orderStatus?.let { put("orderStatus", it.toString()) }
        }
        postTableRows(
            path = "/api/djOrder/list",
            params = form,
            token = account.authToken,
        ).toDriverBackendOrders()
    }

    /**
     * Pages are requested in order until a short page arrives or maxPages is reached, so the
     * defaults return at most 20 × 200 = 4000 orders. When the total is an exact multiple of
     * pageSize, one extra request returns an empty page before the loop stops.
     */
    suspend fun fetchAllDriverOrders(
        account: DriverAccount,
        orderStatus: Long? = null,
        pageSize: Int = 200,
        maxPages: Int = 20,
    ): List<DriverBackendOrder> = withContext(Dispatchers.IO) {
        val orders = mutableListOf<DriverBackendOrder>()
        for (pageNum in 1..maxPages) {
            val page = fetchDriverOrders(
                account = account,
                orderStatus = orderStatus,
                pageNum = pageNum,
                pageSize = pageSize,
            )
            orders += page
            // A short page means there is nothing more to fetch.
            if (page.size < pageSize) break
        }
        orders
    }

    /**
     * Any failure or null result from the snapshot request, including a snapshot that does not
     * convert, falls back to the plain info request. Cancellation is rethrown rather than treated
     * as a failure, so a cancelled caller does not trigger the second request.
     */
    suspend fun fetchOrderDetail(
        account: DriverAccount,
        orderId: Long,
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        // Prefer the settlement snapshot; fall back to the plain order info.
        runCatching {
            postAjaxDataObject(
                path = "/api/djOrder/settlementSnapshotInfo",
                params = mapOf("id" to orderId.toString()),
                token = account.authToken,
            )
                ?.toDriverBackendOrderFromSettlementSnapshotResponse()
        }.onFailure { if (it is CancellationException) throw it }
            .getOrNull()?.let { return@withContext it }
        // Errors from this request reach the caller, and a missing data object yields null.
        postAjaxDataObject(
            path = "/api/djOrder/info",
            params = mapOf("id" to orderId.toString()),
            token = account.authToken,
        )?.toDriverBackendOrder()
    }

    suspend fun fetchOrderTrack(
        account: DriverAccount,
        orderId: Long,
    ): DriverBackendOrderTrack? = withContext(Dispatchers.IO) {
        postAjaxDataObject(
            path = "/api/djOrder/info1",
            params = mapOf("id" to orderId.toString()),
            token = account.authToken,
        )?.toDriverBackendOrderTrack()
    }

    suspend fun updateOrderStatus(
        account: DriverAccount,
        orderId: Long,
        orderStatus: Long,
        amountYuan: Double? = null,
        mileageKm: Double? = null,
        waitingMinutes: Int? = null,
        startedAtEpochMillis: Long? = null,
        endedAtEpochMillis: Long? = null,
        gaodeTerminalId: String? = null,
        gaodeTrackId: String? = null,
        audioUrl: String? = null,
        destinationCoordinate: String? = null,
        destinationAddress: String? = null,
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        // Null and blank optional values are left out of the form, so a status change can be sent
        // with only id and orderStatus.
        val form = buildMap {
            put("id", orderId.toString())
            put("orderStatus", orderStatus.toString())
            amountYuan?.let { put("orderMoney", it.toBackendMoney()) }
            mileageKm?.let { put("mileageNum", it.toBackendDistance()) }
            waitingMinutes?.let { put("times", it.toString()) }
            startedAtEpochMillis?.let { put("kaishishijian", it.toBackendDateTime()) }
            endedAtEpochMillis?.let { put("jieshushijian", it.toBackendDateTime()) }
            gaodeTerminalId?.takeUnlessBlank()?.let { put("tid", it) }
            gaodeTrackId?.takeUnlessBlank()?.let { put("trid", it) }
            audioUrl?.takeUnlessBlank()?.let { put("videoUrl", it) }
            destinationCoordinate?.takeUnlessBlank()?.let { put("endIp", it) }
            destinationAddress?.takeUnlessBlank()?.let { put("endAddr", it) }
        }
        val response = postForm(
            "/api/djOrder/editOrder",
            form,
            account.authToken,
        )
        // Returns null when the success response carries no data object or it does not convert.
        ensureAjaxSuccess(response).optJSONObject("data")?.toDriverBackendOrder()
    }

}
