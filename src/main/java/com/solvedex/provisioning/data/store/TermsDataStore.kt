/*
 * Holds the current terms state, region and content list in memory, and persists agreement results
 * as strings in PlayerPrefs under three fixed keys. One key holds device-dependent results
 * serialized with Gson. A second holds a login flag stored as "true" or an empty string. The third
 * holds post-login results built with org.json. Each saved entry is stamped with the current time
 * in seconds. Both read methods return null when the stored string is empty and otherwise parse it
 * with Gson into TermsSavedDataWrapper.
 */
package com.solvedex.provisioning.data.store

import com.solvedex.core.storage.PlayerPrefs
import com.solvedex.provisioning.data.model.TermsSavedData
import com.solvedex.provisioning.data.model.TermsSavedDataWrapper
import com.solvedex.provisioning.domain.entity.TermsContent
import com.solvedex.provisioning.domain.entity.TermsResult
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

class TermsDataStore(private val playerPrefsObfuscate: PlayerPrefs) {
    private val deviceDependencyTermsWhenLoginKey = "jHpGPVkjcAhIzfXcHjuE"
    private val deviceDependencyTermsUpdateKey = "arPcFSLRCIotDBgnprwM"
    private val termsUpdateKey = "cICggfQengQsQkJSCdus"

    /**
     * These in-memory fields change only through set and deleteTermsContentFromMemory, and they
     * are not persisted.
     */
    var state: String = ""
        private set
    var region: String = ""
        private set
    var contents: List<TermsContent> = listOf()
        private set

    internal fun set(termsState: String, termsRegion: String, termsContents: List<TermsContent>) {
        state = termsState
        region = termsRegion
        contents = termsContents
    }

    internal fun updateDeviceDependencyTerms(terms: List<TermsResult>) {
        // The timestamp is taken per entry in whole seconds, so 5,250 ms becomes 5.
        val termsList = terms.map { TermsSavedData(it.id, it.agreed, System.currentTimeMillis() / 1000) }
        val returnTermsObject = TermsSavedDataWrapper(termsList)
        val json = Gson().toJson(returnTermsObject)
        playerPrefsObfuscate.setString(deviceDependencyTermsUpdateKey, json)
    }

    internal fun getDeviceDependencyTerms(): List<TermsSavedData>? {
        // An empty stored string means nothing was saved, so null is returned. Otherwise Gson
        // parses the text and throws if it is malformed.
        val termsString = playerPrefsObfuscate.getString(deviceDependencyTermsUpdateKey, "")
        return if (termsString.isEmpty()) {
            null
        } else {
            val terms = Gson().fromJson(termsString, TermsSavedDataWrapper::class.java)
            terms.terms_update
        }
    }

    internal fun deleteTermsContentFromMemory() {
        // Only the content list is cleared. State and region keep their values.
        contents = listOf()
    }

    internal fun checkDeviceDependencyTermsWhenLogin(): Boolean {
        // Only the exact string "true" counts as set.
        return playerPrefsObfuscate.getString(deviceDependencyTermsWhenLoginKey) == "true"
    }

    internal fun updateDeviceDependencyTermsWhenLoginFlag(save: Boolean) {
        // Passing false writes an empty string rather than removing the key, and
        // checkDeviceDependencyTermsWhenLogin then returns false.
        playerPrefsObfuscate.setString(deviceDependencyTermsWhenLoginKey, if (save) { "true" } else { "" })
    }

    internal fun saveUpdatedTermsAfterLogin(terms: List<TermsResult>) {
        val termsList = terms.map { TermsSavedData(it.id, it.agreed, System.currentTimeMillis() / 1000) }
        // The string has the form {"terms_update":[{"id","agree_dt","is_agreed"},...]}.
        val termsJson = convertTermsToJson(termsList).toString()
        playerPrefsObfuscate.setString(termsUpdateKey, termsJson)
    }

    internal fun getUpdatedTermsAfterLogin(): List<TermsSavedData>? {
        // The result is read back with Gson, the same way as getDeviceDependencyTerms.
        val termsString = playerPrefsObfuscate.getString(termsUpdateKey, "")
        return if (termsString.isEmpty()) {
            null
        } else {
            val terms = Gson().fromJson(termsString, TermsSavedDataWrapper::class.java)
            terms.terms_update
        }
    }

    internal fun deleteUpdatedTermsAfterLogin() {
        // Only the post-login results are removed. The device-dependent results and the login flag
        // stay.
        playerPrefsObfuscate.remove(termsUpdateKey)
    }

    private fun convertTermsToJson(termsData: List<TermsSavedData>): JSONObject {
        // An empty list yields an object with an empty terms_update array.
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()

        for (term in termsData) {
            val jsonTerm = JSONObject()
            jsonTerm.put("id", term.id)
            jsonTerm.put("agree_dt", term.agreeDt)
            jsonTerm.put("is_agreed", term.isAgreed)
            jsonArray.put(jsonTerm)
        }

        jsonObject.put("terms_update", jsonArray)
        return jsonObject
    }
}
