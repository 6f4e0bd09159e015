/*
 * Declares the checks that decide which steps still run (age test, terms, notification permission)
 * and lets callers attach age-test and terms callbacks to their repositories.
 */
package com.solvedex.provisioning.domain.interactor

import com.solvedex.provisioning.data.repository.AgetestRepository
import com.solvedex.provisioning.data.repository.TermsRepository

interface CheckPhaseInteractor {
    fun mustTestAge(countryCode: String): Boolean
    fun mustCheckTerms(): Boolean
    fun mustRequestPostNotification(): Boolean

    fun addAgetestCallback(callback: AgetestRepository.AgetestCallback)
    fun addTermsCallback(callback: TermsRepository.TermsCallback)
}
