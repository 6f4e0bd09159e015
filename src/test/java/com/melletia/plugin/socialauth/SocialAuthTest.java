/*
 * Robolectric tests for the sign-in chooser that SocialAuth lays over a Unity activity. Each test
 * opens the chooser, clicks or sends keys, and checks the newest message sent to OBJECT in
 * UnityPlayer.messages. setUp registers the activity and clears the messages, so only this test's
 * replies are seen. Whether the chooser is open is read from whether idp_table is in the view
 * tree. Every helper idles the main looper afterwards because SocialAuth posts its UI changes.
 */
package com.melletia.plugin.socialauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melletia.plugin.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialAuthTest {
    /**
     * The Unity object that receives every SocialAuth reply; assertSent compares against it.
     */
    private static final String OBJECT = "[SolvedexSDK]SocialAuth";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SocialAuth.onCreate(activity);
        UnityPlayer.messages.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * disabled is a comma-separated list of providers to leave out; null or an empty string leaves
     * none out.
     */
    private void open(String disabled) {
        SocialAuth.Open("en", disabled);
        idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Only the last message is compared, so earlier replies do not affect the result.
     */
    private void assertSent(String method, String param) {
        assertArrayEquals(new String[] {OBJECT, method, param}, UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void eachProviderReachesUnityAndClosesTheChooser() {
        // buttons and methods are parallel arrays: entry i of one matches entry i of the other, so
        // adding a provider means adding to both.
        int[] buttons = {R.id.button_signin_google, R.id.button_signin_gpgs, R.id.button_signin_apple,
                R.id.button_signin_facebook, R.id.button_signin_steam, R.id.button_signin_email};
        String[] methods = {"onAuthByGoogle", "onAuthByGpgs", "onAuthByApple", "onAuthByFacebook", "onAuthBySteam", "onAuthByEmail"};
        for (int i = 0; i < buttons.length; i++) {
            // The chooser is reopened each round because every provider click closes it.
            open("");
            click(buttons[i]);
            assertSent(methods[i], "");
            assertNull(view(R.id.idp_table));
        }
    }

    @Test
    public void disabledProvidersAreLeftOut() {
        open("steam,apple");
        assertEquals(activity.getString(R.string.devplaysdk_socialauth_google), ((TextView) view(R.id.button_signin_google)).getText().toString());
        // Disabled rows are removed from the layout (the lookup gives null), not just hidden.
        assertNull(view(R.id.signin_steam));
        assertNull(view(R.id.signin_apple));
        assertTrue(view(R.id.button_signin_email).isShown());
        // Clearing the layout between opens lets the next open build a fresh chooser.
        SocialAuth.CleanupLayout();
        // Entries are not trimmed: " apple" disables nothing; no list disables nothing.
        open("google, apple");
        // "google" heads the list and matches exactly, while " apple" keeps its leading space and
        // matches nothing.
        assertNull(view(R.id.signin_google));
        assertNotNull(view(R.id.signin_apple));
        SocialAuth.CleanupLayout();
        open(null);
        assertNotNull(view(R.id.signin_google));
        SocialAuth.CleanupLayout();
        assertNull(view(R.id.idp_table));
    }

    @Test
    public void backCancels() {
        open("");
        // Back is sent as a full press, down then up. The chooser is expected to take it as a
        // cancel and leave the activity running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertSent("onCancel", "");
        assertNull(view(R.id.idp_table));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guestAsksFirst() {
        open("");
        // Guest sign-in first shows a warning dialog. Cancel sends nothing and keeps the chooser
        // open; OK sends onAuthByGuest and closes it.
        click(R.id.text_signin_guest);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.devplaysdk_guestlogin_alert_title), ((TextView) popup.findViewById(R.id.guest_warning_title)).getText().toString());
        popup.findViewById(R.id.guest_warning_cancel_button).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertTrue(UnityPlayer.messages.isEmpty());
        assertNotNull(view(R.id.idp_table));

        click(R.id.text_signin_guest);
        popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.guest_warning_ok_button).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertSent("onAuthByGuest", "");
        assertNull(view(R.id.idp_table));
    }

    @Test
    public void previousLoginMarksItsProvider() {
        open("");
        // Called after the chooser is open and followed by an idle because the marking is posted.
        // It shows the provider's badge and fills the info line.
        SocialAuth.SetPrevAccountInfo("google", "a@b.example");
        idle();
        assertTrue(view(R.id.idp_google).isShown());
        assertEquals("Last time you signed in to SolveDex with Google (a@b.example).",
                ((TextView) view(R.id.prev_login_info)).getText().toString());
        SocialAuth.CleanupLayout();

        // "melletia" is the email button; "gpgs" is named Google Play.
        open("");
        SocialAuth.SetPrevAccountInfo("melletia", "a@b.example");
        // Badges add up across calls, but the info line follows the last call, here gpgs.
        SocialAuth.SetPrevAccountInfo("gpgs", "Player");
        idle();
        assertTrue(view(R.id.idp_email).isShown());
        assertTrue(view(R.id.idp_gpgs).isShown());
        assertEquals("Last time you signed in to SolveDex with Google Play (Player).",
                ((TextView) view(R.id.prev_login_info)).getText().toString());
        SocialAuth.CleanupLayout();

        // A disabled provider is not marked, nor "melletia" when email is disabled.
        open("email,facebook");
        // With email disabled, the "melletia" entry is not marked either, so the info line stays
        // hidden.
        SocialAuth.SetPrevAccountInfo("melletia", "a@b.example");
        SocialAuth.SetPrevAccountInfo("facebook", "a@b.example");
        idle();
        assertFalse(view(R.id.prev_login_info).isShown());
        SocialAuth.CleanupLayout();
    }
}
