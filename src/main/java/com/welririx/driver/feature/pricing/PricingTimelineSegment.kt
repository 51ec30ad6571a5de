package com.welririx.driver.feature.pricing

import androidx.compose.ui.graphics.Color

/**
 * Private to this file, so only this file can create segments.
 */
private data class PricingTimelineSegment(
    val startMinute: Int,
    val endMinute: Int,
    val color: Color,
)
