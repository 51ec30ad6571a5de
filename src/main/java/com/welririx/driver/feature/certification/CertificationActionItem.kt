/*
 * Shows the certification back/submit card as a lazy-list item and builds the submit handler it
 * receives. The constructor takes the form status, the callbacks, the draft profile and four
 * MutableState holders for document uploads. Content folds the completeness flag, the submit
 * callback, the profile and the upload holders into a SubmitCertificationAction, which becomes the
 * card's onSubmit. The missing-field list, the permission flag, the submitting flag and onBack go
 * straight to CertificationActionCard.
 */
package com.welririx.driver.feature.certification

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.DriverCertificationProfile

internal class CertificationActionItem(
    private val missingFields: List<String>,
    private val locationPermissionGranted: Boolean,
    private val isSubmitting: Boolean,
    private val onBack: () -> Unit,
    private val isFormComplete: Boolean,
    private val onSubmitCertification: (CertificationSubmissionRequest) -> Unit,
    private val draftProfile: DriverCertificationProfile,
    private val idCardFrontFile: MutableState<CertificationDocumentUpload?>,
    private val idCardBackFile: MutableState<CertificationDocumentUpload?>,
    private val driverLicenseFrontFile: MutableState<CertificationDocumentUpload?>,
    private val driverLicenseBackFile: MutableState<CertificationDocumentUpload?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The action is rebuilt only when completeness, the callback or the draft profile changes.
        // The four upload holders are not keys because the same MutableState objects are passed
        // in, not snapshots of their values.
        val onSubmit = remember(
            isFormComplete,
            onSubmitCertification,
            draftProfile,
        ) {
            SubmitCertificationAction(
                isFormComplete = isFormComplete,
                onSubmitCertification = onSubmitCertification,
                draftProfile = draftProfile,
                idCardFrontFile = idCardFrontFile,
                idCardBackFile = idCardBackFile,
                driverLicenseFrontFile = driverLicenseFrontFile,
                driverLicenseBackFile = driverLicenseBackFile,
            )
        }
        CertificationActionCard(
            missingFields = missingFields,
            locationPermissionGranted = locationPermissionGranted,
            isSubmitting = isSubmitting,
            onBack = onBack,
            onSubmit = onSubmit,
        )
    }
}
