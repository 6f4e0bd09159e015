package com.solvedex.provisioning.presentation.view

/** No-op default for the agree callback of the portrait list. */
internal object TermsPortraitOnAgreed : (Int, Boolean) -> Unit { override fun invoke(index: Int, agreed: Boolean) = Unit }
