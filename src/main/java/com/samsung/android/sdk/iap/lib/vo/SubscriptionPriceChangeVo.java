package com.samsung.android.sdk.iap.lib.vo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription Price Change Case
 */
public class SubscriptionPriceChangeVo {

    private static final String TAG = SubscriptionPriceChangeVo.class.getSimpleName();
    private String priceChangeMode;
    private String appName;
    private String itemName;
    private String subscriptionCycleUnit;
    private String subscriptionCycle;
    private String startDate;
    private double newLocalPrice;
    private String newLocalPriceString;
    private String subscriptionManagementLink;

    /**
     * Constructor of this class.
     *
     * @param jsonObjStr JSON string holding the price change data
     */
    public SubscriptionPriceChangeVo(String jsonObjStr) {
        // If the string is not valid JSON, only the error is logged; every String field stays null
        // and newLocalPrice stays 0.0, not NaN, so callers cannot tell a parse failure from a real
        // zero price.
        try {
            JSONObject obj = new JSONObject(jsonObjStr);
            // optString turns a missing key into an empty string rather than null, so null in any
            // field here means the whole parse failed.
            priceChangeMode = obj.optString("priceChangeMode");
            appName = obj.optString("appName");
            itemName = obj.optString("itemName");
            // The JSON keys differ from the field names: subscriptionPaymentFreqUnit and
            // subscriptionPaymentFreqN feed the cycle unit and cycle, and deeplinkUrl feeds the
            // management link.
            subscriptionCycleUnit = obj.optString("subscriptionPaymentFreqUnit");
            // The cycle count is kept as the raw string and never parsed as a number.
            subscriptionCycle = obj.optString("subscriptionPaymentFreqN");
            startDate = obj.optString("startDate");
            // optDouble yields NaN when the key is absent or not numeric, so check with
            // Double.isNaN before doing arithmetic or comparisons.
            newLocalPrice = obj.optDouble("newLocalPrice");
            newLocalPriceString = obj.optString("newLocalPriceString");
            subscriptionManagementLink = obj.optString("deeplinkUrl");
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: Failed to create a JSONObject");
        }
    }

    /**
     * Returns the price change mode
     *
     * @return price change mode
     */
    public String getPriceChangeMode() {
        return priceChangeMode;
    }

    /**
     * Return the app name
     *
     * @return appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Return the item name
     *
     * @return itemName
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * Return the subscription cycle time unit
     *
     * @return subscriptionCycleUnit
     */
    public String getSubscriptionCycleUnit() {
        return subscriptionCycleUnit;
    }

    /**
     * Return the subscription cycle
     *
     * @return subscriptionCycle
     */
    public String getSubscriptionCycle() {
        return subscriptionCycle;
    }

    /**
     * Return the start date
     *
     * @return startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * Return the new local price
     *
     * @return newLocalPrice, NaN if it was missing from the JSON.
     */
    public double getNewLocalPrice() {
        return newLocalPrice;
    }

    /**
     * Return the new local price string
     *
     * @return newLocalPriceString, empty if it was missing from the JSON.
     */
    public String getNewLocalPriceString() {
        return newLocalPriceString;
    }

    /**
     * Returns the subscription management link.
     *
     * @return subscriptionManagementLink
     */
    public String getSubscriptionManagementLink() {
        return subscriptionManagementLink;
    }

    /**
     * Returns a multi-line, human-readable listing of every field, and prints null or NaN as they
     * are.
     */
    public String dump() {
        return "PriceChangeMode         : " + priceChangeMode +
                "\nappName                : " + appName +
                "\nitemName               : " + itemName +
                "\nsubscriptionCycleUnit  : " + subscriptionCycleUnit +
                "\nsubscriptionCycle      : " + subscriptionCycle +
                "\nstartDate              : " + startDate +
                "\nnewLocalPrice          : " + newLocalPrice +
                "\nnewLocalPriceString    : " + newLocalPriceString +
                "\nsubscriptionManagementLink : " + subscriptionManagementLink;
    }
}
