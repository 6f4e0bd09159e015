/*
 * Adapts Google Play billing objects to the library's store-neutral interfaces and maps the
 * library's product type back to Google Play's product-type string. Fetched products get their
 * ProductType from a configuration map keyed by product id.
 */
@file:JvmName("GooglePlayExtensionsKt")

package com.solvedex.billing.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.solvedex.billing.IProduct
import com.solvedex.billing.IPurchase
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType

fun Purchase.toInternalPurchase(): IPurchase{
    return GooglePlayPurchase(this)
}

fun ProductDetails.toInternalProduct(productType: ProductType): IProduct {
    return GooglePlayProduct(
        product = this,
        productTypeInt = productType.productTypeInteger
    )
}

fun List<ProductDetails>.toInternalProducts(productConfigurations:Map<String, ProductConfiguration>):List<IProduct>{
    return map {
        // A product id missing from the map becomes ProductType.None.
        it.toInternalProduct(
            productType = productConfigurations[it.productId]?.productType ?: ProductType.None
        )
    }
}

fun ProductType.toGooglePlayProductType(): String {
    return when (this) {
        // Only Subscription maps to SUBS. Every other type, including None, is treated as INAPP.
        ProductType.Subscription -> BillingClient.ProductType.SUBS
        else -> BillingClient.ProductType.INAPP
    }
}

fun Purchase.firstProductId(): String {
    // A purchase with no products yields an empty string.
    return this.products.firstOrNull() ?: ""
}
