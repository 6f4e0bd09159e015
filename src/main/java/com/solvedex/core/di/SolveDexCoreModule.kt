/*
 * Declares the core SDK's Koin singletons as a real set and a mocked set; the mocked set serves
 * the fixed sample config and binds neither the device secret interactor nor the metadata manager.
 */
package com.solvedex.core.di

import android.content.Context
import com.solvedex.core.AuthGateMetadataManager
import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.domain.interactor.DeviceSecretInteractor
import com.solvedex.core.domain.interactor.impl.DefaultLogContextInteractor
import com.solvedex.core.domain.observer.DeviceIdpListObserver
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * SolveDex Core 모듈에서 사용하는 DI (by Koin) 모듈
 */
object SolveDexCoreModule : SolveDexModule {

    override val module: Module = module {
        // Needs a Context bound in the same Koin container, read when the config is first
        // requested.
        single<SolveDexConfig> { SolveDexConfig(get<Context>()) }
        single { DeviceSecretInteractor(get()) }
        single { DefaultLogContextInteractor() }
        single { DeviceIdpListObserver() }
        single { AuthGateMetadataManager() }
    }

    override val mocked: Module = module {
        single<SolveDexConfig> { SolveDexConfig.mocked }
        single { DefaultLogContextInteractor() }
        single { DeviceIdpListObserver() }
    }
}
