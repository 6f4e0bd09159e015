/*
 * Full-screen, dimmed overlay that lists terms items in a ListView and reports agreement through
 * ITermsViewListener. The start button stays disabled and gray until every required item is
 * agreed, and refreshStartButton recomputes this from the shared item list. The all-agree button
 * marks every item agreed, shows a push toast per item type and reports success at once. The back
 * key closes an open TermsWebview first; otherwise, with a listener set, it only shows an alert.
 */
package com.melletia.plugin.provisioning.terms;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melletia.plugin.R;
import com.melletia.plugin.localization.Localization;
import com.melletia.plugin.util.CommonPopup;

import java.util.List;

public class TermsView extends RelativeLayout {
	private TermsContentLayoutAdapter _termsContentsLayoutAdapter = null;

	private ITermsViewListener _listener = null;

	/**
	 * The same list object the caller passed in; setupAllAgree changes its flags in place.
	 */
	private List<TermsContent> _termsContentList;

	public interface ITermsViewListener {
		void onSucceeded();

		void onError(int errorCode);
	}

	public TermsView(Context context) {
		super(context);
	}

	public TermsView(Context context, ITermsViewListener listener, List<TermsContent> termsContentList) {
		super(context);

		_listener = listener;
		_termsContentList = termsContentList;
		initLayout();
		initTermsContentAdpater(termsContentList);
	}

	private void initLayout() {
		// ARGB alpha 0xaa dims the screen behind, and being clickable stops touches from reaching
		// views underneath.
		setBackgroundColor(0xaa000000);
		setClickable(true);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.solvedex_tos_view, this);

		TextView title_textView = findViewById(R.id.text_title);
		Button start_button = findViewById(R.id.button_start);
		Button allAgreement_button = findViewById(R.id.button_allagreement);

		// localization
		title_textView.setText(Localization.get("$devplaysdk.terms.title"));
		start_button.setText(Localization.get("$devplaysdk.terms.agreementStart"));
		allAgreement_button.setText(Localization.get("$devplaysdk.terms.allAgreementStart"));

		// listener
		allAgreement_button.setActivated(true);
		DrawableCompat.setTint(allAgreement_button.getBackground(),
				ContextCompat.getColor(getContext(), R.color.solvedex_active));

		start_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_listener != null) {
					_listener.onSucceeded();
				}
			}
		});

		allAgreement_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setupAllAgree();

				if (_listener != null) {
					_listener.onSucceeded();
				}
			}
		});

		// Focus is taken so this view's key listener receives the back key.
		setFocusableInTouchMode(true);
		requestFocus();
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keycode, KeyEvent event) {
				// Acts on key release only. Returning false when no webview is open and no
				// listener is set lets the back key pass on to the activity.
				if (event.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK) {
					if (TermsWebview._webview != null) {
						TermsWebview.Close();

						return true;
					} else if (_listener != null) {
						CommonPopup.open(null, Localization.get("$devplaysdk.terms.backAlert"));

						return true;
					}
				}
				return false;
			}
		});

	}

	// 리스트 adpter
	private void initTermsContentAdpater(List<TermsContent> termsContentList) {

		_termsContentsLayoutAdapter = new TermsContentLayoutAdapter(getContext(), termsContentList, this);

		ListView listView = findViewById(R.id.list_terms_contents);
		listView.setAdapter(_termsContentsLayoutAdapter);

		// Measures every row with the list's current width as an upper bound. When the rows' total
		// height is below the list's layout height, the list shrinks to fit them; a longer list
		// keeps its height and scrolls.
		int totalHeight = 0;
		int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.AT_MOST);
		for (int i = 0; i < _termsContentsLayoutAdapter.getCount(); i++) {
			View listItem = _termsContentsLayoutAdapter.getView(i, null, listView);
			listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}

		if (totalHeight < listView.getLayoutParams().height) {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			lp.height = totalHeight;
			listView.setLayoutParams(lp);
			listView.requestLayout();
		}

		refreshStartButton();
	}

	/**
	 * The button is enabled only if no item is both required and not agreed; optional items never
	 * matter. Example: required agreed, required refused and optional refused gives a disabled
	 * button. From API 23 the background is tinted; older versions mutate the drawable first so
	 * the filter does not reach other views sharing it.
	 */
	public void refreshStartButton() {
		if (_termsContentList == null) {
			return;
		}

		boolean isEnable = true;

		for (int i = 0; i < _termsContentList.size(); i++) {
			TermsContent termsContent = _termsContentList.get(i);

			if (termsContent.is_required && !termsContent.is_agreement) {
				isEnable = false;
			}
		}

		Button start_button = findViewById(R.id.button_start);
		start_button.setEnabled(isEnable);

		int colorInUse = ContextCompat.getColor(getContext(), isEnable?R.color.solvedex_active:R.color.solvedex_deActive);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			DrawableCompat.setTint(start_button.getBackground(), colorInUse);

		} else {
			start_button.getBackground().mutate()
					.setColorFilter(colorInUse, PorterDuff.Mode.SRC_IN);

		}
	}

	/**
	 * The flags live on the shared TermsContent objects, so the manager's later ad-push consent
	 * pass sees every item as agreed.
	 */
	private void setupAllAgree() {
		for (TermsContent termsContent : _termsContentList) {
			termsContent.is_agreement = true;

			TermsToastView.OpenWithType(termsContent.ad_push_type);
		}
	}
}
