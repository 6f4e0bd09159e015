/*
 * Keeps an in-memory cache of store product details and owned purchases in two maps, both keyed by
 * item id. Callers fill the maps with addProductDetail and addPurchase, then read entries back by
 * item id, by the purchase id in a ConsumeVo, or as JSON arrays built from each entry's
 * jsonString. Only purchases of type "item" are kept. Each map is cleared separately.
 */
package com.melletia.plugin.galaxystore

import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo

import org.json.JSONArray
import org.json.JSONObject

class Inventory {
    /**
     * Keyed by itemId, so adding a product whose itemId is already present replaces the earlier
     * entry.
     */
    private val mProductMap: HashMap<String, ProductVo> = HashMap()
    private val mPurchaseMap: HashMap<String, OwnedProductVo> = HashMap()

    /**
     * get product detail with storeId.
     * @param storeId String
     * @return ProductVo
     */
    fun getProductDetail(storeId: String): ProductVo? {
        return mProductMap[storeId]
    }

    /**
     * get purchase data with ConsumeVo.
     * @param consumeVo
     * @return Purchase
     */
    fun getPurchase(consumeVo: ConsumeVo): OwnedProductVo? {
        // The map is keyed by itemId, not purchaseId, so this scans every entry and returns the
        // first match in HashMap order, or null if none match.
        for ((_, value) in mPurchaseMap) {
            if (value.purchaseId == consumeVo.purchaseId) {
                return value
            }
        }
        return null
    }

    fun getPurchase(storeId: String): OwnedProductVo? {
        return mPurchaseMap[storeId]
    }

    /**
     * erase purchase data with storeId.
     * @param storeId String
     */
    fun erasePurchase(storeId: String) {
        if (mPurchaseMap.containsKey(storeId)) mPurchaseMap.remove(storeId)
    }

    fun clearPurchase() {
        mPurchaseMap.clear()
    }

    fun clearProduct() {
        mProductMap.clear()
    }

    fun addProductDetail(product: ProductVo) {
        mProductMap[product.itemId] = product
    }

    fun addPurchase(purchaseProduct: OwnedProductVo, productType: String) {
        // Only "item" purchases are stored, keyed by itemId, so a later purchase of the same item
        // overwrites the earlier one; any other type string leaves the map unchanged.
        if (productType == "item") {
            mPurchaseMap[purchaseProduct.itemId] = purchaseProduct
        } else if (productType == "subscription") {
            // subscriptions are not stored
        }
    }

    val allProductInfoJsonArray: JSONArray
        /**
         * get Product ID and price information in JSONArray.
         * @return JSONArray
         */
        get() {
            val jsonArray = JSONArray()
            // Element order follows HashMap iteration, not insertion order, and JSONObject throws
            // JSONException if an entry's jsonString is not valid JSON.
            for ((_, value) in mProductMap) {
                jsonArray.put(JSONObject(value.jsonString))
            }
            return jsonArray
        }

    val allPurchaseInfoJsonArray: JSONArray
        get() {
            val jsonArray = JSONArray()
            for ((_, value) in mPurchaseMap) {
                jsonArray.put(JSONObject(value.jsonString))
            }
            return jsonArray
        }
}
