package com.solvedex.provisioning.presentation.view

/** No-op default for the detail click callback of the landscape list. */
internal object TermsLandscapeOnDetailClicked : (Int) -> Unit { override fun invoke(index: Int) = Unit }
