/*
 * Wraps a ProductDetail as an IProduct, copying id, currency and micro-unit price at construction
 * and deriving a localized price string; subscription terms are parsed from the raw JSON only when
 * the SDK reports type "subscription".
 */
package com.solvedex.billing.onestore

import com.solvedex.billing.IProduct
import com.solvedex.billing.ProductType
import com.lanrania.sdk.iap.ProductDetail
import java.text.NumberFormat
import java.util.Currency

data class OnestoreProduct(
    private val product: ProductDetail,
    override val productTypeInt: Int,
) : IProduct {

    override val productId: String = product.productId
    override val googlePlaySubscriptionOptions = null
    override val galaxyStoreSubscriptionOption = null

    override val productType = ProductType.fromInt(productTypeInt)
    override val onestoreSubscriptionOption = if (product.type == "subscription") {
        OnestoreSubscriptionOption(product.originalJson)
    } else {
        null
    }
    override val isoCurrencyCode: String = product.priceCurrencyCode
    override val price: Long = product.priceAmountMicros.toLong()
    override val priceString: String =
        getPriceString(price, isoCurrencyCode)

    private fun getPriceString(microPrice: Long, currencyCode: String): String {
        // Symbol placement and separators follow the device's default locale.
        val currencyFormat = NumberFormat.getCurrencyInstance()
        // Prices arrive in micros, so 2_500_000 becomes 2.5 before formatting.
        val moneyPrice = microPrice / 1_000_000.0
        // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
        // 4217 code, which fails construction of the product.
        currencyFormat.currency = Currency.getInstance(currencyCode)
        // Fraction digits follow the currency, so for a currency whose default is 0 a fractional
        // amount is rounded to whole units.
        currencyFormat.currency?.let { currencyFormat.maximumFractionDigits = it.defaultFractionDigits }

        return currencyFormat.format(moneyPrice)
    }
}
