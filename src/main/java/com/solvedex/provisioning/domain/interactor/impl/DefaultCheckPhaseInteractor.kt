/*
 * Reports which onboarding checks still need to run by reading the age-test and terms repositories
 * and the runtime notification permission. It also sets callbacks on those repositories.
 */
package com.solvedex.provisioning.domain.interactor.impl

import android.Manifest
import android.os.Build

import com.solvedex.core.PermissionChecker
import com.solvedex.provisioning.data.repository.AgetestRepository
import com.solvedex.provisioning.data.repository.TermsRepository
import com.solvedex.provisioning.domain.entity.TermsState
import com.solvedex.provisioning.domain.interactor.CheckPhaseInteractor

class DefaultCheckPhaseInteractor(
    private val agetestRepository: AgetestRepository,
    private val termsRepository: TermsRepository
) : CheckPhaseInteractor {

    /**
     * True only when the repository reports no saved age-test history.
     */
    override fun mustTestAge(countryCode: String) = agetestRepository.doesExistHistory().not()

    /**
     * Both conditions are needed, so a MustOpen state with an empty terms list returns false.
     */
    override fun mustCheckTerms() = termsRepository.termsState == TermsState.MustOpen && termsRepository.termsData.isNotEmpty()

    override fun mustRequestPostNotification(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // never need to request it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false

        return !PermissionChecker.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Assigns the repository's single callback field, so a later call replaces the earlier
     * callback rather than adding another.
     */
    override fun addAgetestCallback(callback: AgetestRepository.AgetestCallback) {
        agetestRepository.callback = callback
    }

    /**
     * Also overwrites any terms callback that was set earlier.
     */
    override fun addTermsCallback(callback: TermsRepository.TermsCallback) {
        termsRepository.callback = callback
    }
}
