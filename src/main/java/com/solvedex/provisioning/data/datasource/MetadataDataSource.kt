/*
 * Combines a local metadata cache store and a remote metadata service in one class. Cache reads,
 * writes, TTL updates and deletion go straight to the store. fetchMetadata runs the remote call
 * with the same attempt loop, cloning and Retry-After delay rule used for gateway endpoints.
 * Fetching does not write the cache itself, so a caller must store a result through
 * updateMetadataCache.
 */
package com.solvedex.provisioning.data.datasource

import com.solvedex.core.network.NetworkResult
import com.solvedex.core.network.toNetworkResult
import com.solvedex.provisioning.data.model.MetadataRequest
import com.solvedex.provisioning.data.model.MetadataResponse
import com.solvedex.provisioning.data.service.MetadataRemoteService
import com.solvedex.provisioning.data.store.MetadataCacheStore
import java.io.IOException
import kotlinx.coroutines.delay
import retrofit2.HttpException

internal class MetadataDataSource(
    private val cacheStore: MetadataCacheStore,
    private val metadataRemoteService: MetadataRemoteService
) {
    /**
     * Returns only the response part of the cached entry, or null when the store holds no entry.
     */
    fun getCachedMetadata(): MetadataResponse? {
        return cacheStore.getCachedMetadata()?.response
    }

    /**
     * Performs a single network call with 429-aware retry logic.
     *  - Respects Retry-After when present on HTTP 429.
     *  - Retries on IOExceptions with a simple backoff.
     *  - Rethrows immediately on non-retryable HttpExceptions (e.g., 401, 404, 500).
     */
    suspend fun fetchMetadata(request: MetadataRequest): NetworkResult<MetadataResponse> {
        val maxRetries = 1
        val currentCall = metadataRemoteService.getMetadata(request)

        repeat(maxRetries) { attempt ->
            try {
                // Clones the Call if it has already executed, because a Retrofit Call can run only
                // once.
                val response = if (currentCall.isExecuted) currentCall.clone().execute() else currentCall.execute()
                return response.toNetworkResult()
            } catch (e: Exception) {
                val isLast = (attempt == maxRetries - 1)
                val isRetryable = when (e) {
                    is HttpException -> e.code() == 429
                    is IOException -> true
                    else -> false
                }
                // With maxRetries at 1, attempt 0 is the last one, so any caught exception is
                // rethrown here.
                if (isLast || !isRetryable) throw e

                val delayMs = when {
                    e is HttpException && e.code() == 429 -> {
                        val retryAfterSec = e.response()
                            ?.headers()?.get("Retry-After")
                            ?.takeIf { it.isNotEmpty() }?.let { value -> runCatching { value.toLong() }.getOrNull() }
                        // A Retry-After of 30 gives 40, which is raised to 100, while a
                        // Retry-After of 150 gives 160. Without a usable header, attempt 1 would
                        // give 100 and attempt 0 would give 0.
                        if (retryAfterSec != null) (10 + retryAfterSec).coerceAtLeast(100) else 100L * (attempt * attempt)
                    }
                    else -> 100L * (attempt * attempt)
                }
                delay(delayMs)
            }
        }
        // Throws IllegalStateException if the loop finishes without returning or rethrowing.
        error("Unknown exception from executeWithRetry")
    }

    fun updateMetadataCache(data: MetadataResponse) {
        cacheStore.updateMetadata(data)
    }

    fun updateCacheTtl(ttl: Long) {
        cacheStore.updateTtl(ttl)
    }

    fun deleteCachedMetadata() {
        cacheStore.deleteCache()
    }
}
