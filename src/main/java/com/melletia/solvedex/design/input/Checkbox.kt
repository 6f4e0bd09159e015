/*
 * Draws a checkbox with an optional label on one side, in a bordered or a borderless style, plus a
 * preview. Checkbox lays out a Row that, when enabled, toggles on a tap anywhere by reporting
 * !isOn. CheckableButton draws the box and reports the same toggle from its own click. No checked
 * state is kept here: the caller owns isOn and must pass the new value back, as the preview does
 * with remembered state.
 */
package com.melletia.solvedex.design.input

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melletia.solvedex.design.R

/**
 * Controlled checkbox: a tap only calls onCheckedChange with the negation of isOn, and the box
 * changes only after the caller passes that value back as isOn. The label sits 14dp from the box
 * and is drawn only for LabelDirection.Left or Right. With a null label, only the box is drawn.
 */
@Composable
public fun Checkbox(
    isOn: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = 16.dp,
    labelDirection: LabelDirection = LabelDirection.Right,
    enabled: Boolean = true,
    activeColor: Color = colorResource(R.color.backgroundActive),
    style: CheckboxStyle = CheckboxStyle.Bordered,
    label: (@Composable RowScope.() -> Unit)? = null,
) {
    Row(
        modifier = if (enabled) {
            // When enabled, the whole row, label included, is a tap target. When disabled, the
            // caller's modifier is used unchanged, so the row ignores taps.
            modifier.clickable { onCheckedChange(!isOn) }
        } else {
            modifier
        },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (labelDirection == LabelDirection.Left) {
            label?.let {
                it()
                Spacer(modifier = Modifier.width(14.dp))
            }
        }

        // The box has its own click handler that also sends !isOn, so a tap on the box and a tap
        // on the rest of the row give the same toggle.
        CheckableButton(
            style = style,
            isOn = isOn,
            enabled = enabled,
            activeColor = activeColor,
            iconSize = iconSize,
            onCheckedChange = onCheckedChange
        )

        if (labelDirection == LabelDirection.Right) {
            label?.let {
                Spacer(modifier = Modifier.width(14.dp))
                it()
            }
        }
    }
}

/**
 * Picks the look from style. Both branches toggle with !isOn and pass enabled through to the
 * button.
 */
@Composable
private fun CheckableButton(
    style: CheckboxStyle,
    isOn: Boolean,
    enabled: Boolean,
    activeColor: Color,
    iconSize: Dp,
    onCheckedChange: (Boolean) -> Unit,
) {
    when (style) {
        CheckboxStyle.Bordered -> {
            Button(
                onClick = { onCheckedChange(!isOn) },
                modifier = Modifier.size(iconSize),
                enabled = enabled,
                elevation = null,
                shape = RoundedCornerShape(dimensionResource(R.dimen.radiusXXSmall)),
                border = if (isOn) {
                    null
                } else {
                    BorderStroke(
                        1.dp,
                        colorResource(R.color.backgroundLineWeak)
                    )
                },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (isOn) {
                        activeColor
                    } else {
                        colorResource(R.color.backgroundBase)
                    },
                    contentColor = colorResource(R.color.backgroundBase),
                    disabledBackgroundColor = if (isOn) {
                        colorResource(R.color.backgroundBtnDisabled)
                    } else {
                        colorResource(R.color.backgroundFormDisabled)
                    },
                    disabledContentColor = colorResource(R.color.backgroundBase),
                ),
                contentPadding = PaddingValues(0.dp)
            ) {
                // The check is drawn only when checked, in backgroundBase over the activeColor
                // fill.
                if (isOn) {
                    Icon(
                        painter = painterResource(R.drawable.check),
                        contentDescription = "",
                    )
                }
            }
        }

        CheckboxStyle.Borderless -> {
            IconButton(
                onClick = { onCheckedChange(!isOn) },
                modifier = Modifier
                    .size(iconSize)
                    .background(Color.Transparent),
                enabled = enabled,
            ) {
                // Borderless always draws the check mark, so the state is shown only by its tint.
                Icon(
                    painter = painterResource(R.drawable.check),
                    contentDescription = "",
                    tint = when {
                        // Order matters: disabled is tested first, so enabled=false with isOn=true
                        // gives backgroundBtnDisabled, not activeColor.
                        !enabled -> colorResource(R.color.backgroundBtnDisabled)
                        isOn -> activeColor
                        else -> colorResource(R.color.backgroundIconWeak)
                    }
                )
            }
        }
    }

}


@Preview("checkbox")
@Composable
private fun CheckboxPreview() {
    // The switch drives enabled for all three checkboxes. They share one checked state, so tapping
    // any of them flips all three.
    val switchChecked = remember { mutableStateOf(true) }
    val checked = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.padding(30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Switch(
            checked = switchChecked.value,
            onCheckedChange = { switchChecked.value = it }
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The empty trailing lambda is still a non-null label, so the 14dp spacer is added even
        // though nothing is drawn.
        Checkbox(
            isOn = checked.value,
            onCheckedChange = { checked.value = it },
            enabled = switchChecked.value,
            activeColor = Color.Blue,
        ) {

        }

        Spacer(modifier = Modifier.height(10.dp))

        Checkbox(
            isOn = checked.value,
            onCheckedChange = { checked.value = it },
            enabled = switchChecked.value,
            activeColor = Color.Red,
            style = CheckboxStyle.Borderless
        ) {

        }

        Spacer(modifier = Modifier.height(10.dp))

        // With Left, the spacer follows the empty label, so the 14dp gap appears before the box.
        Checkbox(
            isOn = checked.value,
            onCheckedChange = { checked.value = it },
            enabled = switchChecked.value,
            activeColor = Color.Magenta,
            labelDirection = LabelDirection.Left
        ) {

        }
    }
}
