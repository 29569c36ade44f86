/*
 * Builds one Material light palette from the colour values and wraps composable content in it, so
 * descendants read these colours through MaterialTheme.
 */
package com.prisaria.musicbox.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * Each value on the right is the same-named colour from Color.kt.
 */
private val colors =
    lightColors(
        primary = primary,
        primaryVariant = primaryVariant,
        secondary = secondary,
        secondaryVariant = secondaryVariant,
        background = background,
        surface = surface,
        error = error,
        onPrimary = onPrimary,
        onSecondary = onSecondary,
        onBackground = onBackground,
        onSurface = onSurface,
        onError = onError,
    )

@Composable
fun MuboTheme(content: @Composable () -> Unit) {
    // Only the colours are overridden.
    MaterialTheme(
        colors = colors,
        content = content
    )
}
