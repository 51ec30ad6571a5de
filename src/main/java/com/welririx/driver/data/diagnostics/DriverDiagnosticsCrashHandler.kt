/*
 * Logs an uncaught exception through the repository, then passes it to the earlier default
 * handler, or ends the process when there is none or it is this handler.
 */
package com.welririx.driver.data.diagnostics

import android.os.Process
import kotlin.system.exitProcess

internal class DriverDiagnosticsCrashHandler(
    private val repository: DriverDiagnosticsRepository,
    private val previousHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Logging failures are swallowed so delegation or process exit still happens.
        runCatching {
            repository.logCrash(thread.name, throwable)
        }
        if (previousHandler != null && previousHandler !== this) {
            previousHandler.uncaughtException(thread, throwable)
        } else {
            Process.killProcess(Process.myPid())
            exitProcess(10)
        }
    }
}
