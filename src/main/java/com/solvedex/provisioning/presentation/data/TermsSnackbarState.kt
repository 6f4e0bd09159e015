/*
 * Observable Compose state for three snackbars (day, night, both): each has a visibility flag that
 * starts false and a z-index that starts at 200, and any composable reading these values
 * recomposes when they change.
 */
package com.solvedex.provisioning.presentation.data

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class TermsSnackbarState {
    var isDayVisible: MutableState<Boolean> = mutableStateOf(false)
    var isNightVisible: MutableState<Boolean> = mutableStateOf(false)
    var isBothVisible: MutableState<Boolean> = mutableStateOf(false)
    var dayZIndex: MutableState<Float> = mutableStateOf(200f)
    var nightZIndex: MutableState<Float> = mutableStateOf(200f)
    var bothZIndex: MutableState<Float> = mutableStateOf(200f)
    var timeString: MutableState<String> = mutableStateOf("")
}
