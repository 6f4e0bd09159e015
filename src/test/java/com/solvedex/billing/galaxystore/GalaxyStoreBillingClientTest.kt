/*
 * Tests GalaxyStoreBillingClient against IapHelper, whose static `owned` list and operation mode
 * decide what the store answers. The client runs its coroutines on Dispatchers.Unconfined, so work
 * starts on the calling thread, and answers are collected by RecordingBillingListener. Each test
 * begins by calling initialize. reset() empties `owned` and disposes the helper so that neither
 * carries over into the next test.
 */
package com.solvedex.billing.galaxystore

import android.app.Activity
import com.samsung.android.sdk.iap.lib.helper.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.BillingPurchaseError
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType
import com.solvedex.billing.RecordingBillingListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalaxyStoreBillingClientTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val listener = RecordingBillingListener()
    private val client = GalaxyStoreBillingClient(activity.applicationContext, CoroutineScope(Dispatchers.Unconfined))
    private val configurations = listOf(
        ProductConfiguration("gem_100", ProductType.Consumable),
        ProductConfiguration("no_ads", ProductType.NonConsumable),
    )

    /**
     * finishPurchase looks up purchases by mPaymentId ("pay-<item>"). mConsumableYN "Y" or "N"
     * marks whether finishing consumes the item.
     */
    private fun owned(item: String, consumable: Boolean) = OwnedProductVo(
        """{"mItemId":"$item","mType":"item","mPaymentId":"pay-$item","mPurchaseId":"pur-$item","mConsumableYN":"${if (consumable) "Y" else "N"}"}"""
    )

    @After
    fun reset() {
        IapHelper.owned.clear()
        IapHelper.getInstance(activity).dispose()
    }

    @Test
    fun initializeListsProductsAndAPurchaseIsNotCompleted() {
        client.initialize(activity, listener, configurations)
        assertEquals(listOf("initialized gem_100,no_ads"), listener.await(1))

        // A known product starts a purchase and returns true; the store then answers UserCancelled
        // as the second event.
        assertTrue(client.startPurchase(activity, "gem_100", "", ""))
        assertEquals("purchaseFailed gem_100 ${BillingPurchaseError.UserCancelled.code}", listener.await(2)[1])
        // An unknown id returns false and reports ProductUnavailable. events[2] is read without
        // await, because that answer is already there when startPurchase returns.
        assertFalse(client.startPurchase(activity, "unknown", "", ""))
        assertEquals("purchaseFailed unknown ${BillingPurchaseError.ProductUnavailable.code}", listener.events[2])
    }

    @Test
    fun ownedPurchasesAreReportedAndOnlyConsumablesFinish() {
        IapHelper.owned += owned("gem_100", true)
        IapHelper.owned += owned("no_ads", false)
        client.initialize(activity, listener, configurations)
        // A set is compared because the initialize answer and the owned-purchase answers do not
        // arrive in a fixed order.
        assertEquals(setOf("initialized gem_100,no_ads", "purchased gem_100", "purchased no_ads"), listener.await(3).toSet())

        // Finishing is refused for a non-consumable and for an unknown payment id. Only the
        // consumable is accepted.
        assertFalse(client.finishPurchase("pay-no_ads"))
        assertFalse(client.finishPurchase("pay-unknown"))
        assertTrue(client.finishPurchase("pay-gem_100"))
        // Running the looper lets the consume complete, after which only the non-consumable stays
        // in `owned`.
        listener.await(3)
        assertEquals(listOf("no_ads"), IapHelper.owned.map { it.itemId })

        // The consumed order left the cache, so finishing it again is refused.
        assertFalse(client.finishPurchase("pay-gem_100"))
    }

    @Test
    fun storeErrorsBecomeTheSdksErrors() {
        // The failure mode makes the helper's initialization fail, which shows how store error
        // strings are turned into the SDK's codes.
        client.setOperationMode(HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE)
        client.initialize(activity, listener, configurations)
        // The error string's second line holds no bare number, so the store's code (-1002) is kept.
        assertEquals(listOf("initializeFailed ${BillingInitializeError.StoreInternalError.code}"), listener.await(1))

        // Store result 1 maps to UserCancelled, -1005 to ProductUnavailable, -1006 to
        // PurchasePendingState, and -1011 to Timeout for initialization.
        assertEquals(BillingPurchaseError.UserCancelled, toPurchaseErrorFromGalaxyStore(1))
        assertEquals(BillingPurchaseError.ProductUnavailable, toPurchaseErrorFromGalaxyStore(-1005))
        assertEquals(BillingPurchaseError.PurchasePendingState, toPurchaseErrorFromGalaxyStore(-1006))
        assertEquals(BillingInitializeError.Timeout, toInitializeErrorFromGalaxyStore(-1011))
    }
}
