/*
 * Declares handling of login extra terms: whether to open them, storing terms from a JSON string,
 * checking for remaining data, attaching a callback and clearing data.
 */
package com.solvedex.provisioning.domain.interactor

import com.solvedex.provisioning.data.repository.TermsRepository

import org.json.JSONException

interface ExtraTermsInteractor {
    fun mustOpen(): Boolean
    @Throws(JSONException::class)
    fun updateLoginExtraTermsData(state:String, region:String, contentsJson:String)
    fun isTermsDataRemain(): Boolean
    fun addTermsCallback(callback: TermsRepository.TermsCallback)
    fun clearTermsData()
}
