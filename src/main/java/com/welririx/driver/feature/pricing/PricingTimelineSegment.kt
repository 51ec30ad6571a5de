package com.welririx.driver.feature.pricing

import androidx.compose.ui.graphics.Color

/**
 * One coloured stretch of the day on the periods timeline, in minutes of the day.
 */
internal data class PricingTimelineSegment(
    val startMinute: Int,
    val endMinute: Int,
    val color: Color,
)
