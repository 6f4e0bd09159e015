package com.solvedex.provisioning.presentation.view

/** No-op default for the detail click callback of the terms list. */
internal object TermsListOnDetailClicked : (Int) -> Unit { override fun invoke(index: Int) = Unit }
