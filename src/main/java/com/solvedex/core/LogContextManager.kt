/*
 * Static entry point that passes a host's log-context delegate, and the log-context strings it
 * later responds with, to an interactor that is injected lazily on first use.
 */
package com.solvedex.core

import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.domain.interactor.impl.DefaultLogContextInteractor
import org.koin.core.component.inject

object LogContextManager : SolveDexKoinComponent {

    private val logContextInteractor: DefaultLogContextInteractor by inject()

    @JvmStatic
    fun configureLogContext(logContextDelegate: LogContextDelegate) {
        logContextInteractor.registerLogContextDelegate(logContextDelegate)
    }

    @JvmStatic
    fun responseLogContext(logContext: String) {
        logContextInteractor.responseLogContext(logContext)
    }
}
