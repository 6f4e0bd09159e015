/*
 * Builds Koin modules for breadcrumbs: either a stub binding to FakeBreadcrumb, or the log-event
 * wiring plus a given delegate and DefaultBreadcrumb.
 */
package com.solvedex.breadcrumb.di

import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.breadcrumb.BreadcrumbDelegate
import com.solvedex.breadcrumb.impl.DefaultBreadcrumb
import com.solvedex.breadcrumb.impl.FakeBreadcrumb
import com.solvedex.breadcrumb.observer.CoreLogEventObserver
import com.solvedex.core.di.SolveDexModule
import com.solvedex.core.network.LogEventInterceptor
import org.koin.core.module.Module
import org.koin.dsl.module

object BreadcrumbModule : SolveDexModule {

    /**
     * The breadcrumb itself is implemented at C# (see set); this wiring passes the core's log
     * events on to it.
     */
    override val module: Module = module {
        single { LogEventInterceptor() }
        // createdAtStart lets Koin build the observer eagerly, resolving both constructor
        // arguments from the graph.
        single(createdAtStart = true) { CoreLogEventObserver(get(), get()) }
    }

    /**
     * Binds only Breadcrumb, without the interceptor or the observer.
     */
    override val mocked: Module = module {
        single<Breadcrumb> {FakeBreadcrumb()}
    }

    fun set(callBack: BreadcrumbDelegate) = module {
        includes(this@BreadcrumbModule.module)
        single<BreadcrumbDelegate> { callBack }
        single<Breadcrumb> { DefaultBreadcrumb(get()) }
    }

}
