/*
 * Tests GalaxyStoreBillingHelper with IapHelper's owned list, which each test fills as it needs.
 * unityAnswer(), also used by OnestoreBillingHelperTest, expects exactly one new Unity message and
 * returns its method and JSON payload; error results are read from errorInfo.errorCode. Leftover
 * messages are dropped before each test. After each test the helper is destroyed, owned items are
 * cleared, and the static _instance field is set to null by reflection.
 */
package com.melletia.plugin.galaxystore

import android.os.Looper
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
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

/** The one Unity message the last call gave: its method and its JSON. */
fun unityAnswer(): Pair<String, JSONObject> {
    // Idles first so posted work has run. The assert fails the test if a second message came.
    shadowOf(Looper.getMainLooper()).idle()
    val message = UnityPlayer.messages.removeAt(0)
    assertTrue(UnityPlayer.messages.isEmpty())
    return message[1] to JSONObject(message[2])
}

@RunWith(RobolectricTestRunner::class)
class GalaxyStoreBillingHelperTest {
    private val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
    private val helper = GalaxyStoreBillingHelper.getInstance(activity)

    private fun code(json: JSONObject) = json.getJSONObject("errorInfo").getInt("errorCode")

    /** Answers left over from other tests are dropped before this one starts. */
    @Before
    fun start() {
        shadowOf(Looper.getMainLooper()).idle()
        UnityPlayer.messages.clear()
    }

    @After
    fun reset() {
        helper.onDestroy()
        IapHelper.owned.clear()
        UnityPlayer.messages.clear()
        GalaxyStoreBillingHelper::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun productsAreListedAPurchaseIsNotCompletedAndLocalChecksRefuse() {
        // In operation mode 2 the listing and fetch succeed; switching to 0 at the end makes the
        // same fetch answer -1002.
        helper.setGalaxyStoreOperationMode(2)
        // Both ids come back in results, and with nothing owned, ownedResults is empty.
        helper.getProductList(arrayOf("gem_100", "no_ads"))
        val (method, listed) = unityAnswer()
        assertEquals("OnGalaxyStoreInitialized", method)
        assertEquals(2, listed.getJSONArray("results").length())
        assertEquals(0, listed.getJSONArray("ownedResults").length())

        // A cached non-consumable is refused here; a consumable goes to the store, which cancels.
        helper.initiatePurchase("no_ads", "")
        assertEquals("OnGalaxyStorePurchaseResult" to -1005, unityAnswer().let { it.first to code(it.second) })
        helper.initiatePurchase("gem_100", "payload")
        assertEquals("OnGalaxyStorePurchaseResult" to 1, unityAnswer().let { it.first to code(it.second) })
        // A purchase id that matches no owned item answers -1002.
        helper.consumeProduct("gem_100", "not-owned")
        assertEquals("OnConsumeProduct" to -1002, unityAnswer().let { it.first to code(it.second) })

        // Fetch returns only the requested ids, one here, and leaves the store marked available.
        helper.fetchProduct(arrayOf("gem_100"))
        val (fetchMethod, fetched) = unityAnswer()
        assertEquals("OnFetchProduct", fetchMethod)
        assertEquals(1, fetched.getJSONArray("results").length())
        assertTrue(helper.isGalaxyStoreAvailable())

        helper.setGalaxyStoreOperationMode(0)
        helper.fetchProduct(arrayOf("gem_100"))
        assertEquals("OnFetchProduct" to -1002, unityAnswer().let { it.first to code(it.second) })
    }

    @Test
    fun anOwnedItemIsConsumedOnce() {
        // The owned entry is built from JSON; its mPurchaseId is the id consumeProduct must name.
        IapHelper.owned += OwnedProductVo("""{"mItemId":"gem_100","mType":"item","mPaymentId":"pay-1","mPurchaseId":"pur-1"}""")
        helper.getProductList(arrayOf("gem_100"))
        assertEquals(1, unityAnswer().second.getJSONArray("ownedResults").length())

        // Consuming the owned item answers 0 and returns it in results. A second try with the same
        // id answers -1002, so it is consumed only once.
        helper.consumeProduct("gem_100", "pur-1")
        val (method, consumed) = unityAnswer()
        assertEquals("OnConsumeProduct" to 0, method to code(consumed))
        assertEquals("gem_100", consumed.getJSONArray("results").getJSONObject(0).getString("mItemId"))

        helper.consumeProduct("gem_100", "pur-1")
        assertEquals(-1002, code(unityAnswer().second))
    }
}
