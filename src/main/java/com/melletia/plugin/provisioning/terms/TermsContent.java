/*
 * Parses one JSON object with opt getters, so a missing key gives 0, false or an empty string
 * instead of an error; only text that isn't a JSON object throws.
 */
package com.melletia.plugin.provisioning.terms;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of "terms_contents"; is_agreement starts false and is set by the terms views.
 */
public class TermsContent {
	public int version_id;
	public boolean is_required;
	public boolean has_content;
	public String agreement_text;
	public String ad_push_type;
	public String detail_url;
	public boolean is_agreement;

	public TermsContent(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		version_id = obj.optInt("version_id");
		is_required = obj.optBoolean("is_required");
		has_content = obj.optBoolean("has_content");
		agreement_text = obj.optString("agreement_text");
		ad_push_type = obj.optString("ad_push_type");
		detail_url = obj.optString("detail_url");
	}
}
