/*
 * Parses subscription terms from a product's raw JSON once, in init; the opt getters return 0 or
 * an empty string for missing keys, so absent fields do not throw.
 */
package com.solvedex.billing.onestore

import org.json.JSONObject

data class OnestoreSubscriptionOption(private val jsonString: String) {
    val freeTrialPeriod: Int
    val paymentGracePeriod: Int
    val promotionPrice: String
    val promotionPriceMicros: Long
    val promotionUsePeriod: Int
    val subscriptionPeriod: Int
    val subscriptionPeriodUnitCode: Int

    init {
        // Malformed JSON throws JSONException here, which fails construction of the owning
        // product.
        val json = JSONObject(jsonString)

        freeTrialPeriod = json.optInt("freeTrialPeriod")
        paymentGracePeriod = json.optInt("paymentGracePeriod")
        promotionPrice = json.optString("promotionPrice")
        promotionPriceMicros = json.optLong("promotionPriceMicros")
        promotionUsePeriod = json.optInt("promotionUsePeriod")
        subscriptionPeriod = json.optInt("subscriptionPeriod")
        // Only DAY, MONTH and YEAR map to codes 0, 2 and 3; any other or missing value yields -1.
        subscriptionPeriodUnitCode =
            when (json.optString("subscriptionPeriodUnitCode")) {
                "DAY" -> 0
                "MONTH" -> 2
                "YEAR" -> 3
                else -> -1
            }
    }
}
