package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.parseCoordinateString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LegacyDriverBackendRepository {
    suspend fun uploadDriverLocation(
        account: DriverAccount,
        coordinate: String,
        driverStatus: DriverWorkStatus,
        currentOrderId: Long?,
        isListening: Boolean,
        onlineDurationMillis: Long?,
    ): List<DriverBackendTeamLocation> = withContext(Dispatchers.IO) {
        // The driver ID is resolved before any request is made.
        val driverId = account.requireDriverId()
        val response = postForm(
            path = "/api/djJiedan/sijiweizhi",
            params = buildMap {
                put("driverId", driverId.toString())
                put("addrIp", coordinate)
                put("driverStatus", toBackendDriverStatus(driverStatus))
                put("isListening", if (isListening) "1" else "0")
                put("driverAppVersion", currentDriverAppVersionLabel())
                // When there is no current order the key is left out instead of being sent empty.
                // The same applies to onlineSecondsToday.
                currentOrderId?.let { put("currentOrderId", it.toString()) }
                onlineDurationMillis?.let {
                    // Negative durations become 0, and the rest is whole seconds rounded down:
                    // 61999 ms is sent as "61".
                    put("onlineSecondsToday", (it.coerceAtLeast(0L) / 1000L).toString())
                }
            },
            token = account.authToken,
        )
        // A reply with no teamMembers array gives an empty list, not an exception.
        ensureAjaxSuccess(response)
            .optJSONObject("data")
            ?.optJSONArray("teamMembers")
            ?.toUploadedTeamLocations()
            ?: emptyList()
    }

    suspend fun fetchListeningDrivers(
        account: DriverAccount,
        coordinate: String,
        pageNum: Int = 1,
        pageSize: Int = 50,
    ): List<DriverBackendNearbyDriver> = withContext(Dispatchers.IO) {
        // The coordinate string is sent to the backend and also parsed here as the current
        // position for the mapper.
        postTableRows(
            path = "/api/djJiedan/list",
            params = mapOf(
                "addrIp" to coordinate,
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString(),
            ),
            token = account.authToken,
        ).toDriverBackendNearbyDrivers(currentCoordinate = coordinate.parseCoordinateString())
    }

    suspend fun createDriverOrder(
        account: DriverAccount,
        payload: DriverBackendCreateOrderPayload,
        mapConfig: DriverBackendMapConfig? = null,
    ): DriverBackendOrder = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        val response = postForm(
            path = "/api/djOrder/sijiadd",
            params = buildDriverCreateOrderParams(
                payload = payload,
                driverId = driverId,
                mapConfig = mapConfig,
                orderType = "0",
            ),
            token = account.authToken,
        )
        ensureAjaxSuccess(response)
            .optJSONObject("data")
            ?.toDriverBackendOrder()
            ?: throw DriverBackendException("创建订单成功但未返回订单数据")
    }

    suspend fun createDriverWechatOrder(
        account: DriverAccount,
        payload: DriverBackendCreateOrderPayload,
        mapConfig: DriverBackendMapConfig? = null,
    ): DriverBackendWechatCreateSession = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // Same endpoint as createDriverOrder. Only orderType "2" (versus "0") makes it a WeChat
        // order.
        val response = postForm(
            path = "/api/djOrder/sijiadd",
            params = buildDriverCreateOrderParams(
                payload = payload,
                driverId = driverId,
                mapConfig = mapConfig,
                orderType = "2",
            ),
            token = account.authToken,
        )
        val data = ensureAjaxSuccess(response).optJSONObject("data")
            ?: throw DriverBackendException("微信开单成功但未返回订单数据")
        // A blank QR URL fails the whole call even when order data came back, so a session is
        // never returned without a QR URL.
        val qrcodeUrl = data.optStringOrBlank("wxOrderQrUrl", "wx_qrcode").takeUnlessBlank()
            ?: throw DriverBackendException("微信开单成功但未返回二维码")
        DriverBackendWechatCreateSession(
            order = data.toDriverBackendOrder(),
            qrcodeUrl = qrcodeUrl,
        )
    }

    suspend fun pollDriverWechatOrder(
        account: DriverAccount,
    ): DriverBackendOrder? = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // Null data gives null rather than an error, so a poll can come back empty and be retried.
        ensureAjaxSuccess(
            get(
                path = "/api/djOrder/driverWxOrder",
                params = mapOf("driverId" to driverId.toString()),
                token = account.authToken,
            )
        ).optJSONObject("data")
            ?.toDriverBackendOrder()
    }

}
