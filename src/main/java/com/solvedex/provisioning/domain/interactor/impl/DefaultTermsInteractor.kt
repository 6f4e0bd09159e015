/*
 * Chooses the terms dialog style from the stored region and saves the user's choices in
 * TermsRepository according to the terms' root. It then ends the flow through finish with success
 * or failure.
 */
package com.solvedex.provisioning.domain.interactor.impl

import com.solvedex.provisioning.data.repository.TermsRepository
import com.solvedex.provisioning.domain.entity.TermsDialogType
import com.solvedex.provisioning.domain.entity.TermsResult
import com.solvedex.provisioning.domain.entity.TermsRoot
import com.solvedex.provisioning.domain.interactor.TermsInteractor

class DefaultTermsInteractor(
    private val termsRepository: TermsRepository
) : TermsInteractor {

    /**
     * Only the exact lowercase regions "korea" and "gdpr" get the Custom dialog; any other value,
     * such as "KOREA", gets System.
     */
    override fun checkTermDialogType(): TermsDialogType =
        when(termsRepository.termsRegion) {
            "korea", "gdpr" -> {
                TermsDialogType.Custom
            }
            else -> {
                TermsDialogType.System
            }
        }

    override fun getTermsData() = termsRepository.termsData

    /**
     * Results rooted in Metadata are saved as initial terms and also update the push agreement
     * status. Login results are saved as login terms, and any other root saves nothing.
     */
    override fun submitResult(result: List<TermsResult>, termsRoot: TermsRoot) {
        when(termsRoot) {
            TermsRoot.Metadata -> {
                termsRepository.saveInitialTermsResultData(result)
                termsRepository.updatePushAgreementStatus(result)
            }

            TermsRoot.Login -> {
                termsRepository.saveLoginTermsResultData(result)
            }

            else -> {
            }
        }

        // Runs for every root, so finish(true) is reported even when no result was stored.
        termsRepository.finish(true)
    }

    /**
     * Ends the flow with false without saving any result.
     */
    override fun notifyFailure() {
        termsRepository.finish(false)
    }
}
