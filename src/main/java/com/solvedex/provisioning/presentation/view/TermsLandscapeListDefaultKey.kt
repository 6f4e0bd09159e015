package com.solvedex.provisioning.presentation.view

/** Default item key for the landscape grid: no key. */
internal object TermsLandscapeListDefaultKey : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
