/*
 * Declares the terms dialog flow: choosing the dialog type, supplying the terms contents,
 * submitting the user's results for a given root, or reporting failure.
 */
package com.solvedex.provisioning.domain.interactor

import com.solvedex.provisioning.domain.entity.TermsContent
import com.solvedex.provisioning.domain.entity.TermsDialogType
import com.solvedex.provisioning.domain.entity.TermsResult
import com.solvedex.provisioning.domain.entity.TermsRoot

interface TermsInteractor {
    fun checkTermDialogType(): TermsDialogType
    fun getTermsData(): List<TermsContent>
    fun submitResult(result: List<TermsResult>, termsRoot: TermsRoot)
    fun notifyFailure()
}
