package com.welririx.driver.ui.theme

import androidx.compose.ui.graphics.Color

// One value per meaning. The screens were written in two spellings (BrandPrimary beside
// brandPrimary); the lower-case names in ColorAliases.kt point at these so both read the same
// colour.

/** Main brand blue: selected tabs, primary buttons, links. */
val BrandPrimary = Color(0xFF2F80ED)

/** Darker brand blue for text and icons on light brand tints. */
val BrandPrimaryDeep = Color(0xFF1B4F9C)

/** Warm accent for highlights and chips that must stand out from the brand blue. */
val BrandAccent = Color(0xFFF2A33A)

/** Page background behind cards. */
val SurfaceBase = Color(0xFFF4F7FA)

/** Card and sheet surface; also the text colour on dark containers. */
val SurfaceStrong = Color(0xFFFFFFFF)

/** Quiet fill for chips and input backgrounds inside cards. */
val SurfaceMuted = Color(0xFFEBF1F7)

/** Titles and body text. */
val TextPrimary = Color(0xFF1F2B38)

/** Secondary lines under titles. */
val TextSecondary = Color(0xFF425466)

/** Hints, captions and disabled labels. */
val TextMuted = Color(0xFF7D8A99)

/** Text on dark or saturated fills. */
val TextInverse = Color(0xFFFFFFFF)

/** Hairlines between rows and card borders. */
val DividerColor = Color(0xFFE2E8EF)

/** Completed, approved, online. */
val SuccessColor = Color(0xFF1D8F5D)

/** Pending, needs attention. */
val WarningColor = Color(0xFFE08A1E)

/** Failed, rejected, destructive actions. */
val DangerColor = Color(0xFFC65258)

/** Neutral information and in-progress states. */
val InfoColor = Color(0xFF3A7BD5)

/** Softer red for inline validation messages. */
val AccentRedSoft = Color(0xFFE07378)
