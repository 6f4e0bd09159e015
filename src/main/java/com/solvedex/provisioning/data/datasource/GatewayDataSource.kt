/*
 * Fetches server endpoints from the gateway service and converts the Retrofit response into a
 * NetworkResult. The Call is built once and then executed inside a bounded attempt loop. A caught
 * exception is rethrown when it is the last attempt or not retryable. Otherwise the code waits a
 * computed delay before looping again.
 */
package com.solvedex.provisioning.data.datasource

import com.solvedex.core.network.NetworkResult
import com.solvedex.core.network.toNetworkResult
import com.solvedex.provisioning.data.model.GatewayRequest
import com.solvedex.provisioning.data.model.GatewayResponse
import com.solvedex.provisioning.data.service.GatewayService
import java.io.IOException
import kotlinx.coroutines.delay
import retrofit2.HttpException

internal class GatewayDataSource(
    private val gatewayService: GatewayService,
) {
    // Executes the endpoint call, retrying on HTTP 429 or I/O failures and honouring Retry-After.
    suspend fun getEndpoints(request: GatewayRequest): NetworkResult<GatewayResponse> {
        val maxRetries = 1
        val currentCall = gatewayService.requestServerEndPoint(request)

        repeat(maxRetries) { attempt ->
            try {
                // A Retrofit Call can run only once, so a clone is executed if this Call has
                // already run.
                val response = if (currentCall.isExecuted) currentCall.clone().execute() else currentCall.execute()
                return response.toNetworkResult()
            } catch (e: Exception) {
                // With maxRetries at 1, the single attempt, 0, counts as the last one.
                val isLast = (attempt == maxRetries - 1)
                val isRetryable = when (e) {
                    is HttpException -> e.code() == 429
                    is IOException -> true
                    else -> false
                }
                if (isLast || !isRetryable) throw e

                val delayMs = when {
                    e is HttpException && e.code() == 429 -> {
                        val retryAfterSec = e.response()
                            ?.headers()?.get("Retry-After")
                            ?.takeIf { it.isNotEmpty() }?.let { value -> runCatching { value.toLong() }.getOrNull() }
                        // The Retry-After value plus 10 is floored at 100, so a header of 5 gives
                        // 100 and a header of 200 gives 210. An absent or non-numeric header falls
                        // back to 100 times attempt squared.
                        if (retryAfterSec != null) (10 + retryAfterSec).coerceAtLeast(100) else 100L * (attempt * attempt)
                    }

                    else -> 100L * (attempt * attempt)
                }
                delay(delayMs)
            }
        }
        // Reached only if the loop ends without returning a result or throwing.
        error("Unknown exception from executeWithRetry")
    }
}
