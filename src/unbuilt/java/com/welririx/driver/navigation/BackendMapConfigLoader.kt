package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig

// Suspending call to ensureBackendMapConfig bound to the given context, environment and state.
private class BackendMapConfigLoader(
    private val context: Context,
    private val environment: AppEnvironment,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
) {
    /**
     * As an operator, callers write loader() without repeating context, environment and state; the
     * result is non-null, unlike the state's type.
     */
    suspend operator fun invoke(): DriverBackendMapConfig =
        ensureBackendMapConfig(context, environment, backendMapConfig)
}
