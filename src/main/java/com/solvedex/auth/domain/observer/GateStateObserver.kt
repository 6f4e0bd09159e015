/*
 * One shared flow carries gate states to GateActivity's collector. It has no replay, so states
 * emitted while nothing collects are lost.
 */
package com.solvedex.auth.domain.observer

import com.solvedex.auth.domain.model.GateState
import kotlinx.coroutines.flow.MutableSharedFlow

class GateStateObserver {
    val flow = MutableSharedFlow<GateState>()
}
