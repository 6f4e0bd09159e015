/*
 * The add methods fill the maps and the clear methods empty them; a second entry with the same
 * product id replaces the first. Any type other than "inapp" goes to the subscription map, and
 * erasePurchase removes the id from both. The JSON getters rebuild objects from each item's
 * originalJson in HashMap order, not the order items were added.
 */
package com.melletia.plugin.onestore

import com.lanrania.sdk.iap.ProductDetail
import com.lanrania.sdk.iap.PurchaseData

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps ONE store product details and purchases, each keyed by product id. Purchases are kept
 * apart by type: "inapp" ones can be consumed, "auto" (subscription) ones are only reported.
 */
class Inventory {
    private val mProductMap: HashMap<String, ProductDetail> = HashMap()
    private val mPurchaseMap: HashMap<String, PurchaseData> = HashMap()
    private val mSubsPurchaseMap: HashMap<String, PurchaseData> = HashMap()

    fun getProductDetail(productId: String): ProductDetail? {
        return mProductMap[productId]
    }

    fun getPurchase(productId: String): PurchaseData? {
        return mPurchaseMap[productId]
    }

    fun addProductDetail(productDetail: ProductDetail) {
        mProductMap[productDetail.productId] = productDetail
    }

    fun addPurchase(purchaseData: PurchaseData, productType: String) {
        if (productType == "inapp") {
            mPurchaseMap[purchaseData.productId] = purchaseData
        } else {
            mSubsPurchaseMap[purchaseData.productId] = purchaseData
        }
    }

    fun erasePurchase(productId: String) {
        mPurchaseMap.remove(productId)
        mSubsPurchaseMap.remove(productId)
    }

    fun clearProductDetails() {
        mProductMap.clear()
    }

    fun clearPurchase() {
        mPurchaseMap.clear()
        mSubsPurchaseMap.clear()
    }

    fun getPurchaseJson(purchaseData: PurchaseData): JSONObject {
        // Throws JSONException when originalJson is not a JSON object.
        return JSONObject(purchaseData.originalJson)
    }

    fun getAllProductDetailJson(): JSONArray {
        return JSONArray(mProductMap.values.map { JSONObject(it.originalJson) })
    }

    fun getAllPurchaseJson(): JSONArray {
        // In-app purchases only; subscriptions come from getAllSubsPurchaseJson.
        return JSONArray(mPurchaseMap.values.map { getPurchaseJson(it) })
    }

    fun getAllSubsPurchaseJson(): JSONArray {
        return JSONArray(mSubsPurchaseMap.values.map { getPurchaseJson(it) })
    }
}
