/*
 * Wraps one Google Play subscription offer with its product id, exposing the offer's fields as
 * plain properties and mapping each raw pricing phase to a PricingPhase.
 */
package com.solvedex.billing.googleplay

import com.android.billingclient.api.ProductDetails

data class GooglePlaySubscriptionOption(
    private val subscriptionOfferDetail: ProductDetails.SubscriptionOfferDetails,
    val productId: String
) {
    val offerId: String = subscriptionOfferDetail.offerId ?: ""
    val offerToken: String = subscriptionOfferDetail.offerToken

    /**
     * id of the BasePlan
     */
    val basePlanId: String = subscriptionOfferDetail.basePlanId
    /**
     * An absent or empty offer id marks the base plan's own offer.
     */
    val isBasePlan: Boolean = subscriptionOfferDetail.offerId.isNullOrEmpty()
    val tags: List<String> = subscriptionOfferDetail.offerTags
    val pricingPhases: List<PricingPhase> =
        subscriptionOfferDetail.pricingPhases.pricingPhaseList.map { PricingPhase(it) }
}
