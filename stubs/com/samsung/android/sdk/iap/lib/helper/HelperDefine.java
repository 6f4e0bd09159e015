package com.samsung.android.sdk.iap.lib.helper;

/** Stand-in for the Samsung IAP helper library's HelperDefine (not served by any registry). */
public class HelperDefine {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_COMMON = -1002;
    public static final String PRODUCT_TYPE_ALL = "all";

    public enum OperationMode {
        OPERATION_MODE_TEST_FAILURE,
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }
}
