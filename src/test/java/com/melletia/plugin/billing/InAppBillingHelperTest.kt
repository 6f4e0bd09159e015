/*
 * Tests InAppBillingHelper's answers to Unity on an activity built under Robolectric. One test
 * covers a product fetch answered with the unavailable code; the other covers a successful product
 * list that fills the inventory. answer() waits for the matching Unity message. After each test
 * the helper is torn down and the messages are cleared.
 */
package com.melletia.plugin.billing

import android.os.Looper
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.IProduct
import com.solvedex.billing.ProductType
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InAppBillingHelperTest {
    private val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()

    /** The first Unity message with this result; answers left over from other tests are passed over. */
    private fun answer(result: Int): Pair<String, JSONObject> {
        // Up to 500 rounds, each idling the main looper and then sleeping 10 ms, about 5 seconds
        // in all before failing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            while (UnityPlayer.messages.isNotEmpty()) {
                // Each message is removed as it is read, so a non-matching one is dropped for
                // good.
                val message = UnityPlayer.messages.removeAt(0)
                // Payloads that are not JSON objects, or have no result (read as -1), are skipped
                // rather than failing the test.
                val json = runCatching { JSONObject(message[2]) }.getOrNull()
                if (json?.optInt("result", -1) == result) return message[1] to json
            }
            Thread.sleep(10)
        }
        throw AssertionError("no Unity message")
    }

    @After
    fun reset() {
        // The helper is called statically, so its state would outlast this test unless torn down
        // here.
        InAppBillingHelper.onDestroy()
        UnityPlayer.messages.clear()
    }

    @Test
    fun fetchProductAnswersWithPlayBillingsUnavailableResult() {
        InAppBillingHelper.onCreate(activity)
        InAppBillingHelper.FetchProduct(arrayOf("gem_100"))
        // After onCreate, fetching answers on callbackInventorySetupDidEnd with the unavailable
        // code and leaves no inventory.
        val (method, json) = answer(BillingInitializeError.Unavailable.code)
        assertEquals("callbackInventorySetupDidEnd", method)
        assertEquals(BillingInitializeError.Unavailable.code, json.getInt("result"))
        assertNull(InAppBillingHelper.GetInventory())
    }

    @Test
    fun fetchedProductsFillTheInventory() {
        val product = object : IProduct {
            override val productId = "gem_100"
            override val productTypeInt = 0
            override val productType = ProductType.None
            override val googlePlaySubscriptionOptions = null
            override val onestoreSubscriptionOption = null
            override val galaxyStoreSubscriptionOption = null
            override val isoCurrencyCode = "USD"
            override val price = 1_990_000L
            override val priceString = "$1.99"
        }
        // Called directly, with no onCreate or fetch first. It answers result 0 with the products
        // as a JSON array string in extra, and fills the inventory.
        InAppBillingHelper.OnFetchProductsSucceeded(listOf(product))
        val (method, json) = answer(0)
        assertEquals("callbackInventorySetupDidEnd" to 0, method to json.getInt("result"))
        assertEquals("gem_100", JSONArray(json.getString("extra")).getJSONObject(0).getString("productId"))
        assertArrayEquals(arrayOf("gem_100"), InAppBillingHelper.GetInventory()!!.getAllProductsId())
    }
}
