/*
 * Lists the failure outcomes of a promotion code request, separating problems with the code itself
 * from network and server faults.
 */
package com.solvedex.auth.presentation.data

enum class PromotionResponseType {
    ExpiredPromotionCode,
    NotExistPromotionCode,
    NetworkError,
    ServerError
}
