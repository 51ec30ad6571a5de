/*
 * Renders the profile entries card as a lazy-list item. It passes the navigation and diagnostics
 * callbacks through unchanged and turns the change-password action into showing the password
 * sheet.
 */
package com.welririx.driver.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.DriverAccount

internal class ProfileEntriesItem(
  private val account: DriverAccount,
  private val onNavigateCertificationProfile: () -> Unit,
  private val onNavigateAgentCenter: () -> Unit,
  private val onNavigateTeamCenter: () -> Unit,
  private val diagnosticsUploading: Boolean,
  private val onUploadDiagnostics: () -> Unit,
  private val passwordSheetVisible: MutableState<Boolean>,
) {
  @Composable
  fun LazyItemScope.Content() {
    ProfileEntriesCard(
      account = account,
      onNavigateCertificationProfile = onNavigateCertificationProfile,
      onNavigateAgentCenter = onNavigateAgentCenter,
      onNavigateTeamCenter = onNavigateTeamCenter,
      diagnosticsUploading = diagnosticsUploading,
      onUploadDiagnostics = onUploadDiagnostics,
      onChangePassword = remember(passwordSheetVisible) { { passwordSheetVisible.value = true } },
    )
  }
}
