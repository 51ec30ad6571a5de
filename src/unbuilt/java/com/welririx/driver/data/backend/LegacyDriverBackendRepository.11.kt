/*
 * Sends a driver's real-name and vehicle certification to the backend, trying one form endpoint
 * first and a second one only when the first gives a failed ajax-style reply. Both forms are built
 * from the same submission and carry the account's auth token, and the work runs on the IO
 * dispatcher. The second form uses different field names and leaves out the hand-held ID photo,
 * the licence plate and the two RCV images.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverAgentMode
import com.welririx.driver.app.DriverMapCoordinate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class LegacyDriverBackendRepository {
    suspend fun submitCertification(
        account: DriverAccount,
        submission: DriverBackendCertificationSubmission,
    ): JSONObject = withContext(Dispatchers.IO) {
        val driverId = account.requireDriverId()
        // Every text value is trimmed before sending, so stray spaces from the form fields never
        // reach the server.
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
            token = account.authToken,
        )
        // The first reply is returned as is when it is not in ajax form or reports success; only a
        // failed ajax reply falls through to the second endpoint.
        if (!legacyCertification.isAjaxResponse() || legacyCertification.isAjaxSuccess()) {
            return@withContext legacyCertification
        }

        // The second reply goes through ensureAjaxSuccess, and its result becomes the method's
        // return value.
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
            token = account.authToken,
        ).let(::ensureAjaxSuccess)
    }
}
