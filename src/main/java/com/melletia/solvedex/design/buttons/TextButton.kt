/*
 * Draws a text-only Material button whose label can carry an icon on its left or right, and adds a
 * preview of its variants. Instead of a ripple, pressing animates the label toward the disabled
 * text color: the button's interaction source feeds a pressed state, which drives an animated
 * content color. The suppression silences deprecation-error diagnostics for the whole file.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melletia.solvedex.design.buttons

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melletia.solvedex.design.R
import com.melletia.solvedex.design.buttons.common.ButtonIcon
import com.melletia.solvedex.design.buttons.common.IconPos
import com.melletia.solvedex.design.buttons.common.iconSize
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.theme.NoRippleTheme

/**
 * Wraps the Material TextButton with app resources for shape, background and colors. The default
 * textColor is read from resources during composition, so it follows the current resource
 * configuration.
 */
@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textColor: Color = colorResource(id = R.color.textSecondary),
    buttonIcon: ButtonIcon? = null,
    enabled: Boolean = true
) {
    // Remembered so the same source survives recomposition; it is handed to the Material button
    // below, so the pressed state read here is that button's own press state.
    val source = remember { MutableInteractionSource() }
    // Gives a State that flips to true on press and back on release or cancel; reading its value
    // below makes the color target follow each press.
    val pressed = source.collectIsPressedAsState()
    // The text switches to the disabled color while the button is pressed.
    val blinkingTextColor by animateColorAsState(
        if (!pressed.value) textColor else colorResource(
            id = R.color.textDisabled
        )
    )
    // Provides NoRippleTheme only to this button's subtree, so the animated text color is the sole
    // press feedback.
    CompositionLocalProvider(LocalRippleTheme provides NoRippleTheme) {
        // Fully qualified because an unqualified TextButton would resolve to this function itself
        // and recurse.
        androidx.compose.material.TextButton(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            interactionSource = source,
            shape = MaterialTheme.shapes.small,
            colors = ButtonDefaults.textButtonColors(
                backgroundColor = colorResource(id = R.color.primaryTransparent),
                contentColor = blinkingTextColor,
                disabledContentColor = colorResource(id = R.color.textDisabled)
            ),
            contentPadding = ButtonDefaults.TextButtonContentPadding
        ) {
            // Icon and label sit centered side by side; the Icon's tint defaults to the content
            // color the Material button provides, so it takes part in the press and disabled
            // colors.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // With a null buttonIcon, or one placed on the right, this branch is skipped; pos
                // holds one value, so at most one icon is drawn.
                if (buttonIcon != null && buttonIcon.pos == IconPos.LEFT) {
                    Icon(
                        painter = buttonIcon.painter,
                        contentDescription = null,
                        modifier = Modifier
                            .width(iconSize)
                            .height(iconSize)
                    )
                    // The spacing1 gap exists only beside an icon, so a text-only button has no
                    // extra padding.
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing1)))
                }
                // FontWeight.Bold is passed explicitly, so it overrides any weight set in
                // Typography.small.
                Text(
                    text = text,
                    modifier = Modifier,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Left,
                    style = Typography.small
                )
                // Mirrors the left-hand branch, with the gap placed before the icon instead of
                // after it.
                if (buttonIcon != null && buttonIcon.pos == IconPos.RIGHT) {
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing1)))
                    Icon(
                        painter = buttonIcon.painter,
                        contentDescription = null,
                        modifier = Modifier
                            .width(iconSize)
                            .height(iconSize)
                    )
                }
            }
        }
    }
}

/**
 * Renders four variants in a column: plain, icon on the left, icon on the right, and disabled.
 */
@Preview
@Composable
fun PreviewButton() {
    // A fixed 480 by 800 dp white box centers the column, so the black text stays readable in the
    // preview.
    Box(
        modifier = Modifier
            .background(Color.White)
            .width(480.dp)
            .height(800.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            TextButton(
                text = "sampleTextButton",
                onClick = {},
                textColor = Color.Black,
                enabled = true
            )
            TextButton(
                text = "sampleTextButton",
                onClick = {},
                textColor = Color.Black,
                buttonIcon = ButtonIcon(painter = painterResource(R.drawable.alert_outline), pos = IconPos.LEFT),
                enabled = true
            )
            TextButton(
                text = "sampleTextButton",
                onClick = {},
                textColor = Color.Black,
                buttonIcon = ButtonIcon(painter = painterResource(R.drawable.alertbg), pos = IconPos.RIGHT),
                enabled = true
            )
            // With enabled false, Material uses disabledContentColor and does not call onClick.
            TextButton(
                text = "sampleTextButton",
                onClick = {},
                textColor = Color.Black,
                enabled = false
            )
        }
    }
}
