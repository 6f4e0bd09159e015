package com.solvedex.identifier.manager

import android.content.Context
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.di.SolveDexKoinContext
import com.solvedex.identifier.di.IdentifierModule
import com.solvedex.identifier.domain.entity.IsFirstCreated
import com.solvedex.identifier.domain.interactor.IdentifierInteractor
import org.koin.core.component.inject
import org.koin.dsl.module

/**
 * 식별자 관련 기능 및 API를 제공하는 매니저 싱글톤 객체 입니다.
 *
 * 구글 광고 ID, 통합 식별자가 제공됩니다.
 */
public object IdentifierManager : SolveDexKoinComponent {

    /**
     * Resolved lazily on first use, so the Koin modules registered in initialize must already be
     * loaded.
     */
    private val identifierInteractor: IdentifierInteractor by inject()

    //region Initialization
    /**
     * 광고 식별자 수집을 위한 초기화 함수 입니다.
     *
     * 광고 식별자 관련 API 사용을 위해서는 반드시 호출해야하는 함수 입니다.
     * > Note: 초기화 시점은 [SolveDexSDK.initialize] **이후**에 사용 가능 합니다.
     *
     * @param   delegate    [AdvertisingDelegate] 광고 식별자 수집 완료를 콜백 받는 delegate 객체 입니다.
     */
    @JvmStatic
    @Synchronized
    public fun initialize(delegate: AdvertisingDelegate) {
        // If the Koin app does not exist yet, both module registrations are skipped silently. That
        // is why this must run after SolveDexSDK.initialize.
        val koinApp = SolveDexKoinContext.koinApp
        // Contribute new module
        koinApp?.modules(
            module {
                // Registers the caller's delegate as a singleton so identifier components can
                // resolve it for the collection-complete callback.
                single<AdvertisingDelegate> { delegate }
            }
        )
        // Loaded after the delegate module so anything in IdentifierModule that needs
        // AdvertisingDelegate can resolve it.
        koinApp?.modules(IdentifierModule.module)

        // Without an application context, the interactor stays uninitialized and nothing signals
        // the failure.
        SolveDexSDK.applicationContext?.let { context ->
            identifierInteractor.initialize(context)
        }
    }
    //endregion

    //region Public
    /**
     * 광고 식별자 반환 함수 입니다.
     *
     * 구글 광고 ID를 수집합니다. 사용자 광고 식별자 수집 비활성화 설정 시 광고 관련 서비스 이용에 주의가 필요합니다.
     *
     * @return  [String]    광고 식별자
     */
    @JvmStatic
    public fun getAdvertisingId(): String? {
        // Null when no advertising ID is available.
        return identifierInteractor.advertisingId
    }

    /**
     * 광고 추적 허용 여부 확인 함수 입니다.
     *
     * 사용자의 광고 추적 설정에 따라 광고 관리 기능을 제한할 수 있습니다.
     *
     * @return  [Boolean]   광고 추적 허용 여부
     */
    @JvmStatic
    public fun isAdTrackingEnabled(): Boolean {
        return identifierInteractor.isAdTrackingEnabled
    }

    /**
     * 앱 설치 ID 반환 함수 입니다.
     *
     * 저장된 값이 없으면 UUID.randomUUID()를 이용해 생성된 ID 값이 저장되며, 이후에는 같은 값이 반환됩니다.
     *
     * @param   isFirstCreated  이번 호출에서 ID가 새로 생성되었는지 여부가 설정됩니다.
     * @return  [String]    앱 설치 ID
     */
    @JvmStatic
    public fun getAppInstalledId(isFirstCreated: IsFirstCreated): String {
        // Pass a fresh or reusable IsFirstCreated. Only the call that creates the ID sets it to
        // true.
        return identifierInteractor.getAppInstalledId(isFirstCreated)
    }

    /**
     * 통합 식별자 반환 함수 입니다.
     *
     * 앱 사용자의 통합 ID 보장을 위해 사용됩니다.
     *
     * @return  [String] 통합 식별자
     */
    @JvmStatic
    public fun getMelletiaId(): String {
        return identifierInteractor.melletiaId
    }

    /**
     * 안드로이드 식별자 반환 함수 입니다.
     *
     * 기기 ID 값 반환을 위해 사용하며, 앱 재설치, 기기 초기화 시 변경될 수 있습니다.
     *
     * @return  [String] 안드로이드 식별자
     */
    @JvmStatic
    public fun getAndroidId(): String? {
        return identifierInteractor.androidId
    }
    //endregion
}
