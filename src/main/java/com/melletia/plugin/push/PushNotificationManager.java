/*
 * Stores the day and night ad-push agreement flags as booleans in LocalStorage under two fixed
 * keys, and reads them back from the same keys.
 */
package com.melletia.plugin.push;

import com.melletia.plugin.util.LocalStorage;

public class PushNotificationManager
{
    /**
     * Renaming these keys would stop reading values already stored under the old names.
     */
    private static final String _storageKeyAgreeAdPush = "devplaysdk_agree_ad_push";
    private static final String _storageKeyAgreeNightPush = "devplaysdk_agree_night_push";

    public PushNotificationManager()
    {
    }

    public void SaveAgreementAdDayPush(boolean isAgree)
    {
        LocalStorage.SetBool(_storageKeyAgreeAdPush, isAgree);
    }

    public void SaveAgreementAdNightPush(boolean isAgree)
    {
        LocalStorage.SetBool(_storageKeyAgreeNightPush, isAgree);
    }

    public boolean IsAgreementAdDayPush()
    {
        return LocalStorage.GetBool(_storageKeyAgreeAdPush);
    }

    public boolean IsAgreementAdNightPush()
    {
        return LocalStorage.GetBool(_storageKeyAgreeNightPush);
    }
}
