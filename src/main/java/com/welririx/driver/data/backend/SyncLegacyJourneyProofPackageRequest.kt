/*
 * Uploads an order's journey proof photos and surround video to an order photo endpoint chosen by
 * the stage, with the account token.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount

internal fun LegacyDriverBackendRepository.syncLegacyJourneyProofPackageRequest(
    stage: JourneyProofStage,
    account: DriverAccount,
    orderId: Long,
    proofPackage: DriverBackendLegacyJourneyProofPackage,
) {
    // 补充阶段的凭证不同步到旧接口。
    if (stage == JourneyProofStage.Supplemental) {
        return
    }
    // Proof taken before service goes to the add endpoint, and proof taken before settlement goes
    // to the end endpoint.
    val path = when (stage) {
        JourneyProofStage.BeforeService -> "/api/orderPhotos/add"
        JourneyProofStage.BeforeSettlement, JourneyProofStage.Supplemental -> "/api/orderPhotos/end"
    }
    ensureAjaxSuccess(
        postForm(
            path = path,
            params = buildMap {
                // orderId is sent as a decimal string, and the six proof fields are sent as given
                // under fixed keys.
                put("orderId", orderId.toString())
                put("photoFront", proofPackage.photoFront)
                put("photoBack", proofPackage.photoBack)
                put("photoLeft", proofPackage.photoLeft)
                put("photoRight", proofPackage.photoRight)
                put("photoDashboard", proofPackage.photoDashboard)
                put("videoAround", proofPackage.videoAround)
            },
            token = account.authToken,
        ),
    )
}
