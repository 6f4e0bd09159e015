/*
 * Checks an invite code through PromotionDataSource and turns the outcome into a PromotionUiState
 * for the popup. checkPromotionCode marks loading, runs the call on the IO dispatcher, maps any
 * error with responseTypeOf and then calls back from the view model's scope.
 */
package com.solvedex.auth.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvedex.auth.data.datasource.PromotionDataSource
import com.solvedex.auth.data.dto.PromotionRequest
import com.solvedex.auth.data.dto.PromotionResponse
import com.solvedex.auth.presentation.data.PromotionResponseType
import com.solvedex.auth.presentation.data.PromotionUiState
import com.solvedex.core.dispatcher.DispatcherScope
import com.solvedex.core.exception.SolveDexAPIException
import com.solvedex.core.network.ErrorNetworkResult
import com.solvedex.core.network.NetworkResult
import com.solvedex.core.network.Success
import com.solvedex.core.network.entity.SolveDexResponseCode
import com.solvedex.core.network.toSolveDexResponse
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PromotionViewModel internal constructor(
    private val promotionDataSource: PromotionDataSource
) : ViewModel() {
    /**
     * Written by checkPromotionCode and reset from outside by AuthManager before each popup.
     */
    val uiState = MutableStateFlow(PromotionUiState())

    /**
     * Sends the code; the answer is shown through [uiState] and handed to onResult.
     */
    fun checkPromotionCode(request: PromotionRequest, onResult: (NetworkResult<PromotionResponse>) -> Unit) {
        // Replaces the whole state, which also clears any earlier error and finished flag.
        uiState.value = PromotionUiState(isLoading = true)
        viewModelScope.launch {
            val result = withContext(DispatcherScope.ioDispatcher) {
                // Any exception from the call, not only network ones, becomes an
                // ErrorNetworkResult, so a failed call reaches onResult instead of throwing.
                try {
                    // toSolveDexResponse also turns a delivered body with a non-success code into
                    // an error, so Success here means the server accepted the code.
                    promotionDataSource.checkPromotionCode(request).toSolveDexResponse()
                } catch (e: Exception) {
                    ErrorNetworkResult(e)
                }
            }
            // isFinished is true only for Success, and responseType is null in that case.
            uiState.value = PromotionUiState(responseType = responseTypeOf(result), isFinished = result is Success)
            // Runs after uiState is written, so the callback can read the matching responseType.
            onResult(result)
        }
    }

    /**
     * Examples: an IOException gives NetworkError; a SolveDexAPIException with UsedCoupon gives
     * ExpiredPromotionCode; any other exception, or an API code not listed, gives ServerError; a
     * non-error result gives null.
     */
    internal fun responseTypeOf(result: NetworkResult<*>): PromotionResponseType? {
        val error = (result as? ErrorNetworkResult)?.throwable ?: return null
        if (error is IOException) return PromotionResponseType.NetworkError
        return when ((error as? SolveDexAPIException)?.response?.code) {
            SolveDexResponseCode.PromotionNotExist -> PromotionResponseType.NotExistPromotionCode
            SolveDexResponseCode.ExpiredCoupon, SolveDexResponseCode.UsedCoupon -> PromotionResponseType.ExpiredPromotionCode
            else -> PromotionResponseType.ServerError
        }
    }
}
