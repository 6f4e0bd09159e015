/*
 * Checks a promotion code through PromotionService, retries the call with executeWithRetry, and
 * wraps the outcome as a NetworkResult. The request and the result are both written to the debug
 * log.
 */
package com.solvedex.auth.data.datasource

import com.solvedex.auth.data.dto.PromotionRequest
import com.solvedex.auth.data.dto.PromotionResponse
import com.solvedex.auth.data.service.PromotionService
import com.solvedex.core.network.NetworkResult
import com.solvedex.core.network.executeWithRetry
import com.solvedex.core.network.toNetworkResult
import com.solvedex.core.util.Logger

internal class PromotionDataSource(
    private val promotionService: PromotionService
) {
    suspend fun checkPromotionCode(request: PromotionRequest): NetworkResult<PromotionResponse> {
        // Logs the whole request as its toString renders it, before any network call.
        Logger.d(request.toString())
        val response = promotionService
            .checkPromotionCode(request)
            .executeWithRetry()
            .toNetworkResult()
        Logger.d(response.toString())
        return response
    }
}
