/*
 * Gives fixed answers for the age check instead of using a country table, while still forwarding
 * results and failures to AgetestRepository.
 */
package com.solvedex.provisioning.domain.interactor.impl

import com.solvedex.provisioning.data.repository.AgetestRepository
import com.solvedex.provisioning.domain.interactor.AgetestInteractor

class FakeAgetestInteractor(
    private val agetestRepository: AgetestRepository
) : AgetestInteractor {

    /**
     * Returns false for every age and country, so callers treat each age as below the minimum even
     * when it is above what getMinAge returns.
     */
    override fun isAboveMinAge(age: Int, countryCode: String): Boolean = false

    override fun getMinAge(countryCode: String) = 13 // 최소 인증 가능 나이가 13세

    override fun submitResult(selectedAge: Int) {
        agetestRepository.saveResult(selectedAge)
    }

    override fun notifyFailure() {
        agetestRepository.notifyFailure()
    }
}
