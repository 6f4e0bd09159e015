/*
 * Broadcasts Boolean values through a shared flow; values emitted while nobody collects are
 * dropped.
 */
package com.solvedex.provisioning.domain.observer

import kotlinx.coroutines.flow.MutableSharedFlow

class TermsObserver {
    val flow = MutableSharedFlow<Boolean>()
}
