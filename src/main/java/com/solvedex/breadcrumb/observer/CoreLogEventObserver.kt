/*
 * Forwards each event emitted by the log event interceptor's producer to breadcrumb tracking.
 * Collection starts on the default coroutine scope as soon as an instance is constructed.
 */
package com.solvedex.breadcrumb.observer

import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.core.dispatcher.DispatcherScope
import com.solvedex.core.network.LogEventInterceptor
import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.core.storage.PlayerPrefsKeyDefinition
import kotlinx.coroutines.launch

internal class CoreLogEventObserver(
    private val logEventInterceptor: LogEventInterceptor,
    private val breadcrumb: Breadcrumb
) {

    init {
        DispatcherScope.defaultCoroutineScope.launch {
            // The last logged-in member id is read again for every event, so it follows login
            // changes; the pair's first and second values pass through unchanged.
            logEventInterceptor.producer.collect { event ->
                breadcrumb.solvedexTrack(
                    PlayerPrefs.getInstance().getString(PlayerPrefsKeyDefinition.LAST_LOGGED_IN_MID),
                    event.first,
                    event.second
                )
            }
        }
    }
}
