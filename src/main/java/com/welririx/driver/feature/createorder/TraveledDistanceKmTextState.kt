/*
 * Each call yields a new Compose string state whose initial text is "0".
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val TraveledDistanceKmTextState: () -> MutableState<String> = { mutableStateOf("0") }
