package com.solvedex.provisioning.presentation.view

/** Maps a grid index to the key of the item at that index. */
internal class TermsLandscapeListKeyed(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? { override fun invoke(index: Int) = key(items[index]) }
