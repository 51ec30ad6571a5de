package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Also pops the popUpTo target itself, not just entries above it.
 */
internal val PopUpToInclusive: PopUpToBuilder.() -> Unit = { inclusive = true }
