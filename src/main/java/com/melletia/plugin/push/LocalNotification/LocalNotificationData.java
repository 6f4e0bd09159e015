/*
 * Holds one local notification's fields and converts them to and from a JSON string, the form in
 * which the data travels inside the alarm intent to LocalNotificationReceiver. serialize always
 * writes the id, fire time, interval and ad flag, and writes each string only when it is non-null.
 * deserialize reads the same keys back, turning absent string keys into null and requiring the
 * other four. toString wraps the serialized form under localPushData and is used as the payload of
 * a tapped notification.
 */
package com.melletia.plugin.push.LocalNotification;

import org.json.JSONException;
import org.json.JSONObject;

//Serialize, Deserialize 용도의 객체
//Serialize<->Deserialize 변경시 동일한 트랜젝션을 적용해 주어야 함.

public class LocalNotificationData
{
    private int mNotificationID;
    private String mIconRes;
    private String mSoundRes;
    private String mContentTitle;
    private String mContentText;
    private String mTextColor;
    /**
     * Epoch milliseconds, used as the AlarmManager RTC trigger time.
     */
    private long mFireDateUtc;
    /**
     * Zero means a one-shot alarm; any other value is the repeat period in milliseconds.
     */
    private long mRepeatIntervalMs;
    private boolean mIsAdvertisement;
    private String mTag;

    /**
     * Example: id 7, title "Hi", fire time 1000, interval 0, not an ad, other strings null. This
     * gives a JSON object with nid 7, title "Hi", fireDateUtc 1000, repeatInterval 0 and
     * isAdvertisement false. Null strings leave their keys out rather than writing JSON null.
     */
    public String serialize() throws JSONException
    {
        JSONObject jobj = new JSONObject();

        jobj.put("nid", mNotificationID);

        if(mIconRes != null)
            jobj.put("iconRes", mIconRes);

        if(mSoundRes!= null)
            jobj.put("soundRes", mSoundRes);

        if(mContentTitle != null)
            jobj.put("title", mContentTitle);

        if(mContentText != null)
            jobj.put("text", mContentText);

        if(mTextColor != null)
            jobj.put("textColor", mTextColor);

        jobj.put("fireDateUtc", mFireDateUtc);

        jobj.put("repeatInterval", mRepeatIntervalMs);

        jobj.put("isAdvertisement", mIsAdvertisement);

        if(mTag != null)
            jobj.put("tag", mTag);

        return jobj.toString();
    }

    /**
     * Even when serialization fails the result stays well-formed, with null as the localPushData
     * value, because the closing brace is added in finally.
     */
    @Override
    public String toString()
    {
        String serString = "{\"localPushData\":";

        try
        {
            serString += serialize();
        }
        catch (JSONException e) {
            serString += "null";
        }
        finally
        {
            serString += "}";
        }

        return serString;
    }

    /**
     * isNull is true both for a missing key and for JSON null, so omitted strings come back as
     * null. A missing nid, fireDateUtc, repeatInterval or isAdvertisement throws JSONException and
     * leaves every field unchanged, because all arguments are read before setNotificationData
     * runs.
     */
    public void deserialize(String objString) throws JSONException {

        JSONObject jobj = new JSONObject(objString);

        this.setNotificationData(jobj.getInt("nid"),
                                 jobj.isNull("iconRes") ? null : jobj.getString("iconRes"),
                                 jobj.isNull("soundRes") ? null : jobj.getString("soundRes"),
                                 jobj.isNull("title") ? null : jobj.getString("title"),
                                 jobj.isNull("text") ? null : jobj.getString("text"),
                                 jobj.isNull("textColor") ? null : jobj.getString("textColor"),
                                 jobj.getLong("fireDateUtc"),
                                 jobj.getLong("repeatInterval"),
                                 jobj.getBoolean("isAdvertisement"),
                                 jobj.isNull("tag") ? null : jobj.getString("tag"));
    }

    /**
     * Sets all ten fields at once; used both when scheduling and when deserializing.
     */
    public void setNotificationData(int nid, String iconRes, String soundRes, String title, String text, String textColor, long fireDateUtc, long repeatInterval, boolean isAd, String tag)
    {
        this.setNotificationID(nid);
        this.setIconRes(iconRes);
        this.setSoundRes(soundRes);
        this.setContentTitle(title);
        this.setContentText(text);
        this.setTextColor(textColor);
        this.setFireDateUtc(fireDateUtc);
        this.setRepeatIntervalMs(repeatInterval);
        this.setIsAdvertisement(isAd);
        this.setTag(tag);
    }

    public int getNotificationID()
    {
        return mNotificationID;
    }

    public void setNotificationID(int mNotificationID)
    {
        this.mNotificationID = mNotificationID;
    }

    public String getIconRes()
    {
        return mIconRes;
    }

    public void setIconRes(String mIconRes)
    {
        this.mIconRes = mIconRes;
    }

    public String getSoundRes()
    {
        return mSoundRes;
    }

    public void setSoundRes(String mSoundRes)
    {
        this.mSoundRes = mSoundRes;
    }

    public String getContentTitle()
    {
        return mContentTitle;
    }

    public void setContentTitle(String mContentTitle)
    {
        this.mContentTitle = mContentTitle;
    }

    public String getContentText()
    {
        return mContentText;
    }

    public void setContentText(String mContentText)
    {
        this.mContentText = mContentText;
    }

    public String getTextColor()
    {
        return mTextColor;
    }

    public void setTextColor(String mTextColor)
    {
        this.mTextColor = mTextColor;
    }

    public long getFireDateUtc()
    {
        return mFireDateUtc;
    }

    public void setFireDateUtc(long mFireDateUtc)
    {
        this.mFireDateUtc = mFireDateUtc;
    }

    public boolean getIsAdvertisement()
    {
        return mIsAdvertisement;
    }

    public long getRepeatIntervalMs() { return mRepeatIntervalMs; }

    public void setRepeatIntervalMs( long repeatIntervalMs ) { this.mRepeatIntervalMs = repeatIntervalMs; }

    public void setIsAdvertisement(boolean mIsAdvertisement) {this.mIsAdvertisement = mIsAdvertisement;}

    public String getTag() { return mTag; }

    public void setTag(String tag) { this.mTag = tag; }
}
