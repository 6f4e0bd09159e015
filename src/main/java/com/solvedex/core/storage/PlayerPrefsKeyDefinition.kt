/*
 * Builds a stored-preference key name from a fixed prefix plus the configured environment's
 * internal string, so each environment gets its own key.
 */
package com.solvedex.core.storage

import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.di.SolveDexKoinComponent
import org.koin.core.component.inject

@Suppress("detekt.MagicNumber")
object PlayerPrefsKeyDefinition : SolveDexKoinComponent {
    private val solveDexConfig: SolveDexConfig by inject()

    /**
     * Computed once when the object first loads, which resolves the injected config, so Koin must
     * already be started by then.
     */
    val LAST_LOGGED_IN_MID = "wFwHXB9CzKjvYycB${solveDexConfig.env.internalString}"
}
