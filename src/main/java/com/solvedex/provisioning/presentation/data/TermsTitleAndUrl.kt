/*
 * Pairs a page's URL with its display title as an immutable value.
 */
package com.solvedex.provisioning.presentation.data

data class TermsTitleAndUrl(
    val url: String,
    val title: String,
)
