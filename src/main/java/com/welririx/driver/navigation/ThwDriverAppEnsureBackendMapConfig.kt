/*
 * Wraps the context, environment and shared map-config state into a suspend function object whose
 * every invocation delegates to ensureBackendMapConfig and returns its nullable
 * DriverBackendMapConfig result unchanged.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig

private class ThwDriverAppEnsureBackendMapConfig(
    private val context: Context,
    private val environment: AppEnvironment,
    private val backendMapConfigState: MutableState<DriverBackendMapConfig?>
) : suspend () -> DriverBackendMapConfig? {
    override suspend fun invoke(): DriverBackendMapConfig? {
        return ensureBackendMapConfig(
            context = context,
            environment = environment,
            backendMapConfigState = backendMapConfigState
        )
    }
}
