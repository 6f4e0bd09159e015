/*
 * Holds a shared composable that draws nothing, usable as a no-op content slot.
 */
package com.solvedex.core.ui

import androidx.compose.runtime.Composable

internal val emptyContent: @Composable (() -> Unit) = { }
