/*
 * Shows the fixed text "gray xsmall"; private, so only code in this file can call it.
 */
package com.melletia.solvedex.design.foundation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.ShadowButtonGrayXsmall() {
    Text("gray xsmall")
}
