/*
 * Factory that creates a new nullable String state holder, initially null, each time it is
 * invoked.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object LastLocationPermissionNoticeKeyInit : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
