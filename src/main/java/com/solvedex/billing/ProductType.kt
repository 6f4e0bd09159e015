/*
 * Product kinds with their integer codes, plus the product id and kind pairs used to configure
 * clients.
 */
package com.solvedex.billing

enum class ProductType(val productTypeInteger: Int) {
    None(0),
    Consumable(1),
    NonConsumable(2),
    Subscription(3);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): ProductType = entries.firstOrNull { it.productTypeInteger == value } ?: None
    }
}

data class ProductConfiguration(val productId: String, val productType: ProductType)
