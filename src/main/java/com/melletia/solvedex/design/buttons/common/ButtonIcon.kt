package com.melletia.solvedex.design.buttons.common

import androidx.compose.ui.graphics.painter.Painter

/**
 * Pairs the icon image with its side relative to the text.
 */
data class ButtonIcon(
    val painter: Painter,
    val pos: IconPos,
)
