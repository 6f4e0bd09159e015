/*
 * Holds the purchase ID that GalaxyStorePurchase serializes with Gson into its receipt JSON.
 */
package com.solvedex.billing.galaxystore

internal data class Receipt(val purchaseId: String)
