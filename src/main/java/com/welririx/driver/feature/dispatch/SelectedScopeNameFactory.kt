package com.welririx.driver.feature.dispatch

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Creates the initial state for the selected scope name in DispatchCenterScreen.
internal object SelectedScopeNameFactory : () -> MutableState<String> {
    /**
     * Each call returns a new, unshared state that starts at "All".
     */
    override fun invoke(): MutableState<String> = mutableStateOf("All")
}
