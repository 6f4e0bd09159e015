package com.solvedex.core.di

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
     * Both singletons are resolved lazily by Koin, so SolveDexRetrofit's two dependencies must be
     * declared in some loaded module.
     */
    override val module: Module =
        module {
            single { SolveDexInterceptor(get()) }
            single { SolveDexRetrofit(get(), get()) }
        }

    /**
     * Tests that load the mocked module get the same real interceptor and Retrofit instances.
     */
    override val mocked: Module get() = module
}
