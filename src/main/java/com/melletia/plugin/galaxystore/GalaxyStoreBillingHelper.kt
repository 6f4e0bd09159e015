/*
 * Bridges Samsung in-app purchase callbacks to Unity through OvenUnityBridge, with one singleton
 * passed as the listener for every store call. A product query fills the inventory with details
 * and, on success, chains an owned-list query; the combined result goes to Unity as
 * OnGalaxyStoreInitialized, or as OnFetchProduct when fetchProduct started it. Purchases and
 * consumes are checked against the cached inventory before they reach the store. Each outcome is
 * sent as JSON holding an errorInfo object and usually a results array. isFetch and
 * toConsumeItemId carry state from a request to its callback, so starting a second request of the
 * same kind before the callback arrives overwrites them.
 */
package com.melletia.plugin.galaxystore

import android.app.Activity
import android.content.Context
import com.melletia.plugin.OvenUnityBridge
import com.samsung.android.sdk.iap.lib.helper.HelperDefine
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import org.json.JSONArray
import org.json.JSONObject

class GalaxyStoreBillingHelper private constructor(context: Context) : OnGetProductsDetailsListener,
    OnGetOwnedListListener, OnPaymentListener, OnConsumePurchasedItemsListener {

    // Consume was successful.
    private val CONSUME_SUCCESS_CODE = 0
    // Item can't be purchased
    private val PURCHASE_ITEM_INAVLID = -1005
    // Can't found purchaseId
    private val CONSUME_INVALID_ID = 9226

    /**
     * Created once per helper; after onDestroy it stays unavailable and the public entry points
     * return early.
     */
    private var sBilling: GalaxyStoreBillingController =
        GalaxyStoreBillingController(context)

    // for cache
    private val productIdList = ArrayList<String>()
    /**
     * Filled by the product and owned-list callbacks and by onPayment, and consulted by
     * initiatePurchase and consumeProduct.
     */
    private val inventory = Inventory()
    /**
     * Store id of the consume in progress; createFakeConsume copies it into placeholder results,
     * and it is reset to empty after each consume callback.
     */
    private var toConsumeItemId: String = ""
    /**
     * Set by fetchProduct and cleared when an OnFetchProduct message is sent; until then it
     * decides which Unity message a product or owned-list result becomes.
     */
    private var isFetch: Boolean = false

    /**
     * Disposes only while available, so a second call does nothing.
     */
    fun onDestroy() {
        if (sBilling.isAvailable())
            sBilling.disposeIap()
    }

    companion object {

        /**
         * Volatile so that an instance written on one thread is visible to others.
         */
        @Volatile
        private var _instance: GalaxyStoreBillingHelper? = null

        // Helper create method
        @JvmStatic
        fun onCreate(context: Context) {
            // Only the first call creates the helper; contexts passed later are ignored.
            if (_instance == null) {
                _instance = GalaxyStoreBillingHelper(context)
            }
        }

        @JvmStatic
        fun getInstance(activity: Activity): GalaxyStoreBillingHelper {
            if (_instance == null) {
                // The application context is passed, not the activity, so the long-lived instance
                // holds no reference to the activity.
                onCreate(activity.applicationContext)
            }

            return _instance!!
        }
    }

    override fun onGetProducts(error: ErrorVo?, productList: ArrayList<ProductVo>?) {
        // The product cache is cleared first, so a failed or empty query leaves it empty.
        inventory.clearProduct()
        var needSendError = false
        // Success needs a non-null error object whose code is IAP_ERROR_NONE.
        if (error != null && error.errorCode == HelperDefine.IAP_ERROR_NONE) {
            if (productList != null && productList.isNotEmpty()) {
                productList.forEach() {
                    inventory.addProductDetail(it)
                }
                // No message is sent here; the owned-list callback reports products and purchases
                // together.
                sBilling.getOwnedList(HelperDefine.PRODUCT_TYPE_ALL, this)
            } else {
                // not exist item_list data
                needSendError = true
            }
        } else {
            // failed by error
            needSendError = true
        }

        // A null error sends nothing, which also leaves isFetch set.
        if (needSendError && error != null) {
            val msgChunk: JSONObject = createUnityMessage(error)
            if (!isFetch) {
                OvenUnityBridge.SendMessageOnUiThread("OnGalaxyStoreInitialized", msgChunk.toString())
            } else {
                isFetch = false
                OvenUnityBridge.SendMessageOnUiThread("OnFetchProduct", msgChunk.toString())
            }
        }
    }

    override fun onGetOwnedProducts(error: ErrorVo?, ownedList: ArrayList<OwnedProductVo>?) {
        // Purchases are rebuilt from scratch on every owned-list result.
        inventory.clearPurchase()
        if (error != null) {
            val errorCode = error.errorCode
            var msgChunk: JSONObject? = null
            if (errorCode == HelperDefine.IAP_ERROR_NONE) {
                if (ownedList != null) {
                    ownedList.forEach() {
                        val type = it.type
                        inventory.addPurchase(it, type)
                    }

                    // sending re-purchase info for unconsumed
                    msgChunk = createUnityMessage(error)
                    // results lists all cached product details and ownedResults lists all owned
                    // purchases, including ones still unconsumed.
                    msgChunk.put("results", inventory.allProductInfoJsonArray)
                    msgChunk.put("ownedResults", inventory.allPurchaseInfoJsonArray)
                }
            } else {
                msgChunk = createUnityMessage(error)
            }

            if (!isFetch) {
                OvenUnityBridge.SendMessageOnUiThread("OnGalaxyStoreInitialized", msgChunk.toString())
            } else {
                isFetch = false
                OvenUnityBridge.SendMessageOnUiThread("OnFetchProduct", msgChunk.toString())
            }
        }
    }

    override fun onPayment(error: ErrorVo?, item: PurchaseVo?) {
        if (error != null) {
            if (error.errorCode == HelperDefine.IAP_ERROR_NONE) {
                if (item != null) {
                    // The payment is rebuilt as an OwnedProductVo from its JSON so it is cached
                    // like owned-list entries and consumeProduct can find it without a new query.
                    val ownedProductVo = OwnedProductVo(item.jsonString)
                    val type = item.type
                    inventory.addPurchase(ownedProductVo, type)

                    val results = JSONArray()
                    results.put(JSONObject(item.jsonString))
                    // On success, results holds the single raw purchase JSON.
                    val msgChunk = createUnityMessage(error, results)
                    OvenUnityBridge.SendMessageOnUiThread("OnGalaxyStorePurchaseResult", msgChunk.toString())
                }
            } else {
                // On failure an empty results array is still added, so Unity gets the key in both
                // cases.
                val msgChunk = createUnityMessage(error)
                val results = JSONArray()
                msgChunk.put("results", results)
                OvenUnityBridge.SendMessageOnUiThread("OnGalaxyStorePurchaseResult", msgChunk.toString())
            }
        }
    }

    override fun onConsumePurchasedItems(error: ErrorVo?, consumeList: ArrayList<ConsumeVo>?) {
        if (error != null) {
            val msgChunk: JSONObject = createUnityMessage(error)
            if (error.errorCode == HelperDefine.IAP_ERROR_NONE) {
                if (consumeList != null) {
                    val results = JSONArray()
                    for (consumeVo in consumeList) {
                        // If the purchase is not cached, itemId stays null, and org.json's put
                        // with a null value leaves mItemId out of that result.
                        val purchase = inventory.getPurchase(consumeVo)

                        var itemId: String? = null
                        if (purchase != null) {
                            inventory.erasePurchase(purchase.itemId)
                            itemId = purchase.itemId
                        }

                        // It's success if mStatusCode is 0 but purchases from inventory are null
                        if (consumeVo.statusCode == CONSUME_SUCCESS_CODE) {
                            val result = JSONObject(consumeVo.jsonString)
                            result.put("mItemId", itemId)
                            results.put(result)
                        } else {
                            val statusCode = consumeVo.statusCode
                            val statusString = consumeVo.statusString
                            results.put(createFakeConsume(statusCode, statusString))
                        }
                    }
                    
                    msgChunk.put("results", results)
                }
            } else {
                // On a store error, results is a placeholder with status 0, an empty status string
                // and the pending item id.
                msgChunk.put("results", createFakeConsume())
            }

            OvenUnityBridge.SendMessageOnUiThread("OnConsumeProduct", msgChunk.toString())

            // Cleared only after the message is built, because createFakeConsume reads it above.
            toConsumeItemId = "";
        }
    }

    /**
     * The id list is replaced on each call. An empty array returns before any query, so Unity gets
     * no message and isFetch stays set. Ids ["a", "b"] are sent to the store as "a,b".
     */
    fun getProductList(productIds: Array<String>) {
        productIdList.clear()
        productIdList.addAll(productIds)
        if (productIdList.isEmpty()) {
            return
        }
        val itemIdString = productIds.joinToString(separator = ",")

        //query product list info and then set item list info
        sBilling.getProductDetails(itemIdString, this)
    }

    /**
     * Builds {"errorInfo": {errorCode, errorString, extraString}, "results": ...}; the results key
     * is left out when none is given, so callers can add their own.
     */
    fun createUnityMessage(
        error: ErrorVo,
        results: JSONArray? = null
    ): JSONObject {
        val msgChunk = JSONObject()
        val errorInfo = JSONObject()
        errorInfo.put("errorCode", error.errorCode)
        errorInfo.put("errorString", error.errorString)
        errorInfo.put("extraString", error.extraString)
        msgChunk.put("errorInfo", errorInfo)
        if (results != null) {
            msgChunk.put("results", results)
        }
        return msgChunk
    }

    /**
     * With no arguments the placeholder has status 0 and an empty status string; mPurchaseId is
     * always empty and mItemId comes from toConsumeItemId.
     */
    private fun createFakeConsume(mStatusCode: Int = 0, mStatusString: String = ""): JSONArray {
        val array = JSONArray()
        val consumeInfo = JSONObject()
        consumeInfo.put("mItemId", this.toConsumeItemId)
        consumeInfo.put("mPurchaseId", "")
        consumeInfo.put("mStatusString", mStatusString)
        consumeInfo.put("mStatusCode", mStatusCode)
        return array.put(consumeInfo);
    }

    fun setGalaxyStoreOperationMode(mode: Int) {
        if (!sBilling.isAvailable()) {
            return
        }

        // 0 selects test-failure mode and 1 production; any other value, such as 2 or -1, selects
        // test mode.
        when (mode) {
            0 -> sBilling.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE)
            1 -> sBilling.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION)
            else -> sBilling.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST)
        }
    }

    fun initiatePurchase(productId: String, developerPayload: String) {
        if (!sBilling.isAvailable()) {
            return
        }

        val product = inventory.getProductDetail(productId)
        // Only a cached product flagged non-consumable is rejected here, with -1005 and no results
        // key; an id not in the cache goes on to the store.
        if (product != null && false == product.isConsumable) {
            val errorVo = ErrorVo()
            errorVo.setError(PURCHASE_ITEM_INAVLID, "")
            OvenUnityBridge.SendMessageOnUiThread(
                "OnGalaxyStorePurchaseResult",
                createUnityMessage(errorVo).toString()
            )
            return
        }

        sBilling.requestProduct(productId, developerPayload, this)
    }

    fun fetchProduct(productIds: Array<String>) {
        if (!sBilling.isAvailable()) {
            return
        }

        // Set before the query so the later callbacks send OnFetchProduct instead of
        // OnGalaxyStoreInitialized.
        isFetch = true
        getProductList(productIds)
    }

    fun consumeProduct(storeId: String, purchaseId: String) {
        if (!sBilling.isAvailable()) {
            return
        }
        // Stored before validation so the failure placeholder below carries this store id.
        toConsumeItemId = storeId
        val purchased = inventory.getPurchase(storeId)
        // The cached purchase for this store id must exist and have the same purchaseId; otherwise
        // Unity gets error -1002 with a placeholder result and the store is never called.
        if (purchased == null || purchased.purchaseId != purchaseId) {
            val errorVo = ErrorVo()
            errorVo.setError(
                -1002,
                "Purchase id invalid\n9226",
                "Invalid Purchase ID. Check it"
            )
            val msgChunk: JSONObject = createUnityMessage(errorVo)
            msgChunk.put("results", createFakeConsume())
            OvenUnityBridge.SendMessageOnUiThread("OnConsumeProduct", msgChunk.toString())
            return
        }

        // Only the purchaseId reaches the store; onConsumePurchasedItems maps each returned
        // ConsumeVo back to a cached purchase.
        sBilling.consumeProduct(purchaseId, this)
    }


    fun isGalaxyStoreAvailable(): Boolean {
        return sBilling.isAvailable()
    }
}
