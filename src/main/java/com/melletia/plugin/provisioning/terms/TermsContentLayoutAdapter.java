/*
 * Rows work on the TermsContent objects of the given list itself. Each checkbox click writes its
 * state straight back into its entry, so the list holds the agreements, and TermsView is then
 * asked to refresh its start button. The detail link passes the entry's text and url to
 * TermsWebview.Open.
 */
package com.melletia.plugin.provisioning.terms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melletia.plugin.R;
import com.melletia.plugin.localization.Localization;

import java.util.List;

/**
 * One row per entry: its agreement toggle and, when the entry has content, a link to its detail page.
 */
public class TermsContentLayoutAdapter extends BaseAdapter {
	private Context _context;
	private List<TermsContent> _termsContents;
	private TermsView _termsView;

	public TermsContentLayoutAdapter(Context context, List<TermsContent> termsContents, TermsView termsView) {
		_context = context;
		_termsContents = termsContents;
		_termsView = termsView;
	}

	@Override
	public int getCount() {
		return _termsContents.size();
	}

	@Override
	public Object getItem(int position) {
		return _termsContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so each row's
		// listeners bind to the current position's entry.
		View row = LayoutInflater.from(_context).inflate(R.layout.solvedex_tos_content_item, parent, false);
		final TermsContent termsContent = _termsContents.get(position);

		final CheckBox agreement = row.findViewById(R.id.check_agreement);
		agreement.setText(termsContent.agreement_text);
		agreement.setChecked(termsContent.is_agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				termsContent.is_agreement = agreement.isChecked();
				// The toast opens only when an entry becomes agreed, with its ad_push_type;
				// unchecking shows nothing.
				if (termsContent.is_agreement) {
					TermsToastView.OpenWithType(termsContent.ad_push_type);
				}
				_termsView.refreshStartButton();
			}
		});

		TextView detail = row.findViewById(R.id.text_detail);
		detail.setText(Localization.get("$devplaysdk.terms.detail"));
		// Rows without content hide the link entirely (GONE), so it takes no space.
		detail.setVisibility(termsContent.has_content ? View.VISIBLE : View.GONE);
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TermsWebview.Open(termsContent.agreement_text, termsContent.detail_url);
			}
		});

		return row;
	}
}
