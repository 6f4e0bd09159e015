package com.melletia.plugin.billing.util

import com.solvedex.billing.IProduct
import org.json.JSONArray
import org.json.JSONObject

/** The Google Play products of the last fetch, in the order the store gave them. */
class Inventory(private val products: List<IProduct>) {
    fun getAllProductsId(): Array<String> = products.map { it.productId }.toTypedArray()

    /**
     * One object per product in list order; no products gives [].
     */
    fun getAllProductJson(): JSONArray = JSONArray(products.map {
        JSONObject()
            .put("productId", it.productId)
            .put("productType", it.productTypeInt)
            .put("price", it.price)
            .put("priceString", it.priceString)
            .put("isoCurrencyCode", it.isoCurrencyCode)
    })
}
