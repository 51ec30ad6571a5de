package com.welririx.driver.navigation

import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.BackendMode

/**
 * Whether the internal tools (the diagnostics page) are offered: only against a test backend
 * (mock data or the hybrid mode), never in a build that talks to the production API alone.
 */
internal fun shouldExposeInternalTools(environment: AppEnvironment): Boolean =
    environment.mockBackendEnabled || environment.backendMode != BackendMode.Api
