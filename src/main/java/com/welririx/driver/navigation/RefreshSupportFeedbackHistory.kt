package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reloads the driver's feedback records in drawerScope, so the load outlives the history screen.
 * The loading flag covers the whole request; a failed fetch leaves an empty list (see
 * fetchDriverSupportFeedbackHistory).
 */
internal fun refreshSupportFeedbackHistory(
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    supportFeedbackLoading: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    supportFeedbackRecords: MutableState<List<DriverBackendFeedbackRecord>>,
) {
    drawerScope.launch {
        supportFeedbackLoading.value = true
        supportFeedbackRecords.value = fetchDriverSupportFeedbackHistory(
            environment = environment,
            backendRepository = backendRepository,
            account = driverAccount.value,
        )
        supportFeedbackLoading.value = false
    }
}
