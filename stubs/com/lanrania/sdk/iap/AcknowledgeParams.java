package com.lanrania.sdk.iap;

/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public class AcknowledgeParams {
    PurchaseData purchaseData;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final AcknowledgeParams params = new AcknowledgeParams();

        public Builder setPurchaseData(PurchaseData data) { params.purchaseData = data; return this; }

        public AcknowledgeParams build() { return params; }
    }
}
