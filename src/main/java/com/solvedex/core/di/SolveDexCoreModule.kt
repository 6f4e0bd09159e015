package com.solvedex.core.di

import android.content.Context
import com.solvedex.core.data.SolveDexConfig
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * SolveDex Core 모듈에서 사용하는 DI (by Koin) 모듈
 */
object SolveDexCoreModule : SolveDexModule {

    override val module: Module = module {
        // Requires a Context binding in the same Koin application; the config is read from the
        // manifest once per single.
        single<SolveDexConfig> { SolveDexConfig(get<Context>()) }
    }

    override val mocked: Module = module {
        // Lets tests run without a Context or manifest meta-data.
        single<SolveDexConfig> { SolveDexConfig.mocked }
    }
}
