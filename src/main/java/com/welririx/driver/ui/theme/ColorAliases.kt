package com.welririx.driver.ui.theme

// The lower-case spelling of the colours in Color.kt. They live in their own file because a
// top-level val's getter is named after it with the first letter raised (getBrandPrimary), so
// both spellings in one file would clash on the JVM.

val brandPrimary = BrandPrimary
val brandPrimaryDeep = BrandPrimaryDeep
val brandAccent = BrandAccent
val surfaceBase = SurfaceBase
val surfaceStrong = SurfaceStrong
val surfaceMuted = SurfaceMuted
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val textMuted = TextMuted
val textInverse = TextInverse
val dividerColor = DividerColor
val successColor = SuccessColor
val warningColor = WarningColor
val dangerColor = DangerColor
val infoColor = InfoColor

/** The red badge on removable attachments is the danger colour. */
val accentRed = DangerColor
val accentRedSoft = AccentRedSoft
