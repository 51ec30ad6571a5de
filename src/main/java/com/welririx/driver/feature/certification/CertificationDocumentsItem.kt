package com.welririx.driver.feature.certification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.DriverCertificationProfile

/**
 * The uploaded count comes from the four flags, not from which profile URLs are present. Both
 * preview lambdas are remembered without keys, so if a different previewingDocumentState is passed
 * later, writes still go to the first one captured.
 */
internal fun certificationDocumentsItem(
    idCardFrontUploaded: Boolean,
    idCardBackUploaded: Boolean,
    driverLicenseFrontUploaded: Boolean,
    driverLicenseBackUploaded: Boolean,
    profile: DriverCertificationProfile,
    previewingDocumentState: MutableState<CertificationDocumentPreviewState?>,
): @Composable LazyItemScope.() -> Unit = {
    val uploadedCount = uploadedDocumentCount(
        idCardFrontUploaded = idCardFrontUploaded,
        idCardBackUploaded = idCardBackUploaded,
        driverLicenseFrontUploaded = driverLicenseFrontUploaded,
        driverLicenseBackUploaded = driverLicenseBackUploaded,
    )
    // Shown read-only: no local uploads, picking disabled and the pickers do nothing.
    CertificationDocumentsCard(
        uploadedCount,
        null,
        null,
        null,
        null,
        profile.idCardFrontUrl,
        profile.idCardBackUrl,
        profile.driverLicenseFrontUrl,
        profile.driverLicenseBackUrl,
        false,
        remember { documentPreviewSelected(previewingDocumentState) },
        remember { documentUrlPreviewSelected(previewingDocumentState) },
        pickIdCardFrontNoOp,
        pickIdCardBackNoOp,
        pickDriverLicenseFrontNoOp,
        pickDriverLicenseBackNoOp,
    )
}
