/*
 * Wires the provisioning feature into Koin: network services built from the shared config and
 * Retrofit factory feed the data sources, which feed repositories, then interactors, then view
 * models. Singles are created once on first resolution and shared, while factories build a new
 * instance at each injection but hold only the shared singles beneath them. The mocked module
 * layers fake age test bindings over the full real graph.
 */
package com.solvedex.provisioning.di

import com.solvedex.core.Gateway
import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.data.ReceptionType
import com.solvedex.core.di.SolveDexModule
import com.solvedex.core.network.SolveDexRetrofit
import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.provisioning.constant.GatewayPath
import com.solvedex.provisioning.data.datasource.DeviceIdpDataSource
import com.solvedex.provisioning.data.datasource.GatewayDataSource
import com.solvedex.provisioning.data.datasource.MetadataDataSource
import com.solvedex.provisioning.data.repository.AgetestRepository
import com.solvedex.provisioning.data.repository.DeviceIdpRepository
import com.solvedex.provisioning.data.repository.GatewayRepository
import com.solvedex.provisioning.data.repository.MetadataRepository
import com.solvedex.provisioning.data.repository.TermsRepository
import com.solvedex.provisioning.data.repository.impl.DefaultAgetestRepository
import com.solvedex.provisioning.data.repository.impl.DefaultDeviceIdpRepository
import com.solvedex.provisioning.data.repository.impl.DefaultGatewayRepository
import com.solvedex.provisioning.data.repository.impl.DefaultMetadataRepository
import com.solvedex.provisioning.data.repository.impl.DefaultTermsRepository
import com.solvedex.provisioning.data.repository.impl.FakeAgetestRepository
import com.solvedex.provisioning.data.service.GatewayService
import com.solvedex.provisioning.data.service.MetadataRemoteService
import com.solvedex.provisioning.data.store.AgeLocalDataStore
import com.solvedex.provisioning.data.store.MetadataCacheStore
import com.solvedex.provisioning.data.store.TermsDataStore
import com.solvedex.provisioning.domain.interactor.AgetestInteractor
import com.solvedex.provisioning.domain.interactor.CheckPhaseInteractor
import com.solvedex.provisioning.domain.interactor.ExtraTermsInteractor
import com.solvedex.provisioning.domain.interactor.GatewayInteractor
import com.solvedex.provisioning.domain.interactor.GetDeviceIdpLoginDataInteractor
import com.solvedex.provisioning.domain.interactor.MetadataInteractor
import com.solvedex.provisioning.domain.interactor.TermsInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultAgetestInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultCheckPhaseInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultExtraTermsInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultGatewayInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultGetDeviceIdpLoginDataInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultMetadataInteractor
import com.solvedex.provisioning.domain.interactor.impl.DefaultTermsInteractor
import com.solvedex.provisioning.domain.interactor.impl.FakeAgetestInteractor
import com.solvedex.provisioning.presentation.viewmodel.AgetestViewModel
import com.solvedex.provisioning.presentation.viewmodel.TermsViewModel
import com.solvedex.push.PushManager
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object ProvisioningModule: SolveDexModule {

    /**
     * Each get() here resolves by the parameter type. Nothing in this module declares
     * SolveDexConfig or SolveDexRetrofit, so the graph it is loaded into must provide them.
     */
    override val module: Module = module {

        // NET
        single { makeGatewayService(get(), get()) }
        // Gateway.reception is read only when this single is first resolved, not when the module
        // is built. An empty value makes the helper derive the base URL from the config instead.
        single { makeMetadataService(Gateway.reception, get(), get()) }

        // LOCAL
        single { MetadataCacheStore() }
        // Both stores take the same PlayerPrefs.getInstance() result, fetched at first resolution
        // of each single.
        single { AgeLocalDataStore(playerPrefs = PlayerPrefs.getInstance()) }
        single { TermsDataStore(playerPrefsObfuscate = PlayerPrefs.getInstance()) }

        single { GatewayDataSource(gatewayService = get()) }
        // The cache store is a single, so every consumer of this data source shares one metadata
        // cache.
        single { MetadataDataSource(cacheStore = get(), metadataRemoteService = get()) }
        single { DeviceIdpDataSource(remoteService = get()) }

        single<GatewayRepository> { DefaultGatewayRepository(config = get(), gatewayDataSource = get()) }
        single<AgetestRepository> { DefaultAgetestRepository(ageLocalDataStore = get()) }
        single<MetadataRepository> { DefaultMetadataRepository(metadataDataSource = get(), termsDataStore = get(), config = get())  }
        single<DeviceIdpRepository> { DefaultDeviceIdpRepository(deviceIdpDataSource = get()) }
        // PushManager.getInstance() is read directly at first resolution; the push module has to be
        // initialised before terms are first requested.
        single<TermsRepository> { DefaultTermsRepository(termsDataStore = get(), pushManager = PushManager.getInstance()) }

        // Being a factory, each injection gets a fresh interactor. It still wraps the single
        // AgetestRepository, so any state sits in the shared repository.
        factory<AgetestInteractor> { DefaultAgetestInteractor(agetestRepository = get()) }
        // This single keeps the repository instances it was first built with for the rest of the
        // graph's life.
        single<CheckPhaseInteractor> { DefaultCheckPhaseInteractor(agetestRepository = get(), termsRepository = get()) }
        factory<GatewayInteractor> { DefaultGatewayInteractor(gatewayRepository = get()) }
        factory<MetadataInteractor> { DefaultMetadataInteractor(metadataRepository = get()) }
        factory<TermsInteractor> { DefaultTermsInteractor(termsRepository = get()) }
        factory<GetDeviceIdpLoginDataInteractor> { DefaultGetDeviceIdpLoginDataInteractor(deviceIdpRepository = get()) }
        factory<ExtraTermsInteractor> { DefaultExtraTermsInteractor(termsRepository = get()) }

        // VIEWMODEL
        viewModel {
            AgetestViewModel(
                agetestInteractor = get()
            )
        }

        viewModel {
            TermsViewModel(
                termsInteractor = get()
            )
        }
    }

    /**
     * The real graph with the age test faked: no history is ever found and no age ever passes.
     */
    override val mocked: Module = module {
        // includes brings in every real definition. The two lines below declare the same types
        // again so they take the place of the real age test bindings. TermsRepository and the rest
        // come through unchanged.
        includes(module)
        single<AgetestRepository> { FakeAgetestRepository() }
        factory<AgetestInteractor> { FakeAgetestInteractor(agetestRepository = get()) }
    }

    // region Helper Methods

    internal fun makeGatewayService(config: SolveDexConfig, retrofit: SolveDexRetrofit): GatewayService {
        // This when is an expression with no else branch, so adding a ReceptionType case will not
        // compile until it is mapped to a GatewayPath here.
        val path = when(config.receptionType) {
            ReceptionType.ORIGIN -> GatewayPath.Origin.path
            ReceptionType.CLONE -> GatewayPath.Clone.path
        }

        // A Retrofit instance is built for the chosen path each time this helper runs. Koin calls
        // it once because the GatewayService binding is a single.
        return retrofit.createRetrofit(path).create(GatewayService::class.java)
    }

    /**
     * For example, a non-empty baseUrl is passed to createRetrofit as it is. An empty one is
     * replaced by config.env.accountEndpoint(config.receptionType), evaluated inside the
     * Gateway.Internal scope.
     */
    internal fun makeMetadataService(baseUrl: String, config: SolveDexConfig, retrofit: SolveDexRetrofit): MetadataRemoteService {
        return retrofit.createRetrofit(
            baseUrl.ifEmpty { with(Gateway.Internal) { config.env.accountEndpoint(config.receptionType) } }
        ).create(MetadataRemoteService::class.java)
    }

    // endregion
}
