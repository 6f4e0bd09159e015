/*
 * Copies one Google Play pricing phase's cycle count, period and recurrence mode, and builds a
 * Price from the same raw phase.
 */
package com.solvedex.billing.googleplay

import com.android.billingclient.api.ProductDetails
import com.solvedex.billing.Price

data class PricingPhase(
    private val pricingPhase: ProductDetails.PricingPhase
) {
    val billingCycleCount: Int = pricingPhase.billingCycleCount
    val billingPeriod: String = pricingPhase.billingPeriod
    val recurrenceModeInt: Int = pricingPhase.recurrenceMode
    val price: Price = Price(pricingPhase)
}
