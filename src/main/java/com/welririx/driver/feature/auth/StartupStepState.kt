/*
 * Lists the four states a startup step can be in: Pending, Active, Done or Blocked.
 */
package com.welririx.driver.feature.auth

internal enum class StartupStepState {
    Pending,
    Active,
    Done,
    Blocked,
}
