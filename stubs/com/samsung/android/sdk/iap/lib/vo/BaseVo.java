package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

/**
 * Stand-in for the Samsung IAP helper library's value objects (not served by any registry): each
 * reads the library's JSON ("mItemId", "mType", ...) and keeps it as jsonString.
 */
public class BaseVo {
    protected final JSONObject json;
    private final String jsonString;

    public BaseVo(String jsonString) {
        this.jsonString = jsonString;
        JSONObject parsed;
        try {
            parsed = new JSONObject(jsonString);
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        json = parsed;
    }

    public String getItemId() { return json.optString("mItemId"); }

    public String getType() { return json.optString("mType"); }

    public boolean isConsumable() { return json.optString("mConsumableYN").equals("Y"); }

    public String getJsonString() { return jsonString; }
}
