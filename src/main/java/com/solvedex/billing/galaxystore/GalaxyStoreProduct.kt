package com.solvedex.billing.galaxystore

import com.solvedex.billing.IProduct
import com.solvedex.billing.ProductType
import com.samsung.android.sdk.iap.lib.vo.ProductVo

/**
 * Galaxy Store의 ProductVo 정보를 담은 IProduct를 구현함. The store type "subscription" gives
 * Subscription; an "item" is Consumable or NonConsumable as the store marks it.
 */
data class GalaxyStoreProduct(private val product: ProductVo) : IProduct {
    override val productId: String = product.itemId
    override val productType: ProductType = when {
        // Checked before isConsumable, so a subscription is never typed Consumable, whatever that
        // flag says.
        product.type == "subscription" -> ProductType.Subscription
        product.isConsumable -> ProductType.Consumable
        else -> ProductType.NonConsumable
    }
    override val productTypeInt: Int = productType.productTypeInteger
    override val googlePlaySubscriptionOptions = null
    override val onestoreSubscriptionOption = null
    override val galaxyStoreSubscriptionOption =
        if (productType == ProductType.Subscription) GalaxyStoreSubscriptionOption(product) else null
    override val isoCurrencyCode: String = product.currencyCode

    // Price in micros
    override val price: Long = (product.itemPrice * 1_000_000).toLong()
    override val priceString: String = product.itemPriceString
}
