/*
 * Tests the terms flow on a Unity activity: loading terms JSON, the overlay and dialog forms,
 * error codes sent to Unity, the detail web view, and how ad push consent is saved. setUp gives
 * each test a fresh activity and clears the Unity messages and the static toast and web view
 * fields. It then initializes push state and Terms and deletes the terms, so an earlier test's
 * agreement does not carry over.
 */
package com.melletia.plugin.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melletia.plugin.R;
import com.melletia.plugin.provisioning.terms.TermsContent;
import com.melletia.plugin.provisioning.terms.TermsManager;
import com.melletia.plugin.provisioning.terms.TermsToastView;
import com.melletia.plugin.provisioning.terms.TermsView;
import com.melletia.plugin.provisioning.terms.TermsWebview;
import com.melletia.plugin.push.PushNotification;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
	/**
	 * Only the first entry has has_content and a detail_url, so only its row shows a detail link.
	 */
	private static final String JSON = "{\"terms_contents\":["
			+ "{\"version_id\":1,\"is_required\":true,\"agreement_text\":\"Service\",\"ad_push_type\":\"none\",\"has_content\":true,\"detail_url\":\"https://terms.example/1\"},"
			+ "{\"version_id\":2,\"is_required\":false,\"agreement_text\":\"Day ads\",\"ad_push_type\":\"day\"}]}";

	private Activity activity;
	private TermsManager terms;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		UnityPlayer.messages.clear();
		// These static fields hold the last toast and web view; nulling them means the asserts see
		// only what this test opened.
		TermsToastView._instance = null;
		TermsWebview._webview = null;
		PushNotification.onCreate();
		Terms.onCreate(activity);
		terms = Terms.sharedInstance();
		terms.DeleteTerms();
	}

	private String lastUnity() {
		String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		// Game object, method and payload joined by spaces; an empty payload leaves a trailing
		// space.
		return m[0] + " " + m[1] + " " + m[2];
	}

	private TermsView openOverlay() {
		terms.LoadData(JSON);
		terms.Open();
		ShadowLooper.idleMainLooper();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The overlay is taken as the last child of the content view.
		TermsView view = (TermsView) content.getChildAt(content.getChildCount() - 1);
		ListView list = view.findViewById(R.id.list_terms_contents);
		// The list is measured and laid out by hand at 600 by 2000 so both rows exist as children
		// and can be clicked.
		list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		list.layout(0, 0, 600, 2000);
		return view;
	}

	private View row(TermsView view, int i, int id) {
		return ((ListView) view.findViewById(R.id.list_terms_contents)).getChildAt(i).findViewById(id);
	}

	@Test
	public void overlay_requiredGatesStart_startSucceedsAndKeepsDate() {
		TermsView view = openOverlay();
		Button start = view.findViewById(R.id.button_start);
		assertEquals("Agree and start", start.getText().toString());
		// Start stays off until the required entry is agreed.
		assertFalse(start.isEnabled());

		// Agreeing to the optional day ad entry does not enable start, but it shows a toast with
		// the date and time of the agreement.
		row(view, 1, R.id.check_agreement).performClick();
		assertFalse(start.isEnabled());
		assertTrue(((TextView) TermsToastView._instance.findViewById(R.id.text_content)).getText().toString()
				.matches("Agreed to receive ad push notifications \\(\\d{4}-\\d\\d-\\d\\d .*\\)"));

		// Clicking the required entry turns start on, off and on again, so it ends agreed.
		row(view, 0, R.id.check_agreement).performClick();
		assertTrue(start.isEnabled());
		row(view, 0, R.id.check_agreement).performClick();
		assertFalse(start.isEnabled());
		row(view, 0, R.id.check_agreement).performClick();

		// False before start and true after success, until DeleteTerms below makes it false again.
		assertFalse(terms.MustPostponeUntilLoggedIn());
		start.performClick();
		// Start removes the overlay and sends Unity onTermsSucceeded with an empty payload.
		assertNull(view.getParent());
		assertEquals("[SolvedexSDK]Terms onTermsSucceeded ", lastUnity());
		assertTrue(terms.MustPostponeUntilLoggedIn());

		// Publishing returns the entries in load order and saves the day ad agreement to
		// PushNotification.
		List<TermsContent> published = terms.PublishTermsContents();
		assertEquals(2, published.get(1).version_id);
		assertTrue(PushNotification.IsAgreementAdDayPush());

		terms.DeleteTerms();
		assertFalse(terms.MustPostponeUntilLoggedIn());
	}

	@Test
	public void errors_badJson2_noData3() {
		// An entry that is a number rather than an object fails with code 2. Open after that
		// failed load fails with 3.
		terms.LoadData("{\"terms_contents\":[1]}");
		assertEquals("[SolvedexSDK]Terms onTermsError 2", lastUnity());
		terms.Open();
		assertEquals("[SolvedexSDK]Terms onTermsError 3", lastUnity());

		// An empty list counts as no data for the dialog as well.
		terms.LoadData("{\"terms_contents\":[]}");
		terms.OpenDialog();
		assertEquals("[SolvedexSDK]Terms onTermsError 3", lastUnity());

		terms.LoadData(JSON);
		// CleanupData drops the loaded terms, so Open reports 3 again.
		terms.CleanupData();
		terms.Open();
		assertEquals("[SolvedexSDK]Terms onTermsError 3", lastUnity());
	}

	@Test
	public void backShowsAlert_detailLinkOpensWebview_backButtonClosesIt() {
		TermsView view = openOverlay();
		// Back keeps the overlay open and shows an alert asking for agreement.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNotNull(view.getParent());
		assertEquals("Please agree to the terms to start the game.",
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());

		// The first row's link opens a web view titled with its agreement text. Its back button
		// clears the static field, removes the view and sends Unity nothing.
		row(view, 0, R.id.text_detail).performClick();
		assertEquals(View.GONE, row(view, 1, R.id.text_detail).getVisibility());
		TermsWebview webview = TermsWebview._webview;
		assertEquals("Service", ((TextView) webview.findViewById(R.id.text_title)).getText().toString());
		webview.findViewById(R.id.button_back).performClick();
		assertNull(TermsWebview._webview);
		assertNull(webview.getParent());
		assertTrue(UnityPlayer.messages.isEmpty());

		// Left open when its activity goes: the next activity gets a view of its own.
		row(view, 0, R.id.text_detail).performClick();
		Activity next = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Open takes a title and URL, and the view it returns has the newest activity as its
		// context.
		assertSame(next, TermsWebview.Open("Service", "https://terms.example/1").getContext());
		assertNotNull(next.findViewById(R.id.tos_webview));
	}

	@Test
	public void dialog_positiveAgreesAllAndSucceeds() {
		terms.LoadData(JSON);
		terms.OpenDialog();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		// The negative button hides the dialog and opens the web view; closing the web view shows
		// the dialog again.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(dialog.isShowing());
		TermsWebview._webview.findViewById(R.id.button_back).performClick();
		assertTrue(dialog.isShowing());

		// The positive button agrees to every entry, the optional one included, so publishing
		// saves day ad consent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[SolvedexSDK]Terms onTermsSucceeded ", lastUnity());
		assertTrue(terms.MustPostponeUntilLoggedIn());
		terms.PublishTermsContents();
		assertTrue(PushNotification.IsAgreementAdDayPush());
	}

	@Test
	public void adPushConsent_needsEveryEntryOfItsType_savedOnlyWhenTypePresent() {
		// Matching ignores case: day and DAY both count as day entries, and day consent needs both
		// agreed.
		terms.LoadData("{\"terms_contents\":[{\"ad_push_type\":\"day\"},{\"ad_push_type\":\"DAY\"},"
				+ "{\"ad_push_type\":\"all\"},{\"ad_push_type\":\"night\"}]}");
		List<TermsContent> contents = terms.PublishTermsContents();
		contents.get(0).is_agreement = true;
		contents.get(2).is_agreement = true;
		contents.get(3).is_agreement = true;
		terms.PublishTermsContents();
		assertFalse(PushNotification.IsAgreementAdDayPush());
		// Night consent needs only its one entry agreed.
		assertTrue(PushNotification.IsAgreementAdNightPush());
		contents.get(1).is_agreement = true;
		terms.PublishTermsContents();
		assertTrue(PushNotification.IsAgreementAdDayPush());

		// A later load with one unagreed night entry clears night consent. Day consent stays as it
		// was, since no day entry is present.
		terms.LoadData("{\"terms_contents\":[{\"ad_push_type\":\"night\"}]}");
		terms.PublishTermsContents();
		assertFalse(PushNotification.IsAgreementAdNightPush());
		assertTrue(PushNotification.IsAgreementAdDayPush());
	}
}
