/*
 * Wraps ensureBackendMapConfig as a no-argument suspend function, handing it the captured context,
 * environment and shared backendMapConfig state on each call.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig

internal class WechatSessionMapConfig(
    private val context: Context,
    private val environment: AppEnvironment,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>
) : suspend () -> DriverBackendMapConfig {
    /**
     * The state may hold null, but the declared result is non-null.
     */
    override suspend fun invoke(): DriverBackendMapConfig = ensureBackendMapConfig(context, environment, backendMapConfig)
}
