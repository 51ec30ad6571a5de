/*
 * Two composable route entries hand their inputs straight to LoginScreen and CertificationScreen
 * without adding logic or state. The caller owns every displayed value, such as loading and
 * submitting flags, messages, agreement status, account and location data, and receives each user
 * action through the passed lambdas. The route layer therefore stays a thin seam between
 * navigation and the feature screens.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.feature.auth.LoginScreen
import com.welririx.driver.feature.certification.CertificationScreen
import com.welririx.driver.feature.certification.CertificationSubmissionRequest
import com.welririx.driver.feature.settings.PolicyDocumentContent

/**
 * onRequestSmsCode is the only suspend callback here, so LoginScreen must call it from a coroutine
 * and can wait for its Boolean result before continuing.
 */
@Composable
fun DriverLoginRouteContent(
    isLoading: Boolean,
    message: String?,
    messageIsError: Boolean,
    agentEntrySummary: String?,
    agreementChecked: Boolean,
    userAgreementContent: PolicyDocumentContent,
    privacyPolicyContent: PolicyDocumentContent,
    onPasswordLogin: (phone: String, password: String) -> Unit,
    onRequestSmsCode: suspend (phone: String) -> Boolean,
    onSmsLogin: (phone: String, code: String) -> Unit,
    onForgotPassword: (phone: String, verificationCode: String, newPassword: String) -> Unit,
    onRegister: (phone: String, verificationCode: String, password: String) -> Unit,
    onAgreementCheckedChange: (Boolean) -> Unit,
    onAgreementConfirmed: () -> Unit,
    onRequireAgreement: () -> Unit,
) {
    // Named arguments keep the same-typed lambdas apart; onPasswordLogin and onSmsLogin are both
    // (String, String) -> Unit and would compile silently if swapped positionally.
    LoginScreen(
        isLoading = isLoading,
        message = message,
        messageIsError = messageIsError,
        agentEntrySummary = agentEntrySummary,
        agreementChecked = agreementChecked,
        userAgreementContent = userAgreementContent,
        privacyPolicyContent = privacyPolicyContent,
        onPasswordLogin = onPasswordLogin,
        onRequestSmsCode = onRequestSmsCode,
        onSmsLogin = onSmsLogin,
        onForgotPassword = onForgotPassword,
        onRegister = onRegister,
        onAgreementCheckedChange = onAgreementCheckedChange,
        onAgreementConfirmed = onAgreementConfirmed,
        onRequireAgreement = onRequireAgreement,
    )
}

/**
 * The account and location snapshot arrive as plain values, so the screen recomposes only when the
 * caller supplies new ones.
 */
@Composable
fun DriverCertificationRouteContent(
    account: DriverAccount,
    locationSnapshot: DriverLocationSnapshot,
    locationPermissionGranted: Boolean,
    isSubmitting: Boolean,
    onSubmitCertification: (CertificationSubmissionRequest) -> Unit,
    onRefreshCertificationStatus: () -> Unit,
    onLocationPermissionChanged: (Boolean) -> Unit,
    onResetDraft: () -> Unit,
    onBack: () -> Unit,
) {
    // The granted flag comes from the caller, while onLocationPermissionChanged lets the screen
    // report permission changes back up.
    CertificationScreen(
        account = account,
        locationSnapshot = locationSnapshot,
        locationPermissionGranted = locationPermissionGranted,
        isSubmitting = isSubmitting,
        onSubmitCertification = onSubmitCertification,
        onRefreshCertificationStatus = onRefreshCertificationStatus,
        onLocationPermissionChanged = onLocationPermissionChanged,
        onResetDraft = onResetDraft,
        onBack = onBack,
    )
}
