/*
 * Adapts the store SDK's ProductDetail and PurchaseData objects to the library's IProduct and
 * IPurchase types, and maps a ProductType to the SDK's product type string.
 */
package com.solvedex.billing.onestore

import com.solvedex.billing.IProduct
import com.solvedex.billing.IPurchase
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType
import com.lanrania.sdk.iap.ProductDetail
import com.lanrania.sdk.iap.PurchaseData

internal fun PurchaseData.toInternalPurchase(): IPurchase {
    return OnestorePurchase(this)
}

internal fun ProductDetail.toInternalProduct(productType: ProductType): IProduct {
    return OnestoreProduct(this, productType.productTypeInteger)
}

internal fun List<ProductDetail>.toInternalProducts(
    productConfigurations: Map<String, ProductConfiguration>
): List<IProduct> {
    return this.map {
        // A product id with no entry in productConfigurations falls back to ProductType.None, so
        // every detail in the list still yields a product.
        val productType = productConfigurations[it.productId]?.productType ?: ProductType.None
        it.toInternalProduct(productType)
    }
}

internal fun ProductType.toOnestoreProductType(): String {
    return when (this) {
        // Only Subscription maps to "subscription"; every other type, None included, becomes
        // "inapp".
        ProductType.Subscription -> "subscription"
        else -> "inapp"
    }
}
