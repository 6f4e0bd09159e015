/*
 * Wraps a store billing SDK in a single shared instance and reports every outcome as a JSON
 * message through OvenUnityBridge.SendMessageOnUiThread. Public calls go through
 * OnestoreBillingController, and its asynchronous listeners feed shared handlers that fill the
 * Inventory. Initialization runs setup, then a purchases query, then a product-details query, and
 * only that last step reports success. blockingCallbackType records which operation is waiting, so
 * that a login or update started by response code 10 or 11 can replay it. Sending any message
 * resets that state.
 */
package com.melletia.plugin.onestore

import android.app.Activity

import com.melletia.plugin.OvenUnityBridge
import com.melletia.plugin.base.Logger
import com.lanrania.sdk.iap.ConsumeListener
import com.lanrania.sdk.iap.IapResult
import com.lanrania.sdk.iap.IapResultListener
import com.lanrania.sdk.iap.ProductDetail
import com.lanrania.sdk.iap.ProductDetailsListener
import com.lanrania.sdk.iap.PurchaseClientStateListener
import com.lanrania.sdk.iap.PurchaseData
import com.lanrania.sdk.iap.PurchasesListener
import com.lanrania.sdk.iap.PurchasesUpdatedListener

import org.json.JSONObject

/**
 * Acts as the controller's listener for purchase updates and for setup and disconnect events.
 */
class OnestoreBillingHelper private constructor(activity: Activity) : PurchasesUpdatedListener, PurchaseClientStateListener {
    private val TAG = "OnestoreIAP"

    private val controller = OnestoreBillingController(activity, this)

    /**
     * Each entry names the bridge callback that receives a result; None has an empty name and
     * means no operation is waiting.
     */
    enum class CallbackType(val functionName: String) {
        None(""),
        Initialize("callbackIAPInitialized"),
        Purchase("callbackRequestPurchase"),
        Fetch("callbackInventorySetupDidEnd"),
        Consume("callbackConsume")
    }
    private var mKey: String = ""
    /**
     * Ids sent in product-details queries; initialize and fetchProduct replace them, and a
     * purchases query adds the ids of owned products missing from the list.
     */
    private var productIdList: ArrayList<String> = ArrayList<String>()
    private var inventory: Inventory = Inventory()

    /**
     * loginResultListener reads this to decide what to retry after a login or update, and
     * sendMessageOnUiThreadWithJson resets it to None.
     */
    private var blockingCallbackType: CallbackType = CallbackType.None
    /**
     * Kept so that a successful login can repeat the same purchase or consume.
     */
    private var purchaseAttemptedProductId: String = ""
    private var consumeAttemptedProductId: String = ""
    private var pendingIapResult: IapResult? = null //OneStore 로그인/업데이트 필요시 반환된 코드 (콜백 복원시 필요)
    private var isServiceConnected = false

    /**
     * Returns true when the failure was handed to a login (10) or update (11) flow; the caller
     * then sends nothing, because loginResultListener reports later. Any other code clears
     * pendingIapResult and returns false, so the caller reports the failure itself.
     */
    private fun checkOnestoreFailureCode(result: IapResult) = when (result.responseCode) {
        10 -> { //GET_LOGIN_NEEDED_ERROR
            pendingIapResult = result
            controller.loginToOnestore(loginResultListener)
            true
        }
        11 -> { //GET_UPDATE_NEEDED_ERROR
            pendingIapResult = result
            controller.updateOnestore(loginResultListener)
            true
        }
        else -> {
            pendingIapResult = null
            false
        }
    }


    /**
     * On success, repeats the waiting operation. On failure, it reports the code saved by
     * checkOnestoreFailureCode, not the login's own code, and uses -1 when none was saved. Fetch
     * has no retry branch, so a successful login sends nothing for it.
     */
    private val loginResultListener = object : IapResultListener {
        override fun onResponse(result: IapResult) {
            Logger.d(TAG, "loginResultListener result: "+result.responseCode+" ("+result.message+")")
            // With no operation recorded, the login is treated as part of initialization, so setup
            // is retried.
            if(blockingCallbackType == CallbackType.None) {
                blockingCallbackType = CallbackType.Initialize
            }

            if (result.isSuccess) {
                when (blockingCallbackType) {
                    CallbackType.Initialize -> {
                        // initialize clears productIdList before refilling it from the array, so
                        // the ids are copied first.
                        initialize(ArrayList<String>(productIdList).toTypedArray())
                    }
                    CallbackType.Purchase -> {
                        // A retried purchase is sent with empty extraData.
                        initiatePurchase(purchaseAttemptedProductId, "")
                    }
                    CallbackType.Consume -> {
                        consumeProduct(consumeAttemptedProductId)
                    }
                    else -> {}
                }
            } else {
                sendMessageOnUiThreadWithJson(
                    blockingCallbackType.functionName, pendingIapResult?.responseCode ?: -1, ""
                )
            }
        }
    }

    /**
     * Replaces the stored purchases and then chains to a product-details query. For example, if
     * productIdList holds ["a"] and the owned purchases are "a" and "b", details are queried for
     * ["a","b"].
     */
    private fun handleQueriedPurchases(
        result: IapResult,
        purchaseData: List<PurchaseData>?,
        callbackType: CallbackType
    ) {
        if (result.isSuccess) {
            inventory.clearPurchase();
            val missingProductIds = ArrayList<String>()
            purchaseData?.forEach { data ->
                inventory.addPurchase(data, if(data.recurringState == -1) "inapp" else "auto")
                if (!productIdList.contains(data.productId)) {
                    missingProductIds.add(data.productId)
                }
            }
            if(missingProductIds.isNotEmpty()) {
                productIdList.addAll(missingProductIds)
            }
            controller.queryProductDetails(
                productIdList,
                if(callbackType == CallbackType.Initialize) setupProductDetailsListener else fetchProductDetailsListener
            )
        } else {
            // Fetch failures are reported directly, without the login/update handling used during
            // initialization.
            if(callbackType == CallbackType.Fetch) {
                sendMessageOnUiThreadWithJson(callbackType.functionName, result.responseCode, "")
            } else {
                if(!checkOnestoreFailureCode(result)) {
                    sendMessageOnUiThreadWithJson(callbackType.functionName, result.responseCode, "")
                }
            }
        }
    }

    private val setupPurchasesListener = PurchasesListener { result, purchaseData ->
        handleQueriedPurchases(result, purchaseData, CallbackType.Initialize)
    }
    private val fetchPurchasesListener = PurchasesListener { result, purchaseData ->
        handleQueriedPurchases(result, purchaseData, CallbackType.Fetch)
    }

    /**
     * Ends the initialize or fetch sequence. On success it replaces the product details and sends
     * one message whose extra carries the product details, purchases and subscription purchases.
     */
    private fun handleQueriedProductDetails(
        iapResult: IapResult,
        productList: List<ProductDetail>?,
        callbackType: CallbackType
    ) {
        if(iapResult.isSuccess) {
            inventory.clearProductDetails()
            productList?.forEach { data ->
                inventory.addProductDetail(data)
            }


            val extras = JSONObject()
            // If building the JSON throws, the message still goes out with whatever fields were
            // added before the exception.
            try {
                extras.put("productDetails", inventory.getAllProductDetailJson())
                extras.put("purchases", inventory.getAllPurchaseJson())
                extras.put("subsPurchases", inventory.getAllSubsPurchaseJson())
            } catch (t: Throwable) {
            }

            sendMessageOnUiThreadWithJson(callbackType.functionName, iapResult.responseCode, extras.toString())
        } else {
            if(callbackType == CallbackType.Fetch) {
                sendMessageOnUiThreadWithJson(callbackType.functionName, iapResult.responseCode, "")
            } else if(!checkOnestoreFailureCode(iapResult)) {
                sendMessageOnUiThreadWithJson(callbackType.functionName, iapResult.responseCode, "")
            }
        }
    }

    private val setupProductDetailsListener = ProductDetailsListener { iapResult, details ->
        handleQueriedProductDetails(iapResult, details,
            CallbackType.Initialize)
    }
    private val fetchProductDetailsListener = ProductDetailsListener { iapResult, details ->
        handleQueriedProductDetails(iapResult, details,
            CallbackType.Fetch)
    }

    /**
     * Refreshes the inventory with the current productIdList, but only once setup has connected.
     */
    fun onResume() {
        if(!isServiceConnected) {
            return
        }

        fetchProduct(ArrayList<String>(productIdList).toTypedArray())
    }

    /**
     * After this, purchase and consume calls fail at once with code 3 until setup connects again.
     */
    fun onDestroy() {
        controller.terminate()
        isServiceConnected = false
    }

    /**
     * Must be called before initialize, which passes the key to the controller.
     */
    fun setupKey(key: String) {
        mKey = key
    }

    fun isOneStoreAvailable(): Boolean {
        return isServiceConnected
    }

    /**
     * Starts setup; the result arrives through onSetupFinished.
     */
    fun initialize(productIds: Array<String>) {
        productIdList.clear()
        productIdList.addAll(productIds)

        controller.initialize(this, mKey)
        blockingCallbackType = CallbackType.Initialize
    }

    fun initiatePurchase(productId: String, extraData: String) {
        // When not connected, the request fails immediately with code 3 and the controller is not
        // called.
        if(!isOneStoreAvailable()) {
            sendMessageOnUiThreadWithJson(CallbackType.Purchase.functionName, 3, "")
            return
        }

        blockingCallbackType = CallbackType.Purchase
        // Only products whose details were loaded by an earlier initialize or fetch can be bought;
        // any other id gets code 4.
        val productDetail = inventory.getProductDetail(productId)
        if(productDetail != null) {
            controller.requestPurchase(productDetail);
            // The outcome arrives through onPurchasesUpdated, not through a listener passed here.
            purchaseAttemptedProductId = productId
        } else {
            sendMessageOnUiThreadWithJson(blockingCallbackType.functionName, 4/*BillingResponseCode.ITEM_UNAVAILABLE*/, "")
        }
    }


    fun consumeProduct(storeSpecificId: String) {
        if(!isOneStoreAvailable()) {
            sendMessageOnUiThreadWithJson(CallbackType.Consume.functionName, 3, "")
            return
        }
        // The purchase must already be in the inventory, loaded by a query or by
        // onPurchasesUpdated.
        val purchaseData = inventory.getPurchase(storeSpecificId)
        if(purchaseData == null) {
            sendMessageOnUiThreadWithJson(CallbackType.Consume.functionName, 8/*BillingResponseCode.ITEM_NOT_OWNED*/, "")
            return
        }

        blockingCallbackType = CallbackType.Consume
        consumeAttemptedProductId = storeSpecificId
        controller.consumeProduct(purchaseData, consumeListener)
    }

    /**
     * This path does not check the connection. The result comes through fetchPurchasesListener and
     * then fetchProductDetailsListener.
     */
    fun fetchProduct(productIds: Array<String>) {
        productIdList.clear()
        productIdList.addAll(productIds)

        controller.queryPurchases(fetchPurchasesListener)
        blockingCallbackType = CallbackType.Fetch
    }


    override fun onSetupFinished(iapResult: IapResult) {
        Logger.d(TAG, "onSetupFinished: "+iapResult.responseCode+" ("+iapResult.message+")")
        // Response code 0 marks the service as connected and moves on to querying owned purchases.
        // Other codes may start a login or update, whose listener reruns initialize.
        if(iapResult.responseCode == 0) {
            isServiceConnected = true
            controller.queryPurchases(setupPurchasesListener)
        } else {
            if(!checkOnestoreFailureCode(iapResult)) {
                sendMessageOnUiThreadWithJson(CallbackType.Initialize.functionName, iapResult.responseCode, "")
            }
        }
    }

    override fun onServiceDisconnected() {
        isServiceConnected = false
    }

    /**
     * Whenever data arrives, the stored purchases are replaced, even when the result is a failure.
     * A success sends no message from here.
     */
    override fun onPurchasesUpdated(iapResult: IapResult, purchasesData: List<PurchaseData>?) {
        val callbackFuncName : String = CallbackType.Purchase.functionName
        Logger.d(TAG, "onPurchasesUpdated: "+iapResult.responseCode+" ("+iapResult.message+")")

        if (purchasesData != null) {
            inventory.clearPurchase()
            purchasesData.forEach { data ->
                inventory.addPurchase(data, if(data.recurringState == -1) "inapp" else "auto")
            }
        }

        if (iapResult.isSuccess) {
            purchaseAttemptedProductId = ""

        } else {
            // Purchase failures go straight to the callback, without the login/update check.
            sendMessageOnUiThreadWithJson(callbackFuncName, iapResult.responseCode, "")
        }
    }




    /**
     * On success, removes the purchase by product id and returns its JSON as the extra. A failure
     * may start a login, and a successful login repeats consumeProduct with
     * consumeAttemptedProductId.
     */
    private val consumeListener = object : ConsumeListener {
        override fun onConsumeResponse(result: IapResult, purchaseData: PurchaseData?) {
            if (result.isSuccess) {
                inventory.erasePurchase(purchaseData!!.productId)
                consumeAttemptedProductId = ""


                // The JSON is built from the PurchaseData delivered to this callback, after its
                // inventory entry has been erased.
                sendMessageOnUiThreadWithJson(CallbackType.Consume.functionName, result.responseCode, inventory.getPurchaseJson(purchaseData).toString())

            } else {
                if(!checkOnestoreFailureCode(result)) {
                    sendMessageOnUiThreadWithJson(CallbackType.Consume.functionName, result.responseCode, "")
                }
            }
        }
    }



    /**
     * Builds {"result": code} and adds "extra" as a string only when it is non-empty; for example,
     * code 4 with an empty extra gives {"result":4}. It then clears the waiting state, so every
     * reported outcome ends the blocked operation.
     */
    private fun sendMessageOnUiThreadWithJson(callbackFuncName: String, result: Int, extra: String) {
        val extras = JSONObject()
        try {
            extras.put("result", result)
            if(extra.length > 0) {
                extras.put("extra", extra)
            }
        } catch(t: Throwable) {
        }


        OvenUnityBridge.SendMessageOnUiThread(callbackFuncName, extras.toString())
        blockingCallbackType = CallbackType.None
        pendingIapResult = null
    }


    /**
     * Holds one instance; getInstance creates it on first use and ignores the activity argument on
     * later calls.
     */
    companion object {
        @Volatile
        private var instance: OnestoreBillingHelper? = null

        @JvmStatic
        fun onCreate(activity: Activity) {
            if(instance == null) {
                instance = OnestoreBillingHelper(activity)
            }
        }

        @JvmStatic
        fun getInstance(activity: Activity): OnestoreBillingHelper {
            if(instance == null) {
                onCreate(activity)
            }
            return instance!!
        }
    }
}
