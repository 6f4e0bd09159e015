/*
 * Tracks one promotion request; because every response type is a failure, a null responseType
 * means no failure has been reported.
 */
package com.solvedex.auth.presentation.data

data class PromotionUiState(
    val responseType: PromotionResponseType? = null,
    val isLoading: Boolean = false,
    val isFinished: Boolean = false,
)
