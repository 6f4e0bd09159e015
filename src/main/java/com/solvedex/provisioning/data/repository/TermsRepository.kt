/*
 * Declares terms handling: the terms list, state and region set from login data, saving agreement
 * results for login, initial and push agreement, clearing the data, and reporting the outcome
 * through finish to a registered callback.
 */
package com.solvedex.provisioning.data.repository

import com.solvedex.provisioning.domain.entity.TermsContent
import com.solvedex.provisioning.domain.entity.TermsResult
import com.solvedex.provisioning.domain.entity.TermsState
import org.json.JSONException

interface TermsRepository {
    var callback: TermsCallback?
    val termsData: List<TermsContent>
    val termsState: TermsState
    val termsRegion: String

    /**
     * Implementations may throw JSONException while reading contentsJson.
     */
    @Throws(JSONException::class)
    fun setLoginTermsData(state: String, region: String, contentsJson: String)
    fun updatePushAgreementStatus(result: List<TermsResult>)
    fun saveLoginTermsResultData(result: List<TermsResult>)
    fun saveInitialTermsResultData(result: List<TermsResult>)
    fun clearTermsData()

    fun finish(success: Boolean)

    interface TermsCallback {
        fun onFinished(success: Boolean)
    }
}
