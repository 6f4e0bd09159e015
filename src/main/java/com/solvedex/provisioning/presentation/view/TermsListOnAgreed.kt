package com.solvedex.provisioning.presentation.view

/** No-op default for the agree callback of the terms list. */
internal object TermsListOnAgreed : (Int, Boolean) -> Unit { override fun invoke(index: Int, agreed: Boolean) = Unit }
