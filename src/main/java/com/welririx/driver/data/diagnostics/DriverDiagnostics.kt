package com.welririx.driver.data.diagnostics

import android.content.Context

object DriverDiagnostics {
    @Volatile
    private var repository: DriverDiagnosticsRepository? = null

    @Volatile
    private var crashCaptureInstalled: Boolean = false

    fun initialize(context: Context): DriverDiagnosticsRepository {
        // Double-checked locking: the volatile read skips the lock once set, and the second check
        // stops two threads each creating a repository.
        return repository ?: synchronized(this) {
            // Application context keeps the singleton from holding an Activity.
            repository ?: DriverDiagnosticsRepository(context.applicationContext).also {
                repository = it
            }
        }
    }

    fun repository(): DriverDiagnosticsRepository {
        return requireNotNull(repository) { "DriverDiagnostics 未初始化" }
    }

    fun installCrashCapture(context: Context) {
        if (crashCaptureInstalled) {
            return
        }
        val diagnosticsRepository = initialize(context)
        // Kept so a crash still reaches the prior handler after being logged.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            DriverDiagnosticsCrashHandler(
                repository = diagnosticsRepository,
                previousHandler = previousHandler,
            )
        )
        crashCaptureInstalled = true
    }
}
