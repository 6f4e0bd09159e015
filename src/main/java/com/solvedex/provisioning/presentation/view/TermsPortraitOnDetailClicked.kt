package com.solvedex.provisioning.presentation.view

/** No-op default for the detail click callback of the portrait list. */
internal object TermsPortraitOnDetailClicked : (Int) -> Unit { override fun invoke(index: Int) = Unit }
