/*
 * Connects the settings-related navigation routes to their feature screens and runs the backend
 * actions those screens trigger. The composables hold no state; they pass the account, the
 * operation settings, fields of the route UI state and the callbacks on to the screens. The
 * suspend flows check canUseAuthenticatedBackend before calling the repository and turn the
 * outcome into a value the caller can show. Refresh returns a nullable bootstrap payload, the
 * password, phone and cancellation flows return DriverActionFeedback, and the SMS request returns
 * the repository's answer text. Phone number input is trimmed and checked for 11 characters before
 * it reaches the repository.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.HistoryOrderDetailTemplate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.certification.CertificationOverviewScreen
import com.welririx.driver.feature.security.AccountSecurityScreen
import com.welririx.driver.feature.settings.CorrectionSettingsScreen
import com.welririx.driver.feature.settings.PolicyDocumentType
import com.welririx.driver.feature.settings.PolicyWebScreen
import com.welririx.driver.feature.settings.SettingsScreen
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Shows the certification overview for the given account; any refreshing is left to the caller's
 * onRefresh.
 */
@Composable
internal fun DriverCertificationProfileRouteContent(
    account: DriverAccount,
    onRefresh: () -> Unit,
) {
    CertificationOverviewScreen(
        account = account,
        onRefresh = onRefresh,
    )
}

/**
 * Unpacks the route UI state into the submitting flag and feedback fields that the security screen
 * takes as separate arguments.
 */
@Composable
internal fun DriverAccountSecurityRouteContent(
    account: DriverAccount,
    uiState: DriverAccountSecurityRouteUiState,
    onDismissFeedback: () -> Unit,
    onSubmitPasswordChange: (String, String) -> Unit,
    onLogout: () -> Unit,
) {
    AccountSecurityScreen(
        account = account,
        submitting = uiState.submitting,
        feedbackMessage = uiState.feedbackMessage,
        feedbackIsError = uiState.feedbackIsError,
        onDismissFeedback = onDismissFeedback,
        onSubmitPasswordChange = onSubmitPasswordChange,
        onLogout = onLogout,
    )
}

@Composable
internal fun DriverSettingsRouteContent(
    account: DriverAccount,
    operationSettings: DriverOperationSettings,
    uiState: DriverSettingsRouteUiState,
    appVersionLabel: String,
    appUpdateActionLabel: String,
    onDismissFeedback: () -> Unit,
    onRequestPhoneVerificationCode: suspend (String) -> String,
    onSubmitPhoneNumber: (String, String) -> Unit,
    onSubmitAccountCancellation: () -> Unit,
    onNavigateCertificationProfile: () -> Unit,
    onNavigateAccountSecurity: () -> Unit,
    onNavigatePricingSettings: () -> Unit,
    onNavigateUserAgreement: () -> Unit,
    onNavigatePrivacyPolicy: () -> Unit,
    onNavigateHelpCenter: () -> Unit,
    onNavigateLearningCenter: () -> Unit,
    onCheckAppUpdate: () -> Unit,
    onToggleVoiceBroadcast: (Boolean) -> Unit,
    onToggleSkipToPickupForSelfCreatedOrders: (Boolean) -> Unit,
    onToggleDefaultCreateOrderSmsStart: (Boolean) -> Unit,
    onToggleDefaultCreateOrderSmsEnd: (Boolean) -> Unit,
    onUpdateServiceAutoScreenOffMinutes: (Int) -> Unit,
    onUpdateHistoryOrderDetailTemplate: (HistoryOrderDetailTemplate) -> Unit,
    onLogout: () -> Unit,
) {
    // Only the two submitting flags, the insurance terms document and the feedback fields are read
    // from uiState; the account, operation settings and labels arrive as separate parameters.
    SettingsScreen(
        account = account,
        operationSettings = operationSettings,
        phoneChangeSubmitting = uiState.phoneChangeSubmitting,
        accountCancellationSubmitting = uiState.accountCancellationSubmitting,
        appVersionLabel = appVersionLabel,
        appUpdateActionLabel = appUpdateActionLabel,
        insuranceTermsDocument = uiState.insuranceTermsDocument,
        feedbackMessage = uiState.feedbackMessage,
        feedbackIsError = uiState.feedbackIsError,
        onDismissFeedback = onDismissFeedback,
        onRequestPhoneVerificationCode = onRequestPhoneVerificationCode,
        onSubmitPhoneNumber = onSubmitPhoneNumber,
        onSubmitAccountCancellation = onSubmitAccountCancellation,
        onNavigateCertificationProfile = onNavigateCertificationProfile,
        onNavigateAccountSecurity = onNavigateAccountSecurity,
        onNavigatePricingSettings = onNavigatePricingSettings,
        onNavigateUserAgreement = onNavigateUserAgreement,
        onNavigatePrivacyPolicy = onNavigatePrivacyPolicy,
        onNavigateHelpCenter = onNavigateHelpCenter,
        onNavigateLearningCenter = onNavigateLearningCenter,
        onCheckAppUpdate = onCheckAppUpdate,
        onToggleVoiceBroadcast = onToggleVoiceBroadcast,
        onToggleSkipToPickupForSelfCreatedOrders = onToggleSkipToPickupForSelfCreatedOrders,
        onToggleDefaultCreateOrderSmsStart = onToggleDefaultCreateOrderSmsStart,
        onToggleDefaultCreateOrderSmsEnd = onToggleDefaultCreateOrderSmsEnd,
        onUpdateServiceAutoScreenOffMinutes = onUpdateServiceAutoScreenOffMinutes,
        onUpdateHistoryOrderDetailTemplate = onUpdateHistoryOrderDetailTemplate,
        onLogout = onLogout,
    )
}

@Composable
internal fun DriverCorrectionSettingsRouteContent(
    operationSettings: DriverOperationSettings,
    onSave: (DriverOperationSettings) -> Unit,
) {
    // The screen hands back a whole DriverOperationSettings through onSave rather than
    // single-field changes.
    CorrectionSettingsScreen(
        operationSettings = operationSettings,
        onSave = onSave
    )
}

@Composable
internal fun DriverPolicyDocumentRouteContent(
    documentType: PolicyDocumentType,
    onNavigateBack: () -> Unit,
) {
    // Both the title and the url come from the PolicyDocumentType value, so this route is the same
    // for every document type.
    PolicyWebScreen(
        title = documentType.title,
        url = documentType.url,
        onNavigateBack = onNavigateBack,
    )
}

/**
 * Returns null both when the authenticated backend cannot be used and when hydrateSession throws,
 * so the caller cannot tell a skipped refresh from a failed one.
 */
internal suspend fun refreshDriverCertificationOverviewFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    pricingTemplates: List<BillingTemplate>,
    operationSettings: DriverOperationSettings,
): DriverBootstrapPayload? {
    if (!canUseAuthenticatedBackend(environment, account)) {
        return null
    }
    return runCatching {
        // The current pricing templates and operation settings are passed as the fallback
        // arguments of hydrateSession.
        backendRepository.hydrateSession(
            account = account,
            fallbackTemplates = pricingTemplates,
            fallbackOperationSettings = operationSettings,
        )
    }.getOrNull()
}

internal suspend fun submitDriverPasswordChangeFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    oldPassword: String,
    newPassword: String,
): DriverActionFeedback {
    // When the backend cannot be used, changePassword is never called, but the block still
    // succeeds and the success feedback is returned. A repository exception becomes error feedback
    // that carries its message, or a fixed fallback text if the message is null. The positional
    // true marks that feedback as an error, while the success case relies on the constructor's
    // default for that field.
    return runCatching {
        if (canUseAuthenticatedBackend(environment, account)) {
            backendRepository.changePassword(account, oldPassword, newPassword)
        }
    }.fold(
        onSuccess = {
            DriverActionFeedback(
                message = "密码已更新，下次登录请使用新密码。",
            )
        },
        onFailure = { error ->
            DriverActionFeedback(error.message ?: "密码修改失败", true)
        },
    )
}

internal suspend fun requestDriverPhoneChangeSmsCodeFlow(
    backendRepository: LegacyDriverBackendRepository,
    phoneNumber: String,
): String {
    // Surrounding whitespace is dropped before the check, so " 12345678901 " passes as the 11
    // characters "12345678901".
    val normalizedPhone = phoneNumber.trim()
    // This require is not wrapped in runCatching, so an IllegalArgumentException with this message
    // reaches the caller of the SMS request; only the character count is checked.
    require(normalizedPhone.length == 11) { "请输入正确的手机号" }
    // The returned answer text is trimmed, and a blank result becomes an IllegalStateException with
    // a user-facing message instead of being passed back as an empty string.
    return backendRepository.sendDriverLoginSmsCode(normalizedPhone)
        .trim()
        .ifBlank { error("验证码发送失败，请稍后重试") }
}

internal suspend fun submitDriverPhoneChangeFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    phoneNumber: String,
    smsCode: String,
): DriverActionFeedback {
    // The number is trimmed once here and used for both checks and the update call.
    val normalizedPhone = phoneNumber.trim()
    return runCatching {
        // Unlike the SMS request, these require calls run inside runCatching, so an invalid number
        // becomes error feedback carrying the require message instead of a thrown exception.
        require(normalizedPhone.length == 11) { "请输入正确的手机号" }
        // The length check runs first, so a 10-character input reports the format message even if
        // it matches the current number; the trimmed input is compared with account.phoneNumber as
        // stored.
        require(normalizedPhone != account.phoneNumber) { "新手机号不能与当前手机号相同" }
        if (canUseAuthenticatedBackend(environment, account)) {
            // smsCode is passed exactly as given, without trimming. When the backend cannot be
            // used, validation still runs, no update is sent, and the success feedback follows.
            backendRepository.updateDriverPhone(account, normalizedPhone, smsCode)
        }
    }.fold(
        onSuccess = {
            DriverActionFeedback(
                message = "手机号已更新，请重新登录后再继续使用。",
            )
        },
        onFailure = { error ->
            DriverActionFeedback(error.message ?: "手机号修改失败", true)
        },
    )
}

/**
 * Account cancellation is carried out through the repository's signOutDriver call. As in the other
 * flows, a skipped backend call still yields the success message, and a failure yields error
 * feedback with the exception message or a fixed fallback.
 */
internal suspend fun submitDriverAccountCancellationFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
): DriverActionFeedback {
    return runCatching {
        if (canUseAuthenticatedBackend(environment, account)) {
            backendRepository.signOutDriver(account)
        }
    }.fold(
        onSuccess = {
            DriverActionFeedback(
                message = "账号已注销，当前设备已退出登录。",
            )
        },
        onFailure = { error ->
            DriverActionFeedback(error.message ?: "账号注销失败", true)
        },
    )
}
