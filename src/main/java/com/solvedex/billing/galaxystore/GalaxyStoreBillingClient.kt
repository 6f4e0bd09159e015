/*
 * Adapts the Samsung IAP helper to the app's IBillingClient interface. Each helper request is
 * wrapped in suspendCoroutine and run on externalScope. Product details and owned purchases go
 * into two in-memory maps that the other methods read. initialize must run first: it sets the
 * listener and fills the product cache, which startPurchase, finishPurchase and processPurchases
 * all check. Every new purchase, from a payment or from the owned list, passes through
 * processPurchases before OnPurchaseSucceeded is raised. Helper errors are turned into app error
 * codes by parseErrorCode and the to*FromGalaxyStore converters.
 */
package com.solvedex.billing.galaxystore

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import com.solvedex.billing.BillingFetchError
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.BillingPurchaseError
import com.solvedex.billing.IBillingClient
import com.solvedex.billing.IBillingFetchPurchasesListener
import com.solvedex.billing.IBillingListener
import com.solvedex.billing.IProduct
import com.solvedex.billing.IPurchase
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType
import com.solvedex.core.util.Logger
import com.samsung.android.sdk.iap.lib.helper.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The default scope uses a SupervisorJob, so a failure in one launched job does not cancel the
 * other jobs. Its Default dispatcher means that the listener calls made inside launch blocks do
 * not run on the main thread.
 */
class GalaxyStoreBillingClient @JvmOverloads constructor(
    applicationContext: Context,
    private val externalScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) : DefaultLifecycleObserver, IBillingClient {
    /**
     * Stays null until initialize runs, so every _listener?.… call before then is silently
     * skipped.
     */
    private var _listener: IBillingListener? = null
    private val _iapHelper: IapHelper = IapHelper.getInstance(applicationContext)

    /**
     * Keyed by productId. Entries are only added or replaced, never removed, so a product stays
     * available once it has been fetched.
     */
    private val _cachedProducts: MutableMap<String, IProduct> = mutableMapOf()
    /**
     * Keyed by transactionId, which is the orderId that finishPurchase takes. processPurchases
     * adds entries; a successful consume or clearAndFetchPurchases removes them.
     */
    private val _cachedPurchases: MutableMap<String, IPurchase> = mutableMapOf()

    private fun isAvailableProduct(productId: String): Boolean {
        return _cachedProducts.containsKey(productId)
    }

    private fun isExistPurchase(orderId: String): Boolean {
        return _cachedPurchases.containsKey(orderId)
    }

    fun setOperationMode(operationMode: HelperDefine.OperationMode) {
        _iapHelper.setOperationMode(operationMode)
    }

    override fun getStoreCode(): String = ""

    override val isAvailable: Boolean
        get() = true

    /**
     * Products are fetched before purchases because processPurchases drops any purchase whose
     * product is not yet in _cachedProducts. The error from fetchPurchases is not checked, so
     * success is reported whenever the product fetch succeeded.
     */
    override fun initialize(
        activity: Activity,
        listener: IBillingListener,
        productConfigurations: List<ProductConfiguration>
    ) {
        _listener = listener

        externalScope.launch {
            val (error, products) = fetchProducts(productConfigurations)
            // An ErrorVo with errorCode 0 means success. A null ErrorVo is treated as an unknown
            // failure rather than as success.
            if ((error != null) && (error.errorCode == 0)) {
                fetchPurchases()
                _listener?.OnInitializeSucceeded(products)
            } else {
                if (error == null) {
                    _listener?.OnInitializeFailed(
                        BillingInitializeError.UnknownFailed.code,
                        "Unknown Failed"
                    )
                } else {
                    val errorCode = toInitializeErrorFromGalaxyStore(
                        parseErrorCode(error.errorString, error.errorCode)
                    )
                    _listener?.OnInitializeFailed(
                        errorCode.code, error.errorDetailsString
                    )
                }
            }
        }
    }

    /**
     * Returns false and reports ProductUnavailable at once for an uncached product. Otherwise it
     * returns the result of startPayment, and the outcome arrives later through the callback.
     */
    override fun startPurchase(
        activity: Activity,
        productId: String,
        offerToken: String,
        extraData: String
    ): Boolean {
        Logger.d("startPurchase: $productId")
        if (!isAvailableProduct(productId)) {
            _listener?.OnPurchaseFailed(
                productId,
                BillingPurchaseError.ProductUnavailable.code,
                "startPurchase: productDetail is not valid",
            )
            return false
        }

        return _iapHelper.startPayment(
            productId,
            "",
        ) { errorVO, ownedProductVO ->
            if (errorVO != null) {
                // On success the owned item becomes an IPurchase and goes to processPurchases,
                // which raises OnPurchaseSucceeded asynchronously. If ownedProductVO is null,
                // nothing is reported.
                if (errorVO.errorCode == 0) {
                    if (ownedProductVO != null) {
                        // The product passed the cache check above, and _cachedProducts never
                        // loses entries, so the lookup finds it.
                        val product = _cachedProducts[productId]!!
                        val purchase = ownedProductVO.toInternalPurchase(
                            product.productType == ProductType.Consumable
                        )
                        processPurchases(listOf(purchase))
                    }
                } else {
                    // With no listener there is nobody to notify, so the error is not mapped.
                    if (_listener == null) return@startPayment

                    val errorCode = toPurchaseErrorFromGalaxyStore(
                        parseErrorCode(errorVO.errorString, errorVO.errorCode)
                    )
                    _listener?.OnPurchaseFailed(
                        productId,
                        errorCode.code,
                        errorVO.errorDetailsString,
                    )
                }
            } else {
                _listener?.OnPurchaseFailed(
                    productId,
                    BillingPurchaseError.Unknown.code,
                    "Unknown Failed"
                )
            }
        }
    }

    /**
     * Only products cached as Consumable are consumed. For any other type, or an unknown product,
     * it returns false. The product comes from the purchase's first productId. A true result only
     * means the consume request was issued; the purchase leaves the cache later, in the callback.
     */
    override fun finishPurchase(orderId: String): Boolean {
        Logger.d("finishPurchase: $orderId")
        val purchase = _cachedPurchases[orderId]
        purchase ?: return false.also {
            Logger.w("Could not find purchase: $orderId")
        }

        val product = _cachedProducts[purchase.productIds.first()]
        if (product?.productType == ProductType.Consumable) {
            return _iapHelper.consumePurchasedItems(purchase.purchaseToken) { errorVO, consumeVO ->
                if (errorVO != null) {
                    if (errorVO.errorCode == 0) {
                        if (consumeVO == null) return@consumePurchasedItems
                        // Only the first consume result is checked.
                        val statusCode = consumeVO.first().statusCode
                        // Status codes 0 through 5 end the purchase's life in the cache
                        if (statusCode == 0 ||
                            statusCode == 1 ||
                            statusCode == 2 ||
                            statusCode == 3 ||
                            statusCode == 4 ||
                            statusCode == 5
                        ) {
                            _cachedPurchases.remove(orderId)
                        } else {
                            // On any failure the purchase stays cached, so finishPurchase can be
                            // called again for the same orderId.
                            Logger.e("failed consume purchase with service error}")
                        }
                    } else {
                        Logger.e("failed consume purchase. error: ${errorVO.errorString}")
                    }
                }
            }
        } else {
            Logger.w("Could not find consumable product: $orderId")
            return false
        }
    }

    /**
     * queryPurchases runs after the product cache is refreshed, so owned items of newly fetched
     * products pass the filter in processPurchases. It launches its own coroutine, so the product
     * result is reported without waiting for it.
     */
    override fun queryProducts(productConfigurations: List<ProductConfiguration>) {
        externalScope.launch {
            val (product, productList) = fetchProducts(productConfigurations)
            queryPurchases()
            if ((product != null) && (product.errorCode == 0)) {
                _listener?.OnFetchProductsSucceeded(productList)
            } else {
                if (product == null) {
                    _listener?.OnFetchProductsFailed(
                        BillingFetchError.UnknownFailed.code,
                        "Unknown Failed"
                    )
                } else {
                    val errorCode = toFetchErrorFromGalaxyStore(
                        parseErrorCode(product.errorString, product.errorCode)
                    )
                    _listener?.OnFetchProductsFailed(
                        errorCode.code, product.errorDetailsString
                    )
                }
            }
        }
    }

    /**
     * Fire-and-forget. Results surface only as OnPurchaseSucceeded for purchases not already
     * cached.
     */
    override fun queryPurchases() {
        externalScope.launch {
            fetchPurchases()
        }
    }

    /**
     * Clearing the cache first makes every owned purchase count as new, so all of them are
     * reported again. Those OnPurchaseSucceeded calls come from a separate coroutine and may
     * arrive after OnFetchPurchasesSucceeded. Failures go to _listener.OnFetchProductsFailed, not
     * to fetchListener.
     */
    override fun clearAndFetchPurchases(fetchListener: IBillingFetchPurchasesListener) {
        externalScope.launch {
            _cachedPurchases.clear()
            val error = fetchPurchases()
            if ((error != null) && (error.errorCode == 0)) {
                fetchListener.OnFetchPurchasesSucceeded()
            } else {
                if (error == null) {
                    _listener?.OnFetchProductsFailed(
                        BillingFetchError.UnknownFailed.code,
                        "Unknown Failed"
                    )
                } else {
                    val errorCode = toFetchErrorFromGalaxyStore(
                        parseErrorCode(error.errorString, error.errorCode)
                    )
                    _listener?.OnFetchProductsFailed(
                        errorCode.code, error.errorDetailsString
                    )
                }
            }
        }
    }

    /**
     * Keeps purchases with a non-empty transactionId, a cached first product and no cached entry.
     * For example, from [tx "1" for cached p, tx "" for p, tx "2" for uncached q], only tx "1" is
     * stored and reported. The filter runs before any insert, so two items with the same new
     * transactionId in one batch both pass.
     */
    private fun processPurchases(purchasesList: List<IPurchase>) {
        Logger.d("processPurchases: ${purchasesList.size} purchase(s)")
        externalScope.launch {
            val validPurchases = purchasesList.filter {
                (it.transactionId.isNotEmpty() &&
                        isAvailableProduct(it.productIds.first()) && !isExistPurchase(it.transactionId))

            }

            validPurchases.forEach {
                _cachedPurchases[it.transactionId] = it
                _listener?.OnPurchaseSucceeded(it)
            }
        }
    }

    /**
     * Product ids are joined with commas, so ["a","b"] becomes "a,b". Every branch of the callback
     * resumes exactly once. On failure the cache is left untouched and an empty list is returned
     * with the ErrorVo.
     */
    private suspend fun fetchProducts(
        productConfigurations: List<ProductConfiguration>,
    ): Pair<ErrorVo?, List<GalaxyStoreProduct>> = suspendCoroutine { continuation ->
        val pids = productConfigurations.joinToString(",") { it.productId }
        _iapHelper.getProductsDetails(
            pids,
            object : OnGetProductsDetailsListener {
                override fun onGetProducts(
                    product: ErrorVo?,
                    list: ArrayList<ProductVo>?
                ) {
                    val productList = mutableListOf<GalaxyStoreProduct>()
                    if (product == null || product.errorCode != 0 || list == null) {
                        continuation.resume(Pair(product, productList))
                        return
                    }

                    for (item in list) {
                        val p = item.toInternalProduct()
                        productList.add(p)
                        // Together with the loop below, this replaces each returned product's
                        // cache entry. Products missing from the response keep their old entries.
                        _cachedProducts.remove(p.productId)
                    }
                    for (p in productList) {
                        _cachedProducts[p.productId] = p
                    }
                    continuation.resume(Pair(product, productList))
                }
            })
    }

    /**
     * Requests every owned item, and each one uses its own isConsumable flag. The ErrorVo is
     * returned as received, null included, and processPurchases runs only on success.
     */
    private suspend fun fetchPurchases(): ErrorVo? = suspendCoroutine { continuation ->
        _iapHelper.getOwnedList("all", object : OnGetOwnedListListener {
            override fun onGetOwnedProducts(
                product: ErrorVo?,
                list: ArrayList<OwnedProductVo>?
            ) {
                if (product != null && product.errorCode == 0 && list != null) {
                    val purchases = list.map {
                        it.toInternalPurchase(it.isConsumable)
                    }

                    processPurchases(purchases)
                }
                continuation.resume(product)
            }
        })
    }

    // Reads the numeric code from the second line of the error string; falls back to errorCode
    private fun parseErrorCode(message: String, errorCode: Int): Int {
        // Example: "Error\nIS1234/detail" gives the second line "IS1234/detail", then "IS1234",
        // then "1234". A missing second line or any non-numeric remainder, such as a space after
        // the number, throws and keeps errorCode.
        var error = errorCode
        try {
            error = message
                .split("\n")[1]
                .replace(":", "")
                .split("/")[0]
                .replace("IS", "")
                .toInt()
        } catch (ignore: Exception) {
        }
        return error
    }
}
