/*
 * Tests OnestoreBillingClient with the key "key" and a TestScope. The client's coroutines run only
 * when the test scheduler advances, so the local await() advances it on every looper round.
 * GaaSignInClient.signedIn decides whether the signed-in path runs, and PurchaseClient.owned lists
 * the purchases the store returns. reset() restores both after each test.
 */
package com.solvedex.billing.onestore

import android.app.Activity
import com.lanrania.sdk.auth.GaaSignInClient
import com.lanrania.sdk.iap.PurchaseClient
import com.lanrania.sdk.iap.PurchaseData
import com.solvedex.billing.BillingFetchError
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.BillingPurchaseError
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType
import com.solvedex.billing.RecordingBillingListener
import kotlinx.coroutines.test.TestScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnestoreBillingClientTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = RecordingBillingListener()
    private val scope = TestScope()
    private val client = OnestoreBillingClient(activity.applicationContext, "key", scope)
    private val configurations = listOf(
        ProductConfiguration("gem_100", ProductType.Consumable),
        ProductConfiguration("no_ads", ProductType.NonConsumable),
    )

    /**
     * On each polling round, advanceUntilIdle runs all the client's pending coroutines before the
     * looper is idled.
     */
    private fun await(count: Int) = listener.await(count) { scope.testScheduler.advanceUntilIdle() }

    /**
     * finishPurchase takes the orderId "order-<product>".
     */
    private fun owned(product: String) =
        PurchaseData("""{"orderId":"order-$product","productId":"$product","purchaseToken":"token-$product"}""")

    @After
    fun reset() {
        GaaSignInClient.signedIn = false
        PurchaseClient.owned.clear()
    }

    @Test
    fun initializeListsProductsWhileNobodyIsSignedInAndAPurchaseNeedsLogin() {
        client.initialize(activity, listener, configurations)
        assertEquals(listOf("initialized gem_100,no_ads"), await(1))
        assertEquals("MKT_ONE", client.getStoreCode())

        // Login needed: the sign-in stand-in signs nobody in, so the purchase is not restarted.
        assertFalse(client.startPurchase(activity, "gem_100", "", ""))
        // await(1) still runs at least six rounds, so a size of 1 shows that the refused purchase
        // posted no answer.
        await(1)
        assertEquals(1, listener.events.size)

        // A second initialize on the same client is refused with AlreadyInitialized, which arrives
        // as the second event.
        client.initialize(activity, listener, configurations)
        assertEquals("initializeFailed ${BillingInitializeError.AlreadyInitialized.code}", await(2)[1])
    }

    @Test
    fun signedInPurchasesAreReportedAndFinishedByType() {
        // Owned purchases are listed only when signed in. Here both arrive as "purchased" answers
        // next to the initialize answer.
        GaaSignInClient.signedIn = true
        PurchaseClient.owned += owned("gem_100")
        PurchaseClient.owned += owned("no_ads")
        client.initialize(activity, listener, configurations)
        assertEquals(setOf("initialized gem_100,no_ads", "purchased gem_100", "purchased no_ads"), await(3).toSet())

        assertTrue(client.startPurchase(activity, "gem_100", "", ""))
        // The started purchase ends with a UserCancelled answer, the fourth event.
        assertEquals("purchaseFailed gem_100 ${BillingPurchaseError.UserCancelled.code}", await(4)[3])

        assertTrue(client.finishPurchase("order-gem_100"))
        assertTrue(client.finishPurchase("order-no_ads"))
        // An unknown order id is refused. Finishing the consumed gem_100 again is refused too,
        // because it has left `owned`.
        assertFalse(client.finishPurchase("order-unknown"))
        await(4)
        // The consumable is consumed, the non-consumable only acknowledged.
        assertEquals(listOf("no_ads"), PurchaseClient.owned.map { it.productId })
        assertFalse(client.finishPurchase("order-gem_100"))
    }

    @Test
    fun storeCodesBecomeTheSdksErrors() {
        // Code 10 means login is needed for initialization and is recoverable. Code 1009 maps to
        // Timeout for initialization but to UnknownFailed for fetching, while 7 and 1002 map to
        // purchase errors.
        assertEquals(BillingInitializeError.OnestoreNeedLogin, 10.toInitializeErrorFromOnestore())
        assertEquals(BillingInitializeError.Timeout, 1009.toInitializeErrorFromOnestore())
        assertEquals(BillingFetchError.UnknownFailed, 1009.toFetchErrorFromOnestore())
        assertEquals(BillingPurchaseError.ExistingPurchasePending, 7.toPurchaseErrorFromOnestore())
        assertEquals(BillingPurchaseError.SignatureInvalid, 1002.toPurchaseErrorFromOnestore())
        assertTrue(OnestoreBillingResponse(10).neededLogin && OnestoreBillingResponse(10).isRecoverableError())
    }
}
