/*
 * Bridges the store's product detail callback to a suspended coroutine: when the response arrives,
 * it refreshes the client's product cache and resumes the waiting continuation with the result and
 * the returned details.
 */
package com.solvedex.billing.onestore

import com.solvedex.core.util.Logger
import com.lanrania.sdk.iap.IapResult
import com.lanrania.sdk.iap.ProductDetail
import com.lanrania.sdk.iap.ProductDetailsListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 *  BillingClient#queryProductDetailsAsync 이 작업이 완료될때까지 기다리기 위한 ProductDetailListener
 */
internal class AwaitQueryingProductsListener(
    private val continuation: Continuation<Pair<IapResult, List<ProductDetail>>>,
    private val client: OnestoreBillingClient
) : ProductDetailsListener {
    override fun onProductDetailsResponse(
        iapResult: IapResult,
        productsDetails: MutableList<ProductDetail>
    ) {
        if(iapResult.isSuccess)
            Logger.d("queryProductDetailsAsync is okay ${productsDetails.size}")
        // An empty response resumes with a new empty list and leaves the cache untouched, whatever
        // the result code.
        if (productsDetails.isEmpty()) {
            continuation.resume(Pair(iapResult, listOf()))
        } else {
            // Whatever the client's lookup returns for each incoming product id is removed before
            // the fresh list is added, so stale entries are replaced rather than duplicated.
            productsDetails.forEach {product->
                val productId = product.productId
                client.getProductDetails(productId)?.let { found ->
                    client._cachedProductDetails.remove(found)
                }
            }
            client._cachedProductDetails.addAll(productsDetails)
            continuation.resume(Pair(iapResult, productsDetails))
        }
    }
}
