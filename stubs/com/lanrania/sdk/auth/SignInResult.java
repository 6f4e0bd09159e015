package com.lanrania.sdk.auth;

/** Stand-in for the ONE store SDK's SignInResult (not served by any registry; imported here as com.lanrania.sdk). */
public class SignInResult {
    private final int code;
    private final String message;

    public SignInResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public boolean isSuccessful() { return code == 0; }
}
