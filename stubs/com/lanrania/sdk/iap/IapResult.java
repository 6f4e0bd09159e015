package com.lanrania.sdk.iap;

/** Stand-in for the ONE store IAP SDK (not served by any registry; imported here as com.lanrania.sdk). */
public class IapResult {
    private int responseCode;
    private String message = "";

    public IapResult() {}

    public IapResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() { return responseCode; }

    public String getMessage() { return message; }

    public boolean isSuccess() { return responseCode == 0; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final IapResult result = new IapResult();

        public Builder setResponseCode(int code) { result.responseCode = code; return this; }

        public Builder setMessage(String message) { result.message = message; return this; }

        public IapResult build() { return result; }
    }
}
