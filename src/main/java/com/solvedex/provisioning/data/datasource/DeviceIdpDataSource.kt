/*
 * Runs the remote service's requestDeviceIdp call synchronously inside a retry loop and turns the
 * response into a NetworkResult. Exceptions propagate to the caller on the last attempt or when
 * defaultShouldRetry rejects them.
 */
package com.solvedex.provisioning.data.datasource

import com.solvedex.core.network.NetworkResult
import com.solvedex.core.network.defaultShouldRetry
import com.solvedex.core.network.toNetworkResult
import com.solvedex.provisioning.data.model.DeviceIdpRequest
import com.solvedex.provisioning.data.model.DeviceIdpResponse
import com.solvedex.provisioning.data.service.MetadataRemoteService
import kotlinx.coroutines.delay
import retrofit2.HttpException

class DeviceIdpDataSource(private val remoteService: MetadataRemoteService) {
    suspend fun getDeviceIdp(request: DeviceIdpRequest): NetworkResult<DeviceIdpResponse> {
        val call = remoteService.requestDeviceIdp(request)
        // With one attempt, attempt 0 is also the last, so any exception is rethrown and the delay
        // path never runs.
        val maxAttempts = 1
        val initialDelayMillis = 100L
        // Executes the call, retrying with a quadratic back-off or the server's Retry-After hint
        for (attempt in 0 until maxAttempts) {
            // Quadratic back-off: attempt 2 waits 2*2*100 = 400 ms.
            var delayMillis = attempt * attempt * initialDelayMillis
            val response = try {
                // A Retrofit Call executes only once, so later attempts use a fresh clone.
                val activeCall = if (call.isExecuted) call.clone() else call
                activeCall.execute()
            } catch (e: Exception) {
                if (attempt == maxAttempts - 1 || !defaultShouldRetry(e)) {
                    throw e
                }
                if (e is HttpException) {
                    val retryAfter = e.response()?.headers()?.get("Retry-After")
                    if (!retryAfter.isNullOrEmpty()) {
                        try {
                            // Retry-After "120" gives 130, kept at least 100; non-numeric values
                            // keep the quadratic delay.
                            delayMillis = (retryAfter.toLong() + 10).coerceAtLeast(initialDelayMillis)
                        } catch (ignored: NumberFormatException) {
                        }
                    }
                }
                delay(delayMillis)
                continue
            }
            return response.toNetworkResult()
        }
        throw IllegalStateException("Unknown exception from executeWithRetry")
    }
}
