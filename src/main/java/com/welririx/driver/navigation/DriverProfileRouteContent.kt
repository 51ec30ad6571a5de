/*
 * Three composables adapt a driver profile route to ProfileScreen. DriverProfileRouteContent does
 * the work: it passes the account and callbacks through, copies each progress flag and feedback
 * field out of DriverProfileRouteUiState, and decides whether the agent center callback is live
 * from availability.agentEnabled. DriverMainProfileRouteContent and
 * DriverRestrictedProfileFallbackRouteContent each delegate to it and differ only in the
 * availability they build. None of them holds state, so what the screen shows always follows the
 * caller's uiState.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.feature.profile.AvatarUploadRequest
import com.welririx.driver.feature.profile.BasicProfileUpdateRequest
import com.welririx.driver.feature.profile.CollectionQrUploadRequest
import com.welririx.driver.feature.profile.ProfileScreen

/**
 * Some names change on the way through: onDismissFeedback becomes onDismissProfileFeedback, and
 * uiState.feedbackMessage and feedbackIsError become profileFeedbackMessage and
 * profileFeedbackIsError. The password feedback keeps a separate message, error flag and dismiss
 * callback, so the two feedback channels stay independent.
 */
@Composable
fun DriverProfileRouteContent(
    account: DriverAccount,
    availability: DriverProfileRouteAvailability,
    uiState: DriverProfileRouteUiState,
    onNavigateCertificationProfile: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    onNavigateAgentCenter: () -> Unit,
    onUploadDiagnostics: () -> Unit,
    onSubmitPasswordChange: (
        currentPassword: String,
        newPassword: String
    ) -> Unit,
    onUploadAvatar: (AvatarUploadRequest) -> Unit,
    onUploadCollectionQr: (
        CollectionQrUploadRequest
    ) -> Unit,
    onUpdateBasicProfile: (
        BasicProfileUpdateRequest
    ) -> Unit,
    onDismissPasswordFeedback: () -> Unit,
    onDismissFeedback: () -> Unit
) {
    ProfileScreen(
        account = account,
        onNavigateCertificationProfile = onNavigateCertificationProfile,
        onNavigateTeamCenter = onNavigateTeamCenter,
        onNavigateAgentCenter = if (availability.agentEnabled) {
            // When agentEnabled is false, ProfileScreen gets an empty lambda instead, so an agent
            // center tap does nothing and the caller's onNavigateAgentCenter is never called.
            onNavigateAgentCenter
        } else {
            {}
        },
        onUploadDiagnostics = onUploadDiagnostics,
        diagnosticsUploading = uiState.diagnosticsUploading,
        onSubmitPasswordChange = onSubmitPasswordChange,
        onUploadAvatar = onUploadAvatar,
        onUploadCollectionQr = onUploadCollectionQr,
        onUpdateBasicProfile = onUpdateBasicProfile,
        avatarUploading = uiState.avatarUploading,
        collectionQrUploading = uiState.collectionQrUploading,
        basicProfileUpdating = uiState.basicProfileUpdating,
        passwordSubmitting = uiState.passwordSubmitting,
        passwordFeedbackMessage = uiState.passwordFeedbackMessage,
        passwordFeedbackIsError = uiState.passwordFeedbackIsError,
        onDismissPasswordFeedback = onDismissPasswordFeedback,
        profileFeedbackMessage = uiState.feedbackMessage,
        profileFeedbackIsError = uiState.feedbackIsError,
        onDismissProfileFeedback = onDismissFeedback
    )
}

/**
 * Forwards every parameter unchanged. Whether agent navigation works here depends on the default
 * value of agentEnabled in DriverProfileRouteAvailability.
 */
@Composable
fun DriverMainProfileRouteContent(
    account: DriverAccount,
    uiState: DriverProfileRouteUiState,
    onNavigateCertificationProfile: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    onNavigateAgentCenter: () -> Unit,
    onUploadDiagnostics: () -> Unit,
    onSubmitPasswordChange: (
        currentPassword: String,
        newPassword: String
    ) -> Unit,
    onUploadAvatar: (AvatarUploadRequest) -> Unit,
    onUploadCollectionQr: (
        CollectionQrUploadRequest
    ) -> Unit,
    onUpdateBasicProfile: (
        BasicProfileUpdateRequest
    ) -> Unit,
    onDismissPasswordFeedback: () -> Unit,
    onDismissFeedback: () -> Unit
) {
    // The availability is built with its no-argument constructor on each recomposition, so this
    // route never overrides any availability field.
    DriverProfileRouteContent(
        account = account,
        availability = DriverProfileRouteAvailability(),
        uiState = uiState,
        onNavigateCertificationProfile =
            onNavigateCertificationProfile,
        onNavigateTeamCenter = onNavigateTeamCenter,
        onNavigateAgentCenter = onNavigateAgentCenter,
        onUploadDiagnostics = onUploadDiagnostics,
        onSubmitPasswordChange = onSubmitPasswordChange,
        onUploadAvatar = onUploadAvatar,
        onUploadCollectionQr = onUploadCollectionQr,
        onUpdateBasicProfile = onUpdateBasicProfile,
        onDismissPasswordFeedback = onDismissPasswordFeedback,
        onDismissFeedback = onDismissFeedback
    )
}

/**
 * This variant takes no agent center callback at all. Callers of the restricted fallback have no
 * way to wire agent navigation.
 */
@Composable
fun DriverRestrictedProfileFallbackRouteContent(
    account: DriverAccount,
    uiState: DriverProfileRouteUiState,
    onNavigateCertificationProfile: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    onUploadDiagnostics: () -> Unit,
    onSubmitPasswordChange: (
        currentPassword: String,
        newPassword: String
    ) -> Unit,
    onUploadAvatar: (AvatarUploadRequest) -> Unit,
    onUploadCollectionQr: (
        CollectionQrUploadRequest
    ) -> Unit,
    onUpdateBasicProfile: (
        BasicProfileUpdateRequest
    ) -> Unit,
    onDismissPasswordFeedback: () -> Unit,
    onDismissFeedback: () -> Unit
) {
    // agentEnabled is set to false and an empty callback is passed as well. Because the gate in
    // DriverProfileRouteContent already swaps in its own no-op when agentEnabled is false, this {}
    // is never reached.
    DriverProfileRouteContent(
        account = account,
        availability = DriverProfileRouteAvailability(
            agentEnabled = false
        ),
        uiState = uiState,
        onNavigateCertificationProfile =
            onNavigateCertificationProfile,
        onNavigateTeamCenter = onNavigateTeamCenter,
        onNavigateAgentCenter = {},
        onUploadDiagnostics = onUploadDiagnostics,
        onSubmitPasswordChange = onSubmitPasswordChange,
        onUploadAvatar = onUploadAvatar,
        onUploadCollectionQr = onUploadCollectionQr,
        onUpdateBasicProfile = onUpdateBasicProfile,
        onDismissPasswordFeedback = onDismissPasswordFeedback,
        onDismissFeedback = onDismissFeedback
    )
}
