/*
 * Registers the identifier feature with Koin. Each data source, repository and the interactor is a
 * single, so every consumer shares one instance and the ids that the data sources cache.
 * Repositories and the interactor are bound to their interfaces, while data sources are bound by
 * class, and each get() resolves a constructor argument by its type.
 */
package com.solvedex.identifier.di

import com.solvedex.core.di.SolveDexModule
import com.solvedex.identifier.data.datasource.AdvertisingIdDataSource
import com.solvedex.identifier.data.datasource.AndroidIdDataSource
import com.solvedex.identifier.data.datasource.IdentifierPrefsDataSource
import com.solvedex.identifier.data.repository.AdvertisingIdRepository
import com.solvedex.identifier.data.repository.AndroidIdRepository
import com.solvedex.identifier.data.repository.IdentifierPrefsRepository
import com.solvedex.identifier.data.repository.impl.DefaultAdvertisingIdRepository
import com.solvedex.identifier.data.repository.impl.DefaultAndroidIdRepository
import com.solvedex.identifier.data.repository.impl.DefaultIdentifierPrefsRepository
import com.solvedex.identifier.domain.interactor.IdentifierInteractor
import com.solvedex.identifier.domain.interactor.impl.DefaultIdentifierInteractor
import org.koin.core.module.Module
import org.koin.dsl.module

object IdentifierModule : SolveDexModule {

    override val module: Module = module {
        // This get() resolves an AdvertisingDelegate, so some loaded module must provide one or
        // creating this single fails.
        single { AdvertisingIdDataSource(get()) }
        single { IdentifierPrefsDataSource() }
        single { AndroidIdDataSource() }
        single<AdvertisingIdRepository> { DefaultAdvertisingIdRepository(get()) }
        single<IdentifierPrefsRepository> { DefaultIdentifierPrefsRepository(get()) }
        single<AndroidIdRepository> { DefaultAndroidIdRepository(get()) }
        single<IdentifierInteractor> { DefaultIdentifierInteractor(get(), get(), get()) }
    }

    /**
     * The identifiers come from the device alone, so the mocked module is the real one.
     */
    override val mocked: Module
        get() = module
}
