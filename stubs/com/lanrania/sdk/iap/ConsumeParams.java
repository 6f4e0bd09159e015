package com.lanrania.sdk.iap;

/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public class ConsumeParams {
    PurchaseData purchaseData;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseData(PurchaseData data) { params.purchaseData = data; return this; }

        public ConsumeParams build() { return params; }
    }
}
