/*
 * Wraps ensureBackendMapConfig as a no-argument suspending function, so callers can load the
 * backend map config without holding the context, environment or state.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState

import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig

internal class BackendMapConfigLoader(
    private val context: Context,
    private val environment: AppEnvironment,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
) : suspend () -> DriverBackendMapConfig {
    override suspend fun invoke(): DriverBackendMapConfig {
        // Each call passes the same MutableState, so every invocation shares one state holder.
        return ensureBackendMapConfig(
            context = context,
            environment = environment,
            backendMapConfigState = backendMapConfig,
        )
    }
}
