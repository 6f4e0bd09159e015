/*
 * Converts a Galaxy Store product into numeric subscription terms: blank period strings become 0,
 * tiered prices become micros, and duration units become codes 0 to 3, or -1.
 */
package com.solvedex.billing.galaxystore

import com.samsung.android.sdk.iap.lib.vo.ProductVo

data class GalaxyStoreSubscriptionOption(private val product: ProductVo) {

    /**
     * A non-blank, non-numeric string makes toInt throw, so construction fails.
     */
    val freeTrialPeriod: Int = product.freeTrialPeriod.ifBlank { "0" }.toInt()
    val subscriptionPeriod: Int = product.subscriptionDurationMultiplier.ifBlank { "0" }.toInt()
    /**
     * Only an exact "Y" enables the tiered price fields. For example, a tieredPrice of "2.5"
     * yields 2500000 micros, while non-tiered products get 0 and "".
     */
    val isTieredSubscription: Boolean = product.tieredSubscriptionYN == "Y"
    // Price in micros
    val tieredPrice: Long =
        if (isTieredSubscription) (product.tieredPrice.toDouble() * 1000000).toLong() else 0L
    val tieredPriceString: String = if (isTieredSubscription) product.tieredPriceString else ""
    /**
     * This is parsed even for non-tiered products.
     */
    val tieredSubscriptionPeriod: Int = product.tieredSubscriptionDurationMultiplier.ifBlank { "0" }.toInt()
    // Unit codes: 0 = day, 1 = week, 2 = month, 3 = year, -1 = unknown
    val subscriptionPeriodUnitCode: Int = when (product.subscriptionDurationUnit) {
        "DAY" -> 0
        "WEEK" -> 1
        "MONTH" -> 2
        "YEAR" -> 3
        else -> -1
    }
    val tieredSubscriptionPeriodUnitCode: Int = when (product.tieredSubscriptionDurationUnit) {
        "DAY" -> 0
        "WEEK" -> 1
        "MONTH" -> 2
        "YEAR" -> 3
        else -> -1
    }
}
