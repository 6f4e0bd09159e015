/*
 * Shows a titled web page full screen over the current activity, with a progress bar and a close
 * button, kept as one static instance. Open adds it once per activity and afterwards only loads
 * new URLs. Close, the close button and the back key all run the close listener, clear the static
 * reference and detach the view. Links followed inside the page load in the same WebView.
 */
package com.melletia.plugin.provisioning.terms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melletia.plugin.R;
import com.melletia.plugin.base.CurrentActivity;

public class TermsWebview extends RelativeLayout {

	/**
	 * TermsView reads this to decide whether the back key should close the page.
	 */
	public static TermsWebview _webview;
	private OnCloseListener _closeListener;
	/**
	 * Set when a link is loaded in place and cleared when a page starts. While it is set, a
	 * finished page keeps the progress bar visible on top instead of hiding it.
	 */
	private boolean _isRedirected;

	/**
	 * Reuses the existing webview of the current activity and only loads the new URL; the title
	 * given on reuse is ignored. One left in a destroyed or recreated activity is replaced.
	 */
	public static TermsWebview Open(String title, String url) {
		Activity activity = CurrentActivity.get();
		if (_webview == null || _webview.getContext() != activity) {
			_webview = new TermsWebview(activity, title);
			_webview.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			activity.addContentView(_webview, params);
		}

		_webview.LoadUrl(url);

		return _webview;
	}

	public static void Close() {
		if (_webview != null) {
			_webview.close();
			_webview = null;
		}
	}

	public interface OnCloseListener {
		void onClose();
	}

	public TermsWebview(Context context) {
		super(context);
	}

	public TermsWebview(Context context, String title) {
		super(context);

		initLayout(title);
	}

	public void setCloseListener(OnCloseListener closeListener) {
		_closeListener = closeListener;
	}

	private void initLayout(String title) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.solvedex_tos_webview_view, this);

		TextView title_textView = this.findViewById(R.id.text_title);
		title_textView.setText(title);

		final ProgressBar progressBar = findViewById(R.id.progressbar_webview);
		progressBar.setVisibility(VISIBLE);

		WebView webView = findViewById(R.id.tos_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				_isRedirected = false;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (!_isRedirected) {
					progressBar.setVisibility(GONE);
				} else {
					progressBar.bringToFront();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				_isRedirected = true;

				return true;
			}

		});

		webView.getSettings().setJavaScriptEnabled(true);
		// Keeping the WebView out of touch focus leaves the back key with this container's key
		// listener.
		webView.setFocusableInTouchMode(false);

		Button closeButton = findViewById(R.id.button_back);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});

		setFocusableInTouchMode(true);
		requestFocus();
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keycode, KeyEvent e) {
				if (e.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK) {
					close();

					return true;
				}

				return false;
			}
		});
	}

	private void LoadUrl(String url) {

		// Focus is requested again on every load, so a reused page still receives the back key.
		setFocusableInTouchMode(true);
		requestFocus();
		
		WebView webView = findViewById(R.id.tos_webview);

		webView.loadUrl(url);

	}

	private void close() {
		if (_closeListener != null) {
			_closeListener.onClose();
		}

		// Clearing the static reference before detaching lets the next Open build a new page.
		_webview = null;
		removeAllViews();

		((ViewGroup) this.getParent()).removeView(this);
	}
}
