package com.solvedex.core.data

import android.content.Context
import android.content.pm.PackageManager
import com.solvedex.core.ReceptionConfig
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.constants.SolveDexConfigConstants
import com.solvedex.core.util.DeviceUtils

/**
 * [AndroidManifest]에 정의되어 있는 SolveDex Config 정보
 *
 * @param apiKey SolveDex 접근 API 키
 * @param appVersion 게임 어플리케이션 버전
 * @param sdkVersion SolveDex SDK 버전
 * @param env SolveDex 접근 환경 타입
 * @param receptionType SolveDex 접근 서버 타입 (오리진 vs. 클론)
 * @param packageName 게임 어플리케이션 패키지명
 * @param store 출시된 마켓 타입
 */
data class SolveDexConfig(
    val apiKey: String,
    val appVersion: String,
    val sdkVersion: String,
    val env: Environment,
    val receptionType: ReceptionType,
    val packageName: String,
    val store: Store
){
    /** The web client id for Google sign-in, from the string default_web_client_id. */
    fun getGoogleWebAuthClientId(): String =
        SolveDexSDK.applicationContext?.getString(com.melletia.plugin.resources.R.string.default_web_client_id).orEmpty()

    companion object {
        val mocked: SolveDexConfig = SolveDexConfig(
            apiKey= "YOUR_API_KEY",
            appVersion = "10.0.0",
            sdkVersion = "0.30.0",
            env = Environment.DEV,
            receptionType = ReceptionType.CLONE,
            packageName = "com.example.test.whatever",
            store = Store.PLAY_STORE
        )

        /**
         * Returns the fixed mocked config when no Context is given, so callers without a Context
         * never hit the package manager.
         */
        operator fun invoke(context: Context?): SolveDexConfig {
            if (context == null) return mocked
            val ai =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // The code reads metaData without a null check, so the manifest must declare meta-data
            // for this application.
            val metaData = ai.metaData
            // A missing API key, app version or SDK version becomes an empty string rather than
            // failing.
            val apiKey = metaData.getString(SolveDexConfigConstants.APIKEY.key) ?: ""
            val appVersion = DeviceUtils.getVersion(context) ?: ""
            val sdkVersion = metaData.getString(SolveDexConfigConstants.SDK_VERSION.key) ?: ""
            val envString = metaData.getString(SolveDexConfigConstants.ENV.key)
            // The manifest value is matched against internalString, such as "Production", not
            // against key or gatewayString; an unknown or missing value falls back to DEV.
            val manifestEnvironment =
                Environment.values().firstOrNull { it.internalString == envString } ?: Environment.DEV
            // PRODUCTION이 아닌 경우에만 ReceptionConfig의 환경 설정을 우선 적용
            val environment =
                if (manifestEnvironment == Environment.PRODUCTION) {
                    manifestEnvironment
                } else {
                    // When the manifest is not PRODUCTION, a ReceptionConfig environment overrides
                    // it; PRODUCTION can never be overridden this way.
                    ReceptionConfig.currentEnvironment
                        ?: manifestEnvironment
                }

            val reception = metaData.getString(SolveDexConfigConstants.RECEPTION_TYPE.key)
            // ReceptionConfig always wins over the manifest here, even in PRODUCTION; the manifest
            // value is matched by key, and ORIGIN is the default.
            val receptionType = ReceptionConfig.currentReceptionServerType?: ReceptionType.values().firstOrNull { it.key == reception } ?: ReceptionType.ORIGIN
            val packageName = context.packageName
            val storeString = metaData.getString(SolveDexConfigConstants.STORE.key)
            // An unknown or missing store key falls back to PLAY_STORE.
            val store = Store.values().firstOrNull { it.key == storeString } ?: Store.PLAY_STORE
            return SolveDexConfig(
                apiKey = apiKey,
                appVersion = appVersion,
                sdkVersion = sdkVersion,
                env = environment,
                receptionType = receptionType,
                packageName = packageName,
                store = store
            )
        }
    }
}
