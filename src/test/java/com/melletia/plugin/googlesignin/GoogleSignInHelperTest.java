/*
 * Tests GoogleSignInHelper's result handling. deliver() forwards a result only when the helper
 * claims its request code, then runs main-looper work so the Unity message is in place. A
 * signed-in account is reported as JSON with token, id and email; a failure is reported as its
 * status code; another request code sends nothing.
 */
package com.melletia.plugin.googlesignin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.melletia.plugin.OvenUnityBridge;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInHelperTest {
    /**
     * The request code the helper claims, as the last test asserts.
     */
    private static final int RC = 9001;

    @Before
    public void setUp() {
        // Each test gets a fresh activity, and setup messages are cleared so lastMessage is this
        // test's.
        GoogleSignInHelper.onCreate(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        UnityPlayer.messages.clear();
    }

    /** As OvenUnityPlayerActivity.onActivityResult forwards a result. */
    private void deliver(int requestCode, int resultCode, Intent data) {
        if (GoogleSignInHelper.isMyRequestCode(requestCode)) {
            GoogleSignInHelper.onActivityResult(requestCode, resultCode, data);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] lastMessage() {
        // The newest message: game object, method and payload.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void signedInAccountReachesUnity() {
        // An account built with id 1234, token token-1 and an email. Only these three fields
        // appear in the JSON sent to Unity.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1234", "token-1", "a@b.example", null, null, null,
                null, Long.MAX_VALUE / 1000, "obf", Collections.emptySet());
        deliver(RC, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        assertArrayEquals(new String[] {OvenUnityBridge.GameObject, "OnGoogleSignInSucceeded",
                "{\"idToken\":\"token-1\",\"id\":\"1234\",\"email\":\"a@b.example\"}"}, lastMessage());
    }

    @Test
    public void failuresReachUnityWithTheirStatusCode() {
        // A SIGN_IN_CANCELLED status is reported as its numeric code, 12501.
        deliver(RC, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        assertArrayEquals(new String[] {OvenUnityBridge.GameObject, "OnGoogleSignInFailed", "12501"}, lastMessage());
        // No data at all is an internal error (8).
        deliver(RC, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new String[] {OvenUnityBridge.GameObject, "OnGoogleSignInFailed", "8"}, lastMessage());
    }

    @Test
    public void anotherRequestCodeIsNotItsOwn() {
        assertTrue(GoogleSignInHelper.isMyRequestCode(RC));
        assertFalse(GoogleSignInHelper.isMyRequestCode(RC + 1));
        // A result for another code is never forwarded, so Unity gets nothing.
        deliver(RC + 1, Activity.RESULT_OK, new Intent());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
