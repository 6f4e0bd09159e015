package com.lanrania.sdk.iap;

/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public class PurchaseFlowParams {
    String productId;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final PurchaseFlowParams params = new PurchaseFlowParams();

        public Builder setProductId(String id) { params.productId = id; return this; }

        /**
         * Ignored here, unlike the real builder, which keeps it.
         */
        public Builder setProductName(String name) { return this; }

        public Builder setProductType(String type) { return this; }

        public Builder setDeveloperPayload(String payload) { return this; }

        public Builder setQuantity(int quantity) { return this; }

        public PurchaseFlowParams build() { return params; }
    }
}
