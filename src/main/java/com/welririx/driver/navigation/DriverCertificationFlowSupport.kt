/*
 * Submits and refreshes driver certification, either locally or through the authenticated backend.
 * Submission returns the account untouched when it is already approved or the profile is
 * incomplete. Otherwise it uploads up to four identity and licence documents in parallel, reusing
 * stored URLs for any not provided, and sends them to the backend before recording the
 * certification on the account. Any failure except cancellation returns the original account.
 * Refresh approves locally when the backend is unavailable, or rebuilds the session from the
 * backend and reports Unchanged on failure.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.data.backend.submitCertification
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.approveCertification
import com.welririx.driver.app.hasCompleteRequiredData
import com.welririx.driver.app.submitCertification
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendCertificationSubmission
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.certification.CertificationSubmissionRequest
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun submitDriverCertificationFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    submission: CertificationSubmissionRequest,
    pricingTemplates: List<BillingTemplate>,
    operationSettings: DriverOperationSettings,
): DriverCertificationSubmitOutcome {
    // Nothing is sent for an approved account or an incomplete profile, and the caller gets the
    // same account back.
    if (account.certificationProfile.status == CertificationStatus.Approved || !submission.profile.hasCompleteRequiredData()) {
        return DriverCertificationSubmitOutcome.LocalAccount(account)
    }
    // Without an authenticated backend, the certification is recorded on the account from the
    // profile alone, with no uploads and no URL checks.
    if (!environment.canUseAuthenticatedBackend(account)) {
        return DriverCertificationSubmitOutcome.LocalAccount(account.submitCertification(submission.profile))
    }
    // runCatching turns any upload, submit or missing-document error into the fallback below.
    // coroutineScope cancels the other uploads as soon as one of them fails.
    val result = runCatching {
        coroutineScope {
            // Each document is uploaded when provided; otherwise the stored URL is reused.
            val idCardFrontUrlDeferred = async {
                // If no new front image was picked and the stored URL is null or blank, error()
                // throws here, and the whole submission falls back to the unchanged account.
                submission.idCardFront?.let { upload ->
                    backendRepository.uploadCommonFile(
                        account,
                        upload.fileName,
                        upload.bytes,
                        upload.mimeType,
                    )
                } ?: submission.profile.idCardFrontUrl.orEmpty().ifBlank { error("Missing id card front document") }
            }
            val idCardBackUrlDeferred = async {
                submission.idCardBack?.let { upload ->
                    backendRepository.uploadCommonFile(
                        account,
                        upload.fileName,
                        upload.bytes,
                        upload.mimeType,
                    )
                } ?: submission.profile.idCardBackUrl.orEmpty().ifBlank { error("Missing id card back document") }
            }
            val driverLicenseFrontUrlDeferred = async {
                submission.driverLicenseFront?.let { upload ->
                    backendRepository.uploadCommonFile(
                        account,
                        upload.fileName,
                        upload.bytes,
                        upload.mimeType,
                    )
                } ?: submission.profile.driverLicenseFrontUrl.orEmpty().ifBlank { error("Missing driver license front document") }
            }
            val driverLicenseBackUrlDeferred = async {
                submission.driverLicenseBack?.let { upload ->
                    backendRepository.uploadCommonFile(
                        account,
                        upload.fileName,
                        upload.bytes,
                        upload.mimeType,
                    )
                } ?: submission.profile.driverLicenseBackUrl.orEmpty().ifBlank { error("Missing driver license back document") }
            }
            // All four uploads are already running, so these awaits only collect results. Their
            // order does not change the total time.
            val idCardFrontUrl = idCardFrontUrlDeferred.await()
            val idCardBackUrl = idCardBackUrlDeferred.await()
            val driverLicenseFrontUrl = driverLicenseFrontUrlDeferred.await()
            val driverLicenseBackUrl = driverLicenseBackUrlDeferred.await()
            backendRepository.submitCertification(
                account = account,
                submission = DriverBackendCertificationSubmission(
                    realName = submission.profile.realName,
                    cityLabel = submission.profile.cityLabel,
                    locationLabel = submission.profile.locationLabel,
                    drivingYearsText = submission.profile.drivingYearsText,
                    emergencyContact = submission.profile.emergencyContact,
                    idCardNumber = submission.profile.idCardNumber,
                    idCardFrontUrl = idCardFrontUrl,
                    idCardBackUrl = idCardBackUrl,
                    driverLicenseFrontUrl = driverLicenseFrontUrl,
                    driverLicenseBackUrl = driverLicenseBackUrl,
                ),
            )
            // The account is updated only after the backend submit returns. It sets all four
            // uploaded flags and stores the resolved URLs, so a later submit can reuse them
            // instead of uploading again.
            DriverCertificationSubmitOutcome.LocalAccount(
                account.submitCertification(
                    submission.profile.copy(
                        idCardFrontUploaded = true,
                        idCardBackUploaded = true,
                        driverLicenseFrontUploaded = true,
                        driverLicenseBackUploaded = true,
                        idCardFrontUrl = idCardFrontUrl,
                        idCardBackUrl = idCardBackUrl,
                        driverLicenseFrontUrl = driverLicenseFrontUrl,
                        driverLicenseBackUrl = driverLicenseBackUrl,
                    ),
                ),
            )
        }
    }
    // CancellationException is rethrown so that cancelling the caller still stops it. Otherwise
    // runCatching would hide it as a normal LocalAccount result.
    return result.getOrElse { error ->
        if (error is CancellationException) throw error
        DriverCertificationSubmitOutcome.LocalAccount(account)
    }
}

/**
 * Refreshes certification state after a submit. It needs the pricing templates and operation
 * settings only to rebuild the backend session.
 */
internal suspend fun refreshDriverCertificationFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    pricingTemplates: List<BillingTemplate>,
    operationSettings: DriverOperationSettings,
): DriverCertificationRefreshOutcome {
    if (!environment.canUseAuthenticatedBackend(account)) {
        // Without backend access, approval is applied straight to the local account.
        return DriverCertificationRefreshOutcome.LocalAccount(account.approveCertification())
    }
    return runCatching {
        DriverCertificationRefreshOutcome.Bootstrap(
            backendRepository.hydrateSession(account, pricingTemplates, operationSettings),
        )
    }.getOrElse {
        // Any backend error leaves the caller's current state as it was.
        DriverCertificationRefreshOutcome.Unchanged
    }
}
