/*
 * The caller sets the optional listeners before create, which builds the dialog, shows it and
 * returns it already showing. Each listener is checked for null when its button is used.
 * Agreements are written into the given TermsContent objects, so the caller reads the results from
 * that same list.
 */
package com.melletia.plugin.provisioning.terms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.melletia.plugin.localization.Localization;

import java.util.List;

/**
 * The short form of the terms: OK agrees to every entry; the terms button shows the first entry's
 * page over the hidden dialog, which comes back when the page is closed.
 */
public class TermsDialogBuilder {
	private Context _context;
	private OnNevigateListener _nevigateListener;
	private OnPostiveListener _positiveListener;

	public interface OnNevigateListener {
		void onNevigate();
	}

	public interface OnPostiveListener {
		void onPostive();
	}

	public TermsDialogBuilder(Context context) {
		_context = context;
	}

	public void setNevigateListener(OnNevigateListener listener) {
		_nevigateListener = listener;
	}

	public void setPositiveListener(OnPostiveListener listener) {
		_positiveListener = listener;
	}

	public AlertDialog create(final List<TermsContent> termsContents) {
		final AlertDialog dialog = new AlertDialog.Builder(_context)
				.setTitle(Localization.get("$devplaysdk.terms.title"))
				.setMessage(Localization.get("$devplaysdk.terms.dialogContent"))
				.setCancelable(false)
				.setPositiveButton(Localization.get("$devplaysdk.terms.dialogOK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						for (TermsContent termsContent : termsContents) {
							// Every entry is marked agreed, required or not, before the positive
							// listener runs.
							termsContent.is_agreement = true;
						}
						if (_positiveListener != null) {
							_positiveListener.onPostive();
						}
					}
				})
				.setNegativeButton(Localization.get("$devplaysdk.terms.dialogTermsOfService"), null)
				.show();

		// Set after show so this button leaves the dialog open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only entry 0 is shown, so the list must not be empty.
				TermsContent first = termsContents.get(0);
				// hide, not dismiss, keeps the dialog and its state so onClose can show it again.
				dialog.hide();
				TermsWebview.Open(first.agreement_text, first.detail_url).setCloseListener(new TermsWebview.OnCloseListener() {
					@Override
					public void onClose() {
						dialog.show();
					}
				});
				// The navigate listener runs right after the page opens, while the dialog is
				// hidden.
				if (_nevigateListener != null) {
					_nevigateListener.onNevigate();
				}
			}
		});
		return dialog;
	}
}
