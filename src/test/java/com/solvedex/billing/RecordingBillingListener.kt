/*
 * Implements both billing listener interfaces and turns each callback into one string in `events`.
 * Successful purchases are also kept as objects in `purchases`. await() pumps the main looper
 * until the expected number of answers has arrived.
 */
package com.solvedex.billing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Keeps each billing answer as one line, e.g. "purchaseFailed gem_100 2", for tests to compare. */
class RecordingBillingListener : IBillingListener, IBillingFetchPurchasesListener {
    /**
     * This list is synchronized because store callbacks may arrive on other threads while await()
     * reads it under the same lock.
     */
    val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val purchases = mutableListOf<IPurchase>()

    /**
     * Ids are sorted before joining, so "initialized gem_100,no_ads" does not depend on the order
     * the store listed products.
     */
    private fun ids(products: List<IProduct>) = products.map { it.productId }.sorted().joinToString(",")

    override fun OnInitializeSucceeded(products: List<IProduct>) { events += "initialized ${ids(products)}" }
    override fun OnInitializeFailed(errorCode: Int, message: String) { events += "initializeFailed $errorCode" }
    /**
     * Only the first product id of a purchase is recorded.
     */
    override fun OnPurchaseSucceeded(purchase: IPurchase) { purchases += purchase; events += "purchased ${purchase.productIds.first()}" }
    override fun OnPurchaseFailed(productId: String, errorCode: Int, message: String) { events += "purchaseFailed $productId $errorCode" }
    override fun OnFetchProductsSucceeded(products: List<IProduct>) { events += "fetched ${ids(products)}" }
    override fun OnFetchProductsFailed(errorCode: Int, message: String) { events += "fetchFailed $errorCode" }
    override fun OnFetchPurchasesSucceeded() { events += "purchasesFetched" }
    override fun OnFetchPurchasesFailed(errorCode: Int, message: String) { events += "purchasesFetchFailed $errorCode" }

    /**
     * Runs the main looper (and [more], e.g. a test scheduler) for at least 5 rounds and until
     * [count] answers came, or fails.
     */
    fun await(count: Int, more: () -> Unit = {}): List<String> {
        repeat(500) { round ->
            more()
            shadowOf(Looper.getMainLooper()).idle()
            // The `round >= 5` condition means at least six idles always run. Tests that read
            // `events.size` after await can then see that no extra answer came, for example
            // await(1) followed by a size check of 1.
            synchronized(events) { if (events.size >= count && round >= 5) return events.toList() }
            Thread.sleep(10)
        }
        // This is reached after 500 rounds with 10 ms sleeps each, about five seconds or more.
        throw AssertionError("expected $count answers, got $events")
    }
}
