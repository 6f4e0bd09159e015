package com.lanrania.sdk.iap;

import java.util.List;

/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public class ProductDetailsParams {
    List<String> productIdList;
    String productType;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final ProductDetailsParams params = new ProductDetailsParams();

        public Builder setProductIdList(List<String> ids) { params.productIdList = ids; return this; }

        public Builder setProductType(String type) { params.productType = type; return this; }

        public ProductDetailsParams build() { return params; }
    }
}
