/*
 * Holds the text, bottom insets and map camera settings for the in-progress service screen, which
 * vary by order phase.
 */
package com.welririx.driver.feature.service

import androidx.compose.ui.unit.Dp
import com.welririx.driver.ui.components.DriverMapCameraBehavior

data class ServiceInProgressPresentation(
    val headline: String,
    val summary: String,
    val detailDrawerBottomPadding: Dp,
    val navigationCanvasBottomInset: Dp,
    val cameraBehavior: DriverMapCameraBehavior
)
