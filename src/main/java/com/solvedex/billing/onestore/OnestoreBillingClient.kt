/*
 * Wraps the store's PurchaseClient behind IBillingClient. initialize connects, retrying, signing
 * in or installing the service when the response asks for it. It then reads the store code,
 * queries product details, restores past purchases and reports to the IBillingListener.
 * startPurchase launches the purchase flow, whose outcome arrives in onPurchasesUpdated, and
 * finishPurchase later consumes or acknowledges a cached purchase by order id and drops it from
 * the cache. Each asynchronous SDK call becomes a suspend function through suspendCoroutine, and
 * connecting, purchase queries, consuming and acknowledging share one backoff retry loop. Store
 * code, configurations, product details and purchases are cached in fields that later calls read,
 * so initialize should complete first.
 */
package com.solvedex.billing.onestore

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.solvedex.billing.BillingInitializeError
import com.solvedex.billing.IBillingClient
import com.solvedex.billing.IBillingFetchPurchasesListener
import com.solvedex.billing.IBillingListener
import com.solvedex.billing.ProductConfiguration
import com.solvedex.billing.ProductType
import com.solvedex.core.util.Logger
import com.lanrania.sdk.auth.GaaSignInClient
import com.lanrania.sdk.auth.OnAuthListener
import com.lanrania.sdk.auth.SignInResult
import com.lanrania.sdk.iap.AcknowledgeListener
import com.lanrania.sdk.iap.AcknowledgeParams
import com.lanrania.sdk.iap.ConsumeListener
import com.lanrania.sdk.iap.ConsumeParams
import com.lanrania.sdk.iap.IapResult
import com.lanrania.sdk.iap.IapResultListener
import com.lanrania.sdk.iap.ProductDetail
import com.lanrania.sdk.iap.ProductDetailsListener
import com.lanrania.sdk.iap.ProductDetailsParams
import com.lanrania.sdk.iap.PurchaseClient
import com.lanrania.sdk.iap.PurchaseClientStateListener
import com.lanrania.sdk.iap.PurchaseData
import com.lanrania.sdk.iap.PurchaseFlowParams
import com.lanrania.sdk.iap.PurchasesUpdatedListener
import com.lanrania.sdk.iap.PurchasesListener
import com.lanrania.sdk.iap.StoreInfoListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnestoreBillingClient @JvmOverloads constructor(
    applicationContext: Context,
    publicBase64Key: String,
    private val externalScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
) : DefaultLifecycleObserver,
    PurchasesUpdatedListener,
    IBillingClient {

    /**
     * Registering this object with setListener routes purchase-flow results to onPurchasesUpdated;
     * the public key goes to the SDK builder as given.
     */
    private val _onestorePurchaseClient: PurchaseClient = PurchaseClient.newBuilder(applicationContext)
        .setListener(this)
        .setBase64PublicKey(publicBase64Key)
        .build()

    /**
     * Set only by initialize and read with ?. everywhere else, so failures hit before initialize
     * reach no listener.
     */
    internal var _listener: IBillingListener? = null
    // Filled by queries on the client's scope and read from the main thread, so both lists are
    // safe to share between threads.
    internal val _cachedPurchases: MutableList<PurchaseData> = CopyOnWriteArrayList()
    internal val _cachedProductDetails: MutableList<ProductDetail> = CopyOnWriteArrayList()
    /**
     * Keyed by product id and written only by fetchProducts, which overwrites entries with the
     * same id but never removes others; getProductType reads it, so finishPurchase refuses ids
     * that were never configured.
     */
    private val _cachedProductConfigurations: MutableMap<String, ProductConfiguration> = mutableMapOf()
    /**
     * Holds only the most recent id passed to launchPurchaseFlow, and onPurchasesUpdated
     * attributes failures to it; if a second purchase starts before the first reports back, a
     * failure of the first is reported under the second id.
     */
    private var _latestAttemptPurchaseProductId = ""

    /**
     * Empty until initialize gets a successful store-info reply, and written nowhere else.
     */
    private var _cachedStoreCode: String = ""
    /**
     * Compares against the literal store code; while _cachedStoreCode is still empty this is
     * false, so no subscription filtering or skipping happens.
     */
    private val isGlobalMarket: Boolean get() = _cachedStoreCode == "MKT_GLB"

    /**
     * Reads the SDK connection state on each access instead of caching it.
     */
    override val isAvailable: Boolean get() = _onestorePurchaseClient.isReady

    /**
     * Returns at once; the work runs in a coroutine on externalScope and ends with one
     * OnInitializeSucceeded or OnInitializeFailed call. A call made while the client is already
     * connected fails immediately with AlreadyInitialized.
     */
    override fun initialize(
        activity: Activity,
        listener: IBillingListener,
        productConfigurations: List<ProductConfiguration>,
    ) {
        _listener = listener

        if (!_onestorePurchaseClient.isReady) {
            Logger.d("BillingClient: Start connection...")

            // 새로 시작하는 코루틴은 기본적으로 external scope에 종속
            externalScope.launch {
                // The Boolean result is not checked; if connecting fails, the client stays not
                // ready and getStoreInfo below returns its code-2 result, which becomes the
                // OnInitializeFailed error.
                startConnectBillingClient(activity)

                // Getting store codes
                val getStoreInfoPairs = getStoreInfo()
                if (getStoreInfoPairs.first.isSuccess.not()) {
                    listener.OnInitializeFailed(
                        getStoreInfoPairs.first.responseCode.toInitializeErrorFromOnestore().code,
                        getStoreInfoPairs.first.message,
                    )
                    // 스토어 정보 조회에 실패했다면, 이후 단계는 진행하지 않음
                    return@launch
                }
                // Stored before fetchProducts runs, because its subscription filter and the later
                // fetchPurchases("subscription") call both read isGlobalMarket from this field.
                _cachedStoreCode = getStoreInfoPairs.second
                Logger.d("Onestore store code: $_cachedStoreCode")

                // Getting products
                val fetchProductsPair = fetchProducts(productConfigurations)
                val productsQueryResult = fetchProductsPair.first
                // Converted even when the query failed; fetchProducts then returns an empty list,
                // and this value goes unused because the failure branch below is taken.
                val internalProductList = fetchProductsPair.second.toInternalProducts(
                    _cachedProductConfigurations,
                )
                val responseIsOk = OnestoreBillingResponse(productsQueryResult.responseCode).isOk

                // Querying(Restoring) past purchases
                fetchPurchases("inapp")
                // Both purchase queries are awaited before the listener is told, so restored
                // purchases have gone through processPurchases by the time OnInitializeSucceeded
                // runs. Their own results do not affect which callback is made. In the global
                // market the subscription call returns without querying.
                fetchPurchases("subscription")

                // Success depends only on the product query response.
                if (responseIsOk) {
                    listener.OnInitializeSucceeded(internalProductList)
                } else {
                    // 위에서 실패하든 responseIsOk가 false면 실패 처리 만 해주면 됨.
                    listener.OnInitializeFailed(
                        productsQueryResult.responseCode.toInitializeErrorFromOnestore().code,
                        productsQueryResult.message,
                    )
                }
            }
        } else {
            listener.OnInitializeFailed(BillingInitializeError.AlreadyInitialized.code, "Already initialized")
        }
    }

    /**
     * Returns true once a response is OK or canFailGracefully, or after a successful sign-in or
     * install/update. Returns false on a nonrecoverable or terrible failure or when attempts run
     * out. A failed sign-in or install does not end the loop: it falls through to the next
     * connection attempt.
     */
    private suspend fun startConnectBillingClient(activity: Activity): Boolean {
        Logger.d("startConnectBillingClient")

        // BillingClient가 이미 연결되어있다면 성공 처리
        if (_onestorePurchaseClient.isReady) {
            return true
        }

        // The first attempt is made before the loop and each later one at the loop's end, so with
        // MAX_RETRY_ATTEMPT at 3 at most three connection attempts are made.
        var billingConnectionResultPair = awaitBillingServiceConnecting()

        var retryCount = 1
        // retryCount takes the values 1, 2 and 3; a response that matches no branch skips the
        // delay and goes straight to the next attempt.
        while (retryCount < MAX_RETRY_ATTEMPT + 1) {
            val billingResponse = OnestoreBillingResponse(billingConnectionResultPair.responseCode)
            when {
                billingResponse.neededLogin -> {
                    val signInResult = loginOnestore(activity)
                    if (signInResult.isSuccessful) {
                        return true
                    }
                }

                billingResponse.neededInstallOrUpdate -> {
                    val updateOrInstallResult = installOrUpdateService(activity)
                    if (updateOrInstallResult.isSuccess) {
                        return true
                    }
                }

                billingResponse.isOk -> {
                    return true
                }

                billingResponse.canFailGracefully -> {
                    return true
                }

                // 재시도 시도
                billingResponse.isRecoverableError() -> {
                    // 지수 백오프 사용(exponential backoff) 1초, 2초, 4초 등의 지연 시간으로 재시도 할 수 있음
                    val backoffTime = 2.0.pow(retryCount).toLong() * 500L
                    // The delay is 2^retryCount × 500 ms, giving 1000, 2000 and 4000 ms for
                    // retryCount 1, 2 and 3. With three recoverable responses in a row, the 4000
                    // ms wait comes after the third attempt and is followed by returning false.
                    delay(backoffTime)
                    // Logged only for retryCount 1 and 2, the waits that are followed by another
                    // attempt.
                    if (MAX_RETRY_ATTEMPT > retryCount) {
                        Logger.w(
                            "Retrying onestore connecting ($retryCount) to Init - " +
                                "code: ${billingConnectionResultPair.responseCode}, " +
                                "message: ${billingConnectionResultPair.message}",
                        )
                    }
                }

                // 재시도 불가
                billingResponse.isNonrecoverableError() || billingResponse.isTerribleFailure() -> {
                    Logger.e(
                        "Failed to connect onestore billing for token - " +
                            "code: ${billingConnectionResultPair.responseCode}, " +
                            "message: ${billingConnectionResultPair.message}",
                    )
                    return false
                }
            }

            retryCount++

            if (retryCount >= MAX_RETRY_ATTEMPT + 1) {
                break
            }

            billingConnectionResultPair = awaitBillingServiceConnecting()
        }

        // Reached only when every attempt gave a recoverable error, a failed sign-in or install,
        // or an unclassified response.
        return false
    }

    /**
     * Only onSetupFinished resumes the caller; onServiceDisconnected just logs, so a disconnect
     * callback alone does not end the wait.
     */
    private suspend fun awaitBillingServiceConnecting(): IapResult = suspendCoroutine { continuation ->
        val billingListener = object : PurchaseClientStateListener {
            override fun onServiceDisconnected() {
                Logger.d("onServiceDisconnected")
            }

            override fun onSetupFinished(iapResult: IapResult) {
                Logger.d("onSetupFinished ${iapResult.responseCode} ${iapResult.message}")
                // Resumes only while the caller's job is still active.
                if (continuation.context.isActive) {
                    continuation.resume(iapResult)
                }
            }
        }

        _onestorePurchaseClient.startConnection(billingListener)
    }

    /**
     * Returns true when the flow was launched and its response fell into none of the error
     * classes; the purchase result itself arrives later through onPurchasesUpdated. When login or
     * install/update is needed, it returns false at once and calls itself again on externalScope
     * after success. That retry's return value is discarded, so its failures surface only through
     * OnPurchaseFailed.
     */
    override fun startPurchase(
        activity: Activity,
        productId: String,
        offerToken: String,
        extraData: String,
    ): Boolean {
        Logger.d("tryStartPurchase $productId $offerToken $extraData")
        if (!_onestorePurchaseClient.isReady) {
            Logger.e("startPurchase: BillingClient is not ready")
            _listener?.OnPurchaseFailed(
                productId,
                2.toPurchaseErrorFromOnestore().code,
                "startPurchase: BillingClient is not ready",
            )
            return false
        }

        // 상품 존재 여부 확인
        val productDetail = getProductDetails(productId)
        // Only products already present in _cachedProductDetails can be bought, so a product query
        // from initialize or queryProducts must have succeeded for this id.
        if (productDetail == null) {
            _listener?.OnPurchaseFailed(
                productId,
                4.toPurchaseErrorFromOnestore().code,
                "startPurchase: productDetail is not valid",
            )
            return false
        }

        // The product type comes from the cached detail, not from the configuration, and quantity
        // is fixed at 1; extraData travels as the developer payload.
        val purchaseFlowParams = PurchaseFlowParams.newBuilder().apply {
            setProductId(productId)
            setProductType(productDetail.type)
            setDeveloperPayload(extraData)
            setQuantity(1)
        }.build()

        // 문제가 발생한 결제를 확인하기 위해 사용됨
        _latestAttemptPurchaseProductId = productId

        val iapResult = _onestorePurchaseClient.launchPurchaseFlow(activity, purchaseFlowParams)

        val billingResponse = OnestoreBillingResponse(iapResult.responseCode)
        val resultMessage = iapResult.message
        Logger.d("launchBillingFlow: BillingResponse $billingResponse $resultMessage")
        // Login and install needs are checked before the error classes, so these responses never
        // reach OnPurchaseFailed here; if the sign-in or install then fails, nothing is reported.
        if (billingResponse.neededLogin) {
            externalScope.launch {
                val signInResult = loginOnestore(activity)
                if (signInResult.isSuccessful) {
                    startPurchase(activity, productId, offerToken, extraData)
                }
            }
            return false
        }

        if (billingResponse.neededInstallOrUpdate) {
            externalScope.launch {
                val updateOrInstallResult = installOrUpdateService(activity)
                if (updateOrInstallResult.isSuccess) {
                    startPurchase(activity, productId, offerToken, extraData)
                }
            }
            return false
        }

        // Any response outside the three error classes, OK included, returns true with no
        // callback.
        return when {
            billingResponse.isTerribleFailure() || billingResponse.isNonrecoverableError() || billingResponse.isRecoverableError() -> {
                _listener?.OnPurchaseFailed(
                    productId,
                    iapResult.responseCode.toPurchaseErrorFromOnestore().code,
                    resultMessage,
                )
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * Returns true as soon as the consume or acknowledge job is launched, not when it completes.
     * It returns false when the client is not ready, the order id is not in _cachedPurchases, the
     * product id is empty, or the product type was never configured.
     */
    override fun finishPurchase(orderId: String): Boolean {
        if (!_onestorePurchaseClient.isReady) {
            Logger.e("finishPurchase: BillingClient is not ready")
            return false
        }

        getPurchase(orderId)?.let { purchaseData ->
            val productId = purchaseData.productId
            if (productId.isEmpty()) {
                return false
            }

            val productType = getProductType(productId)

            when (productType) {
                ProductType.Consumable -> {
                    // removePurchase runs after consumePurchase returns, whichever Boolean that
                    // is, so the purchase leaves the cache even when consuming failed after all
                    // retries.
                    externalScope.launch {
                        consumePurchase(purchaseData)
                        removePurchase(purchaseData)
                    }
                }
                ProductType.NonConsumable -> {
                    externalScope.launch {
                        acknowledgePurchase(purchaseData)
                        removePurchase(purchaseData)
                    }
                }
                // Subscriptions follow the same acknowledge-then-remove path as non-consumables.
                ProductType.Subscription -> {
                    externalScope.launch {
                        acknowledgePurchase(purchaseData)
                        removePurchase(purchaseData)
                    }
                }
                else -> {
                    return false // 상품 타입이 없는 경우 Finish하지 않습니다.
                }
            }

            return true
        }

        return false
    }

    /**
     * Removes by equals(); the object passed here is the one getPurchase found in this same cache.
     */
    private fun removePurchase(purchaseData: PurchaseData) {
        _cachedPurchases.remove(purchaseData)
    }

    /**
     * Nothing is reported to a listener; any purchases found go through processPurchases.
     */
    override fun queryPurchases() {
        externalScope.launch {
            fetchPurchases("inapp")

            // 글로벌 마켓에서는 구독 상품을 지원하지 않습니다.
            if (isGlobalMarket.not()) {
                fetchPurchases("subscription")
            }
        }
    }

    override fun clearAndFetchPurchases(fetchListener: IBillingFetchPurchasesListener) {
        externalScope.launch {
            // Cleared before either query starts, so readers in between see an empty cache; if one
            // query fails, the cache holds only what the other returned.
            _cachedPurchases.clear()
            val inAppPurchaseQueryResult = fetchPurchases("inapp")
            val subsPurchaseQueryResult = fetchPurchases("subscription")

            // Only isOk counts here, so a response that fetchPurchases accepted as
            // canFailGracefully is still reported as a failure. In the global market the
            // subscription query returns a code-0 result without asking the store.
            val isSuccessInAppPurchaseQueryResult = OnestoreBillingResponse(inAppPurchaseQueryResult.responseCode).isOk
            val isSuccessSubsPurchaseQueryResult = OnestoreBillingResponse(subsPurchaseQueryResult.responseCode).isOk

            // When both queries fail, only the in-app failure is reported.
            if (isSuccessInAppPurchaseQueryResult && isSuccessSubsPurchaseQueryResult) {
                // 두개 모두 성공한 경우에만 성공 결과를 전달합니다.
                fetchListener.OnFetchPurchasesSucceeded()
            } else if (!isSuccessInAppPurchaseQueryResult) {
                fetchListener.OnFetchPurchasesFailed(inAppPurchaseQueryResult.responseCode, inAppPurchaseQueryResult.message)
            } else {
                fetchListener.OnFetchPurchasesFailed(subsPurchaseQueryResult.responseCode, subsPurchaseQueryResult.message)
            }
        }
    }

    /**
     * Configurations are merged into the cached ones by fetchProducts, and the product-detail
     * cache is updated only for the ids the store returns.
     */
    override fun queryProducts(
        productConfigurations: List<ProductConfiguration>,
    ) {
        externalScope.launch {
            val productsQueryResultPair = fetchProducts(productConfigurations)
            val productsQueryResult = productsQueryResultPair.first
            val products = productsQueryResultPair.second

            // 외부에는 내부 products를 넘겨 줌
            val internalProducts = products.toInternalProducts(_cachedProductConfigurations)

            // Querying purchases
            queryPurchases()

            // queryPurchases above launches its own coroutine and returns at once, so unlike
            // initialize, the products callback can run before purchases are fetched.
            val responseIsOk = OnestoreBillingResponse(productsQueryResult.responseCode).isOk
            if (responseIsOk) {
                _listener?.OnFetchProductsSucceeded(internalProducts)
            } else {
                // 위에서 실패하든 responseIsOk가 false면 실패 처리 만 해주면 됨.
                _listener?.OnFetchProductsFailed(
                    productsQueryResult.responseCode.toFetchErrorFromOnestore().code,
                    productsQueryResult.message,
                )
            }
        }
    }

    /**
     * Returns an empty string until initialize has read the store info successfully.
     */
    override fun getStoreCode(): String = _cachedStoreCode

    /**
     * When not connected, returns response code 2 with an empty store code and makes no SDK call.
     */
    private suspend fun getStoreInfo(): Pair<IapResult, String> {
        if (!_onestorePurchaseClient.isReady) {
            Logger.e("getStoreInfo: BillingClient is not ready")
            return Pair(
                IapResult.newBuilder()
                    .setResponseCode(2)
                    .setMessage("getStoreInfo: BillingClient is not ready")
                    .build(),
                "",
            )
        }

        return awaitGetStoreInfo()
    }

    /**
     * The store code from the callback is passed on as given; initialize stores it only when the
     * result is a success.
     */
    private suspend fun awaitGetStoreInfo(): Pair<IapResult, String> = suspendCoroutine { continuation ->
        val storeInfoListener = StoreInfoListener { iapResult, storeCode ->
            continuation.resume(Pair(iapResult, storeCode))
        }
        _onestorePurchaseClient.getStoreInfoAsync(storeInfoListener)
    }

    /**
     * Returns the query result with the fetched details, or an empty list when the query fails.
     * Configurations with an empty product id, and subscriptions when the store code is "MKT_GLB",
     * are dropped before caching or querying. A list that filters down to nothing makes no SDK
     * call and returns a default-built IapResult.
     */
    private suspend fun fetchProducts(
        productConfigurations: List<ProductConfiguration>,
    ): Pair<IapResult, List<ProductDetail>> {
        if (!_onestorePurchaseClient.isReady) {
            Logger.e("fetchProducts: BillingClient is not ready")
            return Pair(
                IapResult.newBuilder()
                    .setResponseCode(2)
                    .setMessage("fetchProducts: BillingClient is not ready")
                    .build(),
                emptyList(),
            )
        }

        // 글로벌 마켓에서는 구독 상품을 지원하지 않습니다.
        // 따라서 구독 상품을 제외한 상품 목록을 만듭니다.
        val filteredConfigurations = productConfigurations.filter { productConfiguration ->
            productConfiguration.productId.isNotEmpty() && !(isGlobalMarket && productConfiguration.productType == ProductType.Subscription)
        }

        // 설정 저장
        for (configuration in filteredConfigurations) {
            // Configurations are cached before the query, so getProductType knows them even if the
            // query then fails.
            _cachedProductConfigurations[configuration.productId] = configuration
        }

        val productIds = filteredConfigurations.map { it.productId }
        var productsQueryResult = IapResult()
        var productsQueryResponse = OnestoreBillingResponse(0)
        val queriedProducts: MutableList<ProductDetail> = mutableListOf()

        // 상품 아이디 존재 여부를 체크함.
        if (productIds.isNotEmpty()) {
            val queryProductDetailsParams = ProductDetailsParams.newBuilder().apply {
                setProductIdList(productIds)
                // One query of type "all" covers in-app and subscription ids together.
                setProductType("all")
            }.build()

            val queryingProductResultPair = awaitQueryingProducts(queryProductDetailsParams)

            productsQueryResult = queryingProductResultPair.first
            productsQueryResponse = OnestoreBillingResponse(productsQueryResult.responseCode)

            if (productsQueryResponse.isOk) {
                queriedProducts.addAll(queryingProductResultPair.second)
            }
        }
        // Both branches return the same pair; the failure branch only adds a log.
        if (productsQueryResponse.isOk) {
            return Pair(productsQueryResult, queriedProducts)
        } else {
            Logger.e("queryProducts: inapp type querying error")
            return Pair(productsQueryResult, queriedProducts)
        }
    }

    /**
     * Updates _cachedProductDetails inside the callback, before resuming, so the cache is current
     * when fetchProducts continues; a null detail list counts as empty.
     */
    private suspend fun awaitQueryingProducts(
        queryProductDetailsParams: ProductDetailsParams,
    ): Pair<IapResult, List<ProductDetail>> = suspendCoroutine { continuation ->
        val productDetailsListener = ProductDetailsListener { iapResult, productDetails ->
            val details = productDetails.orEmpty()
            // 조회된 상품 정보를 캐시에 반영
            if (iapResult.isSuccess) {
                // Replaces entries by product id rather than appending: with A and B cached and B'
                // and C returned, the cache becomes A, B', C. A failed query leaves the cache
                // unchanged.
                _cachedProductDetails.removeAll { cached -> details.any { it.productId == cached.productId } }
                _cachedProductDetails.addAll(details)
            }
            continuation.resume(Pair(iapResult, details))
        }
        _onestorePurchaseClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsListener)
    }

    /**
     * Returns the last result seen. OK or canFailGracefully results first pass their purchases to
     * processPurchases; nonrecoverable and terrible failures return at once. Recoverable errors
     * retry with the same 1000/2000/4000 ms backoff as the connection loop, for at most three
     * queries in all.
     */
    private suspend fun fetchPurchases(
        productType: String,
    ): IapResult {
        if (!_onestorePurchaseClient.isReady) {
            Logger.e("fetchProducts: BillingClient is not ready")
            return IapResult.newBuilder()
                .setResponseCode(2)
                .setMessage("fetchPurchases: BillingClient is not ready")
                .build()
        }

        // 글로벌 마켓에서는 구독 상품을 지원하지 않습니다.
        if (productType == "subscription" && isGlobalMarket) {
            // Returns a code-0 result with no message and makes no SDK call.
            Logger.w("fetchPurchases: Global market does not support subscriptions.")
            return IapResult.newBuilder()
                .setResponseCode(0)
                .build()
        }

        var pastPurchasesQueryResultPair = awaitQueryingPurchases(productType)
        var retryCount = 1

        while (retryCount < MAX_RETRY_ATTEMPT + 1) {
            val pastPurchasesQueryResult = pastPurchasesQueryResultPair.first
            val pastPurchasesQueryResponse = OnestoreBillingResponse(pastPurchasesQueryResult.responseCode)
            // A canFailGracefully response still hands its purchase list, possibly null, to
            // processPurchases.
            if (pastPurchasesQueryResponse.isOk || pastPurchasesQueryResponse.canFailGracefully) {
                processPurchases(pastPurchasesQueryResultPair.second)
                return pastPurchasesQueryResult
            } else if (pastPurchasesQueryResponse.isRecoverableError()) {
                // 지수 백오프 사용(exponential backoff) 1초, 2초, 4초 등의 지연 시간으로 재시도 할 수 있음
                val backoffTime = 2.0.pow(retryCount).toLong() * 500L
                delay(backoffTime)
                if (MAX_RETRY_ATTEMPT > retryCount) {
                    Logger.w(
                        "Retrying($retryCount) to queryPurchases - " +
                            "code: ${pastPurchasesQueryResult.responseCode}, " +
                            "message: ${pastPurchasesQueryResult.message}",
                    )
                }
            } else if (pastPurchasesQueryResponse.isNonrecoverableError() || pastPurchasesQueryResponse.isTerribleFailure()) {
                Logger.e(
                    "Failed to queryPurchases - " +
                        "code: ${pastPurchasesQueryResult.responseCode}, " +
                        "message: ${pastPurchasesQueryResult.message}",
                )

                return pastPurchasesQueryResult
            }

            retryCount++
            if (retryCount >= MAX_RETRY_ATTEMPT + 1) {
                break
            }

            pastPurchasesQueryResultPair = awaitQueryingPurchases(productType)
        }

        // Reached when retries run out; the caller gets the result of the last query made.
        return pastPurchasesQueryResultPair.first
    }

    /**
     * The purchase list may be null; processPurchases ignores null.
     */
    private suspend fun awaitQueryingPurchases(
        productType: String,
    ): Pair<IapResult, List<PurchaseData>?> {
        return suspendCoroutine { continuation ->
            val purchaseListener = PurchasesListener { iapResult, purchases ->
                continuation.resume(Pair(iapResult, purchases))
            }
            _onestorePurchaseClient.queryPurchasesAsync(productType, purchaseListener)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        Logger.d("onCreate")
    }

    /**
     * Ends the connection only when it is ready, so on a client that never connected this only
     * logs.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        Logger.d("onDestroy")

        if (_onestorePurchaseClient.isReady) {
            Logger.d("BillingClient can only be used once -- closing connection")
            _onestorePurchaseClient.endConnection()
        }
    }

    // PurchasesUpdatedListener 구현 영역
    override fun onPurchasesUpdated(iapResult: IapResult, purchases: MutableList<PurchaseData>?) {
        val billingResponseCode = iapResult.responseCode
        val debugMessage = iapResult.message
        Logger.d("onPurchasesUpdated: $billingResponseCode $debugMessage")
        // Code 0 passes the purchases on. Any other code is reported as a failure of the last
        // attempted product, and the purchase list is ignored.
        if (billingResponseCode == 0) {
            // BILLING_RESPONSE_RESULT_OK
            if (purchases == null) {
                Logger.d("onPurchasesUpdated: null purchase list")
                // A null list is only logged; processPurchases then returns at its null check.
                processPurchases(null)
            } else {
                processPurchases(purchases)
            }
        } else {
            _listener?.OnPurchaseFailed(
                _latestAttemptPurchaseProductId,
                billingResponseCode.toPurchaseErrorFromOnestore().code,
                debugMessage,
            )
        }
    }

    /**
     * Shared by purchase updates and purchase queries; a null list does nothing.
     */
    private fun processPurchases(purchasesList: List<PurchaseData>?) {
        Logger.d("processPurchases: ${purchasesList?.size} purchase(s)")

        if (purchasesList == null) {
            return
        }

        // The cache is updated before this returns, so a caller told of success, such as
        // clearAndFetchPurchases' listener, finds the purchases cached.
        processPurchaseList(purchasesList)
    }

    // Consume, Acknowledge 영역
    private suspend fun consumePurchase(purchaseData: PurchaseData): Boolean {
        // Tries to consume up to three times with the same backoff as the other loops. Returns
        // true on OK or canFailGracefully, and false on a nonrecoverable or terrible failure or
        // when retries run out. Logs read the order id from the PurchaseData the callback
        // returned, not from the argument.
        val consumeParams =
            ConsumeParams.newBuilder().setPurchaseData(purchaseData).build()
        val orderId = purchaseData.orderId
        Logger.d("ConsumePurchase : $orderId")
        var consumeResultPair = awaitConsume(consumeParams)
        var retryCount = 1
        while (retryCount < MAX_RETRY_ATTEMPT + 1) {
            val consumeResult = consumeResultPair.first
            val consumeResponse = OnestoreBillingResponse(consumeResult.responseCode)
            Logger.d("ConsumePurchase Response : ${consumeResult.responseCode}")
            if (consumeResponse.isOk) {
                Logger.d("Consume success - orderId: ${consumeResultPair.second.orderId}")
                return true
            } else if (consumeResponse.canFailGracefully) {
                Logger.d(
                    "orderId ${consumeResultPair.second.orderId} is already owned.",
                )
                return true
            } else if (consumeResponse.isRecoverableError()) {
                // 지수 백오프 사용(exponential backoff) 1초, 2초, 4초 등의 지연 시간으로 재시도 할 수 있음
                val backoffTime = 2.0.pow(retryCount).toLong() * 500L
                delay(backoffTime)
                if (MAX_RETRY_ATTEMPT > retryCount) {
                    Logger.w(
                        "Retrying($retryCount) to consume for orderId ${consumeResultPair.second.orderId} - " +
                            "code: ${consumeResult.responseCode}, " +
                            "message: ${consumeResult.message}",
                    )
                }
            } else if (consumeResponse.isNonrecoverableError() || consumeResponse.isTerribleFailure()) {
                Logger.e(
                    "Failed to consume for orderId ${consumeResultPair.second.orderId} - " +
                        "code: ${consumeResult.responseCode}, " +
                        "message: ${consumeResult.message}",
                )
                return false
            }

            retryCount++
            if (retryCount >= MAX_RETRY_ATTEMPT + 1) {
                break
            }

            consumeResultPair = awaitConsume(consumeParams)
        }

        return false
    }

    private suspend fun awaitConsume(
        consumeParams: ConsumeParams,
    ): Pair<IapResult, PurchaseData> = suspendCoroutine { continuation ->
        val consumeListener = ConsumeListener { iapResult, purchaseData ->
            continuation.resume(Pair(iapResult, purchaseData))
        }
        _onestorePurchaseClient.consumeAsync(consumeParams, consumeListener)
    }

    // Consume, Acknowledge 영역
    private suspend fun acknowledgePurchase(purchaseData: PurchaseData): Boolean {
        // Only an already acknowledged purchase whose state is 0 skips the call; any other
        // combination is sent to acknowledgeAsync.
        val isPurchased = purchaseData.purchaseState == 0

        if (isPurchased && purchaseData.isAcknowledged) {
            return true
        }

        val acknowledgeParams = AcknowledgeParams.newBuilder().setPurchaseData(purchaseData).build()
        // Same three-attempt backoff loop as consumePurchase, returning true on OK or
        // canFailGracefully.
        var acknowledgePurchaseResultPair = awaitAcknowledge(acknowledgeParams)
        var retryCount = 1
        while (retryCount < MAX_RETRY_ATTEMPT + 1) {
            val acknowledgePurchaseResult = acknowledgePurchaseResultPair.first
            val acknowledgePurchaseResponse = OnestoreBillingResponse(acknowledgePurchaseResult.responseCode)
            if (acknowledgePurchaseResponse.isOk) {
                Logger.d("Acknowledge success - orderId: ${acknowledgePurchaseResultPair.second.orderId}")
                return true
            } else if (acknowledgePurchaseResponse.canFailGracefully) {
                Logger.d(
                    "orderId ${acknowledgePurchaseResultPair.second.orderId} is already owned.",
                )
                return true
            } else if (acknowledgePurchaseResponse.isRecoverableError()) {
                // 지수 백오프 사용(exponential backoff) 1초, 2초, 4초 등의 지연 시간으로 재시도 할 수 있음
                val backoffTime = 2.0.pow(retryCount).toLong() * 500L
                delay(backoffTime)
                if (MAX_RETRY_ATTEMPT > retryCount) {
                    Logger.w(
                        "Retrying($retryCount) to acknowledge for orderId ${purchaseData.orderId} - " +
                            "code: ${acknowledgePurchaseResult.responseCode}, " +
                            "message: ${acknowledgePurchaseResult.message}",
                    )
                }
            } else if (acknowledgePurchaseResponse.isNonrecoverableError() || acknowledgePurchaseResponse.isTerribleFailure()) {
                // Handle non-recoverable errors or fatal errors.
                Logger.e(
                    "Failed to acknowledge for token ${purchaseData.orderId} - " +
                        "code: ${acknowledgePurchaseResult.responseCode}, " +
                        "message: ${acknowledgePurchaseResult.message}",
                )

                return false
            }

            retryCount++
            if (retryCount >= MAX_RETRY_ATTEMPT + 1) {
                break
            }

            acknowledgePurchaseResultPair = awaitAcknowledge(
                acknowledgeParams,
            )
        }

        return false
    }

    private suspend fun awaitAcknowledge(
        acknowledgeParams: AcknowledgeParams,
    ): Pair<IapResult, PurchaseData> = suspendCoroutine { continuation ->
        val acknowledgeListener = AcknowledgeListener { iapResult, purchaseData ->
            continuation.resume(Pair(iapResult, purchaseData))
        }
        _onestorePurchaseClient.acknowledgeAsync(acknowledgeParams, acknowledgeListener)
    }

    /**
     * These lookups read only the caches, so they give false or null until product or purchase
     * queries have filled them.
     */
    internal fun isAvailableProduct(productId: String): Boolean {
        return getProductDetails(productId) != null
    }

    internal fun isExistPurchase(orderId: String): Boolean {
        return getPurchase(orderId) != null
    }

    internal fun getProductDetails(productId: String): ProductDetail? {
        return _cachedProductDetails.find { it.productId == productId }
    }

    /**
     * Matches by order id on _cachedPurchases, so finishPurchase can only finish purchases already
     * in the cache.
     */
    private fun getPurchase(orderId: String): PurchaseData? {
        return _cachedPurchases.find { purchaseData ->
            purchaseData.orderId == orderId
        }
    }

    /**
     * Returns None for unknown ids and for a key mapped to null, which finishPurchase treats as a
     * reason not to finish.
     */
    private fun getProductType(productId: String): ProductType {
        return if (_cachedProductConfigurations.containsKey(productId)) {
            _cachedProductConfigurations[productId]?.productType ?: ProductType.None
        } else {
            ProductType.None
        }
    }

    /**
     * A successful install or update starts a fresh startConnectBillingClient run whose result is
     * ignored; only the install result is returned. When called from the connection loop, this
     * nests a second retry loop inside the first.
     */
    private suspend fun installOrUpdateService(activity: Activity): IapResult {
        val installResult = awaitUpdateOrInstall(activity)
        if (installResult.isSuccess) {
            startConnectBillingClient(activity)
        }
        return installResult
    }

    private suspend fun awaitUpdateOrInstall(activity: Activity): IapResult = suspendCoroutine { continuation ->
        val resultListener = IapResultListener { iapResult ->
            continuation.resume(iapResult)
        }
        _onestorePurchaseClient.launchUpdateOrInstallFlow(activity, resultListener)
    }

    /**
     * Tries silent sign-in first and shows the interactive flow only when that fails. The
     * interactive flow is moved to Dispatchers.Main because it starts UI on the activity, while
     * callers run on externalScope.
     */
    private suspend fun loginOnestore(activity: Activity): SignInResult {
        val signInClient = GaaSignInClient.getClient(activity)
        val silentSignInResult = awaitSilentSignIn(signInClient)
        return if (silentSignInResult.isSuccessful) {
            silentSignInResult
        } else {
            withContext(Dispatchers.Main) {
                awaitManuallySignIn(signInClient, activity)
            }
        }
    }

    private suspend fun awaitSilentSignIn(signInClient: GaaSignInClient): SignInResult = suspendCoroutine { continuation ->
        signInClient.silentSignIn(OnAuthListener { signInResult ->
            continuation.resume(signInResult)
        })
    }

    companion object {
        private const val TAG = "OnestoreBillingClient"
        /**
         * Bounds all four retry loops; each makes at most this many SDK attempts.
         */
        private const val MAX_RETRY_ATTEMPT = 3

        /**
         * Lives in the companion as an internal function, so it needs no instance; it suspends
         * until the sign-in flow's callback fires.
         */
        internal suspend fun awaitManuallySignIn(
            signInClient: GaaSignInClient,
            activity: Activity,
        ): SignInResult = suspendCoroutine { continuation ->
            signInClient.launchSignInFlow(activity, OnAuthListener { signInResult ->
                continuation.resume(signInResult)
            })
        }
    }
}
