/*
 * Holds the shared KoinApplication; it must be set before SolveDexKoinComponent lookups.
 */
package com.solvedex.core.di

import org.koin.core.KoinApplication

internal object SolveDexKoinContext {
    var koinApp: KoinApplication? = null
}
