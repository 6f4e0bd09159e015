package com.solvedex.breadcrumb

import com.solvedex.breadcrumb.di.BreadcrumbModule
import com.solvedex.core.di.SolveDexKoinContext

/**
 * Entry point that registers the breadcrumb module in Koin.
 */
object BreadcrumbManager {

    /**
     * Registers the given delegate, or a fake breadcrumb implementation when none is given.
     */
    @JvmStatic
    fun initialize(callBack: BreadcrumbDelegate? = null) {
        // With no delegate, the fake module is loaded instead.
        if (callBack != null) {
            // Nothing is registered while koinApp is null, and no error is raised.
            SolveDexKoinContext.koinApp?.modules(BreadcrumbModule.set(callBack))?.createEagerInstances()
        } else {
            SolveDexKoinContext.koinApp?.modules(BreadcrumbModule.mocked)
        }
    }
}
