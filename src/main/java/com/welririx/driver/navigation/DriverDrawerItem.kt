/*
 * One drawer entry whose label defaults to its destination's label; a null action means it carries
 * none.
 */
package com.welririx.driver.navigation

internal data class DriverDrawerItem(
    val section: DriverDrawerSection,
    val destination: DriverDestination,
    val label: String = destination.label,
    val supportingText: String? = null,
    val enabled: Boolean = true,
    val action: DriverDrawerAction? = null
)
