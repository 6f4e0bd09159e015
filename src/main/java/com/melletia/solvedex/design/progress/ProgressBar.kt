/*
 * Shows a design-system progress bar built on Material's LinearProgressIndicator, clipped to
 * rounded corners sized by the radiusExtraLarge dimension. The progressState value picks between a
 * bar filled to a given fraction and a bar that animates on its own. Both colors default to theme
 * color resources. A preview stacks both forms on a white canvas. In the preview, an effect that
 * relaunches itself steps the fill value up and down.
 */
package com.melletia.solvedex.design.progress

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melletia.solvedex.design.R
import com.melletia.solvedex.design.foundation.Typography

@Composable
fun ProgressBar(
    modifier: Modifier = Modifier,
    waitingProgress: Float = 0f,
    backgroundColor: Color = colorResource(R.color.backgroundHover),
    progressColor: Color = colorResource(R.color.primaryBase),
    progressState: ProgressState = ProgressState.DETERMINATE
) {
    // Only the DETERMINATE branch reads waitingProgress, so in INDETERMINATE mode any value passed
    // is ignored.
    if (progressState == ProgressState.DETERMINATE) {
        // The clip is appended after the caller's modifier, so the caller's width and height set
        // the area the rounded shape cuts.
        LinearProgressIndicator(
            progress = waitingProgress,
            modifier
                .clip(
                    RoundedCornerShape(
                        dimensionResource(
                            id = R.dimen.radiusExtraLarge
                        )
                    )
                ),
            color = progressColor,
            backgroundColor = backgroundColor
        )
    } else {
        // This overload takes no progress value and runs its own looping animation.
        LinearProgressIndicator(
            modifier = modifier
                .clip(
                    RoundedCornerShape(
                        dimensionResource(
                            id = R.dimen.radiusExtraLarge
                        )
                    )
                ),
            color = progressColor,
            backgroundColor = backgroundColor
        )
    }
}

@Preview(device = Devices.PHONE)
@Composable
internal fun PreviewProgressBar() {
    // Starts at -1, where the check below does not yet trigger, so the first step moves it up to
    // -0.95.
    val progress = remember { mutableStateOf(-1f) }
    // The sign holds the direction of travel: +1 steps upward, -1 steps downward.
    val offset = remember { mutableStateOf(1f) }
    // tween(0) makes the animated value jump straight to each new target, so the bar tracks every
    // step without easing.
    val animatedProgress by animateFloatAsState(
        targetValue = progress.value,
        animationSpec = tween(0)
    )

    Box(
        modifier = Modifier
            .background(Color.White)
            .width(480.dp)
            .height(800.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            Text(
                text = "Determinate",
                style = Typography.large,
            )

            ProgressBar(
                modifier = Modifier
                    .width(280.dp)
                    .height(4.dp),
                waitingProgress = animatedProgress,
            )

            // Bounces the progress value between -1 and 2 in steps of 0.05
            LaunchedEffect(key1 = progress.value) {
                // The bounds are checked before stepping, so the value overshoots by one step
                // before turning. For example, it goes from about 2.0 to about 2.05, then flips
                // and returns to about 2.0.
                if (progress.value > 2.0f || progress.value < -1.0f) {
                    offset.value = offset.value * (-1)
                }
                // Writing a new value changes the effect's key, which relaunches it; this keeps
                // the loop going with no explicit delay.
                progress.value += (offset.value * 0.05f)
            }

            Spacer(modifier = Modifier.height(100.dp))

            Text(
                text = "Indeterminate",
                style = Typography.large,
            )

            // No waitingProgress is passed, since indeterminate mode does not use it.
            ProgressBar(
                modifier = Modifier
                    .width(280.dp)
                    .height(4.dp),
                progressState = ProgressState.INDETERMINATE
            )
        }
    }
}
