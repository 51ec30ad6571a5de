/*
 * Zero-argument callback that hands the shared scale and offset states to resetCrop each time it
 * is invoked.
 */
package com.welririx.driver.feature.profile

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ResetCropAction(
    private val avatarScale: MutableState<Float>,
    private val avatarOffset: MutableState<Offset>,
) : () -> Unit {
    override fun invoke() {
        resetCrop(avatarScale = avatarScale, avatarOffset = avatarOffset)
    }
}
