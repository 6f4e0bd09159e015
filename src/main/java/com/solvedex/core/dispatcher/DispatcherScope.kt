package com.solvedex.core.dispatcher

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Coroutine scopes + dispatchers shared across modules.
 *
 * Each scope getter creates a new scope that is never cancelled by this object.
 */
object DispatcherScope {
    val defaultDispatcher: CoroutineDispatcher get() = Dispatchers.Default
    val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO
    /**
     * Dispatchers.Main needs a main-thread dispatcher on the classpath; reading it without one
     * throws.
     */
    val mainDispatcher: CoroutineDispatcher get() = Dispatchers.Main

    /**
     * Each read builds a fresh scope with no Job tied to a lifecycle, so coroutines launched here
     * run until they finish on their own.
     */
    val defaultCoroutineScope: CoroutineScope get() = CoroutineScope(defaultDispatcher)
    val ioCoroutineScope: CoroutineScope get() = CoroutineScope(ioDispatcher)
    val mainCoroutineScope: CoroutineScope get() = CoroutineScope(mainDispatcher)
}
