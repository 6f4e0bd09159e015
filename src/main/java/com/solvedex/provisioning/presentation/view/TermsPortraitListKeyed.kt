package com.solvedex.provisioning.presentation.view

/** Maps a list index to the key of the item at that index. */
internal class TermsPortraitListKeyed(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? { override fun invoke(index: Int) = key(items[index]) }
