/*
 * Caps the system font scale for composed content while keeping screen density unchanged.
 */
package com.solvedex.core.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import kotlin.math.min

@Composable
fun SolveDexCompositionLocalProvider(
    maxFontScale: Float = 1.4F,
    content: @Composable () -> Unit
) {
    val density = LocalDensity.current.density
    val fontScale = LocalDensity.current.fontScale

    CompositionLocalProvider(
        LocalDensity provides Density(density, min(fontScale, maxFontScale))
    ) {
        content()
    }
}
