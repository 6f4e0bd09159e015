package com.solvedex.core.di

import com.solvedex.core.network.LogContextInterceptor
import com.solvedex.core.network.SolveDexInterceptor
import com.solvedex.core.network.SolveDexRetrofit
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Core network wiring: the interceptor and the Retrofit client as singletons.
 *
 * The `mocked` module is the same as the real one.
 */
object SolveDexNetworkModule : SolveDexModule {
    /**
     * The singletons are resolved lazily by Koin, so SolveDexRetrofit's dependencies must be
     * declared in some loaded module.
     */
    override val module: Module =
        module {
            single { SolveDexInterceptor(get()) }
            single { LogContextInterceptor(get()) }
            single { SolveDexRetrofit(get(), get(), get()) }
        }

    /**
     * Tests that load the mocked module get the same real interceptor and Retrofit instances.
     */
    override val mocked: Module get() = module
}
