/*
 * One object keeps a single GooglePlayBillingClient, created by onCreate and released by
 * onDestroy, and is also its listener, so every SDK callback lands here. FetchProduct initializes
 * an unavailable client with the requested products and otherwise queries them; both paths end in
 * fetched or a failure callback. Each successful fetch replaces the stored Inventory and sends its
 * product list to Unity.
 */
package com.melletia.plugin.billing

import android.app.Activity
import androidx.lifecycle.ProcessLifecycleOwner
import com.melletia.plugin.OvenUnityBridge
import com.melletia.plugin.billing.util.Inventory
import com.solvedex.billing.IBillingListener
import com.solvedex.billing.IProduct
import com.solvedex.billing.IPurchase
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType
import com.solvedex.billing.googleplay.GooglePlayBillingClient
import org.json.JSONObject

/**
 * Google Play billing for Unity, on the SDK's [GooglePlayBillingClient]. Each answer goes to Unity
 * as {"result": code, "extra": ...}, code 0 on success, else the SDK's error code.
 */
object InAppBillingHelper : IBillingListener {
    private var activity: Activity? = null
    private var client: GooglePlayBillingClient? = null
    private var inventory: Inventory? = null

    @JvmStatic
    fun onCreate(activity: Activity) {
        this.activity = activity
        client = GooglePlayBillingClient(activity.applicationContext)
    }

    @JvmStatic
    fun onDestroy() {
        client?.onDestroy(ProcessLifecycleOwner.get())
        client = null
    }

    /** The products of the last successful fetch, or null before one. */
    @JvmStatic
    fun GetInventory(): Inventory? = inventory

    /** Connects on first use, then queries the products (and owned purchases) of these ids. */
    @JvmStatic
    fun FetchProduct(productIds: Array<String>) {
        // Returns quietly before onCreate or after onDestroy cleared the client; Unity then gets
        // no callback.
        val client = client ?: return
        val configurations = productIds.map { ProductConfiguration(it, ProductType.None) }
        if (client.isAvailable) {
            client.queryProducts(configurations)
        } else {
            client.initialize(activity ?: return, this, configurations)
        }
    }

    private fun send(callbackFuncName: String, result: Int, extra: String) {
        val extras = JSONObject()
        extras.put("result", result)
        // An empty extra leaves the key out, e.g. a failure with an empty message sends only
        // {"result":code}.
        if (extra.isNotEmpty()) {
            extras.put("extra", extra)
        }
        OvenUnityBridge.SendMessageOnUiThread(callbackFuncName, extras.toString())
    }

    private fun fetched(products: List<IProduct>) {
        val inventory = Inventory(products)
        this.inventory = inventory
        send("callbackInventorySetupDidEnd", 0, inventory.getAllProductJson().toString())
    }

    override fun OnInitializeSucceeded(products: List<IProduct>) = fetched(products)

    override fun OnInitializeFailed(errorCode: Int, message: String) =
        send("callbackInventorySetupDidEnd", errorCode, message)

    override fun OnFetchProductsSucceeded(products: List<IProduct>) = fetched(products)

    override fun OnFetchProductsFailed(errorCode: Int, message: String) =
        send("callbackInventorySetupDidEnd", errorCode, message)

    override fun OnPurchaseSucceeded(purchase: IPurchase) =
        send("callbackRequestPurchase", 0, purchase.receipt)

    override fun OnPurchaseFailed(productId: String, errorCode: Int, message: String) =
        send("callbackRequestPurchase", errorCode, productId)
}
