package com.solvedex.billing.galaxystore

import com.solvedex.billing.BillingFetchError
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.BillingPurchaseError
import com.solvedex.billing.IPurchase
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo

internal fun ProductVo.toInternalProduct(): GalaxyStoreProduct = GalaxyStoreProduct(this)

/**
 * Owned and new purchase records both become a GalaxyStorePurchase. The caller decides the
 * acknowledged flag.
 */
internal fun OwnedProductVo.toInternalPurchase(isAcknowledged: Boolean): IPurchase =
    GalaxyStorePurchase(this, isAcknowledged)

internal fun PurchaseVo.toInternalPurchase(isAcknowledged: Boolean): IPurchase =
    GalaxyStorePurchase(this, isAcknowledged)

/**
 * Samsung IAP error codes (HelperDefine.IAP_ERROR_*) to the SDK's errors. Codes not listed,
 * including 0, become UnknownFailed, so only call this after a failed result.
 */
internal fun toInitializeErrorFromGalaxyStore(errorCode: Int): BillingInitializeError {
    return when (errorCode) {
        -1000, -1013 -> BillingInitializeError.Unavailable // initialization, shop not available
        -1001, -1008, -1009 -> BillingInitializeError.ServiceUnavailable // upgrade needed, network, IO
        -1002 -> BillingInitializeError.StoreInternalError // common error
        -1007, -1012 -> BillingInitializeError.DeveloperError // item group, local price missing
        -1010, -1011 -> BillingInitializeError.Timeout // socket, connect timeout
        else -> BillingInitializeError.UnknownFailed
    }
}

/**
 * The purchase version of the initialize table. Its only positive code is 1; any other unlisted
 * value, 0 included, gives Unknown.
 */
internal fun toPurchaseErrorFromGalaxyStore(errorCode: Int): BillingPurchaseError {
    return when (errorCode) {
        1 -> BillingPurchaseError.UserCancelled // payment canceled
        -1000, -1001, -1008, -1009, -1013 -> BillingPurchaseError.Unavailable
        -1002 -> BillingPurchaseError.StoreInternalError
        -1003 -> BillingPurchaseError.ExistingPurchasePending // already purchased
        -1005 -> BillingPurchaseError.ProductUnavailable // product does not exist
        -1006 -> BillingPurchaseError.PurchasePendingState // confirm inbox
        -1007, -1012 -> BillingPurchaseError.DeveloperError
        -1010, -1011 -> BillingPurchaseError.StoreTimeout
        else -> BillingPurchaseError.Unknown
    }
}

/**
 * Same table as the initialize mapping, except that timeouts count as ServiceUnavailable.
 */
internal fun toFetchErrorFromGalaxyStore(errorCode: Int): BillingFetchError {
    return when (errorCode) {
        -1000, -1013 -> BillingFetchError.Unavailable
        -1001, -1008, -1009, -1010, -1011 -> BillingFetchError.ServiceUnavailable
        -1002 -> BillingFetchError.StoreInternalError
        -1007, -1012 -> BillingFetchError.DeveloperError
        else -> BillingFetchError.UnknownFailed
    }
}
