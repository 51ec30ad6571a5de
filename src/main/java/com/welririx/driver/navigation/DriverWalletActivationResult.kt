/*
 * Result of a wallet activation: optional feedback, plus whether an external callback is still
 * awaited.
 */
package com.welririx.driver.navigation

data class DriverWalletActivationResult(
    val feedback: DriverActionFeedback? = null,
    val awaitingExternalCallback: Boolean = false,
)
