/*
 * Each call produces an independent observable Compose boolean state initialised to false,
 * unrelated to states from other calls.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ResumeStartServiceAfterAudioPermissionState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
