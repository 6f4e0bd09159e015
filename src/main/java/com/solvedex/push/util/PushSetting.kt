/*
 * Saves and reads two ad-push consent flags, day and night, as booleans in PushStorage under fixed
 * keys; a flag that was never saved reads as false.
 */
package com.solvedex.push.util

class PushSetting(private val pushStorage: PushStorage) {

    /**
     * Changing a key makes flags saved under the old key read as false.
     */
    private object Constant {
        val storageKeyAgreeAdPush = "devplaysdk_agree_ad_push"
        val storageKeyAgreeNightPush = "devplaysdk_agree_night_push"
    }

    fun saveAgreementAdDayPush(isAgreement: Boolean) {
        pushStorage.setBool(Constant.storageKeyAgreeAdPush, isAgreement)
    }

    fun saveAgreementAdNightPush(isAgreement: Boolean) {
        pushStorage.setBool(Constant.storageKeyAgreeNightPush, isAgreement)
    }

    fun isAgreementAdDayPush() : Boolean {
        return pushStorage.getBool(Constant.storageKeyAgreeAdPush)
    }

    fun isAgreementAdNightPush() : Boolean {
        return pushStorage.getBool(Constant.storageKeyAgreeNightPush)
    }

}
