/*
 * Translates raw Onestore integer result codes into the app's error types for three stages:
 * initialization, purchase and product fetch. Each function is a when over specific codes with a
 * catch-all fallback, so any unlisted code becomes an unknown error rather than throwing. The
 * initialize and fetch tables match except that 1009 is a timeout during initialization but falls
 * to UnknownFailed when fetching.
 */
package com.solvedex.billing.onestore

import com.solvedex.billing.BillingFetchError
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.BillingPurchaseError

/**
 * API결과에 따른 초기화(Initialize)과정에서의 오류 변환
 */
public fun Int.toInitializeErrorFromOnestore(): BillingInitializeError {
    return when (this) {
        2 -> BillingInitializeError.ServiceUnavailable
        5, 1003 -> BillingInitializeError.DeveloperError
        10 -> BillingInitializeError.OnestoreNeedLogin
        12 -> BillingInitializeError.AppNotKnown
        1005 -> BillingInitializeError.AppNotKnown
        11, 13 -> BillingInitializeError.ServiceUnavailable
        1007 -> BillingInitializeError.ServiceUnavailable
        1008 -> BillingInitializeError.ServiceUnavailable
        1009 -> BillingInitializeError.Timeout
        1010 -> BillingInitializeError.ServiceUnavailable
        99999 -> BillingInitializeError.StoreInternalError
        else -> BillingInitializeError.UnknownFailed
    }
}
/**
 * Covers more codes than the other two mappings, including user cancellation, payment decline and
 * signature failure, and both 9 and 12 map to PaymentDeclined.
 */
public fun Int.toPurchaseErrorFromOnestore(): BillingPurchaseError {
    return when (this) {
        // Code 0, the success code in OnestoreBillingResponse.isOk, maps to Unknown, so a success
        // code passed here is reported as an unknown purchase error.
        0 -> BillingPurchaseError.Unknown
        1 -> BillingPurchaseError.UserCancelled
        2 -> BillingPurchaseError.Unavailable
        3 -> BillingPurchaseError.Unavailable
        4 -> BillingPurchaseError.ProductUnavailable
        5 -> BillingPurchaseError.DeveloperError
        6 -> BillingPurchaseError.Unknown
        12 -> BillingPurchaseError.PaymentDeclined
        11 -> BillingPurchaseError.Unavailable
        // Code 7, the one canFailGracefully accepts, is reported as an existing pending purchase.
        7 -> BillingPurchaseError.ExistingPurchasePending
        9 -> BillingPurchaseError.PaymentDeclined
        10 -> BillingPurchaseError.Unknown
        14 -> BillingPurchaseError.DeveloperError
        13 -> BillingPurchaseError.Unavailable
        1001 -> BillingPurchaseError.Unknown
        1002 -> BillingPurchaseError.SignatureInvalid
        1003 -> BillingPurchaseError.DeveloperError
        1005 -> BillingPurchaseError.DeveloperError
        1006 -> BillingPurchaseError.Unknown
        1007 -> BillingPurchaseError.Unavailable
        1008 -> BillingPurchaseError.Unavailable
        1009 -> BillingPurchaseError.StoreTimeout
        1010 -> BillingPurchaseError.Unavailable
        99999 -> BillingPurchaseError.StoreInternalError
        else -> BillingPurchaseError.Unknown
    }
}

public fun Int.toFetchErrorFromOnestore(): BillingFetchError {
return when (this) {
    2 -> BillingFetchError.ServiceUnavailable
    5, 1003 -> BillingFetchError.DeveloperError
    10 -> BillingFetchError.OnestoreNeedLogin
    12 -> BillingFetchError.AppNotKnown
    1005 -> BillingFetchError.AppNotKnown
    11, 13 -> BillingFetchError.ServiceUnavailable
    1007 -> BillingFetchError.ServiceUnavailable
    1008 -> BillingFetchError.ServiceUnavailable
    1010 -> BillingFetchError.ServiceUnavailable
    99999 -> BillingFetchError.StoreInternalError
    else -> BillingFetchError.UnknownFailed
}
}
