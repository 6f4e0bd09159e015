/*
 * Shows snackbar messages as toasts pinned at the bottom centre of the screen, but only while a
 * caller-owned boolean state is true. The host composable fills the available space with a
 * bottom-arranged column that holds a Material SnackbarHost. Every snackbar that host receives is
 * drawn by SnackbarDesign through Toast. The preview shows the order callers follow: set the flag,
 * call showSnackbar on the same host state, then wait briefly after dismissal before clearing the
 * flag.
 */
package com.melletia.solvedex.design.toast.snackbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.melletia.solvedex.design.toast.Toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ToastSnackbarHost(
    isSnackbarShow: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState
) {
    // When the flag is false nothing is composed, so the flag must be set before showSnackbar for
    // the message to appear.
    if (isSnackbarShow.value) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom
        ) {
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .padding(bottom = 24.dp),
                snackbar = { SnackbarDesign(snackbarData = it) }
            )
        }
    }
}

// Renders a snackbar's message as a toast sized to its intrinsic content
@Composable
fun SnackbarDesign(snackbarData: SnackbarData) {
    // The intrinsic width and height fix the constraints first, so the following fillMaxSize fills
    // only that measured box and not the whole screen.
    Toast(
        snackbarData.message,
        Modifier
            .width(IntrinsicSize.Max)
            .height(IntrinsicSize.Min)
            .fillMaxSize()
    )
}

@Preview(showBackground = true)
@Composable
fun PreviewShowToastSnackbarHost() {
    val snackbarHostState = remember { SnackbarHostState() }
    val isToastShow = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        Button(
            content = {
                Text("show snackbar")
            },
            onClick = {
                coroutineScope.launch {
                    // Taps while a toast is already showing are ignored, so repeated clicks queue
                    // no further messages.
                    if (isToastShow.value) return@launch

                    isToastShow.value = true
                    val result = snackbarHostState.showSnackbar(
                        "[2022-02-09] 광고성 푸시 수신에 동의하셨습니다.",
                        duration = SnackbarDuration.Short
                    )

                    if (result == SnackbarResult.Dismissed) {
                        // Pausing 200 ms keeps the host composed for a moment after the snackbar
                        // is dismissed, before the flag removes it.
                        delay(200)
                        isToastShow.value = false
                    }
                }
            }
        )
    }

    // Receives the same flag and host state that the button's click handler writes.
    ToastSnackbarHost(isToastShow, snackbarHostState)
}
