/*
 * Uploads proof for one stage of an order's journey to the backend on the IO dispatcher.
 * syncLegacyJourneyProofSnapshot wraps a lone image URL into a proof package and hands it to
 * syncLegacyJourneyProofPackage. That method cleans the URL, builds a JSON payload keyed by order
 * id and the stage's image field, and posts it to the endpoint the stage calls for. Each reply is
 * checked with ensureAjaxSuccess.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverDashboardStats
import com.welririx.driver.app.MembershipStatus
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.WalletSummary
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.roundToInt

class LegacyDriverBackendRepository {
    suspend fun syncLegacyJourneyProofSnapshot(
        account: DriverAccount,
        orderId: Long,
        stage: JourneyProofStage,
        imageUrl: String?,
    ): Unit = withContext(Dispatchers.IO) {
        // The five other package values are empty strings, so only the image URL carries data on
        // this path.
        syncLegacyJourneyProofPackage(
            account = account,
            orderId = orderId,
            stage = stage,
            proofPackage = DriverBackendLegacyJourneyProofPackage(imageUrl, "", "", "", "", "")
        )
    }

    suspend fun syncLegacyJourneyProofPackage(
        account: DriverAccount,
        orderId: Long,
        stage: JourneyProofStage,
        proofPackage: DriverBackendLegacyJourneyProofPackage,
    ): Unit = withContext(Dispatchers.IO) {
        val safeImageUrl = proofPackage.imageUrl
            ?.takeIf { it.isNotBlank() && !it.startsWith("file:", ignoreCase = true) }
            ?.trim()
            .orEmpty()
        // Each stage uploads its image under its own field name.
        val payload = when (stage) {
            JourneyProofStage.PICKUP_GOODS -> JSONObject().apply {
                put("zyid", orderId)
                put("rcImg", safeImageUrl)
            }
            JourneyProofStage.ON_SITE_LOADING -> JSONObject().apply {
                put("zyid", orderId)
                put("sgImg", safeImageUrl)
            }
            JourneyProofStage.ARRIVED_DESTINATION -> JSONObject().apply {
                put("zyid", orderId)
                put("sfImg", safeImageUrl)
            }
            JourneyProofStage.HANDOFF_COMPLETED -> JSONObject().apply {
                put("zyid", orderId)
                put("wxhy", safeImageUrl)
            }
            JourneyProofStage.UNLOADING_DEPARTED -> JSONObject().apply {
                put("zyid", orderId)
                put("gwImg", safeImageUrl)
            }
            JourneyProofStage.SIGN_ELECTRONIC_TALLY -> JSONObject().apply {
                put("zyid", orderId)
                put("rccdImg", safeImageUrl)
            }
            JourneyProofStage.ARRIVED_RETURN -> JSONObject().apply {
                put("zyid", orderId)
                put("shImg", safeImageUrl)
            }
            JourneyProofStage.SIGN_RETURN_PAPER -> JSONObject().apply {
                put("zyid", orderId)
                put("qszImg", safeImageUrl)
            }
            // Only the on-site unloading stage sends more than the image URL: it adds the image,
            // record image and signature data plus the record image URL, with recordImageData sent
            // under two keys.
            JourneyProofStage.ON_SITE_UNLOADING -> JSONObject().apply {
                put("zyid", orderId)
                put("xhImg", safeImageUrl)
                putNullableText("xhImageData", proofPackage.imageData)
                putNullableText("hyZpImageData", proofPackage.recordImageData)
                putNullableText("signData", proofPackage.signatureData)
                putNullableText("drivingLicenseImg", proofPackage.recordImageUrl)
                putNullableText("drivingLicenseImageData", proofPackage.recordImageData)
            }
        }
        // The when picks the endpoint by stage, and its reply goes through this outer
        // ensureAjaxSuccess. PICKUP_GOODS checks its own two replies and returns before reaching
        // it.
        ensureAjaxSuccess(
            when (stage) {
                JourneyProofStage.PICKUP_GOODS -> {
                    // Pickup posts the same payload twice, first to orderRc and then to orderSh.
                    // The second post is made only after the first reply has gone through
                    // ensureAjaxSuccess.
                    ensureAjaxSuccess(postJson("/api/driverOrder/orderRc", payload, account.authToken))
                    ensureAjaxSuccess(postJson("/api/driverOrder/orderSh", payload, account.authToken))
                    return@withContext
                }
                // orderDd is also the else target, so every stage except PICKUP_GOODS and
                // ON_SITE_UNLOADING posts here.
                JourneyProofStage.ARRIVED_DESTINATION -> postJson(
                    path = "/api/driverOrder/orderDd",
                    payload = payload,
                    token = account.authToken
                )
                JourneyProofStage.ON_SITE_UNLOADING -> postJson(
                    path = "/api/driverOrder/addHyZp",
                    payload = payload,
                    token = account.authToken
                )
                else -> postJson(
                    path = "/api/driverOrder/orderDd",
                    payload = payload,
                    token = account.authToken
                )
            }
        )
    }
}
