/*
 * Wraps the Material switch so callers choose one of two size presets and get colours from the
 * design module's resources. The public function holds no state: it draws isOn and passes changes
 * back through the callback. A preview lays out three rows, each with its own remembered flag,
 * showing medium, disabled and small variants.
 */
package com.melletia.solvedex.design.input

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.melletia.solvedex.design.R

/**
 * The switch only moves when the caller updates isOn inside onCheckedChange.
 */
@Composable
public fun Switch(
    isOn: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: SwitchSize = SwitchSize.Medium,
) {
    // The checked track uses 0.15 alpha, so it shows as a faint tint behind the thumb, while the
    // unchecked track stays fully opaque. When disabled, checked and unchecked states share the
    // same thumb and track colours.
    val colors = SwitchDefaults.colors(
        checkedThumbColor = colorResource(R.color.primaryBase),
        checkedTrackColor = colorResource(R.color.primaryLighter),
        checkedTrackAlpha = 0.15f,
        uncheckedThumbColor = colorResource(R.color.backgroundElevation),
        uncheckedTrackColor = colorResource(R.color.backgroundBtnDisabled),
        uncheckedTrackAlpha = 1f,
        disabledCheckedThumbColor = colorResource(R.color.backgroundBtnDisabled),
        disabledCheckedTrackColor = colorResource(R.color.backgroundFormDisabled),
        disabledUncheckedThumbColor = colorResource(R.color.backgroundBtnDisabled),
        disabledUncheckedTrackColor = colorResource(R.color.backgroundFormDisabled),
    )

    // Any size other than Small gets the 34 by 20 dp box. Small gets 24 by 14 dp and is also drawn
    // at 0.7 scale about its centre. Scaling changes only the drawing, not the space taken in
    // layout.
    Switch(
        checked = isOn,
        onCheckedChange = onCheckedChange,
        modifier = modifier
            .size(
                if (size == SwitchSize.Small) DpSize(24.dp, 14.dp) else DpSize(34.dp, 20.dp)
            ).scale(
                if (size == SwitchSize.Small) 0.7f else 1f
            ),
        enabled = enabled,
        colors = colors,
    )
}

@Composable
private fun SwitchPreview() {
    Column(
        modifier = Modifier
            .padding(20.dp)
            .background(Color.White),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each row remembers its own flag, so toggling one switch leaves the others unchanged.
            val state = remember { mutableStateOf(false) }
            Switch(
                isOn = state.value,
                onCheckedChange = { state.value = it },
            )
            Spacer(modifier = Modifier.width(14.dp))
            Text("Default Switch (Medium Size)")
        }

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            val state = remember { mutableStateOf(false) }
            // With enabled false, taps never reach the callback, so this flag stays false and the
            // row always shows the disabled unchecked colours.
            Switch(
                isOn = state.value,
                onCheckedChange = { state.value = it },
                enabled = false,
            )
            Spacer(modifier = Modifier.width(14.dp))
            Text("Disabled Switch (Medium Size)")
        }

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            val state = remember { mutableStateOf(false) }
            Switch(
                isOn = state.value,
                onCheckedChange = { state.value = it },
                size = SwitchSize.Small,
            )
            Spacer(modifier = Modifier.width(14.dp))
            Text("Default Switch (Small Size)")
        }
    }
}
