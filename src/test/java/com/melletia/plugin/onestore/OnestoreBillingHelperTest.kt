/*
 * Tests OnestoreBillingHelper with GaaSignInClient's signedIn flag and PurchaseClient's owned
 * list, which each test sets as it needs. Answers are read with unityAnswer, and result() reduces
 * one to its method and result code. After each test the helper is destroyed, the flag and owned
 * list are reset, and the static instance field is set to null by reflection.
 */
package com.melletia.plugin.onestore

import android.os.Looper
import com.lanrania.sdk.auth.GaaSignInClient
import com.lanrania.sdk.iap.PurchaseClient
import com.lanrania.sdk.iap.PurchaseData
import com.melletia.plugin.galaxystore.unityAnswer
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnestoreBillingHelperTest {
    private val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
    private val helper = OnestoreBillingHelper.getInstance(activity)

    private fun result() = unityAnswer().let { it.first to it.second.getInt("result") }

    /** Answers left over from other tests are dropped before this one starts. */
    @Before
    fun start() {
        shadowOf(Looper.getMainLooper()).idle()
        UnityPlayer.messages.clear()
    }

    @After
    fun reset() {
        helper.onDestroy()
        GaaSignInClient.signedIn = false
        PurchaseClient.owned.clear()
        UnityPlayer.messages.clear()
        OnestoreBillingHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun withNobodySignedInEachCallAnswersLoginNeededOrItsLocalRefusal() {
        // Before setupKey and initialize, a purchase answers 3.
        helper.initiatePurchase("gem_100", "")
        assertEquals("callbackRequestPurchase" to 3, result())

        helper.setupKey("key")
        helper.initialize(arrayOf("gem_100", "no_ads"))
        // Login needed (10): the login flow is started, nobody signs in, the code is reported.
        assertEquals("callbackIAPInitialized" to 10, result())
        // The store counts as available even though the login was not completed.
        assertTrue(helper.isOneStoreAvailable())

        helper.fetchProduct(arrayOf("gem_100"))
        // With nobody signed in, fetch also answers 10. A purchase then answers 4 and consume
        // answers 8.
        assertEquals("callbackInventorySetupDidEnd" to 10, result())
        helper.initiatePurchase("gem_100", "")
        assertEquals("callbackRequestPurchase" to 4, result())
        helper.consumeProduct("gem_100")
        assertEquals("callbackConsume" to 8, result())
    }

    @Test
    fun signedInProductsAndOwnedAreListedAPurchaseIsNotCompletedAndAnOwnedItemIsConsumedOnce() {
        GaaSignInClient.signedIn = true
        // One owned gem_100 purchase, built from JSON with its order id and token.
        PurchaseClient.owned += PurchaseData("""{"orderId":"order-1","productId":"gem_100","purchaseToken":"token-1"}""")
        helper.setupKey("key")
        helper.initialize(arrayOf("gem_100", "no_ads"))
        val (method, json) = unityAnswer()
        val extra = JSONObject(json.getString("extra"))
        // Success is 0. extra is a JSON string holding both products' details and the one owned
        // purchase.
        assertEquals("callbackIAPInitialized" to 0, method to json.getInt("result"))
        assertEquals(2, extra.getJSONArray("productDetails").length())
        assertEquals(1, extra.getJSONArray("purchases").length())

        helper.initiatePurchase("no_ads", "")
        // A purchase of no_ads answers 1 and is not completed.
        assertEquals("callbackRequestPurchase" to 1, result())

        helper.consumeProduct("gem_100")
        val (consumeMethod, consumed) = unityAnswer()
        assertEquals("callbackConsume" to 0, consumeMethod to consumed.getInt("result"))
        // Consume names only the product id, and its answer's extra carries the owned purchase's
        // order id. The second consume answers 8, so the item is consumed once.
        assertEquals("order-1", JSONObject(consumed.getString("extra")).getString("orderId"))
        helper.consumeProduct("gem_100")
        assertEquals("callbackConsume" to 8, result())
    }
}
