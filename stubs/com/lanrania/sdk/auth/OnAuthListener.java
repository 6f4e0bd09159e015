package com.lanrania.sdk.auth;

/** Stand-in for the ONE store SDK's sign-in listener (not served by any registry; imported here as com.lanrania.sdk). */
public interface OnAuthListener {
    void onResponse(SignInResult result);
}
