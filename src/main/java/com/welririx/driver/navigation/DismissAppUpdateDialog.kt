package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendAppUpgrade

/**
 * "稍后": closes the update dialog and remembers the edition it offered, so the check at start
 * does not offer the same edition again in this run. The offer itself stays for a manual check.
 */
internal fun dismissAppUpdateDialog(
    appUpdateDialogVisible: MutableState<Boolean>,
    appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    appUpdateDismissedEditionNo: MutableState<String?>,
) {
    appUpdateDialogVisible.value = false
    appUpdateDismissedEditionNo.value = appUpdateInfo.value?.editionNo
}
