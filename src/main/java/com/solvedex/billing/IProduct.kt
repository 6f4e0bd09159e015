/*
 * A store-neutral view of one product, handed to the billing listeners. Each store fills its own
 * subscription option field; GalaxyStoreProduct, for example, leaves the Google Play and ONE store
 * ones null.
 */
package com.solvedex.billing

import com.solvedex.billing.galaxystore.GalaxyStoreSubscriptionOption
import com.solvedex.billing.googleplay.GooglePlaySubscriptionOption
import com.solvedex.billing.onestore.OnestoreSubscriptionOption

interface IProduct {
    val productId: String
    /**
     * Mirrors productType's integer, as GalaxyStoreProduct derives it.
     */
    val productTypeInt: Int
    val productType: ProductType
    val googlePlaySubscriptionOptions: List<GooglePlaySubscriptionOption>?
    val onestoreSubscriptionOption: OnestoreSubscriptionOption?
    val galaxyStoreSubscriptionOption: GalaxyStoreSubscriptionOption?
    val isoCurrencyCode: String

    /** In micros: 1_990_000 is 1.99. */
    val price: Long
    /**
     * The store's display text, while price is the number for arithmetic.
     */
    val priceString: String
}
