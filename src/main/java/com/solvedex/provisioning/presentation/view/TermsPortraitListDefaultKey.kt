package com.solvedex.provisioning.presentation.view

/** Default item key for the portrait list: no key. */
internal object TermsPortraitListDefaultKey : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
