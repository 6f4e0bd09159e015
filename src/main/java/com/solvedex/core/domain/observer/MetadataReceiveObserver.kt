/*
 * Exposes a one-shot flag, and each collection of flow emits its current value once.
 */
package com.solvedex.core.domain.observer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MetadataReceiveObserver {
    private var _received = false

    val flow: Flow<Boolean> = flow {
        emit( _received )
    }

    fun markReceived() {
        _received = true
    }
}
