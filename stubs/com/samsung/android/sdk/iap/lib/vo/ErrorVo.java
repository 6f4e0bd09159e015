package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for the Samsung IAP helper library's ErrorVo (not served by any registry). */
public class ErrorVo {
    private int errorCode = 0;
    private String errorString = "";
    private String extraString = "";

    public void setError(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public void setError(int errorCode, String errorString, String extraString) {
        setError(errorCode, errorString);
        this.extraString = extraString;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorString() { return errorString; }

    public String getExtraString() { return extraString; }

    public String getErrorDetailsString() { return extraString.isEmpty() ? errorString : extraString; }
}
