package com.welririx.driver.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// The app has a single light look; Material components that are not given explicit colours
// (dialogs, text fields, progress indicators) take theirs from this scheme.
private val DriverLightColorScheme = lightColorScheme(
    primary = BrandPrimary,
    onPrimary = TextInverse,
    primaryContainer = BrandPrimary.copy(alpha = 0.12f),
    onPrimaryContainer = BrandPrimaryDeep,
    secondary = BrandAccent,
    onSecondary = TextInverse,
    background = SurfaceBase,
    onBackground = TextPrimary,
    surface = SurfaceStrong,
    onSurface = TextPrimary,
    surfaceVariant = SurfaceMuted,
    onSurfaceVariant = TextSecondary,
    outline = DividerColor,
    outlineVariant = DividerColor,
    error = DangerColor,
    onError = TextInverse,
)

@Composable
fun ThwDriverTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DriverLightColorScheme,
        content = content,
    )
}
