/*
 * Keeps a filter string as Compose state that survives configuration changes and process
 * recreation.
 */
package com.welririx.driver.feature.orders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * The value is "All" on first composition; after recreation, the saved value is restored instead.
 */
@Composable
internal fun rememberOrderFilterState(): MutableState<String> = rememberSaveable { mutableStateOf("All") }
