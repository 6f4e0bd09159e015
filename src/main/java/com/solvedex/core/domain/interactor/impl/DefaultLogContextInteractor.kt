package com.solvedex.core.domain.interactor.impl

import com.solvedex.core.LogContextDelegate

/**
 * Asks Unity's [LogContextDelegate] for the log context and hands its answer to the requests
 * waiting for it. With no delegate registered, requests get an empty JSON object.
 */
class DefaultLogContextInteractor {
    @Volatile
    private var delegate: LogContextDelegate? = null
    private val pending = mutableListOf<(String) -> Unit>()

    fun registerLogContextDelegate(logContextDelegate: LogContextDelegate) {
        delegate = logContextDelegate
    }

    fun requestLogContext(onResponse: (String) -> Unit) {
        // With no delegate, the answer comes at once on the caller's thread.
        val delegate = delegate ?: return onResponse("{}")
        // Queued before asking, so an answer that arrives on another thread still finds it.
        synchronized(pending) { pending.add(onResponse) }
        delegate.requestLogContext()
    }

    fun responseLogContext(logContext: String) {
        // Copied and cleared under the lock, then run outside it. One answer serves every waiting
        // request, and a callback may request again.
        val waiting = synchronized(pending) { pending.toList().also { pending.clear() } }
        waiting.forEach { it(logContext) }
    }
}
