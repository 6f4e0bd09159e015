/*
 * Wraps the Material slider so it uses design-system colors, shows no ripple and hides step tick
 * marks, then demonstrates it in a preview. The preview keeps one float state in 0..100. Two
 * buttons, two text labels and two sliders all read that state. Any change to it redraws every one
 * of them together.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melletia.solvedex.design.input

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.melletia.solvedex.design.R
import com.melletia.solvedex.design.theme.NoRippleTheme
import kotlin.math.roundToInt

/**
 * Forwards every argument to the Material slider. trackColor paints both the thumb and the filled
 * part of the track, and backgroundColor paints the unfilled part. steps counts the discrete stops
 * between the two ends, so steps = 4 over 0..100 snaps to 0, 20, 40, 60, 80 and 100. Because the
 * tick colors are transparent, that snapping is never drawn.
 */
@Composable
fun Slider(
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    backgroundColor: Color = colorResource(R.color.backgroundLineWeak),
    trackColor: Color = colorResource(R.color.primaryBase),
    steps: Int = 0,
    enabled: Boolean = true,
    onValueChange: (Float) -> Unit = {},
    onValueChangeFinished: () -> Unit = {}
) {
    // 리플 효과 없이 표시
    CompositionLocalProvider(
        LocalRippleTheme provides NoRippleTheme
    ) {
        androidx.compose.material.Slider(
            value = value,
            onValueChange = { onValueChange(it) },
            modifier = modifier,
            enabled = enabled,
            valueRange = valueRange,
            steps = steps,
            onValueChangeFinished = { onValueChangeFinished() },
            colors = SliderDefaults.colors(
                thumbColor = trackColor,

                activeTrackColor = trackColor,

                inactiveTrackColor = backgroundColor,

                // step 눈금은 투명하게 숨김
                activeTickColor = Color.Transparent,
                inactiveTickColor = Color.Transparent,
            )
        )
    }
}

@Composable
fun PreviewSlider() {

    // remember keeps this state across recompositions. Every control below reads or writes it, so
    // a change from any one of them moves all of them.
    val state = remember {
        mutableStateOf(0F)
    }

    val modifier: Modifier = Modifier
        .background(Color.White)
        .width(480.dp)
        .height(800.dp)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Subtracts 10 and then clamps at 0, so the value never leaves the sliders' range.
                // For example, 5 becomes -5 and is then reset to 0.
                Button(
                    onClick = {
                        state.value = state.value - 10
                        if (state.value < 0) {
                            state.value = 0F
                        }
                    },
                )
                {
                    Text(
                        text = "-10",
                    )
                }

                Spacer(modifier = Modifier.width(50.dp))

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                )
                {
                    // Shows the raw float and, below it, the value truncated to an integer. For
                    // example, 37.6 is shown as 37.6 and 37.
                    Text(
                        text = state.value.toString(),
                    )
                    Text(
                        text = state.value.toInt().toString(),
                    )
                }

                Text(
                    text = state.value.toInt().toString(),
                )
                Spacer(modifier = Modifier.width(50.dp))
                // Adds 10 and then clamps at 100. For example, 95 becomes 105 and is then reset to
                // 100.
                Button(
                    onClick = {
                        state.value = state.value + 10
                        if (state.value > 100) {
                            state.value = 100F
                        }
                    },
                )
                {
                    Text(
                        text = "+10",
                    )
                }
            }

            // Passes no onValueChange, so dragging calls the default empty lambda and the state is
            // unchanged. This slider therefore moves only when the buttons or the second slider
            // change the value.
            Slider(
                value = state.value,
                valueRange = 0F..100F,
                modifier = Modifier.width(250.dp)
            )

            // Rounds every drag value to a whole number before storing it, so 42.7 is stored as
            // 43.0. Both sliders and the labels then update to match.
            Slider(
                value = state.value,
                valueRange = 0F..100F,
                modifier = Modifier.width(250.dp),
                onValueChange = { state.value = it.roundToInt().toFloat() },
            )
        }
    }
}
