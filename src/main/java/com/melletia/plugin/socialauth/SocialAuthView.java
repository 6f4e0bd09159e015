/*
 * Builds the full-screen sign-in overlay: a translucent dark layer, inflated from a layout, that
 * holds one button per identity provider and a guest link. The four-argument constructor splits
 * the comma-separated disabled list, inflates the layout, then sets up labels, click handlers and
 * visibility in showSocialAuthLayout. Each provider button reports to the ISocialAuthListener and
 * then asks SocialAuth to remove the overlay. The guest link goes through a confirmation popup
 * first, and the back key cancels. setPrevAccountInfoLayout can later mark the provider used last
 * time with a badge, a different button background and a highlighted message.
 */
package com.melletia.plugin.socialauth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletia.plugin.R;
import com.melletia.plugin.localization.Localization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocialAuthView extends LinearLayout {

	private Context context;

	/**
	 * Callbacks fired on a user choice; this view always passes the empty string to onAuthByEmail.
	 */
	public interface ISocialAuthListener {
		void onAuthByGoogle();
		void onAuthByApple();
		void onAuthByGpgs();
		void onAuthByFacebook();
		void onAuthBySteam();
		void onAuthByEmail(String e);
		void onAuthByGuest();
		void onCancel();
	}

	private ISocialAuthListener listener;
	private String lang;
	/**
	 * Provider keys to hide, matched exactly against "google", "gpgs", "apple", "facebook",
	 * "steam" and "email". It is never null after the four-argument constructor.
	 */
	private List<String> disableIdps;

	/**
	 * Leaves listener, lang and disableIdps null and inflates nothing; only the four-argument
	 * constructor builds the UI.
	 */
	public SocialAuthView(Context context) {
		super(context);

		this.context = context;
	}

	public SocialAuthView(Context context, ISocialAuthListener _l, String _lang, String disableIdpList) {
		super(context);

		listener = _l;
		lang = _lang;

		// A null list makes split throw, and the catch turns that into an empty list, so nothing
		// is hidden. Entries are not trimmed: "google, apple" yields " apple", and the apple
		// button stays visible.
		try {
			disableIdps = Arrays.asList(disableIdpList.split(","));
		} catch (Exception e) {
			disableIdps = new ArrayList<>();
		}

		// Inflation must come first, because showSocialAuthLayout looks up the views it creates.
		initLayout();

		showSocialAuthLayout();
	}

	private void initLayout() {
		// Alpha 0xAA over black dims what lies behind. Being clickable makes the overlay take
		// touches that fall on it.
		int grayBack = 0xAA000000;
		setBackgroundColor(grayBack);
		setClickable(true);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views directly to this LinearLayout.
		inflater.inflate(R.layout.solvedex_social_auth_view, this);
	}

	// 로그인 버튼 선택
	private void showSocialAuthLayout() {
		final Button google = findViewById(R.id.button_signin_google);
		final Button gpgs = findViewById(R.id.button_signin_gpgs);
		final Button apple = findViewById(R.id.button_signin_apple);
		final Button facebook = findViewById(R.id.button_signin_facebook);
		final Button steam = findViewById(R.id.button_signin_steam);
		final Button emailLogin = findViewById(R.id.button_signin_email);
		final TextView guestLogin = findViewById(R.id.text_signin_guest);

		// Below API 23 the button icons are resized manually.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			int width = 70;
			setBtnDrawableIconResize(google, R.drawable.solvedex_social_auth_icon_google, width, width);
			setBtnDrawableIconResize(gpgs, R.drawable.solvedex_social_auth_icon_gpgs, width, width);
			setBtnDrawableIconResize(apple, R.drawable.solvedex_social_auth_icon_apple, width, width);
			setBtnDrawableIconResize(facebook, R.drawable.solvedex_social_auth_icon_facebook, width, width);
			setBtnDrawableIconResize(steam, R.drawable.solvedex_social_auth_icon_steam, width, width);
			setBtnDrawableIconResize(emailLogin, R.drawable.solvedex_social_auth_icon_email, 70, 50);
		}

		google.setText(Localization.get("$devplaysdk.socialauth.google"));
		gpgs.setText(Localization.get("$devplaysdk.socialauth.googleplaygame"));
		apple.setText(Localization.get("$devplaysdk.socialauth.apple"));
		facebook.setText(Localization.get("$devplaysdk.socialauth.facebook"));
		steam.setText(Localization.get("$devplaysdk.socialauth.steam"));
		emailLogin.setText(Localization.get("$devplaysdk.socialauth.email"));
		guestLogin.setText(Localization.get("$devplaysdk.socialauth.guest"));

		// Each handler notifies the listener before removing the overlay, so the listener runs
		// while this view is still attached.
		google.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAuthByGoogle();
				SocialAuth.CleanupLayout();
			}
		});
		gpgs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAuthByGpgs();
				SocialAuth.CleanupLayout();
			}
		});
		apple.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAuthByApple();
				SocialAuth.CleanupLayout();
			}
		});
		facebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAuthByFacebook();
				SocialAuth.CleanupLayout();
			}
		});
		steam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAuthBySteam();
				SocialAuth.CleanupLayout();
			}
		});
		emailLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAuthByEmail("");
				SocialAuth.CleanupLayout();
			}
		});
		// Guest sign-in is reported only when the popup's confirm button is pressed. Cancelling
		// the popup leaves the overlay open and fires no callback.
		guestLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WarningGuestLoginPopup.open(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAuthByGuest();
						SocialAuth.CleanupLayout();
					}
				});
			}
		});

		// A disabled provider's button is set GONE, and its wrapper cell is also removed when the
		// layout has idp_table. Without the grid, the buttons are still hidden.
		GridLayout gridLayout = findViewById(R.id.idp_table);

		if (disableIdps.contains("google")){
			google.setVisibility(GONE);
			if (gridLayout != null) {
				gridLayout.removeView(findViewById(R.id.signin_google));
			}
		}


		if (disableIdps.contains("gpgs")){
			gpgs.setVisibility(GONE);
			if (gridLayout != null) {
				gridLayout.removeView(findViewById(R.id.signin_gpgs));
			}
		}


		if (disableIdps.contains("apple")){
			apple.setVisibility(GONE);
			if (gridLayout != null) {
				gridLayout.removeView(findViewById(R.id.signin_apple));
			}
		}


		if (disableIdps.contains("facebook")){
			facebook.setVisibility(GONE);
			if (gridLayout != null) {
				gridLayout.removeView(findViewById(R.id.signin_facebook));
			}
		}


		if (disableIdps.contains("steam")){
			steam.setVisibility(GONE);
			if (gridLayout != null) {
				gridLayout.removeView(findViewById(R.id.signin_steam));
			}
		}


		if (disableIdps.contains("email")){
			emailLogin.setVisibility(GONE);
			if (gridLayout != null) {
				gridLayout.removeView(findViewById(R.id.signin_email));
			}
		}


		// The view must hold focus for the key listener to see the back key, and only ACTION_UP of
		// that key is consumed. Here cleanup runs before onCancel, the reverse of the order in the
		// button handlers.
		setFocusableInTouchMode(true);
		requestFocus();
		this.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					SocialAuth.CleanupLayout();
					listener.onCancel();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Bounds are set before setCompoundDrawables because that method uses the drawable's current
	 * bounds rather than its intrinsic size.
	 */
	private void setBtnDrawableIconResize(Button button, int idForIcon, int width, int height) {
		//Resize icon first
		Drawable icon = getContext().getResources().getDrawable(idForIcon);
		icon.setBounds( 0, 0, width, height);

		//Set Drawable left
		button.setCompoundDrawables(icon,null,null,null);
	}

	/**
	 * Marks the provider used last time. Nothing is shown when that provider is disabled. Type
	 * "melletia" maps to the email button, so it is hidden when "email" is disabled.
	 */
	public void setPrevAccountInfoLayout(String idpType, String _info) {

		if (disableIdps.contains(idpType))
			return;

		if (disableIdps.contains("email") && idpType.equals("melletia")){
			return;
		}

		TextView inst = findViewById(R.id.prev_login_info);
		inst.setVisibility(VISIBLE);
		// An unknown type marks no button, but the message below is still shown.
		showIdpHelper(idpType);

		// Capitalizes the first letter for display: "facebook" becomes "Facebook" and "gpgs"
		// becomes "Gpgs", which is replaced just below. An empty idpType throws here.
		String logintype = idpType.substring(0, 1).toUpperCase() + idpType.substring(1);
		if (logintype.equals("Gpgs")) {
			logintype = "Google Play";
		}

		String l = Localization.get("$devplaysdk.socialauth.scaffolding");
		String msg = l.replace("{0}", logintype).replace("{1}", _info);

		inst.setText(setHighlightIdp(msg, logintype, _info));

	}

	/**
	 * Looks the buttons up again instead of keeping them in fields, and matches idpType exactly.
	 * The type that maps to email shows the email badge and background.
	 */
	private void showIdpHelper(String idpType) {
		final Button google = findViewById(R.id.button_signin_google);
		final Button gpgs = findViewById(R.id.button_signin_gpgs);
		final Button apple = findViewById(R.id.button_signin_apple);
		final Button facebook = findViewById(R.id.button_signin_facebook);
		final Button steam = findViewById(R.id.button_signin_steam);
		final Button email = findViewById(R.id.button_signin_email);

		if (idpType.equals("google")) {
			ImageView inst = findViewById(R.id.idp_google);
			inst.setVisibility(VISIBLE);
			google.setBackgroundResource(R.drawable.solvedex_social_auth_scaffolding_button);
		} else if (idpType.equals("gpgs")) {
			ImageView inst = findViewById(R.id.idp_gpgs);
			inst.setVisibility(VISIBLE);
			gpgs.setBackgroundResource(R.drawable.solvedex_social_auth_scaffolding_button);
		} else if (idpType.equals("apple")) {
			ImageView inst = findViewById(R.id.idp_apple);
			inst.setVisibility(VISIBLE);
			apple.setBackgroundResource(R.drawable.solvedex_social_auth_scaffolding_button);
		} else if (idpType.equals("facebook")) {
			ImageView inst = findViewById(R.id.idp_facebook);
			inst.setVisibility(VISIBLE);
			facebook.setBackgroundResource(R.drawable.solvedex_social_auth_scaffolding_button);
		} else if (idpType.equals("steam")) {
			ImageView inst = findViewById(R.id.idp_steam);
			inst.setVisibility(VISIBLE);
			steam.setBackgroundResource(R.drawable.solvedex_social_auth_scaffolding_button);
		} else if (idpType.equals("melletia")) {
			ImageView inst = findViewById(R.id.idp_email);
			inst.setVisibility(VISIBLE);
			email.setBackgroundResource(R.drawable.solvedex_social_auth_scaffolding_button);
		}
	}

	/**
	 * Styles the first occurrence of "SolveDex", keyword1 and keyword2 in orange bold. Each must
	 * appear in ss, because an indexOf of -1 gives setSpan a negative start, which throws.
	 * keyword1 must be non-null; only keyword2 is checked.
	 */
	private Spannable setHighlightIdp(String ss, String keyword1, String keyword2) {
		Spannable spannable = new SpannableString(ss);

		int indexSolvedex = ss.indexOf("SolveDex");
		int endIndexSolvedex = indexSolvedex + "SolveDex".length();
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6601")), indexSolvedex, endIndexSolvedex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new StyleSpan(Typeface.BOLD), indexSolvedex, endIndexSolvedex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// For gpgs, keyword1 is "Google Play", the same text that was put into {0}, so indexOf
		// finds it unless the template has an earlier match.
		int indexKeyword = ss.indexOf(keyword1);
		int endIndexKeyword = indexKeyword + keyword1.length();
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6601")), indexKeyword, endIndexKeyword, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new StyleSpan(Typeface.BOLD), indexKeyword, endIndexKeyword, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (keyword2 != null) {
			indexKeyword = ss.indexOf(keyword2);
			endIndexKeyword = indexKeyword + keyword2.length();
			spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6601")), indexKeyword, endIndexKeyword, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new StyleSpan(Typeface.BOLD), indexKeyword, endIndexKeyword, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}
}
