/*
 * Sends a driver's real-name certification data to /api/driver/edit with the account token and
 * returns the checked reply. An approved profile is refused before any request is made.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DriverAccount
import org.json.JSONObject

internal fun LegacyDriverBackendRepository.submitCertification(
    account: DriverAccount,
    submission: DriverBackendCertificationSubmission,
): JSONObject {
    // error throws IllegalStateException, so an approved certification is not resubmitted.
    if (account.certificationProfile.status == CertificationStatus.Approved) {
        error("实名认证已通过，认证资料不能修改")
    }
    // The driver id fills the id field, while the phone comes from the account and not from the
    // submission.
    val driverId = account.requireDriverId()
    return ensureAjaxSuccess(
        postForm(
            path = "/api/driver/edit",
            params = mapOf(
                "id" to driverId.toString(),
                "realName" to submission.realName,
                "phone" to account.phoneNumber,
                // 优先使用当前定位城市，为空时使用所选城市。
                "city" to submission.locationLabel.ifBlank { submission.cityLabel },
                "cardNum" to submission.idCardNumber,
                // jinjiphone 在该接口用作实名认证紧急联系人号码。
                "jinjiphone" to submission.emergencyContact,
                "drivingYears" to submission.drivingYearsText,
                // 身份证照片按 front,back 顺序上传，驾驶证照片按 front,back 顺序上传。
                "photo" to "${submission.idCardFrontUrl},${submission.idCardBackUrl}",
                "photo1" to "${submission.driverLicenseFrontUrl},${submission.driverLicenseBackUrl}",
            ),
            token = account.authToken,
        ),
    )
}
