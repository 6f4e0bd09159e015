/*
 * Shows a toast that animates into view while a caller-owned boolean state is true, then hides
 * itself after a fixed time. AnimatedToast starts a timer coroutine whenever that state turns
 * true. The coroutine calls onEnable, waits, resets the state to false and then calls onDisable,
 * while the visibility animation follows the same state. The preview stacks several toasts in one
 * box and reorders their z-indexes so the one shown last draws on top.
 */
package com.melletia.solvedex.design.toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * The caller sets isVisible.value to true to show the toast. toastSpace is the gap kept between
 * the toast and the edge it enters from.
 */
@Composable
fun AnimatedToast(
    text: String,
    isVisible: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    subTexts: Array<String>? = null,
    toastDuration: Long = 2000L,
    toastSpace: Dp = 24.dp,
    direction: PushAnimateDirection = PushAnimateDirection.TopToBottom,
    onEnable: () -> Unit = {},
    onDisable: () -> Unit = {}
) {
    // Keyed on the value, so the effect restarts only when the value changes. Setting it to true
    // while it is already true does not restart the timer. Setting it to false early cancels the
    // delay, so onDisable is not called.
    LaunchedEffect(isVisible.value){
        if(!isVisible.value) return@LaunchedEffect
        onEnable()
        delay(toastDuration)
        // Writing false changes the key, but onDisable is called in the same step, before a
        // recomposition can cancel this effect.
        isVisible.value = false
        onDisable()
    }

    // A dampingRatio of 0.5 is below 1, so the slide overshoots and bounces before it settles. The
    // exit only fades and does not slide back.
    AnimatedVisibility(
        isVisible.value,
        modifier,
        enter = slideInVertically(
            animationSpec = spring(
                dampingRatio = 0.5f,
                stiffness = 400f
            ),
            // Slides in from above for TopToBottom, from below otherwise
            initialOffsetY = {
                if (direction == PushAnimateDirection.TopToBottom) {
                    -(320.dp.value.toInt())
                } else {
                    // 320.dp.value is the plain number 320, used here as a pixel offset.
                    320.dp.value.toInt()
                }
            }
        ),
        exit = fadeOut()
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // TopToBottom puts the gap above the toast, pushing it down from the top edge.
            // BottomToTop puts the gap below, lifting it from the bottom edge. Any other direction
            // gets no gap.
            if (direction == PushAnimateDirection.TopToBottom) {
                Spacer(Modifier.height(toastSpace))
            }
            Toast(text, subTexts = subTexts)
            if (direction == PushAnimateDirection.BottomToTop) {
                Spacer(Modifier.height(toastSpace))
            }
        }
    }
}

@Composable
fun PreviewAnimatedToast() {
    val isDayVisible = remember { mutableStateOf(false) }
    val isNightVisible = remember { mutableStateOf(false) }
    val isNightTopVisible = remember { mutableStateOf(false) }
    val isBothVisible = remember { mutableStateOf(false) }
    // These z-indexes only ever decrease, because each top toast's onEnable sets the other two to
    // one below its own. For example, all start at 0. Showing day sets night and both to -1.
    // Showing night next sets day and both to -2, which leaves night at -1, on top.
    var dayZIndex by remember { mutableStateOf(0f) }
    var nightZIndex by remember { mutableStateOf(0f) }
    var bothZIndex by remember { mutableStateOf(0f) }
    Box(modifier = Modifier.background(Color.White).fillMaxSize(), contentAlignment = Alignment.Center) {
        // A z-index of -50 keeps the buttons beneath any toast whose z-index is higher.
        Column(modifier = Modifier.zIndex(-50f), horizontalAlignment = Alignment.CenterHorizontally) {
            Button(onClick = { isDayVisible.value = true }) { Text("낮 시간 푸시만") }
            Button(onClick = { isNightTopVisible.value = true }) { Text("밤 시간(위에서 아래) 푸시부터") }
            Button(onClick = { isBothVisible.value = true }) { Text("주/밤 시간 푸시") }
            Button(onClick = { isNightVisible.value = true }) { Text("밤 시간(아래서 위) 푸시부터") }
        }
        AnimatedToast(
            "[2022-02-09] 광고성 푸시 수신에 동의하셨습니다.",
            isDayVisible,
            Modifier.align(Alignment.TopCenter).zIndex(dayZIndex),
            onEnable = {
                nightZIndex = dayZIndex - 1
                bothZIndex = dayZIndex - 1
            }
        )
        AnimatedToast(
            "[2022-02-09] 광고성 야간 푸시 수신에 동의하셨습니다.",
            isNightTopVisible,
            Modifier.align(Alignment.TopCenter).zIndex(nightZIndex),
            direction = PushAnimateDirection.TopToBottom,
            onEnable = {
                dayZIndex = nightZIndex - 1
                bothZIndex = nightZIndex - 1
            }
        )
        AnimatedToast(
            "[2022-02-09] 광고성 주/야간 푸시 수신에 동의하셨습니다.",
            isBothVisible,
            Modifier.align(Alignment.TopCenter).zIndex(bothZIndex),
            direction = PushAnimateDirection.TopToBottom,
            onEnable = {
                dayZIndex = bothZIndex - 1
                nightZIndex = bothZIndex - 1
            }
        )
        // This toast sits alone at the bottom edge, so its z-index is never changed.
        AnimatedToast(
            "[2022-02-09] 광고성 야간 푸시 수신에 동의하셨습니다.",
            isNightVisible,
            Modifier.align(Alignment.BottomCenter),
            direction = PushAnimateDirection.BottomToTop
        )
    }
}
