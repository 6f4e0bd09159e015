/*
 * The activity forwards results whose code passes isMyRequestCode to onActivityResult, which
 * ignores the request and result codes and reads only the intent. getResult throws ApiException
 * when sign-in did not succeed, so the single try block sends one message to Unity on each caught
 * path.
 */
package com.melletia.plugin.googlesignin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.melletia.plugin.OvenUnityBridge;
import com.melletia.plugin.base.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the Google sign-in result that the activity receives for this helper's request code and
 * answers Unity: OnGoogleSignInSucceeded with {"idToken","id","email"}, or OnGoogleSignInFailed
 * with the status code.
 */
public class GoogleSignInHelper {
    private static final int RC_SIGN_IN = 9001;

    private static Activity _activity;

    public static void onCreate(Activity activity) {
        _activity = activity;
    }

    public static boolean isMyRequestCode(int requestCode) {
        return requestCode == RC_SIGN_IN;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            JSONObject result = new JSONObject();
            result.put("idToken", account.getIdToken());
            result.put("id", account.getId());
            result.put("email", account.getEmail());
            OvenUnityBridge.SendMessageOnUiThread("OnGoogleSignInSucceeded", result.toString());
        } catch (ApiException e) {
            // The status code is logged and also sent to Unity as a decimal string.
            Logger.e("GoogleSignInHelper", "sign-in failed: " + e.getStatusCode());
            OvenUnityBridge.SendMessageOnUiThread("OnGoogleSignInFailed", Integer.toString(e.getStatusCode()));
        } catch (JSONException e) {
            // A JSON error sends its message instead of a status code, so failure strings are not
            // always numeric.
            OvenUnityBridge.SendMessageOnUiThread("OnGoogleSignInFailed", e.getMessage());
        }
    }
}
