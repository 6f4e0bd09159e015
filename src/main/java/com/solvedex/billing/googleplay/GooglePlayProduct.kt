/*
 * Wraps a Google Play ProductDetails as an IProduct and computes every exposed value once, at
 * construction. The numeric product type passed in decides where price data is read. Subscriptions
 * use the first pricing phase of the first base-plan option, and every other type uses the
 * one-time purchase offer. A missing offer yields an empty currency code, an empty price string
 * and a price of 0.
 */
package com.solvedex.billing.googleplay

import com.android.billingclient.api.ProductDetails
import com.solvedex.billing.IProduct
import com.solvedex.billing.ProductType

/**
 * GooglePlay의 Product 정보를 담은 IProduct를 구현함
 */
public data class GooglePlayProduct internal constructor(private val product: ProductDetails,override val productTypeInt: Int): IProduct {
    override val productId: String = product.productId
    override val productType: ProductType = ProductType.fromInt(productTypeInt)

    /**
     * 정기 구독 옵션 목록
     */
    override val googlePlaySubscriptionOptions: List<GooglePlaySubscriptionOption>? = product.subscriptionOfferDetails?.map {
        // productId is declared above this property, so it is already set when passed here. Moving
        // this declaration above productId would pass an uninitialized value.
        GooglePlaySubscriptionOption(it,this.productId)
    }?.toList()

    override val onestoreSubscriptionOption: Nothing? = null

    override val galaxyStoreSubscriptionOption: Nothing? = null

    /**
     * 정기 구독 상품 기본 요금제의 첫번째 결제단계
     */
    private val subscriptionBasePlanFirstPrice: PricingPhase? =
        googlePlaySubscriptionOptions?.firstOrNull {
            // Only the first base-plan option and its first pricing phase are read, so later
            // phases and non-base-plan offers never affect the exposed price.
            it.isBasePlan
        }?.pricingPhases?.firstOrNull()

    /**
     * 해당 상품의 통화코드ISO
     */
    override val isoCurrencyCode: String = when(productType){
        ProductType.Subscription -> subscriptionBasePlanFirstPrice?.price?.currencyCode
        else -> product.oneTimePurchaseOfferDetails?.priceCurrencyCode
    } ?: ""

    /**
     * 해당 상품의 가격
     */
    override val price: Long = when(productType){
        // The price is in micros as Google Play gives it, so 1.99 arrives as 1,990,000. A missing
        // offer gives 0.
        ProductType.Subscription -> subscriptionBasePlanFirstPrice?.price?.amountMicros ?: 0L
        else -> product.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
    }

    /**
     * 해당 상품의 가격 문자열
     */
    override val priceString: String = when(productType){
        ProductType.Subscription -> subscriptionBasePlanFirstPrice?.price?.formatted
        else -> product.oneTimePurchaseOfferDetails?.formattedPrice
    } ?: ""
}
