/*
 * Tests GooglePlayBillingClient in two ways. One test uses the real Play Billing connection, which
 * Robolectric answers as unavailable. The other tests put a FakeBillingClient into the client's
 * private `_googlePlayBillingClient` field by reflection, before initialize. Because
 * FakeBillingClient answers synchronously and the scope is Dispatchers.Unconfined, their
 * `listener.events` is complete when each call returns and is read without await.
 */
package com.solvedex.billing.googleplay

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.BillingPurchaseError
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType
import com.solvedex.billing.RecordingBillingListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GooglePlayBillingClientTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = RecordingBillingListener()
    private val configurations = listOf(
        ProductConfiguration("gem_100", ProductType.Consumable),
        ProductConfiguration("no_ads", ProductType.NonConsumable),
    )

    /**
     * ProductDetails is built through its non-public String constructor from Play's JSON, with a
     * one-time price so that it reads as an in-app product.
     */
    private fun details(id: String) = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
        .apply { isAccessible = true }
        .newInstance("""{"productId":"$id","type":"inapp","title":"$id","name":"$id","description":"",
            "oneTimePurchaseOfferDetails":{"priceAmountMicros":1990000,"priceCurrencyCode":"USD","formattedPrice":"$1.99"}}""")

    // Purchase JSON purchaseState 4 is Play's pending state.
    private fun purchase(id: String, state: Int = 0) =
        Purchase("""{"orderId":"order-$id","productId":"$id","purchaseToken":"token-$id","purchaseState":$state}""", "sig")

    /** A client on a test double of Play Billing, answering on the calling thread. */
    private fun clientWith(fake: FakeBillingClient) =
        GooglePlayBillingClient(activity.applicationContext, CoroutineScope(Dispatchers.Unconfined)).also { client ->
            GooglePlayBillingClient::class.java.getDeclaredField("_googlePlayBillingClient")
                .apply { isAccessible = true }.set(client, fake)
        }

    @Test
    fun initializeEndsInPlayBillingsUnavailableAnswer() {
        // This uses the constructor without a scope and the real connection, so the answer comes
        // asynchronously and needs await.
        GooglePlayBillingClient(activity.applicationContext).initialize(activity, listener, configurations)
        assertEquals(listOf("initializeFailed ${BillingInitializeError.Unavailable.code}"), listener.await(1))
    }

    @Test
    fun purchasedIsReportedPendingFailsAndFinishFollowsTheProductType() {
        val fake = FakeBillingClient()
        fake.details += listOf(details("gem_100"), details("no_ads"), details("unconfigured"))
        fake.owned += listOf(purchase("gem_100"), purchase("no_ads"), purchase("unconfigured", state = 4))
        val client = clientWith(fake)
        client.initialize(activity, listener, configurations)
        // Owned purchases are reported before the initialize answer. The pending purchase fails
        // even though Play listed it.
        assertEquals(
            listOf(
                "purchased gem_100", "purchased no_ads",
                "purchaseFailed unconfigured ${BillingPurchaseError.PurchasePendingState.code}",
                "initialized gem_100,no_ads,unconfigured",
            ),
            listener.events,
        )

        assertTrue(client.finishPurchase("order-gem_100"))
        assertTrue(client.finishPurchase("order-no_ads"))
        // A product with no configuration has type None and is never finished.
        assertFalse(client.finishPurchase("order-unconfigured"))
        assertFalse(client.finishPurchase("order-unknown"))
        // The consumable was consumed and the non-consumable acknowledged, each exactly once and
        // by its purchase token.
        assertEquals(listOf("token-gem_100"), fake.consumed)
        assertEquals(listOf("token-no_ads"), fake.acknowledged)
    }

    @Test
    fun purchaseFlowFailuresNameTheProductTried() {
        val client = clientWith(FakeBillingClient().apply { details += details("gem_100") })
        client.initialize(activity, listener, configurations)
        // "no_ads" is configured, but `fake` has no details for it, so the purchase is refused
        // with ProductUnavailable.
        assertFalse(client.startPurchase(activity, "no_ads", "", ""))
        assertTrue(client.startPurchase(activity, "gem_100", "", ""))
        // A cancel with null purchases is reported against "gem_100", the product whose purchase
        // was started last.
        client.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null
        )
        assertEquals(
            listOf(
                "initialized gem_100",
                "purchaseFailed no_ads ${BillingPurchaseError.ProductUnavailable.code}",
                "purchaseFailed gem_100 ${BillingPurchaseError.UserCancelled.code}",
            ),
            listener.events,
        )
    }
}
