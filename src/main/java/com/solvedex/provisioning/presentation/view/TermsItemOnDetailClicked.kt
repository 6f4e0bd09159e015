package com.solvedex.provisioning.presentation.view

/** No-op default for the detail click callback of [TermsItem]. */
internal object TermsItemOnDetailClicked : (Int) -> Unit { override fun invoke(index: Int) = Unit }
