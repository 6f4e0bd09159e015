/*
 * Pairs an icon painter with its side of the text, and declares a 16 dp icon size.
 */
package com.melletia.solvedex.design.buttons.common

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ButtonIcon(
    val painter: Painter,
    val pos: IconPos,
)

val iconSize: Dp = 16.dp
