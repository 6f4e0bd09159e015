package com.solvedex.breadcrumb.di

import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.breadcrumb.BreadcrumbDelegate
import com.solvedex.breadcrumb.impl.DefaultBreadcrumb
import com.solvedex.breadcrumb.impl.FakeBreadcrumb
import com.solvedex.core.di.SolveDexModule
import org.koin.core.module.Module
import org.koin.dsl.module

object BreadcrumbModule : SolveDexModule {

    /**
     * Reading this property throws NotImplementedError, so only mocked or set may be loaded.
     */
    override val module: Module
        get() = TODO("Implemented at C#")

    override val mocked: Module = module {
        single<Breadcrumb> {FakeBreadcrumb()}
    }

    /**
     * Each call builds a new module that binds this delegate and wraps it in DefaultBreadcrumb.
     */
    fun set(callBack: BreadcrumbDelegate) = module {
        single<BreadcrumbDelegate> { callBack }
        single<Breadcrumb> { DefaultBreadcrumb(get()) }
    }

}
