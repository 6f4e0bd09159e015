/*
 * Error enums for the initialize, fetch and purchase steps, each entry carrying a fixed integer
 * code. Codes are per enum, not shared: 5 is DeveloperError for initialize and fetch, but
 * ProductUnavailable for purchases. Fetch errors leave out 2 and 9, which only initialization
 * uses.
 */
package com.solvedex.billing

enum class BillingInitializeError(val code: Int) {
    UnknownFailed(1),
    AlreadyInitialized(2),
    Unavailable(3),
    ServiceUnavailable(4),
    DeveloperError(5),
    StoreInternalError(6),
    AppNotKnown(7),
    OnestoreNeedLogin(8),
    Timeout(9),
}

enum class BillingFetchError(val code: Int) {
    UnknownFailed(1),
    Unavailable(3),
    ServiceUnavailable(4),
    DeveloperError(5),
    StoreInternalError(6),
    AppNotKnown(7),
    OnestoreNeedLogin(8),
}

enum class BillingPurchaseError(val code: Int) {
    Unknown(1),
    UserCancelled(2),
    Unavailable(3),
    PaymentDeclined(4),
    ProductUnavailable(5),
    DeveloperError(6),
    StoreInternalError(7),
    ExistingPurchasePending(8),
    PurchasePendingState(9),
    SignatureInvalid(10),
    StoreTimeout(11),
}
