/*
 * Wraps ensureBackendMapConfig in a parameterless suspend lambda, so callers can request the
 * backend map config without holding the context, environment or map-config state themselves.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState

import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig

internal fun ensureBackendMapConfigCallback(
    environment: AppEnvironment,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>
): suspend () -> DriverBackendMapConfig? = { ->
    ensureBackendMapConfig(
        context,
        environment,
        backendMapConfig
    )
}
