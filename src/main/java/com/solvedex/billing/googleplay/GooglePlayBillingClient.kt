/*
 * Wraps the Google Play BillingClient behind the IBillingClient interface. It turns the
 * callback-based connection, product-query and purchase-query calls into suspend calls that run on
 * externalScope, and it reports outcomes to an IBillingListener. initialize must run first: it
 * stores the listener, connects with retries, queries product details, then loads existing in-app
 * and subscription purchases. Purchases from queries and from the Play purchase flow both pass
 * through processPurchases, which keeps only new purchases of known products, caches them and
 * notifies the listener. finishPurchase later resolves an order id through those caches and
 * consumes or acknowledges the purchase according to the configured product type.
 */
package com.solvedex.billing.googleplay

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.IBillingClient
import com.solvedex.billing.IBillingFetchPurchasesListener
import com.solvedex.billing.IBillingListener
import com.solvedex.billing.IPurchase
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType
import com.solvedex.core.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow

/**
 * externalScope defaults to a SupervisorJob on Dispatchers.Default, so one failing launched
 * coroutine does not cancel the others, and every asynchronous method here launches in it. The
 * instance is also the purchase listener handed to the BillingClient in init and a lifecycle
 * observer that ends the connection on destroy.
 */
class GooglePlayBillingClient @JvmOverloads constructor(
    applicationContext: Context,
    private val externalScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
) : DefaultLifecycleObserver, PurchasesUpdatedListener, IBillingClient {
    companion object {
        private const val TAG = "GooglePlayBillingClient"
        /**
         * Bounds the retry loops for connecting, querying purchases, consuming and acknowledging.
         * With a delay of 500 ms times 2^attempt, attempts 1, 2 and 3 wait 1000, 2000 and 4000 ms
         * after a recoverable error.
         */
        private const val MAX_RETRY_ATTEMPT = 3
    }

    /**
     * Set by initialize. Until then every _listener?. callback is skipped without effect.
     */
    private var _listener: IBillingListener? = null

    private val _googlePlayBillingClient: BillingClient

    /**
     * IPurchase copies of each newly seen Purchase, looked up by transactionId in finishPurchase
     * to reach the purchase token.
     */
    private val _cachedInternalPurchases: MutableList<IPurchase> = mutableListOf()

    /**
     * Raw Purchase objects seen so far. processPurchases checks their tokens to skip duplicates,
     * and finishPurchase removes an entry after consuming or acknowledging it.
     */
    private val _cachedPurchases: MutableList<Purchase> = mutableListOf()

    /**
     * Details returned by Play, replaced per product id on each successful query. A purchase whose
     * first product id has no entry here is dropped by processPurchases, and startPurchase refuses
     * that product.
     */
    internal val _cachedProductDetails: MutableList<ProductDetails> = mutableListOf()

    /**
     * Configurations keyed by productId and written by fetchProducts; a later configuration with
     * the same id overwrites the earlier one. They supply the product type that decides offer
     * tokens and the choice between consume and acknowledge.
     */
    private var _cachedProductConfigurations: MutableMap<String, ProductConfiguration> =
        mutableMapOf()

    /**
     * Product id passed to the latest startPurchase, so failures reported through
     * onPurchasesUpdated can name a product.
     */
    private var _latestAttemptPurchaseProductId = ""

    private fun isAvailableProduct(productId: String): Boolean {
        return getProductDetails(productId) != null
    }

    private fun isExistPurchaseByPurchaseToken(purchaseToken: String): Boolean {
        return getPurchaseByPurchaseToken(purchaseToken) != null
    }

    internal fun getProductDetails(productId: String): ProductDetails? {
        return _cachedProductDetails.find { it.productId == productId }
    }

    private fun getPurchase(orderId: String): Purchase? {
        // Two lookups: the order id gives the cached IPurchase, and its purchase token gives the
        // raw Purchase. A miss at either step returns null.
        return getPurchaseByPurchaseToken(getInternalPurchase(orderId)?.purchaseToken ?: return null)
    }

    private fun getPurchaseByPurchaseToken(purchaseToken: String): Purchase? {
        return _cachedPurchases.find { it.purchaseToken == purchaseToken }
    }

    private fun getInternalPurchase(orderId: String): IPurchase? {
        return _cachedInternalPurchases.find { it.transactionId == orderId }
    }

    private fun getProductType(productId: String): ProductType {
        if (_cachedProductConfigurations.containsKey(productId)) {
            // An id mapped to a null configuration still yields None, the same as an id that was
            // never configured.
            return _cachedProductConfigurations[productId]?.productType ?: ProductType.None
        }

        return ProductType.None
    }

    override fun getStoreCode(): String {
        return ""
    }

    override val isAvailable: Boolean
        get() = _googlePlayBillingClient.isReady

    override fun initialize(
        activity: Activity,
        listener: IBillingListener,
        productConfigurations: List<ProductConfiguration>
    ) {
        // Stored before the readiness check, so later callbacks go to this listener even on the
        // AlreadyInitialized path.
        _listener = listener
        // A ready client means a connection already exists. That is reported synchronously as
        // AlreadyInitialized, and no second connection is started.
        if (!_googlePlayBillingClient.isReady) {
            Logger.d("BillingClient: Start connection...")
            externalScope.launch {
                // If connecting fails, fetchProducts finds the client not ready and returns a
                // SERVICE_DISCONNECTED result, which then drives OnInitializeFailed below.
                startConnectBillingClient()
                // Must come before fetchPurchases, because processPurchases drops any purchase
                // whose product has no cached details. Querying products first is what lets
                // existing purchases through.
                val (billingResult, queriedProductDetails) = fetchProducts(productConfigurations)
                val responseCode = GooglePlayBillingResponse(billingResult.responseCode)
                val products = queriedProductDetails.toInternalProducts(_cachedProductConfigurations)

                // Purchases load before the outcome is reported, so the listener can get
                // OnPurchaseSucceeded for existing purchases before OnInitializeSucceeded. Success
                // or failure depends only on the product query result.
                fetchPurchases(BillingClient.ProductType.INAPP)
                fetchPurchases(BillingClient.ProductType.SUBS)

                if (responseCode.isOk) {
                    listener.OnInitializeSucceeded(products)
                } else {
                    listener.OnInitializeFailed(
                        billingResult.responseCode.toInitializeErrorFromGooglePlay().code,
                        billingResult.debugMessage
                    )
                }
            }
        } else {
            listener.OnInitializeFailed(
                BillingInitializeError.AlreadyInitialized.code,
                "Already initialized"
            )
        }
    }

    /**
     * Returns true when the client is already ready, on OK, or on a code that
     * GooglePlayBillingResponse marks as able to fail gracefully. Returns false after a
     * nonrecoverable or terrible failure, or after MAX_RETRY_ATTEMPT recoverable errors.
     */
    private suspend fun startConnectBillingClient(): Boolean {
        val TAG = "startConnectBillingClient"
        Logger.d(TAG)
        if (_googlePlayBillingClient.isReady) {
            return true
        }

        // A code in none of the tested groups goes straight to the next attempt without waiting.
        for (attempt in 1..MAX_RETRY_ATTEMPT) {
            val billingResult = awaitBillingServiceConnecting(this)
            val responseCode = GooglePlayBillingResponse(billingResult.responseCode)
            if (responseCode.isOk) {
                return true
            } else if (responseCode.canFailGracefully) {
                return true
            } else if (responseCode.isRecoverableError) {
                // Backs off 1000, then 2000, then 4000 ms. The third wait still happens before the
                // loop ends and false is returned, so the fully recoverable path spends about 7 s
                // waiting.
                delay(500L * 2.0.pow(attempt).toLong())
                if (attempt < MAX_RETRY_ATTEMPT)
                    Logger.w(
                        "Retrying($attempt) to Init - code: ${billingResult.responseCode}, message: ${billingResult.debugMessage}"
                    )
            } else if (
                responseCode.isNonrecoverableError || responseCode.isTerribleFailure
            ) {
                Logger.e(
                    "Failed to connect google play billing for token - code: ${billingResult.responseCode}, message: ${billingResult.debugMessage}"
                )
                return false
            }
        }
        return false
    }

    /**
     * Turns the callback-based startConnection into a suspend call that resumes once with the
     * setup result. The disconnect callback only logs and never resumes.
     */
    private suspend fun awaitBillingServiceConnecting(
        client: GooglePlayBillingClient
    ): BillingResult = suspendCoroutine { continuation ->
        client._googlePlayBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Logger.d("onBillingServiceDisconnected")
                // MEMO: Should be implemented retry?
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Logger.d("onBillingSetupFinished ${billingResult.responseCode} ${billingResult.debugMessage}")
                // Resumes only while the coroutine's job is still active.
                if (continuation.context.isActive) {
                    continuation.resume(billingResult)
                }
            }
        })
    }

    /**
     * Returns whether the Play purchase flow was launched; the purchase result itself arrives
     * later through onPurchasesUpdated. Each false return also sends OnPurchaseFailed to the
     * listener, if one is set.
     */
    override fun startPurchase(
        activity: Activity,
        productId: String,
        offerToken: String,
        extraData: String
    ): Boolean {
        val TAG = "startPurchase"

        Logger.d("$TAG $productId $offerToken $extraData")

        if (!_googlePlayBillingClient.isReady) {
            Logger.e("$TAG: BillingClient is not ready")
            _listener?.OnPurchaseFailed(
                productId,
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED.toPurchaseErrorFromGooglePlay().code,
                "$TAG: BillingClient is not ready"
            )
            return false
        }

        val productDetails = getProductDetails(productId)

        // Only products cached by an earlier product query can be bought. The refusal is reported
        // as ITEM_UNAVAILABLE, mapped into the purchase error scheme.
        if (productDetails == null) {
            _listener?.OnPurchaseFailed(
                productId,
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE.toPurchaseErrorFromGooglePlay().code,
                "$TAG: productDetail is not valid"
            )
            return false
        }

        val productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
            .let { builder ->
                builder.setProductDetails(productDetails)
                val productType = getProductType(productId)
                // Only subscriptions get the offer token; for every other product type the
                // offerToken argument is ignored.
                if (productType == ProductType.Subscription) {
                    builder.setOfferToken(offerToken)
                }
                builder
            }
            .build()
            .let { params ->
                listOf(params)
            }

        val purchaseFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(extraData)
            .build()
        // Recorded before launching, so onPurchasesUpdated, which can fire after this method
        // returns, can name this product on failure.
        _latestAttemptPurchaseProductId = productId
        val billingResult =
            _googlePlayBillingClient.launchBillingFlow(activity, purchaseFlowParams)

        val billingResponse = GooglePlayBillingResponse(billingResult.responseCode)

        Logger.d("launchBillingFlow: BillingResponse $billingResponse ${billingResult.debugMessage}")

        // Any code outside these three failure groups, OK included, returns true.
        if (billingResponse.isTerribleFailure || billingResponse.isNonrecoverableError || billingResponse.isRecoverableError) {
            _listener?.OnPurchaseFailed(
                productId,
                billingResult.responseCode.toPurchaseErrorFromGooglePlay().code,
                billingResult.debugMessage
            )
            return false
        }

        return true
    }

    /**
     * Launches the consume or acknowledge step and returns true as soon as it is launched, before
     * Play has answered. False means one of these: the client is not ready, the order id or its
     * token is unknown, the first product id is empty, or the product type is None.
     */
    override fun finishPurchase(orderId: String): Boolean {
        if (!_googlePlayBillingClient.isReady) {
            Logger.e("finishPurchase: BillingClient is not ready")
            return false
        }
        val purchase = getPurchase(orderId) ?: return false

        val productId = purchase.firstProductId()
        if (productId.isEmpty()) {
            return false
        }

        val productType = getProductType(productId)
        if (productType == ProductType.None) {
            return false
        }

        when (productType) {
            // Consumables are consumed so they can be bought again. Non-consumables and
            // subscriptions are only acknowledged.
            ProductType.Consumable -> {
                externalScope.launch {
                    consumePurchase(purchase.purchaseToken)
                    // Runs after consumePurchase returns, including any retries. It drops only the
                    // raw Purchase; the IPurchase copy stays in _cachedInternalPurchases.
                    removePurchase(purchase)
                }
            }

            ProductType.NonConsumable -> {
                externalScope.launch {
                    acknowledgePurchase(purchase.purchaseToken)
                    removePurchase(purchase)
                }
            }

            ProductType.Subscription -> {
                externalScope.launch {
                    acknowledgePurchase(purchase.purchaseToken)
                    removePurchase(purchase)
                }
            }

            else -> {
                return false
            }
        }

        return true
    }

    private fun removePurchase(purchase: Purchase) {
        _cachedPurchases.remove(purchase)
    }

    /**
     * Queries details for the given configurations, then starts a purchase refresh before
     * reporting. queryPurchases launches its own coroutine, so that refresh is not awaited before
     * the products callback.
     */
    override fun queryProducts(productConfigurations: List<ProductConfiguration>) {
        externalScope.launch {
            val (billingResult, queriedProductDetails) = fetchProducts(productConfigurations)

            val products = queriedProductDetails.toInternalProducts(_cachedProductConfigurations)

            queryPurchases()

            val responseCode = GooglePlayBillingResponse(billingResult.responseCode)

            if (responseCode.isOk) {
                _listener?.OnFetchProductsSucceeded(products)

            } else {
                _listener?.OnFetchProductsFailed(
                    billingResult.responseCode.toFetchErrorFromGooglePlay().code,
                    billingResult.debugMessage
                )
            }
        }
    }

    /**
     * In-app purchases are fetched before subscriptions in a single coroutine. Results reach the
     * listener only through processPurchases, and tokens already cached produce no callback.
     */
    override fun queryPurchases() {
        externalScope.launch {
            fetchPurchases(BillingClient.ProductType.INAPP)
            fetchPurchases(BillingClient.ProductType.SUBS)
        }
    }

    override fun clearAndFetchPurchases(fetchListener: IBillingFetchPurchasesListener) {
        externalScope.launch {
            // Clearing the raw purchase cache makes every current purchase new again to
            // processPurchases. The main listener is therefore notified for each of them once more
            // before fetchListener is called.
            _cachedPurchases.clear()
            val inAppBillingResult = fetchPurchases(BillingClient.ProductType.INAPP)
            val subsBillingResult = fetchPurchases(BillingClient.ProductType.SUBS)
            val inAppResponse = GooglePlayBillingResponse(inAppBillingResult.responseCode)
            val subsResponse = GooglePlayBillingResponse(subsBillingResult.responseCode)
            // When both fetches fail, the in-app failure is the one reported. The raw Play
            // response code is passed on, not a mapped error.
            if (inAppResponse.isOk && subsResponse.isOk) {
                fetchListener.OnFetchPurchasesSucceeded()
            } else if (!inAppResponse.isOk) {
                fetchListener.OnFetchPurchasesFailed(
                    inAppBillingResult.responseCode,
                    inAppBillingResult.debugMessage
                )
            } else {
                fetchListener.OnFetchPurchasesFailed(
                    subsBillingResult.responseCode,
                    subsBillingResult.debugMessage
                )
            }
        }
    }

    /**
     * Returns the merged details and one BillingResult: the subscription result if that query
     * failed, otherwise the in-app result. Example: configurations a (maps to SUBS), b (maps to
     * INAPP) and one with an empty id. The empty one is dropped, a and b are queried separately,
     * and if only the a query fails the pair holds a's failure together with b's details.
     */
    private suspend fun fetchProducts(
        productConfigurations: List<ProductConfiguration>
    ): Pair<BillingResult, List<ProductDetails>> {
        val TAG = "fetchProducts"

        if (!_googlePlayBillingClient.isReady) {
            Logger.e("$TAG: BillingClient is not ready")
            return Pair(
                BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                    .setDebugMessage("$TAG: BillingClient is not ready")
                    .build(), listOf()
            )
        }

        val validProductConfigurations =
            productConfigurations.filter { it.productId.isNotEmpty() }

        for (productConfig in validProductConfigurations) {
            // Written before any query runs, so product types are known even when the query later
            // fails.
            _cachedProductConfigurations[productConfig.productId] = productConfig
        }

        val subsProducts = validProductConfigurations.filter {
            it.productType.toGooglePlayProductType() == BillingClient.ProductType.SUBS
        }.let { filtered ->
            filtered.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it.productId)
                    .setProductType(it.productType.toGooglePlayProductType())
                    .build()
            }
        }

        val inappProducts = validProductConfigurations.filter {
            it.productType.toGooglePlayProductType() == BillingClient.ProductType.INAPP
        }.let { filtered ->
            filtered.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it.productId)
                    .setProductType(it.productType.toGooglePlayProductType())
                    .build()
            }
        }

        // Both start as OK, so a type with no products to query counts as success in the check
        // below.
        var resultSubs = GooglePlayBillingResponse(BillingClient.BillingResponseCode.OK)
        var billingResultSubs = BillingResult()
        var resultInapp = GooglePlayBillingResponse(BillingClient.BillingResponseCode.OK)
        var billingResultInapp = BillingResult()
        val mergedList = mutableListOf<ProductDetails>()

        // Queries run one after the other, subscriptions first. Details from a failed query are
        // neither merged here nor cached by awaitQueryingProducts.
        if (subsProducts.isNotEmpty()) {
            val (billingResult, productArray) = awaitQueryingProducts(
                this, subsProducts
            )
            billingResultSubs = billingResult
            resultSubs = GooglePlayBillingResponse(billingResult.responseCode)
            if (resultSubs.isOk) {
                mergedList.addAll(productArray)
            }
        }

        if (inappProducts.isNotEmpty()) {
            val (billingResult, productArray) = awaitQueryingProducts(
                this, inappProducts
            )
            billingResultInapp = billingResult
            resultInapp = GooglePlayBillingResponse(billingResult.responseCode)
            if (resultInapp.isOk) {
                mergedList.addAll(productArray)
            }
        }

        if (!resultSubs.isOk || !resultInapp.isOk) {
            if (!resultSubs.isOk) {
                Logger.e("queryProducts: subs type querying error")
                return Pair(billingResultSubs, mergedList)
            } else {
                Logger.e("queryProducts: inapp type querying error")
                return Pair(billingResultInapp, mergedList)
            }
        }

        return Pair(billingResultInapp, mergedList)
    }

    /**
     * Suspends until Play answers. On OK, the old cached details for each returned product id are
     * removed before the new list is added, so a re-query replaces entries instead of duplicating
     * them. The pair is returned whatever the response code.
     */
    private suspend fun awaitQueryingProducts(
        client: GooglePlayBillingClient,
        products: List<QueryProductDetailsParams.Product>,
    ):
        Pair<BillingResult, List<ProductDetails>> = suspendCoroutine { continuation ->
        val params = QueryProductDetailsParams.newBuilder()
        params.setProductList(products)

        client._googlePlayBillingClient.queryProductDetailsAsync(
            params.build()
        ) { billingResult, queriedProductDetails ->
            val responseCode = GooglePlayBillingResponse(billingResult.responseCode)
            if (responseCode.isOk) {
                Logger.d("queryProductDetailsAsync is okay ${queriedProductDetails.size}")
                for (details in queriedProductDetails) {
                    val productId = details.productId
                    val cachedProduct = client.getProductDetails(productId)
                    if (cachedProduct != null) {
                        client._cachedProductDetails.remove(cachedProduct)
                    }
                }

                client._cachedProductDetails.addAll(queriedProductDetails)
            }

            continuation.resume(Pair(billingResult, queriedProductDetails))
        }
    }

    /**
     * Queries owned purchases of one Play product type and treats graceful failures like OK,
     * passing the returned list to processPurchases. Recoverable errors back off as in
     * startConnectBillingClient, and after the last attempt the final failing result is returned.
     */
    private suspend fun fetchPurchases(productType: String): BillingResult {
        val TAG = "fetchPurchases"

        if (!_googlePlayBillingClient.isReady) {
            Logger.e("fetchProducts: BillingClient is not ready")
            return BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("$TAG: BillingClient is not ready")
                .build()
        }

        var billingResult = BillingResult()
        for (attempt in 1..MAX_RETRY_ATTEMPT) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()
            val purchasesResult =
                _googlePlayBillingClient.queryPurchasesAsync(params)
            billingResult = purchasesResult.billingResult
            val resultResponse = GooglePlayBillingResponse(billingResult.responseCode)
            if (resultResponse.isOk || resultResponse.canFailGracefully) {
                val successPurchases = purchasesResult.purchasesList
                processPurchases(successPurchases)
                return billingResult
            } else if (resultResponse.isRecoverableError) {
                delay(500L * 2.0.pow(attempt).toLong())
                if (attempt < MAX_RETRY_ATTEMPT)
                    Logger.w(
                        "Retrying($attempt) to queryPurchases - code: ${billingResult.responseCode}, message: ${billingResult.debugMessage}"
                    )
            } else if (
                resultResponse.isNonrecoverableError || resultResponse.isTerribleFailure
            ) {
                Logger.e(
                    "Failed to queryPurchases - code: ${billingResult.responseCode}, message: ${billingResult.debugMessage}"
                )
                return billingResult
            }
        }
        return billingResult
    }

    // LifecycleObserver
    override fun onCreate(owner: LifecycleOwner) {
        Logger.d("onCreate")
    }

    /**
     * Acts only when this object is registered as the owner's lifecycle observer, and closes the
     * connection only if it is ready.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        Logger.d("onDestroy")
        if (_googlePlayBillingClient.isReady) {
            Logger.d("BillingClient can only be used once -- closing connection")
            _googlePlayBillingClient.endConnection()
        }
    }
    // LifecycleObserver End

    // PurchaseListener
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Receives purchase flow results from the BillingClient. Any non-OK code, a user
        // cancellation included, becomes OnPurchaseFailed for the product last passed to
        // startPurchase.
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.d("onPurchasesUpdated: $responseCode $debugMessage")
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // A null list on OK is passed on as null, which processPurchases only logs.
            if (purchases == null) {
                Logger.d("onPurchasesUpdated: null purchase list")
                processPurchases(null)
            } else {
                processPurchases(purchases)
            }

        } else {
            _listener?.OnPurchaseFailed(
                _latestAttemptPurchaseProductId,
                billingResult.responseCode.toPurchaseErrorFromGooglePlay().code,
                billingResult.debugMessage
            )
        }
    }

    /**
     * Shared by purchase queries and the purchase flow. It keeps purchases whose first product has
     * cached details and whose token is not yet cached, stores them in both caches, then reports
     * each one: PURCHASED as success, any other state such as pending as failure. Example: tokens
     * T1 and T2 arrive and T1 is already cached, so only T2 is stored and reported.
     */
    private fun processPurchases(purchasesList: List<Purchase>?) {
        Logger.d("processPurchases: ${purchasesList?.size} purchase(s)")

        if (purchasesList == null) return
        for (purchase in purchasesList) {
            Logger.d("#######")
            Logger.d("purchasesList / ProductId : ${purchase.firstProductId()}")
            Logger.d("purchasesList / OrderId : ${purchase.orderId}")
            Logger.d("purchasesList / isAcknowledged : ${purchase.isAcknowledged}")
            Logger.d("purchasesList / purchaseToken : ${purchase.purchaseToken}")
            Logger.d("purchasesList / purchaseState : ${purchase.purchaseState}")
            Logger.d("purchasesList / isAvailableProduct : ${isAvailableProduct(purchase.firstProductId())}")
            Logger.d("#######")
        }

        // Only the first product id is checked. Purchases of products without cached details are
        // dropped with no callback.
        val newPurchases =
            purchasesList.toMutableList().filter {
                isAvailableProduct(it.firstProductId()) &&
                    !isExistPurchaseByPurchaseToken(it.purchaseToken)
            }
                .toMutableList()
                .also { list ->
                    list.forEach {
                        Logger.d("newPurchases / ProductId : ${it.firstProductId()}")
                    }
                }

        // Added before the listener callbacks run, so a callback that triggers another fetch sees
        // these tokens as already known.
        _cachedPurchases.addAll(newPurchases)

        Logger.d(
            "processPurchases: latestPurchases ${_cachedPurchases.size} newPurchases ${newPurchases.size}"
        )

        newPurchases
            .map { purchase ->
                purchase.toInternalPurchase()
            }
            .also {
                _cachedInternalPurchases.addAll(it)
            }
            .forEach { purchase ->
                Logger.d("processPurchases: ProductID : ${purchase.productIds.first()}")
                // Only a GooglePlayPurchase carrying the PURCHASED state counts as success; any
                // other IPurchase is reported as failed too.
                val googlePurchase = purchase as? GooglePlayPurchase
                if (googlePurchase != null && googlePurchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    _listener?.OnPurchaseSucceeded(purchase)
                } else {
                    _listener?.OnPurchaseFailed(
                        purchase.productIds.first(),
                        14.toPurchaseErrorFromGooglePlay()
                            .code,
                        "Purchase State is not PURCHASED"
                    )
                }
            }
    }
    // PurchaseListener End

    private suspend fun consumePurchase(purchaseToken: String): Boolean {
        // Returns true on OK or a graceful failure, and false on a hard failure or after three
        // recoverable errors. finishPurchase launches it without reading the result.
        val params = ConsumeParams
            .newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        Logger.d("ConsumePurchase : $purchaseToken")
        for (attempt in 1..MAX_RETRY_ATTEMPT) {
            val consumeResult = _googlePlayBillingClient.consumePurchase(params)
            val billingResult = consumeResult.billingResult
            val resultResponse = GooglePlayBillingResponse(billingResult.responseCode)
            Logger.d("ConsumePurchase Response : ${billingResult.responseCode}")
            if (resultResponse.isOk) {
                Logger.d("Consume success - token: $purchaseToken")
                return true
            } else if (resultResponse.canFailGracefully) {
                Logger.d("Token $purchaseToken is already owned.")
                return true
            } else if (resultResponse.isRecoverableError) {
                delay(500L * 2.0.pow(attempt).toLong())
                if (attempt < MAX_RETRY_ATTEMPT)
                    Logger.w(
                        "Retrying($attempt) to consume for token $purchaseToken - code: ${billingResult.responseCode}, message: ${billingResult.debugMessage}"
                    )
            } else if (
                resultResponse.isNonrecoverableError || resultResponse.isTerribleFailure
            ) {
                Logger.e(
                    "Failed to consume for token $purchaseToken - code: ${billingResult.responseCode}, message: ${billingResult.debugMessage}"
                )
                return false
            }
        }
        return false
    }

    /**
     * Same retry scheme and return values as consumePurchase. finishPurchase uses it for both
     * non-consumables and subscriptions.
     */
    private suspend fun acknowledgePurchase(purchaseToken: String): Boolean {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        for (attempt in 1..MAX_RETRY_ATTEMPT) {
            val result = _googlePlayBillingClient.acknowledgePurchase(params)
            val resultResponse = GooglePlayBillingResponse(result.responseCode)
            if (resultResponse.isOk) {
                Logger.d("Acknowledge success - token: $purchaseToken")
                return true
            } else if (resultResponse.canFailGracefully) {
                Logger.d("Token $purchaseToken is already owned.")
                return true
            } else if (resultResponse.isRecoverableError) {
                delay(500L * 2.0.pow(attempt).toLong())
                if (attempt < MAX_RETRY_ATTEMPT)
                    Logger.w(
                        "Retrying($attempt) to acknowledge for token $purchaseToken - code: ${result.responseCode}, message: ${result.debugMessage}"
                    )
            } else if (
                resultResponse.isNonrecoverableError || resultResponse.isTerribleFailure
            ) {
                Logger.e(
                    "Failed to acknowledge for token $purchaseToken - code: ${result.responseCode}, message: ${result.debugMessage}"
                )
                return false
            }
        }
        return false
    }

    /**
     * Runs after the field initializers above. It registers this instance as the
     * PurchasesUpdatedListener and enables pending purchases for one-time products, so those
     * updates reach onPurchasesUpdated and are reported as failures while not yet PURCHASED.
     */
    init {
        _googlePlayBillingClient =
            BillingClient.newBuilder(applicationContext)
                .setListener(this)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                )
                .build()
    }
}
