/*
 * Names the three modes the auth flow can open in: Login, Register or Forgot.
 */
package com.welririx.driver.feature.auth

internal enum class AuthEntryMode {
    Login,
    Register,
    Forgot,
}
