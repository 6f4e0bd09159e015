/*
 * Wraps TermsRepository for login extra terms. It reads the terms state and data, hands login
 * terms JSON to the repository to store, and sets the callback or clears the data.
 */
package com.solvedex.provisioning.domain.interactor.impl

import com.solvedex.provisioning.data.repository.TermsRepository
import com.solvedex.provisioning.domain.entity.TermsState
import com.solvedex.provisioning.domain.interactor.ExtraTermsInteractor

import org.json.JSONException

class DefaultExtraTermsInteractor(
    private val termsRepository: TermsRepository
) : ExtraTermsInteractor {

    /**
     * Checks the state alone; unlike the check-phase test, it does not also require terms data to
     * be present.
     */
    override fun mustOpen() = termsRepository.termsState == TermsState.MustOpen

    @Throws(JSONException::class)
    override fun updateLoginExtraTermsData(state:String, region:String, contentsJson:String) {
        termsRepository.setLoginTermsData(state, region, contentsJson)
    }

    /**
     * True while the repository still holds any terms content.
     */
    override fun isTermsDataRemain() = termsRepository.termsData.isNotEmpty()

    /**
     * Replaces any callback already set on the repository.
     */
    override fun addTermsCallback(callback: TermsRepository.TermsCallback){
        termsRepository.callback = callback
    }

    override fun clearTermsData() {
        termsRepository.clearTermsData()
    }
}
