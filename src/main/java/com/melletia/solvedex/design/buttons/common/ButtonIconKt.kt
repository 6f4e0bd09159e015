@file:JvmName("ButtonIconKt")

package com.melletia.solvedex.design.buttons.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared edge length used for every button icon.
 */
val iconSize: Dp = 16.dp
