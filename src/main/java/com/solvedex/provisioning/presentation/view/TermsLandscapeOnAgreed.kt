package com.solvedex.provisioning.presentation.view

/** No-op default for the agree callback of the landscape list. */
internal object TermsLandscapeOnAgreed : (Int, Boolean) -> Unit { override fun invoke(index: Int, agreed: Boolean) = Unit }
