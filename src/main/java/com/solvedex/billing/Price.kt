package com.solvedex.billing

import com.android.billingclient.api.ProductDetails

/** A price as the store gives it: micros, ISO currency code and the store's formatted text. */
data class Price(val amountMicros: Long, val currencyCode: String, val formatted: String) {
    /**
     * Copies a single Google Play pricing phase. A product with several phases needs one Price
     * each.
     */
    constructor(pricingPhase: ProductDetails.PricingPhase) :
        this(pricingPhase.priceAmountMicros, pricingPhase.priceCurrencyCode, pricingPhase.formattedPrice)
}
