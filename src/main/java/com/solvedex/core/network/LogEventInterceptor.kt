/*
 * Queues named events with optional properties onto a shared flow for collectors.
 */
package com.solvedex.core.network

import com.solvedex.core.dispatcher.DispatcherScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LogEventInterceptor {
    val producer = MutableSharedFlow<Pair<String, Map<String,Any>?>>()

    fun emit( eventName: String, properties: Map<String,Any>? = null  ) {
        // Launched so callers don't suspend, and with no subscribers the default shared flow drops
        // the event.
        DispatcherScope.defaultCoroutineScope.launch {
            producer.emit( Pair( eventName, properties ) )
        }
    }
}
