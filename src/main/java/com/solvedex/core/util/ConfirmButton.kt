/*
 * Draws a full-width confirm button filled with the theme's primary colour, labelled in white
 * overlay text, passing each click to the caller's callback.
 */
package com.solvedex.core.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.theme.ColorTheme

@Composable
internal fun ConfirmButton(
    onClickOk: () -> Unit,
    colorTheme: ColorTheme,
    okButtonText: String,
) {
    // Background follows the sizing modifiers, so the colour spans the full width; heightIn() with
    // no arguments adds no height limit.
    TextButton(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn()
            .background(colorTheme.primaryBase),
        onClick = onClickOk,
    ) {
        // The explicit fontWeight overrides the weight in Typography.small.
        Text(
            text = okButtonText,
            style = Typography.small,
            color = colorTheme.textOverlayWhite,
            fontWeight = FontWeight.Medium,
        )
    }
}
