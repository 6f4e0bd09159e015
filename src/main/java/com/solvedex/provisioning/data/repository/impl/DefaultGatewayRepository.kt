/*
 * Requests the server endpoint set from the gateway data source and maps the response into a
 * ServerEndpoint wrapped in SolveDexResult. The request carries the configured app version, a
 * fixed android device type and the advertising id, or an empty string when none is available. The
 * reception and in-game addresses can be replaced by test endpoints stored in PlayerPrefs, each
 * checked separately on every successful fetch.
 */
package com.solvedex.provisioning.data.repository.impl

import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.domain.SolveDexResult
import com.solvedex.core.exception.SolveDexAPIException
import com.solvedex.core.network.ErrorNetworkResult
import com.solvedex.core.network.ErrorSolveDexResult
import com.solvedex.core.network.Success
import com.solvedex.core.network.entity.SolveDexResponseCode
import com.solvedex.core.network.toSolveDexResponse
import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.core.util.AdvertisingIdInfo
import com.solvedex.provisioning.data.datasource.GatewayDataSource
import com.solvedex.provisioning.data.model.GatewayRequest
import com.solvedex.provisioning.data.repository.GatewayRepository
import com.solvedex.provisioning.domain.entity.ServerEndpoint

internal class DefaultGatewayRepository(
    private val config: SolveDexConfig,
    private val gatewayDataSource: GatewayDataSource
) : GatewayRepository {

    override suspend fun fetchServerEndpoint(): SolveDexResult<ServerEndpoint> {
        val req = GatewayRequest(
            app_version = config.appVersion,
            device_type = "android",
            device_id = AdvertisingIdInfo.info?.id ?: ""
        )

        // toSolveDexResponse sorts the call into success, a network error or an error code in the
        // response body, and the when below must handle each because its value is returned.
        val result = gatewayDataSource.getEndpoints(req).toSolveDexResponse()
        return when (result) {
            is Success -> {
                val data = result.data
                val serverEndpoint = ServerEndpoint(
                    env = data.env,
                    infra = data.infra,
                    reception = getLocalHostReceptionAddress() ?: data.oven_endpoints.account,
                    logging = data.oven_endpoints.logging,
                    inGame = getLocalHostInGameAddress() ?: data.oven_endpoints.ingame,
                    billing = data.oven_endpoints.billing
                )
                SolveDexResult.Success(data.code, serverEndpoint)
            }

            is ErrorNetworkResult -> {
                // Only a SolveDexAPIException carries its own response code; any other throwable
                // is reported as HttpError.
                val errorCode = (result.throwable as? SolveDexAPIException)?.responseCode
                    ?: SolveDexResponseCode.HttpError

                SolveDexResult.Failure(errorCode)
            }
            is ErrorSolveDexResult -> SolveDexResult.Failure(result.data.code)
        }
    }

    // Test override from preferences; null when no endpoint is stored.
    private fun getLocalHostReceptionAddress(): String? {
        val endpoint = PlayerPrefs.getInstance().getString("sdktest_reception_endpoint")

        return if (endpoint.isNotEmpty()) {
            "http://$endpoint"
        } else {
            null
        }
    }

    // Test override from preferences; null when no endpoint is stored.
    private fun getLocalHostInGameAddress(): String? {
        // Same rule as the reception override, read from its own preference key.
        val endpoint = PlayerPrefs.getInstance().getString("sdktest_ingame_endpoint")

        return if (endpoint.isNotEmpty()) {
            "http://$endpoint"
        } else {
            null
        }
    }
}
