/*
 * Builds two Koin graphs for the auth feature: `module` holds the real wiring, and `mocked` swaps
 * in FakeGateRepository. Data moves up in layers: Retrofit services from the private helpers feed
 * data sources, data sources feed repositories, repositories feed interactors, and interactors
 * plus observers feed GateViewModel. PromotionViewModel skips those layers and reads its data
 * source directly. Every definition is a single, so each type resolves to one shared instance per
 * graph. SolveDexRetrofit, SolveDexConfig, AuthGateMetadataManager, DeviceIdpListObserver and
 * Breadcrumb are never defined here and must come from other loaded modules.
 */
package com.solvedex.auth.di

import com.solvedex.auth.data.datasource.GateMetadataDataSource
import com.solvedex.auth.data.datasource.GooglePlayGamesLoginDataSource
import com.solvedex.auth.data.datasource.GoogleSignInDataSource
import com.solvedex.auth.data.datasource.PromotionDataSource
import com.solvedex.auth.data.repository.GateRepository
import com.solvedex.auth.data.repository.GooglePlayGamesLoginRepository
import com.solvedex.auth.data.repository.GoogleSignInRepository
import com.solvedex.auth.data.repository.impl.DefaultGateRepository
import com.solvedex.auth.data.repository.impl.DefaultGooglePlayGamesLoginRepository
import com.solvedex.auth.data.repository.impl.DefaultGoogleSignInRepository
import com.solvedex.auth.data.repository.impl.FakeGateRepository
import com.solvedex.auth.data.service.DeviceIdpRemoteService
import com.solvedex.auth.data.service.LinkedGPGSOnlyRemoteService
import com.solvedex.auth.data.service.PromotionService
import com.solvedex.auth.domain.interactor.DeleteDeviceIdpInteractor
import com.solvedex.auth.domain.interactor.GooglePlayGamesLoginInteractor
import com.solvedex.auth.domain.interactor.GoogleSignInInteractor
import com.solvedex.auth.domain.interactor.LoginInteractor
import com.solvedex.auth.domain.interactor.OpenGateInteractor
import com.solvedex.auth.domain.interactor.impl.DefaultDeleteDeviceIdpInteractor
import com.solvedex.auth.domain.interactor.impl.DefaultGooglePlayGamesLoginInteractor
import com.solvedex.auth.domain.interactor.impl.DefaultGoogleSignInInteractor
import com.solvedex.auth.domain.interactor.impl.DefaultLoginInteractor
import com.solvedex.auth.domain.interactor.impl.DefaultOpenGateInteractor
import com.solvedex.auth.domain.observer.GateStateObserver
import com.solvedex.auth.presentation.observer.GateBackKeyObserver
import com.solvedex.auth.presentation.viewmodel.GateViewModel
import com.solvedex.auth.presentation.viewmodel.PromotionViewModel
import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.core.AuthGateMetadataManager
import com.solvedex.core.Gateway
import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.di.SolveDexModule
import com.solvedex.core.domain.observer.DeviceIdpListObserver
import com.solvedex.core.domain.observer.MetadataReceiveObserver
import com.solvedex.core.network.SolveDexRetrofit
import org.koin.core.module.Module

/**
 * Auth 모듈의 의존성 주입을 담당하는 SolveDexModule 구현체.
 */
object AuthModule : SolveDexModule {
    /**
     * Definitions are lazy and their order does not matter, because each lambda runs only when its
     * type is first requested.
     */
    override val module: Module = org.koin.dsl.module {
        // This one shared instance is what GooglePlayGamesLoginDataSource receives below, along
        // with anything else that resolves MetadataReceiveObserver.
        single { MetadataReceiveObserver() }

        // GateStateObserver
        single { GateStateObserver() }

        // This back-key observer is handed to GateViewModel, so key events and the view model use
        // the same object.
        single { GateBackKeyObserver() }

        // DeviceIdpRemoteService
        single<DeviceIdpRemoteService> {
            // Gateway.reception is read when this single is first resolved, not when the module is
            // declared.
            makeDeviceIdpService(
                Gateway.reception,
                get<SolveDexRetrofit>()
            )
        }

        // LinkedGPGSOnlyRemoteService
        single<LinkedGPGSOnlyRemoteService> {
            // Unlike the device IdP and promotion services, this base URL comes from the injected
            // config rather than Gateway.reception.
            makeLinkedGPGSOnlyService(
                get<SolveDexConfig>(),
                get<SolveDexRetrofit>()
            )
        }

        // PromotionService
        single<PromotionService> { makePromotionService(Gateway.reception, get<SolveDexRetrofit>()) }

        // GateMetadataDataSource
        single<GateMetadataDataSource> {
            // Gate metadata combines the locally managed metadata with remote device IdP calls.
            GateMetadataDataSource(get<AuthGateMetadataManager>(), get<DeviceIdpRemoteService>())
        }
        single<GooglePlayGamesLoginDataSource> {
            // The GPGS data source gets the shared MetadataReceiveObserver single, not a private
            // copy.
            GooglePlayGamesLoginDataSource(
                get<SolveDexConfig>(),
                get<MetadataReceiveObserver>(),
                get<LinkedGPGSOnlyRemoteService>()
            )
        }
        single<PromotionDataSource> { PromotionDataSource(get<PromotionService>()) }
        // It has no injected dependencies.
        single<GoogleSignInDataSource> { GoogleSignInDataSource() }

        // Repository
        single<GateRepository> { DefaultGateRepository(get<GateMetadataDataSource>()) }
        // Each repository wraps exactly one data source of its own kind.
        single<GooglePlayGamesLoginRepository> { DefaultGooglePlayGamesLoginRepository(get<GooglePlayGamesLoginDataSource>()) }
        single<GoogleSignInRepository> { DefaultGoogleSignInRepository(get<GoogleSignInDataSource>()) }

        single<GooglePlayGamesLoginInteractor> { DefaultGooglePlayGamesLoginInteractor(get<GooglePlayGamesLoginRepository>()) }
        single<OpenGateInteractor> {
            // Opening the gate needs both the gate metadata and the Google Play Games login
            // repositories.
            DefaultOpenGateInteractor(get<GateRepository>(), get<GooglePlayGamesLoginRepository>())
        }
        // LoginInteractor and the gate share the single GateStateObserver above, so
        // login work and state observers act on the same object.
        single<LoginInteractor> { DefaultLoginInteractor(get<GateStateObserver>()) }
        // This is the same GateRepository single that OpenGateInteractor uses, so deleting a
        // device IdP and opening the gate work on one repository object.
        single<DeleteDeviceIdpInteractor> { DefaultDeleteDeviceIdpInteractor(get<GateRepository>()) }

        // Google Sign In Interactor
        single<GoogleSignInInteractor> { DefaultGoogleSignInInteractor(get<GoogleSignInRepository>()) }

        // ViewModel
        single<GateViewModel> {
            // Because this is declared with single, every get returns the same view model for as
            // long as the graph lives. It is not created per screen.
            GateViewModel(
                get<OpenGateInteractor>(),
                get<LoginInteractor>(),
                get<DeleteDeviceIdpInteractor>(),
                get<GateBackKeyObserver>(),
                get<DeviceIdpListObserver>(),
                get<Breadcrumb>()
            )
        }
        // PromotionViewModel
        single<PromotionViewModel> { PromotionViewModel(get<PromotionDataSource>()) }
    }

    /**
     * This graph has no AuthGateMetadataManager, DeviceIdpListObserver or Breadcrumb, so
     * resolving OpenGateInteractor or GateViewModel here needs them from another loaded module, or
     * Koin throws when the first get runs.
     */
    override val mocked: Module = org.koin.dsl.module {
        // GateStateObserver
        single { GateStateObserver() }

        // The mocked graph keeps its own observer singles, separate from the ones in `module`.
        single { GateBackKeyObserver() }

        // Mock
        single<GoogleSignInDataSource> { GoogleSignInDataSource() }
        // The fake repository needs only AuthGateMetadataManager, so the device IdP remote service
        // is not used in this graph.
        single<GateRepository> { FakeGateRepository(get<AuthGateMetadataManager>()) }
        single<GoogleSignInRepository> { DefaultGoogleSignInRepository(get<GoogleSignInDataSource>()) }
        single<GooglePlayGamesLoginRepository> {
            // The data source and MetadataReceiveObserver are built inline here and not
            // registered. That observer is private to this repository, and the untyped get() calls
            // infer SolveDexConfig and SolveDexRetrofit from the parameter types.
            DefaultGooglePlayGamesLoginRepository(
                GooglePlayGamesLoginDataSource(get(), MetadataReceiveObserver(), makeLinkedGPGSOnlyService(get(), get()))
            )
        }

        // This wiring matches `module`, but here it runs over the fake gate repository.
        single<OpenGateInteractor> {
            DefaultOpenGateInteractor(get<GateRepository>(), get<GooglePlayGamesLoginRepository>())
        }
        single<LoginInteractor> { DefaultLoginInteractor(get<GateStateObserver>()) }
        single<DeleteDeviceIdpInteractor> { DefaultDeleteDeviceIdpInteractor(get<GateRepository>()) }

        // Google Sign In Interactor
        single<GoogleSignInInteractor> { DefaultGoogleSignInInteractor(get<GoogleSignInRepository>()) }

        // ViewModel
        single<GateViewModel> {
            // This is the same constructor call as in `module`; only the interactors behind it
            // differ.
            GateViewModel(
                get<OpenGateInteractor>(),
                get<LoginInteractor>(),
                get<DeleteDeviceIdpInteractor>(),
                get<GateBackKeyObserver>(),
                get<DeviceIdpListObserver>(),
                get<Breadcrumb>()
            )
        }
    }

    private fun makeLinkedGPGSOnlyService(
        config: SolveDexConfig,
        retrofit: SolveDexRetrofit
    ): LinkedGPGSOnlyRemoteService {
        // The base URL is the account endpoint for config.env and config.receptionType. It is
        // computed with Gateway.Internal as the implicit receiver of the with block.
        return retrofit.createRetrofit(
            with(Gateway.Internal) {
                config.env.accountEndpoint(
                    config.receptionType
                )
            }
        )
            .create(LinkedGPGSOnlyRemoteService::class.java)
    }

    private fun makeDeviceIdpService(
        reception: String,
        retrofit: SolveDexRetrofit
    ): DeviceIdpRemoteService {
        // The caller passes in the base URL, which is Gateway.reception in both graphs.
        return retrofit.createRetrofit(reception)
            .create(DeviceIdpRemoteService::class.java)
    }

    private fun makePromotionService(
        reception: String,
        retrofit: SolveDexRetrofit
    ): PromotionService {
        // This is built the same way as the device IdP service, with the same reception base URL
        // but a different service interface.
        return retrofit.createRetrofit(reception)
            .create(PromotionService::class.java)
    }
}
