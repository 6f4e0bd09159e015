package com.lanrania.sdk.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ONE store SDK's sign-in client (not served by any registry; imported here as
 * com.lanrania.sdk). Signs nobody in: both flows answer code 1 (canceled) unless a test sets
 * {@link #signedIn}, which the PurchaseClient stand-in reads too.
 */
public class GaaSignInClient {
    public static boolean signedIn = false;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GaaSignInClient getClient(Activity activity) { return new GaaSignInClient(); }

    private void answer(OnAuthListener listener) {
        SignInResult result = signedIn ? new SignInResult(0, "") : new SignInResult(1, "Nobody signed in");
        main.post(() -> listener.onResponse(result));
    }

    public void silentSignIn(OnAuthListener listener) { answer(listener); }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) { answer(listener); }
}
