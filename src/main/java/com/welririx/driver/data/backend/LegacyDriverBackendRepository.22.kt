package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.parseCoordinateString
import org.json.JSONArray
import org.json.JSONObject

class LegacyDriverBackendRepository {

    /**
     * Each field takes several backend key names. In the elvis chains the earlier key wins, and a
     * missing number becomes 0.0.
     */
    private fun JSONArray.toDriverBackendGrabHallOrders(): List<DriverBackendGrabHallOrder> {
        return toJsonObjectList().mapNotNull { item ->
            val orderId = item.optLongOrNull("id") ?: return@mapNotNull null
            // The phone is read first because the name fallback below is built from it.
            val customerPhone = item.optStringOrBlank("phone", "customerPhone")
            val customerName = item.optStringOrBlank("realName", "userName", "customerName").ifBlank {
                // Without a name, the last four phone digits label the passenger, e.g.
                // "13800001234" gives "尾号1234乘客". A phone shorter than four characters falls
                // through to "临时客户".
                customerPhone.takeLast(4).takeIf { it.length == 4 }?.let { "尾号${it}乘客" } ?: "临时客户"
            }
            DriverBackendGrabHallOrder(
                id = orderId,
                customerName = customerName,
                customerPhone = customerPhone,
                pickup = item.optStringOrBlank("startAddr", "pickup"),
                destination = item.optStringOrBlank("endAddr", "destination"),
                city = item.optStringOrBlank("city").normalizeCityName(),
                dispatchTypeLabel = item.optStringOrBlank("dispatchTypeLabel").ifBlank {
                    // The order type code supplies the label only when the backend sent no
                    // dispatchTypeLabel.
                    item.optLongOrNull("orderType").toDispatchTypeLabel()
                },
                pickupDistanceKm = item.optNumber("mile") ?: item.optNumber("pickupDistanceKm") ?: 0.0,
                estimatedDistanceKm = item.optNumber("mileageNum") ?: item.optNumber("estimatedDistanceKm") ?: 0.0,
                estimatedServiceMinutes = item.optStringOrBlank("times").toIntOrNull()
                    ?: item.optStringOrBlank("estimatedServiceMinutes").toIntOrNull()
                    ?: 0,
                estimatedOrderAmount = item.optNumber("estimatedOrderAmount")
                    ?: item.optNumber("orderAmount")
                    ?: item.optNumber("orderMoney")
                    ?: 0.0,
                serviceStartMinuteOfDay = item.optStringOrBlank("startTime").ifBlank { "00:00" }.parseMinuteOfDay(),
                createdAtLabel = item.optStringOrBlank("createTime", "startTime").toListDateTimeLabel(),
                templateId = item.optStringOrBlank("templateId").takeUnlessBlank()?.takeUnless { it == "0" },
                startIp = item.optStringOrBlank("startIp").takeUnlessBlank(),
                endIp = item.optStringOrBlank("endIp").takeUnlessBlank()
            )
        }
    }

    private fun JSONArray.toDriverBackendDispatchOrders(): List<DriverBackendDispatchOrder> {
        return toJsonObjectList().mapNotNull { item ->
            item.toDriverBackendDispatchOrder()
        }
    }

    private fun JSONObject.toDriverBackendDispatchOrder(): DriverBackendDispatchOrder? {
        // Orders without an id are skipped by the list mapper.
        val orderId = optLongOrNull("id") ?: return null
        // A missing or non-numeric status becomes 0, and the label is derived from that same
        // value.
        val dispatchOrderStatus = optStringOrBlank("status").toIntOrNull() ?: 0
        val customerPhone = optStringOrBlank("phone", "customerPhone")
        return DriverBackendDispatchOrder(
            id = orderId,
            orderNo = optStringOrBlank("orderNo").ifBlank { "DISPATCH-$orderId" },
            customerName = optStringOrBlank("realName", "userName", "customerName").ifBlank {
                // This uses the same phone-tail fallback as grab-hall orders, so both lists name
                // anonymous passengers alike.
                customerPhone.takeLast(4).takeIf { it.length == 4 }?.let { "尾号${it}乘客" } ?: "临时客户"
            },
            customerPhone = customerPhone,
            pickup = optStringOrBlank("startAddr", "pickup"),
            destination = optStringOrBlank("endAddr", "destination"),
            city = optStringOrBlank("city").normalizeCityName(),
            startTime = optStringOrBlank("startTime").toTimeLabel(),
            status = dispatchOrderStatus,
            statusLabel = dispatchOrderStatus.toDispatchStatusLabel(),
            estimatedDistanceKm = optNumber("mileageNum") ?: optNumber("estimatedMile") ?: 0.0,
            estimatedOrderAmount = optNumber("estimatedOrderAmount") ?: optNumber("orderAmount") ?: 0.0,
            expectedIncome = optNumber("expectedIncome") ?: optNumber("income") ?: 0.0,
            estimatedCommissionAmount = optNumber("estimatedCommissionAmount")
                ?: optNumber("commissionAmount")
                ?: optNumber("chouyongMoney")
                ?: 0.0,
            templateName = optStringOrBlank("templateName").ifBlank { "计费模板" },
            driverName = optStringOrBlank("driverName").takeUnlessBlank(),
            driverId = optLongOrNull("assignDriverId"),
            createTimeLabel = optStringOrBlank("createTime").toListDateTimeLabel(),
            startIp = optStringOrBlank("startIp").takeUnlessBlank(),
            endIp = optStringOrBlank("endIp").takeUnlessBlank(),
            teamId = optLongOrNull("teamId")
        )
    }

    private fun JSONObject.toDriverBackendTeamSnapshot(currentDriverId: Long): DriverBackendTeamSnapshot {
        val leaderId = optLongOrNull("leaderId")
        // A role of 1 marks the team as the caller's even when leaderId is absent or differs.
        val myRole = optLongOrNull("myRole")
        return DriverBackendTeamSnapshot(
            teamId = optLongOrNull("id"),
            teamName = optStringOrBlank("teamName").ifBlank { "未加入小队" },
            leaderId = leaderId,
            memberCount = optInt("memberCount", 0),
            teamQrCode = optStringOrBlank("teamQrCode").takeUnlessBlank(),
            spotStatusLabel = optStringOrBlank("remark").ifBlank {
                // A non-blank remark overrides this. A missing status counts as 1, so only an
                // explicit 0 shows "dismissed".
                if (optInt("status", 1) == 0) "dismissed" else "joined"
            },
            isMine = myRole == 1L || (leaderId != null && leaderId == currentDriverId)
        )
    }

    private fun JSONArray.toDriverBackendTeamMembers(): List<DriverBackendTeamMember> {
        return toJsonObjectList().mapNotNull { item ->
            val driverId = item.optLongOrNull("driverId") ?: return@mapNotNull null
            DriverBackendTeamMember(
                id = item.optLongOrNull("id"),
                teamId = item.optLongOrNull("teamId") ?: item.optLongOrNull("djTeamId") ?: item.optLongOrNull("team_id"),
                teamName = item.optStringOrBlank("teamName", "djTeamName"),
                driverId = driverId,
                driverName = item.optStringOrBlank("driverName", "realName").ifBlank { "师傅${driverId.toString().takeLast(4)}" },
                driverPhone = item.optStringOrBlank("driverPhone", "phone"),
                driverAppVersion = item.optStringOrBlank("driverAppVersion", "appVersion", "appVersionLabel"),
                role = item.optLongOrNull("role") ?: 2L,
                roleLabel = (item.optLongOrNull("role") ?: 2L).toTeamRoleLabel(),
                joinStatus = item.optLongOrNull("status") ?: 1L,
                workStatus = item.optStringOrBlank("workStatus").toDriverWorkStatus() ?: DriverWorkStatus.Offline,
                completedOrdersToday = item.optInt("completedOrdersToday", 0),
                todayIncomeYuan = item.optNumber("todayIncomeYuan") ?: 0.0,
                onlineMinutesToday = item.optInt("onlineMinutesToday", 0)
            )
        }
    }

    private fun JSONArray.toDriverBackendTeamLocations(): List<DriverBackendTeamLocation> {
        return toJsonObjectList().mapNotNull { item ->
            val driverId = item.optLongOrNull("driverId") ?: return@mapNotNull null
            // An absent role is treated as 2.
            val role = item.optLongOrNull("role") ?: 2L
            // Text coordinates are preferred. Otherwise one is assembled from the object's own
            // fields, and the result may still be null.
            val currentCoordinate = item.optStringOrBlank("addrIp", "coordinate", "location").takeUnlessBlank()
                ?: item.toCoordinateString()
            // A non-blank workStatus from the backend wins. Otherwise a known position implies
            // OnDuty and no position implies Offline.
            DriverBackendTeamLocation(
                teamId = item.optLongOrNull("teamId") ?: item.optLongOrNull("djTeamId") ?: item.optLongOrNull("team_id"),
                teamName = item.optStringOrBlank("teamName", "djTeamName"),
                driverId = driverId,
                driverName = item.optStringOrBlank("driverName", "realName").ifBlank { "师傅${driverId.toString().takeLast(4)}" },
                driverPhone = item.optStringOrBlank("driverPhone", "phone"),
                driverAppVersion = item.optStringOrBlank("driverAppVersion", "appVersion", "appVersionLabel"),
                role = role,
                workStatus = item.optStringOrBlank("workStatus").toDriverWorkStatus() ?: if (currentCoordinate != null) {
                    DriverWorkStatus.OnDuty
                } else {
                    DriverWorkStatus.Offline
                },
                currentCoordinate = currentCoordinate
            )
        }
    }

    private fun JSONArray.toUploadedTeamLocations(): List<DriverBackendTeamLocation> {
        return toJsonObjectList().mapNotNull { item ->
            val driverId = item.optLongOrNull("driverId") ?: return@mapNotNull null
            val currentCoordinate = item.optStringOrBlank("addrIp", "coordinate", "location").takeUnlessBlank()
                ?: item.toCoordinateString()
            // Only an explicit 1 counts as listening. A missing flag means not listening.
            val isListening = item.optLongOrNull("isListening") == 1L
            val driverStatus = item.optLongOrNull("driverStatus")
            val currentOrderId = item.optLongOrNull("currentOrderId")
            val role = item.optLongOrNull("role") ?: 2L
            DriverBackendTeamLocation(
                teamId = item.optLongOrNull("teamId") ?: item.optLongOrNull("djTeamId") ?: item.optLongOrNull("team_id"),
                teamName = item.optStringOrBlank("teamName", "djTeamName"),
                driverId = driverId,
                driverName = item.optStringOrBlank("realName", "driverName").ifBlank { "师傅${driverId.toString().takeLast(4)}" },
                driverPhone = item.optStringOrBlank("phone", "driverPhone"),
                driverAppVersion = item.optStringOrBlank("driverAppVersion", "appVersion", "appVersionLabel"),
                role = role,
                workStatus = when {
                    // The branch order sets priority. An active order or driverStatus 1 shows Busy
                    // even while listening, and listening outranks merely having a position.
                    currentOrderId != null || driverStatus == 1L -> DriverWorkStatus.Busy
                    isListening -> DriverWorkStatus.Listening
                    currentCoordinate != null -> DriverWorkStatus.OnDuty
                    else -> DriverWorkStatus.Offline
                },
                currentCoordinate = currentCoordinate
            )
        }
    }

    /**
     * The result is sorted nearest first, with ties broken by driverId so the order is repeatable.
     * A driver with no backend distance and no caller position gets 0.0 and sorts to the front.
     */
    private fun JSONArray.toDriverBackendNearbyDrivers(currentCoordinate: DriverMapCoordinate? = null): List<DriverBackendNearbyDriver> {
        return toJsonObjectList()
            .mapNotNull { item ->
                val driverId = item.optLongOrNull("driverId") ?: return@mapNotNull null
                val coordinateText = item.optStringOrBlank("addrIp", "coordinate", "location").takeUnlessBlank()
                    ?: item.toCoordinateString()
                val driverCoordinate = parseCoordinateString(coordinateText)
                // Prefer the backend distance; otherwise compute it from the caller's position.
                val distanceKm = item.optNumber("distance")
                    ?: currentCoordinate?.distanceTo(driverCoordinate)
                    ?: 0.0
                // The embedded djDriver object is consulted only for a name or phone the top level
                // left blank.
                val embeddedDriver = item.optJSONObject("djDriver")
                val status = item.optLongOrNull("status")
                DriverBackendNearbyDriver(
                    driverId = driverId,
                    name = item.optStringOrBlank("realName", "driverName").ifBlank {
                        embeddedDriver?.optString("realName").orEmpty()
                    }.ifBlank { "附近司机" },
                    phone = item.optStringOrBlank("phone", "driverPhone").ifBlank {
                        embeddedDriver?.optString("phone").orEmpty()
                    },
                    distanceKm = distanceKm,
                    workStatus = when {
                        // Here status 1 means Busy and 0 means Listening. Any other or missing
                        // status falls back to whether a coordinate is present.
                        status == 1L -> DriverWorkStatus.Busy
                        status == 0L -> DriverWorkStatus.Listening
                        coordinateText != null -> DriverWorkStatus.OnDuty
                        else -> DriverWorkStatus.Offline
                    },
                    currentCoordinate = coordinateText
                )
            }
            .sortedWith(compareBy<DriverBackendNearbyDriver> { it.distanceKm }
                .thenBy { it.driverId })
    }

}
