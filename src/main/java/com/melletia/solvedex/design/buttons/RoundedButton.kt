/*
 * Draws a bordered Material button whose corner radius, colors and border come from a button type,
 * a color set and the enabled flag, with an optional icon pinned to one side. RoundedButton first
 * works out the disabled colors, shape and border, then hands them to Button. Inside, a Box stacks
 * an edge-aligned icon row under the label, so the label stays centered whether or not an icon is
 * shown. PreviewRoundedButton shows the main combinations in one column for the IDE preview.
 */
package com.melletia.solvedex.design.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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

@Composable
fun RoundedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    roundedButtonType: RoundedButtonType = RoundedButtonType.NORMAL,
    roundedButtonColor: RoundedButtonColor = RoundedButtonColor(
        colorResource(id = R.color.textOverlayWhite),
        colorResource(id = R.color.primaryBase)
    ),
    buttonIcon: ButtonIcon? = null,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // Only the disabled fill depends on the outline. With a transparent outline the button reads
    // as filled, so it greys to backgroundOverlayLight when disabled. With any other outline the
    // disabled fill turns transparent, so only the border is left.
    val buttonColor = ButtonDefaults.buttonColors(
        backgroundColor = roundedButtonColor.backgroundColor,
        contentColor = roundedButtonColor.contentColor,
        disabledBackgroundColor = if (roundedButtonColor.outlineColor == Color.Transparent)
            colorResource(id = R.color.backgroundOverlayLight)
        else Color.Transparent,
        disabledContentColor = colorResource(id = R.color.textDisabled)
    )
    // NORMAL gets radiusSmall, and every other type, CALLTOACTION in the preview, gets
    // radiusExtraLarge.
    val buttonShape = if (roundedButtonType == RoundedButtonType.NORMAL) {
        RoundedCornerShape(dimensionResource(id = R.dimen.radiusSmall))
    } else {
        RoundedCornerShape(dimensionResource(id = R.dimen.radiusExtraLarge))
    }
    // An enabled button uses the outline color as given. A disabled outlined button switches to
    // backgroundBtnDisabled, and a button with no outline stays transparent.
    val buttonBorderColor = if (enabled) {
        roundedButtonColor.outlineColor
    } else {
        if (roundedButtonColor.outlineColor != Color.Transparent) {
            colorResource(id = R.color.backgroundBtnDisabled)
        } else {
            Color.Transparent
        }
    }
    // The 1dp stroke is always passed, so buttons without an outline still carry an invisible
    // border of the same width.
    val buttonBorderStroke = BorderStroke(1.dp, color = buttonBorderColor)

    // Passing null elevation removes the shadow, and contentPadding defaults to 0dp, so the
    // caller's modifier alone sets the spacing around the content.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        elevation = null,
        shape = buttonShape,
        border = buttonBorderStroke,
        colors = buttonColor,
        contentPadding = contentPadding
    ) {
        // The Box lays the icon row and the Text over each other. The label is centered by the
        // Box, not by the row, so the icon never pushes the text off center.
        Box(modifier = Modifier, contentAlignment = Alignment.Center) {
            if (buttonIcon != null) {
                // The row fills the button width, and its arrangement puts the icon against the
                // left or right edge to match buttonIcon.pos.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = if (buttonIcon.pos == IconPos.LEFT) Arrangement.Start else Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                // Each branch puts a spacing4 gap between the button edge and the icon, on the
                // side the icon is placed.
                if (buttonIcon.pos == IconPos.LEFT) {
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing4)))
                    // The content description is null because the icon is decorative and the Text
                    // carries the label.
                    Icon(
                        painter = buttonIcon.painter,
                        contentDescription = null,
                        modifier = Modifier
                            .width(iconSize)
                            .height(iconSize)
                    )
                    Spacer(modifier = Modifier.width(IntrinsicSize.Max))
                } else {
                    Spacer(modifier = Modifier.width(IntrinsicSize.Max))
                    Icon(
                        painter = buttonIcon.painter,
                        contentDescription = null,
                        modifier = Modifier
                            .width(iconSize)
                            .height(iconSize)
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing4)))
                    }
                }
            }

            // The label is drawn after the icon row, so it sits on top where the two overlap.
            Text(
                text = text,
                style = Typography.small,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Renders only in the IDE preview, on a fixed 480 by 800 dp white canvas.
 */
@Preview
@Composable
fun PreviewRoundedButton() {
    Box(
        modifier = Modifier
            .background(Color.White)
            .width(480.dp)
            .height(800.dp), contentAlignment = Alignment.Center
    ) {
        // Every button is 150dp wide, so the states can be compared side by side.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            val w = 150f
            // The first four buttons cover both types, each with and without an icon, all in the
            // default colors.
            RoundedButton(
                text = "View",
                onClick = {},
                modifier = Modifier.width(w.dp),
                roundedButtonType = RoundedButtonType.CALLTOACTION
            )
            RoundedButton(
                text = "View",
                onClick = {},
                modifier = Modifier.width(w.dp),
                roundedButtonType = RoundedButtonType.CALLTOACTION,
                buttonIcon = ButtonIcon(painterResource(id = R.drawable.arrow_left), IconPos.LEFT)
            )
            RoundedButton(
                text = "View",
                onClick = {},
                modifier = Modifier.width(w.dp),
                roundedButtonType = RoundedButtonType.NORMAL
            )
            RoundedButton(
                text = "View",
                onClick = {},
                modifier = Modifier.width(w.dp),
                roundedButtonType = RoundedButtonType.NORMAL,
                buttonIcon = ButtonIcon(painterResource(id = R.drawable.arrow_right), IconPos.RIGHT)
            )
            // Disabled with the default colors, so it shows the filled disabled look: a
            // backgroundOverlayLight fill and no border.
            RoundedButton(
                text = "View",
                onClick = {},
                modifier = Modifier.width(w.dp),
                roundedButtonType = RoundedButtonType.NORMAL,
                buttonIcon = ButtonIcon(painterResource(id = R.drawable.arrow_right), IconPos.RIGHT),
                enabled = false
            )
            // Passes Color.Black as a third color to show an outlined, enabled NORMAL button with
            // a right icon.
            RoundedButton(
                text = "View",
                onClick = {},
                modifier = Modifier.width(w.dp),
                roundedButtonType = RoundedButtonType.NORMAL,
                roundedButtonColor = RoundedButtonColor(
                    colorResource(id = R.color.textOverlayBlack),
                    colorResource(id = R.color.primaryBase),
                    Color.Black
                ),
                buttonIcon = ButtonIcon(painterResource(id = R.drawable.arrow_right), IconPos.RIGHT),
                enabled = true
            )
            // An outlined CALLTOACTION button, disabled, showing a transparent fill with a
            // backgroundBtnDisabled border.
            RoundedButton(
                text = "View",
                onClick = {},
                modifier = Modifier.width(w.dp),
                roundedButtonType = RoundedButtonType.CALLTOACTION,
                roundedButtonColor = RoundedButtonColor(
                    colorResource(id = R.color.textOverlayWhite),
                    colorResource(id = R.color.primaryBase),
                    Color.Black
                ),
                enabled = false
            )
        }
    }
}
