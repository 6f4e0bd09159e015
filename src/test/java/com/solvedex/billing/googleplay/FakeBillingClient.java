/*
 * Extends BillingClient so GooglePlayBillingClient can be driven entirely on the calling thread.
 * startConnection marks the client ready and reports OK before returning. Product and purchase
 * queries immediately answer OK with the current contents of `details` and `owned`, whatever the
 * query asks for. consumeAsync and acknowledgePurchase record the purchase token, then answer OK.
 * launchBillingFlow returns OK without any purchase callback, so a test supplies purchase results
 * by calling onPurchasesUpdated itself. Tests fill the package-visible lists before initialize.
 */
package com.solvedex.billing.googleplay;

import android.app.Activity;

import com.android.billingclient.api.*;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double of Play Billing's BillingClient (the Play Store's billing service is not on this
 * machine): connects, lists {@link #details} and {@link #owned} at once, and records what is
 * consumed or acknowledged. Calls the SDK never makes throw.
 */
public class FakeBillingClient extends BillingClient {
    /**
     * Returned whole for every product query; the product ids in the params are ignored.
     */
    final List<ProductDetails> details = new ArrayList<>();
    /**
     * Returned for every purchase query, whatever product type was asked for.
     */
    final List<Purchase> owned = new ArrayList<>();
    /**
     * Purchase tokens, in the order they were consumed.
     */
    final List<String> consumed = new ArrayList<>();
    final List<String> acknowledged = new ArrayList<>();
    /**
     * Stays false until startConnection and goes back to false on endConnection; isReady and
     * getConnectionState both follow it.
     */
    private boolean ready;

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    @Override public boolean isReady() { return ready; }
    @Override public int getConnectionState() { return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED; }
    /**
     * The setup callback runs synchronously, so the client is connected as soon as startConnection
     * returns.
     */
    @Override public void startConnection(BillingClientStateListener listener) { ready = true; listener.onBillingSetupFinished(ok()); }
    @Override public void endConnection() { ready = false; }
    @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) { listener.onProductDetailsResponse(ok(), details); }
    @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) { listener.onQueryPurchasesResponse(ok(), owned); }
    /**
     * No purchase callback follows.
     */
    @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return ok(); }
    @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // The token is recorded before the listener runs, so the list already holds it when the
        // client handles the answer.
        consumed.add(params.getPurchaseToken());
        listener.onConsumeResponse(ok(), params.getPurchaseToken());
    }
    @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        acknowledged.add(params.getPurchaseToken());
        listener.onAcknowledgePurchaseResponse(ok());
    }

    @Override public BillingResult isFeatureSupported(String feature) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { throw new UnsupportedOperationException(); }
    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { throw new UnsupportedOperationException(); }
    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchaseHistoryAsync(String t, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void queryPurchasesAsync(String t, PurchasesResponseListener l) { throw new UnsupportedOperationException(); }
    @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { throw new UnsupportedOperationException(); }
}
