/*
 * Callable that submits the already-trimmed name and city as a basic-profile update, then hides
 * the dialog.
 */
package com.welririx.driver.feature.profile

import androidx.compose.runtime.MutableState

internal class SaveBasicProfileAction(
  private val onUpdateBasicProfile: (BasicProfileUpdateRequest) -> Unit,
  private val trimmedName: String,
  private val trimmedCity: String,
  private val basicProfileDialogVisible: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    onUpdateBasicProfile(
      BasicProfileUpdateRequest(
        realName = trimmedName,
        cityName = trimmedCity,
      ),
    )
    // The dialog closes once the callback returns, whatever the update's later outcome.
    basicProfileDialogVisible.value = false
  }
}
