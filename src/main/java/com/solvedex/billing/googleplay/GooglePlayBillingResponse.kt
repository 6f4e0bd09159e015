package com.solvedex.billing.googleplay

import com.android.billingclient.api.BillingClient

/**
 * GooglePlay Billing Client 결과 값을 정의하고 분석함
 */
@JvmInline
value class GooglePlayBillingResponse(private val code: Int) {
    /**
     * 사용자가 결제를 맡길 수 있는 '복구 가능한' 상태 인가
     */
    val isRecoverableError: Boolean get() = code in setOf(
        BillingClient.BillingResponseCode.ERROR, // 6
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, // -1
        BillingClient.BillingResponseCode.NETWORK_ERROR // 12
    )

    /**
     * 사용자가 결제를 맡길 수 없는 '복구 불가'능한 상태 인가
     */
    val isNonrecoverableError: Boolean get() = code in setOf(
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, // 2
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, // 3
        BillingClient.BillingResponseCode.DEVELOPER_ERROR // 5
    )

    /**
     * 결제를 계속 진행할 수 없는 심각한 실패 상태 인가
     */
    val isTerribleFailure: Boolean get() = code in setOf(
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, // 4
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, // -2
        BillingClient.BillingResponseCode.ITEM_NOT_OWNED, // 8
        BillingClient.BillingResponseCode.USER_CANCELED, // 1
        PURCHASE_STATE_PENDING // 14
    )

    /**
     * 완전히 문제가 없지는 않지만 처리하고 진행할수있음
     *
     * 사용자가 이미 구입한 상품을 다시 구입 요청 한 경우
     */
    val canFailGracefully: Boolean get() = code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED // 7

    /**
     * 응답이 성공했는지
     */
    val isOk: Boolean get() = code == BillingClient.BillingResponseCode.OK

    /**
     * PURCHASE_STATE_PENDING is a local code outside BillingResponseCode, so a new library code
     * equal to 14 would be read as pending. isTerribleFailure and toPurchaseErrorFromGooglePlay
     * both rely on this value. Codes in none of the sets, such as OK, make every error check
     * false.
     */
    companion object {
        /**
         * 결제 대기중 상태를 나타냄
         */
        const val PURCHASE_STATE_PENDING = 14
    }
}
