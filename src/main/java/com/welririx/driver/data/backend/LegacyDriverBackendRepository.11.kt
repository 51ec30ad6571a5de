package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverAgentMode
import com.welririx.driver.app.DriverMapCoordinate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every call switches to Dispatchers.IO, so callers may invoke these from the main thread.
 * Responses pass through ensureAjaxSuccess, except the legacy certification result returned early
 * by submitCertification.
 */
class LegacyDriverBackendRepository {

    suspend fun updateBasicProfile(
        account: DriverAccount,
        realName: String,
        cityName: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        // The driver id is resolved before the request is built, so no edit is sent without it.
        val driverId = account.requireDriverId()
        postForm(
            path = "/api/driver/edit",
            params = mapOf(
                "id" to driverId.toString(),
                "realName" to realName.trim(),
                "city" to cityName.trim(),
            ),
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    suspend fun uploadOrderAudio(
        account: DriverAccount,
        orderId: Long,
        audioUrl: String,
    ): JSONObject = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djOrder/orderAudio",
            params = mapOf(
                "orderId" to orderId.toString(),
                "audioUrl" to audioUrl,
            ),
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    suspend fun addJourneyImage(
        account: DriverAccount,
        orderId: Long,
        imageUrl: String,
        coordinate: DriverMapCoordinate,
    ): JSONObject = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djOrder/addJourneyImage",
            params = mapOf(
                "orderId" to orderId.toString(),
                "imageUrl" to imageUrl,
                "longitude" to coordinate.longitude.toString(),
                "latitude" to coordinate.latitude.toString(),
            ),
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    suspend fun uploadRealtimeTrack(
        account: DriverAccount,
        orderId: Long,
        coordinate: DriverMapCoordinate,
        clientTimestampEpochMillis: Long? = null,
        trackPointIndex: Int? = null,
    ): JSONObject = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djOrder/realTimeTrack",
            params = mapOf(
                "orderId" to orderId.toString(),
                "longitude" to coordinate.longitude.toString(),
                "latitude" to coordinate.latitude.toString(),
            ) + buildMap {
                // Optional values are left out entirely when null rather than sent as empty
                // strings. Their keys do not overlap the base map, so the merge drops nothing.
                clientTimestampEpochMillis?.let { put("clientTimestamp", it.toString()) }
                trackPointIndex?.let { put("trackPointIndex", it.toString()) }
            },
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    suspend fun submitCertification(
        account: DriverAccount,
        submission: DriverBackendCertificationSubmission,
    ): JSONObject = withContext(Dispatchers.IO) {
        // The same driver id and trimmed values feed both the legacy save and the fallback
        // request.
        val driverId = account.requireDriverId()
        val legacyCertification = postForm(
            path = "/api/authentication/legacy/save",
            params = mapOf(
                "driverId" to driverId.toString(),
                "realName" to submission.realName.trim(),
                "identityNumber" to submission.identityIdNumber.trim(),
                "handID" to submission.identityHandIdUrl.trim(),
                "frontID" to submission.identityFrontUrl.trim(),
                "reverseID" to submission.identityBackUrl.trim(),
                "pCNumber" to submission.vehicleLicensePlate.trim(),
                "nRVFront" to submission.vehicleFrontUrl.trim(),
                "nRVReverse" to submission.vehicleBackUrl.trim(),
                "nRVTails" to submission.vehicleTailsUrl.trim(),
                "drivinglicense" to submission.vehicleDrivingLicenseFrontUrl.trim(),
                "secondarydes" to submission.vehicleDrivingLicenseBackUrl.trim(),
                "RCVFront" to submission.vehicleRcvFrontUrl.trim(),
                "RCVReverse" to submission.vehicleRcvReverseUrl.trim(),
            ),
            authToken = account.authToken,
        )
        // Only an ajax-shaped failure from the legacy save falls through to driverRealNameAuth. A
        // success, or any body that is not an ajax response, is returned unchecked. The fallback
        // sends a narrower field set: no hand-held ID photo, plate number or RCV images.
        if (!legacyCertification.isAjaxResponse() || legacyCertification.isAjaxSuccess()) {
            return@withContext legacyCertification
        }

        postForm(
            path = "/api/member/driverRealNameAuth",
            params = mapOf(
                "driverId" to driverId.toString(),
                "driverName" to submission.realName.trim(),
                "idCard" to submission.identityIdNumber.trim(),
                "identityFront" to submission.identityFrontUrl.trim(),
                "identityBack" to submission.identityBackUrl.trim(),
                "deriverLicense" to submission.vehicleDrivingLicenseFrontUrl.trim(),
                "minorLicense" to submission.vehicleDrivingLicenseBackUrl.trim(),
                "carBack" to submission.vehicleBackUrl.trim(),
                "carTail" to submission.vehicleTailsUrl.trim(),
                "carPhoto" to submission.vehicleFrontUrl.trim(),
            ),
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess)
    }

    suspend fun fetchMemberPackages(
        account: DriverAccount,
    ): List<DriverBackendMemberPackage> = withContext(Dispatchers.IO) {
        val tableData = getJson(
            path = "/api/djVipRule/packages",
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess).optJSONArray("tableData") ?: JSONArray()

        buildList {
            for (index in 0 until tableData.length()) {
                // Entries that are not JSON objects, or that do not convert to a package, are
                // skipped rather than failing the whole list. A missing tableData yields an empty
                // list.
                add(tableData.optJSONObject(index)?.toDriverBackendMemberPackage() ?: continue)
            }
        }
    }

    suspend fun createMembershipRechargeOrder(
        account: DriverAccount,
        memberPackage: DriverBackendMemberPackage,
        payChannel: DriverBackendRechargePayChannel = DriverBackendRechargePayChannel.Wechat,
    ): DriverBackendRechargeOrder = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djChongzhi/appOrder",
            params = mapOf(
                "userId" to account.requireDriverId().toString(),
                "payType" to payChannel.backendValue,
                "payMoney" to memberPackage.amountYuan.toBackendMoneyString(),
                "userType" to "0",
                "type" to "1",
            ) + if (account.agentMode == DriverAgentMode.Closed && account.effectiveAgentId != null) {
                mapOf(
                    "agentId" to account.effectiveAgentId.toString(),
                    "agentSalesMode" to account.agentMemberSalesMode.toString(),
                    "planSnapshot" to memberPackage.toClosedAgentMemberPlanSnapshot().toString(),
                )
            } else {
                emptyMap()
            },
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess).toDriverBackendRechargeOrder(payChannel)
    }

    suspend fun createWalletRechargeOrder(
        account: DriverAccount,
        amountYuan: Double,
        payChannel: DriverBackendRechargePayChannel = DriverBackendRechargePayChannel.Wechat,
    ): DriverBackendRechargeOrder = withContext(Dispatchers.IO) {
        postForm(
            path = "/api/djChongzhi/appOrder",
            params = mapOf(
                "userId" to account.requireDriverId().toString(),
                "payType" to payChannel.backendValue,
                "payMoney" to amountYuan.toBackendMoneyString(),
                "userType" to "0",
                "type" to "2",
            ),
            authToken = account.authToken,
        ).let(::ensureAjaxSuccess).toDriverBackendRechargeOrder(payChannel)
    }

    suspend fun isMembershipRechargeOrderPaid(
        account: DriverAccount,
        rechargeOrderNo: String,
    ): Boolean = withContext(Dispatchers.IO) {
        isRechargeOrderPaid(
            account = account,
            rechargeOrderNo = rechargeOrderNo,
            type = "1",
        )
    }

}
