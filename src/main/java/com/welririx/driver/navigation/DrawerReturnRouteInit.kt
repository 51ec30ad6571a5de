/*
 * Factory for a fresh nullable String state that starts as null on every call.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object DrawerReturnRouteInit : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
