package com.solvedex.provisioning.presentation.view

/** No-op default for the agree callback of [TermsItem]. */
internal object TermsItemOnAgreed : (Int, Boolean) -> Unit { override fun invoke(index: Int, agreed: Boolean) = Unit }
