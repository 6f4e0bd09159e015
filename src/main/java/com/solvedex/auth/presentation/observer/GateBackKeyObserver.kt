/*
 * Relays back-key presses as Unit events; a default MutableSharedFlow keeps no replay, so only
 * active collectors receive each press.
 */
package com.solvedex.auth.presentation.observer

import kotlinx.coroutines.flow.MutableSharedFlow

class GateBackKeyObserver {
    val flow = MutableSharedFlow<Unit>()
}
