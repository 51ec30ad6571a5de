/*
 * One dialog button; by default it is enabled and not emphasized.
 */
package com.welririx.driver.feature.service

internal data class ServiceDialogAction(
    val label: String,
    val enabled: Boolean = true,
    val emphasized: Boolean = false,
    val onClick: () -> Unit
)
